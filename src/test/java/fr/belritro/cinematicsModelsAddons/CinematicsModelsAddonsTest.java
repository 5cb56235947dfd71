/*
 * Runs the plug-in end to end: before each test, start() builds a server in a fresh temporary
 * folder, loads the compiled plug-in, joins two operators and spawns one listed and one unlisted
 * mob. Each test then drives the plug-in only through dispatched commands, run lines and ticks. It
 * checks what each player can see and which messages each player or the console received, oldest
 * first. Expected texts are read from the plug-in's own config manager when asserted, so they
 * follow config.yml, including edits a test makes.
 */
package fr.belritro.cinematicsModelsAddons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Runs the plug-in in the stand-in server, loaded through its plugin.yml as the start command
 * loads it, with ticks advanced by hand.
 */
class CinematicsModelsAddonsTest {

    /**
     * JUnit gives each test its own empty folder, so the plug-in starts with no data files and
     * writes its defaults.
     */
    @TempDir
    File workFolder;
    private StandInServer server;
    private CinematicsModelsAddons plugin;
    private Player steve;
    private Player alex;
    /** A mob of a type that mythicmobs_hide_cinematic.yml lists. */
    private Entity guard;
    /** A mob of a type that it does not list. */
    private Entity zombie;

    @BeforeEach
    void startServer() throws Exception {
        // No plug-in is turned off here; softDependenciesThatAreOffAreLeftAlone stops the server
        // and calls start again with one turned off.
        start();
    }

    /**
     * Starts a server with these stand-in plug-ins disabled, loads the plug-in, and adds two
     * operators and two mobs.
     */
    private void start(String... without) throws Exception {
        // The names passed are plug-ins this server leaves disabled; Set.of rejects a name given
        // twice.
        server = new StandInServer(workFolder, Set.of(without));
        // Loads from the compiled classes folder, so the build must have produced target/classes
        // before the tests run.
        plugin = (CinematicsModelsAddons) server.loadPlugin(new File("target/classes"));
        steve = server.join("Steve", "op");
        alex = server.join("Alex", "op");
        guard = server.spawn("CinematicGuard");
        zombie = server.spawn("Zombie");
    }

    private String message(String key) {
        // Looked up on each call, so after a reload it returns the edited text.
        return plugin.getConfigManager().getMessage(key);
    }

    private Path dataFile(String name) {
        return workFolder.toPath().resolve("plugins/CinematicsModelsAddons/" + name);
    }

    @Test
    void enableWritesTheConfigFilesAndRegistersBothCommandsAndDisableCancelsTheTimedEnd() {
        assertTrue(Files.isRegularFile(dataFile("config.yml")));
        assertTrue(Files.isRegularFile(dataFile("mythicmobs_hide_cinematic.yml")));
        // With no arguments the main command answers invalid-args, and cmaReload answers
        // reload-success, so both commands reach the console.
        server.dispatch(server.getConsole(), "cinematicsmodelsaddons");
        server.dispatch(server.getConsole(), "cmaReload");
        assertEquals(List.of(message("invalid-args"), message("reload-success")), server.getConsoleMessages());

        server.dispatch(steve, "cma start 30");
        // Stopping the server before a 30-second start's 600 ticks pass must cancel the timed end,
        // so Steve never gets cinematic-stopped.
        server.stop();
        server.tick(600);
        assertEquals(List.of(message("cinematic-started-time").replace("%time%", "30")), steve.getMessages());
    }

    @Test
    void startHidesOnlyTheListedTypesFromThatPlayer() {
        server.dispatch(steve, "cma start");

        assertFalse(steve.canSee(guard));
        assertTrue(steve.canSee(zombie));
        assertTrue(alex.canSee(guard));
        assertEquals(List.of(message("cinematic-started")), steve.getMessages());

        // A guard spawned after the start must be hidden from Steve within 10 ticks, while Alex
        // still sees it.
        Entity newGuard = server.spawn("CinematicGuard");
        server.tick(10);
        assertFalse(steve.canSee(newGuard));
        assertTrue(alex.canSee(newGuard));
    }

