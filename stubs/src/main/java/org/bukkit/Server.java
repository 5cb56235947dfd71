package org.bukkit;

import java.util.Collection;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for Bukkit's Server, with only what the plug-in reaches through it.
 */
public interface Server {

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Collection<? extends Player> getOnlinePlayers();

    /**
     * @return the online player with this name in any case, or null
     */
    Player getPlayer(String name);

    /**
     * @return the command with this name or alias in any case, or null
     */
    PluginCommand getPluginCommand(String name);
}
