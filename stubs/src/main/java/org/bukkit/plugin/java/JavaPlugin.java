// Stand-in for Paper's API, set up by the StandInServer.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    final Map<String, PluginCommand> commands = new HashMap<>();
    String name;
    Server server;
    File dataFolder;
    private ConfigurationSection config;

    public void onEnable() { }

    public String getName() { return name; }

    public boolean isEnabled() { return true; }

    public PluginCommand getCommand(String name) { return commands.get(name); }

    public Logger getLogger() { return Logger.getLogger(name); }

    public Server getServer() { return server; }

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