    @Test
    void timedStartForAnotherPlayerEndsAfterItsDuration() {
        server.dispatch(steve, "cma start 30 Alex");
        assertFalse(alex.canSee(guard));
        assertTrue(steve.canSee(guard));

        // 30 seconds are 600 ticks: after 599 Alex still cannot see the guard, and the 600th tick
        // shows it again and sends him cinematic-stopped.
        server.tick(599);
        assertFalse(alex.canSee(guard));
        server.tick(1);
        assertTrue(alex.canSee(guard));
        assertEquals(List.of(message("cinematic-started-time-other").replace("%player%", "Alex").replace("%time%", "30")),
                steve.getMessages());
        assertEquals(List.of(message("cinematic-started-time").replace("%time%", "30"), message("cinematic-stopped")),
                alex.getMessages());

        // The timed end does not block the placeholder path: setting Alex's line to true hides the
        // guard again by the next check.
        server.runLine("cinematic Alex true");
        server.tick(10);
        assertFalse(alex.canSee(guard));
    }

    @Test
    void stopShowsTheMobsAgain() {
        server.dispatch(steve, "cma start");
        server.dispatch(steve, "cma stop");
        assertTrue(steve.canSee(guard));

        server.dispatch(steve, "cma start Alex");
        server.dispatch(steve, "cma stop Alex");
        assertTrue(alex.canSee(guard));
        // Index 3 is Steve's fourth message, after his own start, his own stop and the start he
        // sent for Alex.
        assertEquals(message("cinematic-stopped-other").replace("%player%", "Alex"), steve.getMessages().get(3));
        assertEquals(List.of(message("cinematic-started"), message("cinematic-stopped")), alex.getMessages());
    }

    @Test
    void bothReloadCommandsPickUpAnEditedConfig() throws Exception {
        Path config = dataFile("config.yml");
        // Changes both a setting and a message in the written file, so the reload must reread
        // each.
        Files.writeString(config, Files.readString(config).replace("debug: false", "debug: true")
                .replace("Configuration reloaded.", "Reloaded!"));
        server.dispatch(steve, "cma reload");
        assertTrue(plugin.getConfigManager().isDebugMode());
        // The reworded text is expected after the prefix, with the colour character and code a in
        // front of it.
        assertEquals(message("prefix") + "\u00A7aReloaded!", steve.getMessages().get(0));

        // The second edit shows that cmaReload rereads the file too, not only cma reload.
        Files.writeString(config, Files.readString(config).replace("Reloaded!", "Reloaded again!"));
        server.dispatch(steve, "cmaReload");
        assertTrue(steve.getMessages().get(1).endsWith("Reloaded again!"));
    }

    @Test
    void placeholderHidesAndShowsOnTheTimerAndManualModeWins() {
        server.runLine("cinematic Steve true");
        // Steve still sees the guard at tick 9 and not at tick 10, so the line is checked every 10
        // ticks.
        server.tick(9);
        assertTrue(steve.canSee(guard));
        server.tick(1);
        assertFalse(steve.canSee(guard));
        assertTrue(alex.canSee(guard));

        server.runLine("cinematic Steve false");
        server.tick(10);
        assertTrue(steve.canSee(guard));

        // A manual stop must keep Alex seeing the guard although his line is true, and a manual
        // start must hide it from Steve, whose line is false.
        server.runLine("cinematic Alex true");
        server.dispatch(alex, "cma stop");
        server.dispatch(steve, "cma start");
        server.tick(10);
        assertTrue(alex.canSee(guard));
        assertFalse(steve.canSee(guard));
    }

    @Test
    void tabCompletesTheSubcommandsAndTheirArguments() {
        Player bob = server.join("Bob", "cinematicsmodelsaddons.command.use");

        assertEquals(List.of("start", "stop"), server.tabComplete(steve, "cma s"));
        // Offered in this order: five preset durations, the silent flag, then online players in
        // join order.
        assertEquals(List.of("10", "30", "60", "120", "300", "-s", "Steve", "Alex", "Bob"), server.tabComplete(steve, "cma start "));
        // Lowercase a still matches Alex, so names are matched without regard to case.
        assertEquals(List.of("Alex"), server.tabComplete(steve, "cma start 30 a"));
        // Once a duration and a player are given, only the silent flag is left.
        assertEquals(List.of("-s"), server.tabComplete(steve, "cma start 30 Alex "));
        // Bob, who holds only the use permission, is offered no player names for stop, unlike the
        // operator Steve.
        assertEquals(List.of("-s"), server.tabComplete(bob, "cma stop "));
        assertEquals(List.of(), server.tabComplete(steve, "cmaReload "));
    }

