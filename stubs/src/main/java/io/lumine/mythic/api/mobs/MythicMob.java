package io.lumine.mythic.api.mobs;

/**
 * Stand-in for MythicMobs' MythicMob: a mob type, known by its internal name.
 */
public interface MythicMob {

    String getInternalName();
}
