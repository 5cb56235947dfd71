package org.bukkit.command;

/**
 * Stand-in for Bukkit's Command: the plug-in only hands it on, so it has no members of its own.
 */
public class Command {
}