    @Test
    void reloadAppliesAnEditedMobListToTheCommandsAndThePlaceholder() throws Exception {
        Entity dragon = server.spawn("CinematicDragon");
        // Lists CinematicGuard alone; after the reload, the placeholder for Steve and the command
        // for Alex must both hide the guard and leave the dragon visible.
        Files.writeString(dataFile("mythicmobs_hide_cinematic.yml"), "mobs:\n  - CinematicGuard\n");
        server.dispatch(server.getConsole(), "cma reload");

        server.runLine("cinematic Steve true");
        server.dispatch(server.getConsole(), "cma start Alex");
        server.tick(10);
        assertFalse(steve.canSee(guard));
        assertTrue(steve.canSee(dragon));
        assertFalse(alex.canSee(guard));
        assertTrue(alex.canSee(dragon));
    }

    @Test
    void eachPermissionIsChecked() {
        String noPermission = message("no-permission");
        Player bob = server.join("Bob");
        Player carl = server.join("Carl", "cinematicsmodelsaddons.command.use");
        Player dan = server.join("Dan", "cinematicsmodelsaddons.command.use", "cinematicsmodelsaddons.command.simulatecinematic");

        server.dispatch(bob, "cma start");
        server.dispatch(carl, "cma start");
        server.dispatch(carl, "cma stop");
        // Dan's two permissions are not enough to target Alex or to reload by either command; each
        // attempt gets one no-permission answer.
        server.dispatch(dan, "cma start Alex");
        server.dispatch(dan, "cma reload");
        server.dispatch(dan, "cmaReload");
        assertEquals(List.of(noPermission), bob.getMessages());
        assertEquals(List.of(noPermission, noPermission), carl.getMessages());
        assertEquals(List.of(noPermission, noPermission, noPermission), dan.getMessages());
        assertTrue(bob.canSee(guard) && carl.canSee(guard) && alex.canSee(guard));

        // The use permission alone is enough to start a cinematic for oneself.
        server.dispatch(dan, "cma start");
        assertFalse(dan.canSee(guard));
    }

    @Test
    void silentFlagSendsNoMessage() {
        // The silent flag may come before the duration and the player.
        server.dispatch(steve, "cma start -s 30 Alex");
        // An uppercase -S also counts and silences even the player-not-found answer, since Steve
        // ends with no messages.
        server.dispatch(steve, "cma start Nobody -S");
        assertFalse(alex.canSee(guard));
        server.tick(600);
        assertTrue(alex.canSee(guard));

        server.dispatch(steve, "cma start -s");
        server.dispatch(steve, "cma stop -s");
        assertTrue(steve.canSee(guard));
        assertEquals(List.of(), steve.getMessages());
        assertEquals(List.of(), alex.getMessages());
    }

    @Test
    void wrongArgumentsAreAnsweredAndChangeNothing() {
        // 0 is refused as a duration, while soon is not a number and is taken as a player name,
        // hence player-not-found.
        server.dispatch(steve, "cma start 0");
        server.dispatch(steve, "cma start soon");
        server.dispatch(steve, "cma stop Nobody");
        server.dispatch(steve, "cma dance");
        // The console, naming no player, gets player-only for both start and stop.
        server.dispatch(server.getConsole(), "cma start");
        server.dispatch(server.getConsole(), "cma stop");

        assertEquals(List.of(message("invalid-duration"), message("player-not-found").replace("%player%", "soon"),
                message("player-not-found").replace("%player%", "Nobody"), message("invalid-subcommand")), steve.getMessages());
        assertEquals(List.of(message("player-only"), message("player-only")), server.getConsoleMessages());
        assertTrue(steve.canSee(guard));
    }

    @Test
    void softDependenciesThatAreOffAreLeftAlone() throws Exception {
        server.stop();
        // With PlaceholderAPI off the cinematic line has no effect, yet the command still hides
        // the guard.
        start("PlaceholderAPI");
        server.runLine("cinematic Steve true");
        server.tick(10);
        assertTrue(steve.canSee(guard));
        server.dispatch(steve, "cma start");
        assertFalse(steve.canSee(guard));

        server.stop();
        // With MythicMobs off neither path hides anything, but the command still answers
        // cinematic-started.
        start("MythicMobs");
        server.runLine("cinematic Alex true");
        server.dispatch(steve, "cma start");
        server.tick(10);
        assertTrue(steve.canSee(guard));
        assertTrue(alex.canSee(guard));
        assertEquals(List.of(message("cinematic-started")), steve.getMessages());
    }
}
