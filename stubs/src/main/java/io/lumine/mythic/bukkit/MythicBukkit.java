package io.lumine.mythic.bukkit;

import io.lumine.mythic.api.mobs.MobManager;

/**
 * Stand-in for the MythicMobs plug-in: the last one created is the one that inst() gives.
 */
public class MythicBukkit {

    private static MythicBukkit instance;

    private final MobManager mobManager = new MobManager();

    public MythicBukkit() {
        instance = this;
    }

    public static MythicBukkit inst() {
        return instance;
    }

    public MobManager getMobManager() {
        return mobManager;
    }
}
