/*
 * Carries out the start and stop actions of cinematic mode for a player. It finds a -s silent flag
 * anywhere in the arguments. It then picks the target, either a named online player or the sender,
 * and checks the permission for self or others. Finally it calls the hide system and sends the
 * configured messages to the sender and, if different, to the target. Silent mode suppresses every
 * message, including errors, and is passed on to the hide system. Tab completion suggests actions,
 * sample durations, the flag and player names by argument position.
 */
package fr.belritro.cinematicsModelsAddons.commands;

import fr.belritro.cinematicsModelsAddons.CinematicsModelsAddons;
import fr.belritro.cinematicsModelsAddons.config.ConfigManager;
import fr.belritro.cinematicsModelsAddons.modelengine.MythicMobsHideCinematic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class SimulateCinematicCommand implements CommandExecutor, TabCompleter {

    private final ConfigManager configManager;
    /**
     * Fixed at construction; a later replacement on the plugin is not seen here.
     */
    private final MythicMobsHideCinematic hideCinematic;

    public SimulateCinematicCommand(CinematicsModelsAddons plugin, ConfigManager configManager, MythicMobsHideCinematic hideCinematic) {
        this.configManager = configManager;
        this.hideCinematic = hideCinematic;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Check if sender is a player (or can specify player)
        if (!(sender instanceof Player) && args.length < 2) {
            sender.sendMessage(configManager.getMessage("player-only"));
            return true;
        }

        // Reached only with zero arguments from a player, since MainCommand always passes the
        // action first.
        if (args.length < 1) {
            sender.sendMessage(configManager.getMessage("invalid-simulate-args"));
            return true;
        }

        String action = args[0].toLowerCase();
        
        if (!action.equals("start") && !action.equals("stop")) {
            sender.sendMessage(configManager.getMessage("invalid-simulate-action"));
            return true;
        }

        // Check for silent flag
        boolean silent = false;
        // The flag counts in any position and any case; it silences error messages as well as
        // feedback.
        for (String arg : args) {
            if (arg.equalsIgnoreCase("-s")) {
                silent = true;
                break;
            }
        }

        if (action.equals("stop")) {
            handleStopCommand(sender, args, silent);
        } else {
            handleStartCommand(sender, args, silent);
        }

        // Always true, so Bukkit never prints usage for this command.
        return true;
    }

    /**
     * Stops cinematic mode for a target. The target is the first argument after the action that is
     * not -s; later arguments are ignored. For example, [stop, -s, Alex] picks index 2, and [stop,
     * -s] falls back to the sender.
     */
    private void handleStopCommand(CommandSender sender, String[] args, boolean silent) {
        Player target;
        
        // Find the player argument (skip "stop" and any flags)
        int playerArgIndex = -1;
        for (int i = 1; i < args.length; i++) {
            if (!args[i].equalsIgnoreCase("-s")) {
                playerArgIndex = i;
                break;
            }
        }
        
        if (playerArgIndex != -1) {
            // Target player specified
            target = Bukkit.getPlayer(args[playerArgIndex]);
            if (target == null) {
                if (!silent) {
                    sender.sendMessage(configManager.getMessage("player-not-found").replace("%player%", args[playerArgIndex]));
                }
                return;
            }
            
            // Check permission for targeting other players
            if (!sender.hasPermission("cinematicsmodelsaddons.command.simulatecinematic.others")) {
                if (!silent) {
                    sender.sendMessage(configManager.getMessage("no-permission"));
                }
                return;
            }
        } else {
            // Use self
            if (!(sender instanceof Player)) {
                if (!silent) {
                    sender.sendMessage(configManager.getMessage("player-only"));
                }
                return;
            }
            target = (Player) sender;
            
            // Check permission for self
            if (!target.hasPermission("cinematicsmodelsaddons.command.simulatecinematic")) {
                if (!silent) {
                    target.sendMessage(configManager.getMessage("no-permission"));
                }
                return;
            }
        }

        // Stop cinematic mode
        hideCinematic.setManualCinematicMode(target, false, silent);
        
        // Send feedback messages
        if (!silent) {
            String message = configManager.getMessage("cinematic-stopped");
            // If the target differs from the sender, the sender gets the -other text with %player%
            // filled and the target gets the plain text; otherwise only the sender gets the plain
            // text.
            if (sender != target) {
                message = configManager.getMessage("cinematic-stopped-other").replace("%player%", target.getName());
                target.sendMessage(configManager.getMessage("cinematic-stopped"));
            }
            sender.sendMessage(message);
        }
    }

    /**
     * Starts cinematic mode, with an optional duration and an optional target, on arguments
     * stripped of every -s. The second remaining word is tried as a number. A positive number
     * becomes the duration and moves the player name to the third word; otherwise that second word
     * is the player name.
     */
    private void handleStartCommand(CommandSender sender, String[] args, boolean silent) {
        Player target;
        int duration = -1; // -1 means until manually stopped
        
        // Filter out flags to get clean arguments
        List<String> processedArgs = new ArrayList<>();
        // Removes every -s, e.g. [start, -s, 30, Alex] becomes [start, 30, Alex].
        for (String arg : args) {
            if (!arg.equalsIgnoreCase("-s")) {
                processedArgs.add(arg);
            }
        }
        String[] filteredArgs = processedArgs.toArray(new String[0]);
        
        // Parse duration if provided - look for numeric argument
        if (filteredArgs.length >= 2) {
            try {
                // Zero or a negative number stops with invalid-duration. A non-number such as
                // Alex, or a value too large for an int such as 99999999999, leaves duration at -1
                // and is then treated as a player name.
                duration = Integer.parseInt(filteredArgs[1]);
                if (duration <= 0) {
                    if (!silent) {
                        sender.sendMessage(configManager.getMessage("invalid-duration"));
                    }
                    return;
                }
            } catch (NumberFormatException e) {
                // Not a number, might be a player name
                duration = -1;
            }
        }

        // Determine target player
        if ((duration > 0 && filteredArgs.length >= 3) || (duration <= 0 && filteredArgs.length >= 2)) {
            int playerArgIndex = duration > 0 ? 2 : 1;
            // Target player specified
            target = Bukkit.getPlayer(filteredArgs[playerArgIndex]);
            if (target == null) {
                if (!silent) {
                    sender.sendMessage(configManager.getMessage("player-not-found").replace("%player%", filteredArgs[playerArgIndex]));
                }
                return;
            }
            
            // Check permission for targeting other players
            if (!sender.hasPermission("cinematicsmodelsaddons.command.simulatecinematic.others")) {
                if (!silent) {
                    sender.sendMessage(configManager.getMessage("no-permission"));
                }
                return;
            }
        } else {
            // Use self
            if (!(sender instanceof Player)) {
                if (!silent) {
                    sender.sendMessage(configManager.getMessage("player-only"));
                }
                return;
            }
            target = (Player) sender;
            
            // Check permission for self
            if (!target.hasPermission("cinematicsmodelsaddons.command.simulatecinematic")) {
                if (!silent) {
                    target.sendMessage(configManager.getMessage("no-permission"));
                }
                return;
            }
        }

        // Start cinematic mode
        if (duration > 0) {
            // The raw number is passed on and shown as %time%; its unit is set by the hide system.
            hideCinematic.setManualCinematicModeWithDuration(target, duration, silent);
            // Send feedback messages
            if (!silent) {
                String message;
                if (sender != target) {
                    message = configManager.getMessage("cinematic-started-time-other")
                            .replace("%player%", target.getName())
                            .replace("%time%", String.valueOf(duration));
                    target.sendMessage(configManager.getMessage("cinematic-started-time")
                            .replace("%time%", String.valueOf(duration)));
                } else {
                    message = configManager.getMessage("cinematic-started-time")
                            .replace("%time%", String.valueOf(duration));
                }
                sender.sendMessage(message);
            }
        } else {
            // No duration, so the mode stays on until a stop turns it off.
            hideCinematic.setManualCinematicMode(target, true, silent);
            // Send feedback messages
            if (!silent) {
                String message = configManager.getMessage("cinematic-started");
                if (sender != target) {
                    message = configManager.getMessage("cinematic-started-other").replace("%player%", target.getName());
                    target.sendMessage(configManager.getMessage("cinematic-started"));
                }
                sender.sendMessage(message);
            }
        }
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // Suggestions depend on how many words are typed and on the action in args[0], compared
        // case-insensitively.
        List<String> completions = new ArrayList<>();
        
        if (args.length == 1) {
            // First argument: start or stop
            String input = args[0].toLowerCase();
            List<String> actions = Arrays.asList("start", "stop");
            return actions.stream()
                    .filter(action -> action.startsWith(input))
                    .collect(Collectors.toList());
        } else if (args.length == 2 && "start".equalsIgnoreCase(args[0])) {
            // Second argument for start: duration or -s flag
            String input = args[1].toLowerCase();
            
            // Add duration suggestions
            List<String> durations = Arrays.asList("10", "30", "60", "120", "300");
            completions.addAll(durations.stream()
                    .filter(duration -> duration.startsWith(input))
                    .collect(Collectors.toList()));
            
            // Add -s flag if it matches
            if ("-".startsWith(input)) {
                completions.add("-s");
            } else if ("-s".startsWith(input)) {
                completions.add("-s");
            }
            
            // Add player names if user has permission for others
            if (sender.hasPermission("cinematicsmodelsaddons.command.simulatecinematic.others")) {
                // Names are matched case-insensitively by prefix and offered only to senders with
                // the others permission.
                completions.addAll(Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName)
                        .filter(name -> name.toLowerCase().startsWith(input))
                        .collect(Collectors.toList()));
            }
            
            return completions;
        } else if (args.length == 2 && "stop".equalsIgnoreCase(args[0])) {
            // Second argument for stop: -s flag or player names
            String input = args[1].toLowerCase();
            
            // Add -s flag if it matches
            if ("-".startsWith(input)) {
                completions.add("-s");
            } else if ("-s".startsWith(input)) {
                completions.add("-s");
            }
            
            // Add player names if user has permission for others
            if (sender.hasPermission("cinematicsmodelsaddons.command.simulatecinematic.others")) {
                completions.addAll(Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName)
                        .filter(name -> name.toLowerCase().startsWith(input))
                        .collect(Collectors.toList()));
            }
            
            return completions;
        } else if (args.length == 3) {
            // Third argument: player name (for start with duration) or -s flag (for both)
            String input = args[2].toLowerCase();
            
            // Check if -s was already used to avoid duplicates
            boolean hasSilentFlag = Arrays.stream(args).anyMatch(arg -> arg.equalsIgnoreCase("-s"));
            
            if (!hasSilentFlag) {
                // Add -s flag if it matches
                if ("-".startsWith(input)) {
                    completions.add("-s");
                } else if ("-s".startsWith(input)) {
                    completions.add("-s");
                }
            }
            
            // Add player names if this is after a duration in start command and user has permission
            if ("start".equalsIgnoreCase(args[0]) && sender.hasPermission("cinematicsmodelsaddons.command.simulatecinematic.others")) {
                try {
                    Integer.parseInt(args[1]);
                    // Only add player names if args[2] is not already -s
                    if (!args[2].equalsIgnoreCase("-s")) {
                        completions.addAll(Bukkit.getOnlinePlayers().stream()
                                .map(Player::getName)
                                .filter(name -> name.toLowerCase().startsWith(input))
                                .collect(Collectors.toList()));
                    }
                } catch (NumberFormatException ignored) {
                    // args[1] was not a number, so we're in the player/flag position
                }
            }
            
            return completions;
        } else if (args.length == 4) {
            // Fourth argument: -s flag (for start with duration and player)
            String input = args[3].toLowerCase();
            
            // Check if -s was already used
            boolean hasSilentFlag = Arrays.stream(args).anyMatch(arg -> arg.equalsIgnoreCase("-s"));
            
            if (!hasSilentFlag) {
                // Add -s flag if it matches
                if ("-".startsWith(input)) {
                    completions.add("-s");
                } else if ("-s".startsWith(input)) {
                    completions.add("-s");
                }
            }
            
            return completions;
        }
        
        // More than four words, or two words after an unknown action, give no suggestions.
        return completions;
    }
}
