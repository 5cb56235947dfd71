package io.lumine.mythic.core.mobs;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.mobs.MythicMob;

import org.bukkit.entity.Entity;

/**
 * Stand-in for MythicMobs' ActiveMob: a living mob, its entity and its type.
 */
public class ActiveMob {

    private final AbstractEntity entity;
    private final MythicMob type;

    public ActiveMob(Entity bukkitEntity, String internalName) {
        this.entity = () -> bukkitEntity;
        this.type = () -> internalName;
    }

    public AbstractEntity getEntity() {
        return entity;
    }

    public MythicMob getType() {
        return type;
    }
}
