package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's Player: keeps the messages it is sent and the entities that plug-ins hide
 * from it, and prints both.
 */
public class Player implements CommandSender {

    private final UUID uniqueId = UUID.randomUUID();
    private final String name;
    /** The permissions granted, or null for an operator, who has them all. */
    private final Set<String> permissions;
    private final List<String> messages = new ArrayList<>();
    /** The plug-ins that hide each hidden entity. */
    private final Map<Entity, Set<Plugin>> hiddenBy = new HashMap<>();

    public Player(String name, Set<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[to " + name + "] " + message.replaceAll("\u00A7.", ""));
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions == null || permissions.contains(permission);
    }

    public void hideEntity(Plugin plugin, Entity entity) {
        Set<Plugin> plugins = hiddenBy.computeIfAbsent(entity, key -> new HashSet<>());
        if (plugins.add(plugin) && plugins.size() == 1) {
            System.out.println("[" + name + "] no longer sees " + entity);
        }
    }

    /**
     * Undoes this plug-in's hideEntity; the entity is seen again once no plug-in hides it.
     */
    public void showEntity(Plugin plugin, Entity entity) {
        Set<Plugin> plugins = hiddenBy.get(entity);
        if (plugins != null && plugins.remove(plugin) && plugins.isEmpty()) {
            hiddenBy.remove(entity);
            System.out.println("[" + name + "] sees " + entity + " again");
        }
    }

    public boolean canSee(Entity entity) {
        return !hiddenBy.containsKey(entity);
    }

    /**
     * @return every message sent to this player, oldest first
     */
    public List<String> getMessages() {
        return messages;
    }
}
