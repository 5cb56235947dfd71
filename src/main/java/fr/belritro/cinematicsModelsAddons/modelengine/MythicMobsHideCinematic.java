package fr.belritro.cinematicsModelsAddons.modelengine;

import fr.belritro.cinematicsModelsAddons.CinematicsModelsAddons;

import io.lumine.mythic.api.mobs.MobManager;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.mobs.ActiveMob;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Hides the configured MythicMobs types from players who are in a cinematic. A manual mode entry
 * takes priority over the PlaceholderAPI check.
 */
public class MythicMobsHideCinematic {

    private final CinematicsModelsAddons plugin;
    private final List<String> targetMobs;
    private final int updateFrequency;
    /**
     * The last state applied to each player, so that mobs are shown only when that state changes.
     */
    private final Map<UUID, Boolean> playerCinematicStatus = new HashMap<>();
    private final Map<UUID, Boolean> manualCinematicMode = new HashMap<>(); // Map pour les joueurs en mode cinématique manuel
    private final Map<UUID, BukkitTask> scheduledTasks = new HashMap<>(); // Tâches planifiées pour désactiver le mode cinématique
    private final Map<UUID, Boolean> silentMode = new HashMap<>(); // Mode silencieux pour les joueurs (pas de messages)
    private BukkitTask updateTask; // Tâche répétée de mise à jour, annulée par stop()
    /**
     * Checked only once, in the constructor.
     */
    private boolean placeholderAPIAvailable = false; // Flag pour vérifier si PlaceholderAPI est disponible

    public MythicMobsHideCinematic(CinematicsModelsAddons plugin) {
        this.plugin = plugin;

        // Vérifier si PlaceholderAPI est disponible
        placeholderAPIAvailable = Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI");

        // The bundled file is copied only when absent, so local edits are kept.
        File configFile = new File(plugin.getDataFolder(), "mythicmobs_hide_cinematic.yml");
        if (!configFile.exists()) {
            plugin.saveResource("mythicmobs_hide_cinematic.yml", false);
        }

        FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        // Internal mob names, matched exactly and case-sensitively; a missing key gives an empty
        // list and nothing is hidden.
        this.targetMobs = config.getStringList("mobs");
        // In ticks, used as both the delay and the period of the timer; the default of 10 is half
        // a second.
        this.updateFrequency = config.getInt("update-frequency", 10);

        plugin.getLogger().info("[MythicMobsHideCinematic] Loaded with " + targetMobs.size() + " mob types.");

        // Informer sur la disponibilité de PlaceholderAPI
        if (placeholderAPIAvailable) {
            plugin.getLogger().info("[MythicMobsHideCinematic] PlaceholderAPI detected, using %typewriter_in_cinematic% placeholder for detection.");
        } else {
            plugin.getLogger().info("[MythicMobsHideCinematic] PlaceholderAPI not detected! Using manual simulation mode.");
        }
        
        // Log des mobs surveillés en mode debug
        if (plugin.getConfigManager().shouldLogMobVisibility()) {
            plugin.getLogger().info("[DEBUG] Monitored mob types:");
            for (String mobType : targetMobs) {
                plugin.getLogger().info("[DEBUG] - " + mobType);
            }
        }
    }

    public void start() {
        updateTask = Bukkit.getScheduler().runTaskTimer(plugin, this::updateVisibleMobs, updateFrequency, updateFrequency);
        plugin.getLogger().info("[MythicMobsHideCinematic] Invisibility management started!");
    }

    /**
     * Démarre manuellement le mode cinématique pour un joueur spécifique
     * @param player Le joueur pour lequel démarrer le mode cinématique
     * @param enabled true pour activer le mode cinématique, false pour le désactiver
     */
    public void setManualCinematicMode(Player player, boolean enabled) {
        setManualCinematicMode(player, enabled, false);
    }

    /**
     * Démarre manuellement le mode cinématique pour un joueur spécifique
     * @param player Le joueur pour lequel démarrer le mode cinématique
     * @param enabled true pour activer le mode cinématique, false pour le désactiver
     * @param silent true pour activer le mode silencieux (pas de messages au joueur)
     */
    public void setManualCinematicMode(Player player, boolean enabled, boolean silent) {
        // Annuler toute tâche planifiée existante pour ce joueur
        BukkitTask existingTask = scheduledTasks.remove(player.getUniqueId());
        // Cancelling the pending timed switch-off stops an earlier timed call from turning off the
        // mode set here.
        if (existingTask != null) {
            existingTask.cancel();
        }

        // Mettre à jour le mode cinématique
        manualCinematicMode.put(player.getUniqueId(), enabled);

        // Enregistrer le mode silencieux
        silentMode.put(player.getUniqueId(), silent);

        // Mettre à jour la visibilité
        updatePlayerVisibility(player);

        if (plugin.getConfigManager().shouldLogPlayerStatus()) {
            plugin.getLogger().info("[DEBUG] Manual " + (enabled ? "activation" : "deactivation") +
                " of cinematic mode for " + player.getName() + (silent ? " (silent mode)" : ""));
        }
    }

