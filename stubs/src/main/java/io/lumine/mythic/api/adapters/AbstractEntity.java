package io.lumine.mythic.api.adapters;

import org.bukkit.entity.Entity;

/**
 * Stand-in for MythicMobs' AbstractEntity: wraps the Bukkit entity of a mob.
 */
public interface AbstractEntity {

    Entity getBukkitEntity();
}
