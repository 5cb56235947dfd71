package io.lumine.mythic.api.mobs;

import io.lumine.mythic.core.mobs.ActiveMob;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Entity;

/**
 * Stand-in for MythicMobs' MobManager: the mobs spawned so far.
 */
public class MobManager {

    private final List<ActiveMob> activeMobs = new ArrayList<>();

    public Collection<ActiveMob> getActiveMobs() {
        return activeMobs;
    }

    /**
     * Spawns a mob of this type, with a new Bukkit entity.
     */
    public ActiveMob spawnMob(String internalName) {
        ActiveMob mob = new ActiveMob(new Entity(internalName), internalName);
        activeMobs.add(mob);
        return mob;
    }
}