    /**
     * Démarre manuellement le mode cinématique pour un joueur avec une durée spécifique
     * @param player Le joueur pour lequel démarrer le mode cinématique
     * @param duration Durée en secondes
     */
    public void setManualCinematicModeWithDuration(Player player, int duration) {
        setManualCinematicModeWithDuration(player, duration, false);
    }

    /**
     * Démarre manuellement le mode cinématique pour un joueur avec une durée spécifique
     * @param player Le joueur pour lequel démarrer le mode cinématique
     * @param duration Durée en secondes
     * @param silent true pour ne pas envoyer de message au joueur à la fin du mode cinématique
     */
    public void setManualCinematicModeWithDuration(Player player, int duration, boolean silent) {
        // Annuler toute tâche planifiée existante pour ce joueur
        BukkitTask existingTask = scheduledTasks.remove(player.getUniqueId());
        // Cancelling the previous timer means a new duration replaces the old one instead of
        // stacking with it.
        if (existingTask != null) {
            existingTask.cancel();
        }

        // Activer le mode cinématique
        manualCinematicMode.put(player.getUniqueId(), true);

        // Enregistrer le mode silencieux
        silentMode.put(player.getUniqueId(), silent);

        // Mettre à jour la visibilité
        updatePlayerVisibility(player);

        if (plugin.getConfigManager().shouldLogPlayerStatus()) {
            plugin.getLogger().info("[DEBUG] Manual activation of cinematic mode for " + player.getName() +
                " for " + duration + " seconds" + (silent ? " (silent mode)" : ""));
        }

        // Programmer la désactivation après la durée spécifiée
        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // Désactiver le mode cinématique manuel, le placeholder décide de nouveau
            manualCinematicMode.remove(player.getUniqueId());

            // Mettre à jour la visibilité
            updatePlayerVisibility(player);

            // Supprimer la tâche de la map
            scheduledTasks.remove(player.getUniqueId());

            if (plugin.getConfigManager().shouldLogPlayerStatus()) {
                plugin.getLogger().info("[DEBUG] Automatic deactivation of cinematic mode for " + player.getName() +
                    " after " + duration + " seconds" + (silent ? " (silent mode)" : ""));
            }

            // Notification au joueur si le mode silencieux n'est pas activé
            if (!silent) {
                player.sendMessage(plugin.getConfigManager().getMessage("cinematic-stopped"));
            }

            // Supprimer le mode silencieux
            silentMode.remove(player.getUniqueId());
        }, duration * 20L); // Convertir les secondes en ticks

        // Stocker la tâche pour pouvoir l'annuler si nécessaire
        scheduledTasks.put(player.getUniqueId(), task);
    }

    public boolean isInManualCinematicMode(Player player) {
        // Reads only the manual entry; a cinematic detected through the placeholder returns false
        // here.
        return manualCinematicMode.getOrDefault(player.getUniqueId(), false);
    }

    /**
     * Vérifie si un joueur est en mode cinématique silencieux
     * @param player Le joueur à vérifier
     * @return true si le joueur est en mode silencieux, false sinon
     */
    public boolean isInSilentMode(Player player) {
        return silentMode.getOrDefault(player.getUniqueId(), false);
    }

    private void updateVisibleMobs() {
        // While MythicMobs is disabled nothing is recorded, so the pending change is applied once
        // it is enabled again.
        if (!plugin.getServer().getPluginManager().isPluginEnabled("MythicMobs")) {
            return;
        }
        Bukkit.getOnlinePlayers().forEach(this::updatePlayerVisibility);
    }

    private void updatePlayerVisibility(Player player) {
        if (!plugin.getServer().getPluginManager().isPluginEnabled("MythicMobs")) {
            return;
        }
        boolean isInCinematic = isCinematicMode(player);

        Boolean previousStatus = playerCinematicStatus.get(player.getUniqueId());
        // A player seen for the first time always gets an update, even if not in a cinematic,
        // which shows every targeted mob to them.
        if (previousStatus == null || previousStatus != isInCinematic) {
            playerCinematicStatus.put(player.getUniqueId(), isInCinematic);
            
            if (plugin.getConfigManager().shouldLogPlayerStatus()) {
                plugin.getLogger().info("[DEBUG] " + (isInCinematic ? "Activation" : "Deactivation") +
                    " of cinematic mode for " + player.getName());
            }

            MobManager mobManager = MythicBukkit.inst().getMobManager();
            int hiddenCount = 0;
            int shownCount = 0;

            for (ActiveMob activeMob : mobManager.getActiveMobs()) {
                boolean mobHandled = handleMobVisibility(player, activeMob, isInCinematic);
                if (mobHandled) {
                    if (isInCinematic) {
                        hiddenCount++;
                    } else {
                        shownCount++;
                    }
                }
            }
            
            if (plugin.getConfigManager().shouldLogMobVisibility()) {
                if (isInCinematic) {
                    plugin.getLogger().info("[DEBUG] Hidden " + hiddenCount + " mobs for player " + player.getName());
                } else {
                    plugin.getLogger().info("[DEBUG] Shown " + shownCount + " mobs for player " + player.getName());
                }
            }
        } else if (isInCinematic) {
            // Mobs that spawned since the change of state are hidden too.
            for (ActiveMob activeMob : MythicBukkit.inst().getMobManager().getActiveMobs()) {
                if (player.canSee(activeMob.getEntity().getBukkitEntity())) {
                    handleMobVisibility(player, activeMob, true);
                }
            }
        }
    }

    private boolean isCinematicMode(Player player) {
        // Vérifier d'abord si le joueur est en mode cinématique manuel
        Boolean manualMode = manualCinematicMode.get(player.getUniqueId());
        // A manual value, true or false, wins over the placeholder.
        if (manualMode != null) {
            return manualMode;
        }

        // Sinon, utiliser le placeholder %typewriter_in_cinematic% si PlaceholderAPI est disponible
        if (placeholderAPIAvailable) {
            String cinematicStatus = PlaceholderAPI.setPlaceholders(player, "%typewriter_in_cinematic%");
            // Only "1" or "true" in any case count; any other value, including unresolved
            // placeholder text, means not in a cinematic.
            boolean result = "1".equals(cinematicStatus) || "true".equalsIgnoreCase(cinematicStatus);

            if (plugin.getConfigManager().shouldLogPlayerStatus()) {
                plugin.getLogger().info("[DEBUG] PlaceholderAPI check for " + player.getName() +
                    ": %typewriter_in_cinematic% = " + cinematicStatus + " (" + result + ")");
            }

            return result;
        }

        // Si PlaceholderAPI n'est pas disponible et aucun mode manuel n'est activé, retourner false par défaut
        return false;
    }

    private boolean handleMobVisibility(Player player, ActiveMob activeMob, boolean isInCinematic) {
        Entity entity = activeMob.getEntity().getBukkitEntity();
        String mobType = activeMob.getType().getInternalName();
        
        // Mobs of other types are left alone and are not counted.
        if (targetMobs.contains(mobType)) {
            if (isInCinematic) {
                // Hiding is tied to this plugin, so only this plugin's showEntity call undoes it.
                player.hideEntity(plugin, entity);
                if (plugin.getConfigManager().shouldLogMobVisibility()) {
                    plugin.getLogger().info("[DEBUG] Mob " + mobType + " (ID: " + entity.getEntityId() + ") hidden for " + player.getName());
                }
            } else {
                player.showEntity(plugin, entity);
                if (plugin.getConfigManager().shouldLogMobVisibility()) {
                    plugin.getLogger().info("[DEBUG] Mob " + mobType + " (ID: " + entity.getEntityId() + ") shown for " + player.getName());
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Arrête proprement toutes les tâches et libère les ressources
     */
    public void stop() {
        // Annuler toutes les tâches planifiées
        if (updateTask != null) {
            updateTask.cancel();
        }
        for (BukkitTask task : scheduledTasks.values()) {
            // Clearing the maps afterwards means every player is treated as seen for the first
            // time on the next update.
            task.cancel();
        }
        
        // Effacer les maps pour libérer la mémoire
        playerCinematicStatus.clear();
        manualCinematicMode.clear();
        scheduledTasks.clear();
        silentMode.clear();
        
        if (plugin.getConfigManager().shouldLogLifecycle()) {
            plugin.getLogger().info("[DEBUG] MythicMobsHideCinematic stopped and resources cleaned up");
        }
    }
}
