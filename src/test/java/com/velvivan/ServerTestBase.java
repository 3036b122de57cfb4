package com.velvivan;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.Console;

/**
 * Starts the stand-in server with the plugin loaded from target/classes, as it loads a jar, and
 * plays console lines against it.
 */
abstract class ServerTestBase {

    /**
     * A fresh folder for each test, so data.db and the config start from defaults.
     */
    @TempDir
    Path folder;
    Console console;
    CustomEffects plugin;
    private boolean running;

    @BeforeEach
    void startServer() throws Exception {
        // The plugin is read from compiled classes, so the project must be compiled before the
        // tests run.
        console = new Console(folder.toFile(), new File("target/classes"));
        plugin = (CustomEffects) console.getPlugin();
        running = true;
    }

    @AfterEach
    void stopServer() {
        // A test that already called stop() is not stopped twice.
        if (running) {
            stop();
        }
    }

    void stop() {
        console.run("stop");
        running = false;
    }

    /**
     * The folder is kept, so data.db and edited files survive the restart.
     */
    void restart() throws Exception {
        stop();
        startServer();
    }

    /** Plays the lines in order and returns everything they printed. */
    String run(String... lines) {
        return Arrays.stream(lines).map(console::run).collect(Collectors.joining("\n"));
    }

    Player player(String name) {
        return console.getServer().getPlayer(name);
    }

    UUID uuid(String name) {
        return player(name).getUniqueId();
    }

    /** Joins a player who owns the trail and has it active. */
    void joinWithTrail(String name, String trailId) {
        run("join " + name, "perm " + name + " ampltrails.trails." + trailId);
        // The permission is granted first, since buying without it is refused.
        plugin.getTrailService().buyTrail(player(name), trailId);
        plugin.getTrailService().setActiveTrail(uuid(name), trailId);
    }

    /** Replaces text in a file of the plugin's data folder, as an owner edits it. */
    void editDataFile(String name, String from, String to) throws IOException {
        // The change takes effect only after a trails reload or a restart.
        Path file = plugin.getDataFolder().toPath().resolve(name);
        Files.writeString(file, Files.readString(file).replace(from, to));
    }

    static int count(String text, String part) {
        // The pattern is taken literally, and the -1 limit keeps a match at the very end;
        // count("a,b,", ",") is 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
