/*
 * Runs the plugin's lifecycle. On enable it writes the default config and builds the
 * ConfigManager. It then creates and starts the MythicMobsHideCinematic system and registers the
 * two command executors. reload() stops the running hide system, re-reads the config, starts a
 * fresh hide system and re-registers the main executor. onDisable stops whatever instance is
 * current. Both fields must be set before a MainCommand is constructed, because its constructor
 * reads them through the getters.
 */
package fr.belritro.cinematicsModelsAddons;

import fr.belritro.cinematicsModelsAddons.commands.MainCommand;
import fr.belritro.cinematicsModelsAddons.commands.ReloadCommand;
import fr.belritro.cinematicsModelsAddons.config.ConfigManager;
import fr.belritro.cinematicsModelsAddons.modelengine.MythicMobsHideCinematic;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class of the CinematicsModelsAddons plugin
 */
public class CinematicsModelsAddons extends JavaPlugin {

    private ConfigManager configManager;
    private MythicMobsHideCinematic hideCinematic;

    @Override
    public void onEnable() {
        // Initialize configuration
        saveDefaultConfig();
        // saveDefaultConfig writes the bundled config.yml only when none exists yet, so on a first
        // start the manager is created after the defaults are on disk.
        configManager = new ConfigManager(this);

        // Initialize the hide cinematic system
        hideCinematic = new MythicMobsHideCinematic(this);
        // This must be assigned before the MainCommand on the next lines is built, since that
        // constructor captures getHideCinematic() once.
        hideCinematic.start();

        // Register commands
        getCommand("cinematicsmodelsaddons").setExecutor(new MainCommand(this));
        // getCommand returns null for a name not declared in plugin.yml, so both names must be
        // declared there or enabling fails with an exception.
        getCommand("cmaReload").setExecutor(new ReloadCommand(this));

        if (configManager.shouldLogLifecycle()) {
            getLogger().info("[DEBUG] CinematicsModelsAddons startup completed with debug mode enabled");
            getLogger().info("[DEBUG] Debug options:");
            getLogger().info("[DEBUG] - Mob visibility logs: " + (configManager.shouldLogMobVisibility() ? "Enabled" : "Disabled"));
            getLogger().info("[DEBUG] - Player status logs: " + (configManager.shouldLogPlayerStatus() ? "Enabled" : "Disabled"));
            getLogger().info("[DEBUG] - Command execution logs: " + (configManager.shouldLogCommands() ? "Enabled" : "Disabled"));
            getLogger().info("[DEBUG] - Reload event logs: " + (configManager.shouldLogReload() ? "Enabled" : "Disabled"));
            getLogger().info("[DEBUG] - Lifecycle event logs: " + (configManager.shouldLogLifecycle() ? "Enabled" : "Disabled"));
        }

        getLogger().info("CinematicsModelsAddons successfully enabled!");
    }

    /**
     * Stops the old hide system before creating its replacement, so two instances never run at
     * once. It then reloads the config: reloadConfig re-reads config.yml from disk, and loadConfig
     * refreshes the manager's values from it. The null branch covers a reload that runs before
     * configManager was ever assigned.
     */
    public void reload() {
        if (configManager != null && configManager.shouldLogReload()) {
            getLogger().info("[DEBUG] Starting plugin reload...");
        }

        // Stop the hide cinematic system
        if (hideCinematic != null) {
            hideCinematic.stop();
        }

        // Reload configuration
        reloadConfig();
        if (configManager != null) {
            configManager.loadConfig();
        } else {
            configManager = new ConfigManager(this);
        }

        // Restart the hide cinematic system
        if (hideCinematic != null) {
            hideCinematic = new MythicMobsHideCinematic(this);
            hideCinematic.start();
            // A new main command handler, so that /cma reaches the new instance.
            getCommand("cinematicsmodelsaddons").setExecutor(new MainCommand(this));
        }

        // Reports the debug mode, and lists the individual options only when debug mode is on.
        if (configManager.shouldLogReload()) {
            getLogger().info("[DEBUG] Plugin reload completed!");
            getLogger().info("[DEBUG] Debug mode: " + (configManager.isDebugMode() ? "Enabled" : "Disabled"));
            if (configManager.isDebugMode()) {
                getLogger().info("[DEBUG] Debug options after reload:");
                getLogger().info("[DEBUG] - Mob visibility logs: " + (configManager.shouldLogMobVisibility() ? "Enabled" : "Disabled"));
                getLogger().info("[DEBUG] - Player status logs: " + (configManager.shouldLogPlayerStatus() ? "Enabled" : "Disabled"));
                getLogger().info("[DEBUG] - Command execution logs: " + (configManager.shouldLogCommands() ? "Enabled" : "Disabled"));
                getLogger().info("[DEBUG] - Reload event logs: " + (configManager.shouldLogReload() ? "Enabled" : "Disabled"));
                getLogger().info("[DEBUG] - Lifecycle event logs: " + (configManager.shouldLogLifecycle() ? "Enabled" : "Disabled"));
            }
        }

        getLogger().info("CinematicsModelsAddons configuration reloaded successfully!");
    }

    @Override
    public void onDisable() {
        // Stop the hide cinematic system
        if (hideCinematic != null) {
            hideCinematic.stop();
        }

        // The null check covers a disable that happens before configManager was assigned.
        if (configManager != null && configManager.shouldLogLifecycle()) {
            getLogger().info("[DEBUG] CinematicsModelsAddons shutdown completed");
        }
        getLogger().info("CinematicsModelsAddons disabled!");
    }

    /**
     * Gets the configuration manager instance
     * @return ConfigManager instance
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * Gets the hide cinematic system instance
     * @return MythicMobsHideCinematic instance
     */
    public MythicMobsHideCinematic getHideCinematic() {
        // Returns a different object after each reload, so a caller that keeps the result holds
        // the stopped instance.
        return hideCinematic;
    }
}
