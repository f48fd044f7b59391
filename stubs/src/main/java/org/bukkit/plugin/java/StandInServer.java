// Stand-in for a Paper server, with console lines from standard input.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.ZipFile;
import org.bukkit.command.*;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements CommandSender {
    private final Map<String, Plugin> plugins = new TreeMap<>();
    private final JavaPlugin plugin;

    public StandInServer(File folder) throws Exception {
        File pluginsFolder = new File(folder, "plugins");
        pluginsFolder.mkdirs();
        for (File jar : pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"))) {
            try (ZipFile zip = new ZipFile(jar)) {
                String name = new Yaml().<Map<String, String>>load(zip.getInputStream(zip.getEntry("plugin.yml"))).get("name");
                plugins.put(name, () -> name);
            } catch (Exception e) {
                System.out.println("Could not load " + jar.getName() + ": " + e);
            }
        }
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.name = (String) description.get("name");
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            plugin.commands.put((String) name, new Command());
        }
        plugin.server = this;
        plugin.dataFolder = new File(pluginsFolder, plugin.name);
        plugins.put(plugin.name, plugin);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "run"));
        Scanner console = new Scanner(System.in);
        while (console.hasNextLine()) {
            server.dispatchCommand(console.nextLine());
        }
    }

    public void dispatchCommand(String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" +");
        Command command = plugin.getCommand(words[0]);
        if (command == null) {
            sendMessage("Unknown command: " + words[0]);
        } else {
            command.getExecutor().onCommand(this, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /**
     * Fixed value unless the bukkit.version property is set; Paper reports its real build.
     */
    public String getBukkitVersion() { return System.getProperty("bukkit.version", "1.21.4-R0.1-SNAPSHOT"); }

    public StandInServer getPluginManager() { return this; }

    public StandInServer getScheduler() { return this; }

    public void shutdown() {
        System.out.println("Stopping the server");
        System.exit(0);
    }

    public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }

    public Plugin getPlugin(String name) { return plugins.get(name); }

    /**
     * Runs the task on a fresh background thread after delay × 50 ms, not on the main server
     * thread as Paper does.
     */
    public void runTaskLater(Plugin owner, Runnable task, long delay) {
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        timer.schedule(task, delay * 50, TimeUnit.MILLISECONDS);
        timer.shutdown();
    }

    public void sendMessage(String message) { System.out.println(message); }

    /**
     * Grants every permission, unlike a real sender.
     */
    public boolean hasPermission(String name) { return true; }
}
