package standin;

import io.lumine.mythic.bukkit.MythicBukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for a Bukkit server, to run the plug-in where no server can be had. It enables the
 * MythicMobs and PlaceholderAPI stand-ins, loads a plug-in through its plugin.yml, ticks the
 * scheduler and runs console lines: a server's part for this plug-in and no more.
 */
public class StandInServer implements Server {

    private final File workFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Player> players = new LinkedHashMap<>();
    /** Each command of the loaded plug-ins, under its lower-cased name and aliases. */
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    /** What %typewriter_in_cinematic% gives for each player, as the Typewriter plug-in would. */
    private final Map<UUID, Boolean> inCinematic = new HashMap<>();
    private final List<String> consoleMessages = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            consoleMessages.add(message);
            System.out.println("[to CONSOLE] " + message.replaceAll("\u00A7.", ""));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    /**
     * @param without the names of the stand-in plug-ins, MythicMobs or PlaceholderAPI, to leave
     *                disabled
     */
    public StandInServer(File workFolder, Set<String> without) {
        this.workFolder = workFolder;
        Bukkit.setServer(this);
        new MythicBukkit();
        PlaceholderAPI.registerExpansion("typewriter", (player, params) -> "in_cinematic".equals(params)
                ? String.valueOf(inCinematic.getOrDefault(player.getUniqueId(), false)) : null);
        for (String name : List.of("MythicMobs", "PlaceholderAPI")) {
            pluginManager.setEnabled(name, !without.contains(name));
        }
    }

    /**
     * Loads a plug-in from its jar or classes folder as a server does: reads its plugin.yml,
     * registers its commands, creates its main class in a class loader of its own and enables it.
     */
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionFile = loader.findResource("plugin.yml");
        if (descriptionFile == null) {
            throw new IllegalArgumentException("No plugin.yml in " + file);
        }
        YamlConfiguration description;
        try (Reader reader = new InputStreamReader(descriptionFile.openStream(), StandardCharsets.UTF_8)) {
            description = YamlConfiguration.loadConfiguration(reader);
        }
        ConfigurationSection commandSection = description.getConfigurationSection("commands");
        for (String name : commandSection.getKeys(false)) {
            PluginCommand command = new PluginCommand();
            commands.put(name.toLowerCase(), command);
            for (String alias : commandSection.getStringList(name + ".aliases")) {
                commands.put(alias.toLowerCase(), command);
            }
        }
        String name = description.getString("name", null);
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main", null))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(workFolder, "plugins/" + name));
        plugins.add(plugin);
        pluginManager.setEnabled(name, true);
        plugin.onEnable();
        return plugin;
    }

    /**
     * Disables the loaded plug-ins.
     */
    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
            pluginManager.setEnabled(plugin.getName(), false);
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    /**
     * Runs one console line: join NAME [op | PERMISSION...], as NAME LINE, spawn TYPE,
     * cinematic NAME true|false, tab LINE, or a plug-in command run as the console.
     */
    public void runLine(String line) {
        String[] words = line.strip().split("\\s+");
        switch (words[0].toLowerCase()) {
            case "" -> { }
            case "join" -> join(words[1], Arrays.copyOfRange(words, 2, words.length));
            case "as" -> type(requirePlayer(words[1]), line.stripLeading().split(" +", 3)[2]);
            case "spawn" -> System.out.println("Spawned " + spawn(words[1]));
            case "cinematic" -> inCinematic.put(requirePlayer(words[1]).getUniqueId(), Boolean.parseBoolean(words[2]));
            default -> type(console, line.stripLeading());
        }
    }

    private void type(CommandSender sender, String line) {
        if (line.startsWith("tab ")) {
            System.out.println("Completions for " + sender.getName() + ": " + tabComplete(sender, line.substring(4)));
        } else {
            dispatch(sender, line);
        }
    }

    /**
     * Runs a command line, its label first, as this sender.
     */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.strip().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            System.out.println("Unknown command: " + words[0]);
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * @return what the command offers for the last word of this partial line, which may be empty
     */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * A player joins, with every permission for "op", else with those listed.
     */
    public Player join(String name, String... permissions) {
        boolean op = permissions.length == 1 && permissions[0].equals("op");
        Player player = new Player(name, op ? null : new HashSet<>(Arrays.asList(permissions)));
        players.put(name.toLowerCase(), player);
        System.out.println(name + " joined" + (op ? " as an operator" : ""));
        return player;
    }

    /**
     * @return the entity of a new MythicMobs mob of this internal type
     */
    public Entity spawn(String type) {
        return MythicBukkit.inst().getMobManager().spawnMob(type).getEntity().getBukkitEntity();
    }

    private Player requirePlayer(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name);
        }
        return player;
    }

    public CommandSender getConsole() {
        return console;
    }

    /**
     * @return every message sent to the console, oldest first
     */
    public List<String> getConsoleMessages() {
        return consoleMessages;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /**
     * Starts the server on a plug-in jar: java -jar stubs.jar [--without NAME]... PLUGIN_JAR.
     * It ticks 20 times a second and runs each console line between two ticks, on the same
     * thread; "stop" or the end of input disables the plug-in and ends it.
     */
    public static void main(String[] args) throws Exception {
        // Log lines read "[logger] message", on standard output in order with the rest
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        System.setErr(System.out);
        Set<String> without = new HashSet<>();
        String pluginJar = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--without") && i + 1 < args.length) {
                without.add(args[++i]);
            } else {
                pluginJar = args[i];
            }
        }
        if (pluginJar == null) {
            System.out.println("Usage: java -jar stubs.jar [--without MythicMobs|PlaceholderAPI]... PLUGIN_JAR");
            return;
        }
        StandInServer server = new StandInServer(new File("."), without);
        server.loadPlugin(new File(pluginJar));

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                System.out.println("Console closed: " + e);
            }
            lines.add("stop");
        });
        console.setDaemon(true);
        console.start();
        while (true) {
            long nextTick = System.nanoTime() + 50_000_000L;
            for (String line; (line = lines.poll()) != null; ) {
                if (line.strip().equals("stop")) {
                    server.stop();
                    return;
                }
                try {
                    server.runLine(line);
                } catch (RuntimeException e) {
                    System.out.println("Error: " + e);
                }
            }
            server.tick(1);
            Thread.sleep(Math.max(0, (nextTick - System.nanoTime()) / 1_000_000L));
        }
    }
}
