package org.bukkit.plugin;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Bukkit's PluginManager: knows which plug-ins are enabled, by name.
 */
public class PluginManager {

    private final Set<String> enabled = new HashSet<>();

    public boolean isPluginEnabled(String name) {
        return enabled.contains(name);
    }

    public void setEnabled(String name, boolean isEnabled) {
        if (isEnabled) {
            enabled.add(name);
        } else {
            enabled.remove(name);
        }
    }
}
