// Stand-in for Paper's API, set up by the StandInServer.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.Logger;
import org.bukkit.command.Command;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    final Map<String, Command> commands = new HashMap<>();
    String name;
    StandInServer server;
    File dataFolder;
    private ConfigurationSection config;

    public void onEnable() { }

    public String getName() { return name; }

    public Command getCommand(String name) { return commands.get(name); }

    public File getDataFolder() { return dataFolder; }

    public Logger getLogger() { return Logger.getLogger(name); }

    public StandInServer getServer() { return server; }

    /**
     * A missing file throws, and bundled defaults are never merged, unlike Bukkit.
     */
    public ConfigurationSection getConfig() {
        if (config == null) {
            try (Reader file = new FileReader(new File(dataFolder, "config.yml"))) {
                config = new ConfigurationSection(new Yaml().load(file));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) {
            // Re-dumps the bundled YAML, dropping its comments; Bukkit copies the file as is.
            config = new ConfigurationSection(new Yaml().load(getClass().getResourceAsStream("/config.yml")));
            saveConfig();
        }
    }

    public void saveConfig() {
        try {
            dataFolder.mkdirs();
            Files.writeString(new File(dataFolder, "config.yml").toPath(), getConfig().saveToString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
