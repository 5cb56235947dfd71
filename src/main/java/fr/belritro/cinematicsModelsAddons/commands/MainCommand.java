/*
 * Handles the main command by splitting it into the subcommands start, stop and reload. Each call
 * is optionally logged and then checked against the use permission. After that it is dispatched on
 * the lowercased first argument: start and stop go to a SimulateCinematicCommand with the action
 * word kept first, and reload gets only the remaining arguments. Tab completion follows the same
 * routing. The handler is built from the plugin's current config manager and hide instance, so the
 * plugin creates a new one after each reload.
 */
package fr.belritro.cinematicsModelsAddons.commands;

import fr.belritro.cinematicsModelsAddons.CinematicsModelsAddons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

/**
 * Main command handler that dispatches the start, stop and reload
 * subcommands
 */
public class MainCommand implements CommandExecutor, TabCompleter {

    private final CinematicsModelsAddons plugin;
    /**
     * Holds the hide instance from construction time and is never refreshed, which is why reload
     * registers a new MainCommand.
     */
    private final SimulateCinematicCommand cinematicCommand;
    private final ReloadCommand reloadCommand;

    /**
     * Captures the plugin's config manager and hide-cinematic instance once. Both must already be
     * set on the plugin; when reload replaces the hide-cinematic instance, it makes a new handler.
     */
    public MainCommand(CinematicsModelsAddons plugin) {
        this.plugin = plugin;
        this.cinematicCommand = new SimulateCinematicCommand(plugin, plugin.getConfigManager(), plugin.getHideCinematic());
        this.reloadCommand = new ReloadCommand(plugin);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Debug: Log command execution attempts
        if (plugin.getConfigManager().shouldLogCommands()) {
            plugin.getLogger().info("[DEBUG] " + sender.getName() + " executed command: /" + label + " " + String.join(" ", args));
        }
        
        // This one permission gates every subcommand, including reload.
        if (!sender.hasPermission("cinematicsmodelsaddons.command.use")) {
            sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(plugin.getConfigManager().getMessage("invalid-args"));
            return true;
        }

        // Lowercasing lets START or Start match the cases below; subArgs drops the subcommand,
        // e.g. [start, 30, Alex] gives [30, Alex].
        String subCommand = args[0].toLowerCase();
        String[] subArgs = Arrays.copyOfRange(args, 1, args.length);

        switch (subCommand) {
            case "start":
                if (plugin.getConfigManager().shouldLogCommands()) {
                    plugin.getLogger().info("[DEBUG] Processing 'start' subcommand");
                }
                // We need to prepend "start" to the args for the cinematic command
                String[] startArgs = new String[subArgs.length + 1];
                startArgs[0] = "start";
                System.arraycopy(subArgs, 0, startArgs, 1, subArgs.length);
                return cinematicCommand.onCommand(sender, command, label, startArgs);
            case "stop":
                if (plugin.getConfigManager().shouldLogCommands()) {
                    plugin.getLogger().info("[DEBUG] Processing 'stop' subcommand");
                }
                // We need to prepend "stop" to the args for the cinematic command
                String[] stopArgs = new String[subArgs.length + 1];
                stopArgs[0] = "stop";
                System.arraycopy(subArgs, 0, stopArgs, 1, subArgs.length);
                return cinematicCommand.onCommand(sender, command, label, stopArgs);
            case "reload":
                if (plugin.getConfigManager().shouldLogCommands()) {
                    plugin.getLogger().info("[DEBUG] Processing 'reload' subcommand");
                }
                // ReloadCommand sees only the words after reload.
                return reloadCommand.onCommand(sender, command, label, subArgs);
            default:
                // Returning true stops Bukkit from also printing the usage text from plugin.yml.
                sender.sendMessage(plugin.getConfigManager().getMessage("invalid-subcommand"));
                if (plugin.getConfigManager().shouldLogCommands()) {
                    plugin.getLogger().info("[DEBUG] Invalid subcommand: " + subCommand);
                }
                return true;
        }
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        List<String> completions = new ArrayList<>();
        
        // Completes the subcommand by prefix: "st" gives start and stop, and empty input gives all
        // three.
        if (args.length == 1) {
            String input = args[0].toLowerCase();
            List<String> subCommands = Arrays.asList("start", "stop", "reload");
            return subCommands.stream()
                    .filter(sc -> sc.startsWith(input))
                    .collect(Collectors.toList());
        }
        
        // The lowercased subcommand is put back first so the delegate sees its own argument
        // layout.
        if (args.length >= 2) {
            String subCommand = args[0].toLowerCase();
            String[] subArgs = Arrays.copyOfRange(args, 1, args.length);
            
            switch (subCommand) {
                case "start":
                case "stop":
                    // Delegate to the cinematic command's tab complete
                    String[] tabArgs = new String[subArgs.length + 1];
                    tabArgs[0] = subCommand;
                    System.arraycopy(subArgs, 0, tabArgs, 1, subArgs.length);
                    return cinematicCommand.onTabComplete(sender, command, alias, tabArgs);
                case "reload":
                    return reloadCommand.onTabComplete(sender, command, alias, subArgs);
                default:
                    // An empty list, unlike null, stops Bukkit from falling back to suggesting
                    // online player names.
                    return completions;
            }
        }
        
        return completions;
    }
}
