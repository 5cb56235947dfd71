package fr.belritro.cinematicsModelsAddons.commands;

import fr.belritro.cinematicsModelsAddons.CinematicsModelsAddons;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /cmaReload and /cma reload: reloads the configuration and the hide cinematic system
 */
public class ReloadCommand implements CommandExecutor, TabCompleter {

    private final CinematicsModelsAddons plugin;

    public ReloadCommand(CinematicsModelsAddons plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("cinematicsmodelsaddons.command.reload")) {
            sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
            return true;
        }

        plugin.reload();
        // The message is looked up after the reload, so an edited text shows at once.
        sender.sendMessage(plugin.getConfigManager().getMessage("reload-success"));
        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // Returning an empty list rather than null keeps Bukkit from falling back to suggesting
        // online player names.
        return new ArrayList<>();
    }
}
