package me.clip.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

/**
 * Stand-in for PlaceholderAPI: %identifier_params% is answered by the expansion registered under
 * that identifier.
 */
public final class PlaceholderAPI {

    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");
    private static final Map<String, BiFunction<Player, String, String>> EXPANSIONS = new ConcurrentHashMap<>();

    private PlaceholderAPI() {
    }

    /**
     * Registers, or replaces, the expansion of an identifier; it gives the value of a player's
     * params, or null when it has none.
     */
    public static void registerExpansion(String identifier, BiFunction<Player, String, String> expansion) {
        EXPANSIONS.put(identifier.toLowerCase(), expansion);
    }

    /**
     * Replaces each placeholder that has a value for this player; any other is left as typed.
     */
    public static String setPlaceholders(Player player, String text) {
        return PLACEHOLDER.matcher(text).replaceAll(match -> {
            BiFunction<Player, String, String> expansion = EXPANSIONS.get(match.group(1).toLowerCase());
            String value = expansion == null ? null : expansion.apply(player, match.group(2));
            return Matcher.quoteReplacement(value == null ? match.group() : value);
        });
    }
}
