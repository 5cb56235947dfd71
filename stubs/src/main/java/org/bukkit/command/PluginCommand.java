package org.bukkit.command;

import java.util.List;

/**
 * Stand-in for Bukkit's PluginCommand: a command of plugin.yml, run by the executor that the
 * plug-in sets.
 */
public final class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter completer;

    /**
     * Sets the executor; one that is also a TabCompleter completes this command's tabs as well.
     */
    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
        if (executor instanceof TabCompleter tabCompleter) {
            this.completer = tabCompleter;
        }
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }

    /**
     * @return the completions of the last word of args; none without a completer
     */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, args);
    }
}
