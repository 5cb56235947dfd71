package fr.belritro.cinematicsModelsAddons.config;

import fr.belritro.cinematicsModelsAddons.CinematicsModelsAddons;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Holds the settings and chat messages read from config.yml; the constructor loads them at once,
 * so the getters are filled from the start.
 */
public class ConfigManager {
    
    private final CinematicsModelsAddons plugin;
    private FileConfiguration config;
    private boolean debugMode;
    private boolean logMobVisibility;
    private boolean logPlayerStatus;
    private boolean logCommands;
    private boolean logReload;
    private boolean logLifecycle;
    private final Map<String, String> messages;
    
    public ConfigManager(CinematicsModelsAddons plugin) {
        this.plugin = plugin;
        this.messages = new HashMap<>();
        loadConfig();
    }
    
    /**
     * Charge ou recharge la configuration depuis le fichier config.yml
     */
    public void loadConfig() {
        // The default file is written only when it is missing, and reloadConfig re-reads the disk,
        // so edits made to the file are picked up on every reload.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        config = plugin.getConfig();
        
        // Charger les paramètres de debug
        debugMode = config.getBoolean("settings.debug", false);
        // These per-category flags default to true but only take effect when settings.debug is on,
        // because every shouldLog method ANDs them with debugMode.
        logMobVisibility = config.getBoolean("settings.logs.mob-visibility", true);
        logPlayerStatus = config.getBoolean("settings.logs.player-status", true);
        logCommands = config.getBoolean("settings.logs.commands", true);
        logReload = config.getBoolean("settings.logs.reload", true);
        logLifecycle = config.getBoolean("settings.logs.lifecycle", true);
        
        // Charger les messages
        loadMessages();
    }
    
    /**
     * Charge les messages depuis la section messages de la configuration
     */
    private void loadMessages() {
        // Cleared first so that keys removed from the file do not survive a reload.
        messages.clear();
        ConfigurationSection messagesSection = config.getConfigurationSection("messages");
        
        // With no messages section the map stays empty and every lookup returns the fallback text.
        if (messagesSection == null) {
            return;
        }
        
        for (String key : messagesSection.getKeys(false)) {
            messages.put(key, messagesSection.getString(key, ""));
        }
    }
    
    /**
     * Récupère un message formaté à partir de sa clé
     * @param key La clé du message à récupérer
     * @return Le message formaté avec les codes couleurs
     */
    public String getMessage(String key) {
        // An unknown key gives "Message not found: <key>", never null. The prefix is inserted
        // before colour translation, so & codes inside it are translated too.
        String message = messages.getOrDefault(key, "Message not found: " + key);
        message = message.replace("%prefix%", messages.getOrDefault("prefix", ""));
        return ChatColor.translateAlternateColorCodes('&', message);
    }
    
    /**
     * Vérifie si le mode debug est activé
     * @return true si le mode debug est activé
     */
    public boolean isDebugMode() {
        return debugMode;
    }
    
    /**
     * Vérifie si les logs de visibilité des mobs sont activés
     * @return true si les logs de visibilité des mobs sont activés
     */
    public boolean shouldLogMobVisibility() {
        return debugMode && logMobVisibility;
    }
    
    /**
     * Vérifie si les logs de statut des joueurs sont activés
     * @return true si les logs de statut des joueurs sont activés
     */
    public boolean shouldLogPlayerStatus() {
        return debugMode && logPlayerStatus;
    }
    
    /**
     * Vérifie si les logs de commandes sont activés
     * @return true si les logs de commandes sont activés
     */
    public boolean shouldLogCommands() {
        return debugMode && logCommands;
    }
    
    /**
     * Vérifie si les logs de rechargement sont activés
     * @return true si les logs de rechargement sont activés
     */
    public boolean shouldLogReload() {
        return debugMode && logReload;
    }
    
    /**
     * Vérifie si les logs de cycle de vie sont activés
     * @return true si les logs de cycle de vie sont activés
     */
    public boolean shouldLogLifecycle() {
        return debugMode && logLifecycle;
    }
    
    /**
     * Définit si le mode debug est activé
     * @param debug true pour activer le mode debug
     */
    public void setDebugMode(boolean debug) {
        // Only changes memory; the next loadConfig reads settings.debug from the file again.
        this.debugMode = debug;
    }
}
