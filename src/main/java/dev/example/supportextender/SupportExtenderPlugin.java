/*
 * Turns the profiles in config.yml into base and advanced bridge bindings on enable, each either
 * active or carrying the reason it is not, and serves them with the server's version status to the
 * command executor. The lists are built only in onEnable, so mappings that runAutoMap saves do not
 * show until the next enable, which scheduleServerRestart can bring about. runApiPatch separately
 * rewrites api-version inside each plugin jar.
 */
package dev.example.supportextender;

import dev.example.supportextender.command.SupportExtenderCommand;
import dev.example.supportextender.integration.advanced.AdvancedBridgeBinding;
import dev.example.supportextender.integration.apipatch.PluginApiPatchResult;
import dev.example.supportextender.integration.baseplugin.*;

import java.nio.file.*;
import java.util.*;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class SupportExtenderPlugin extends JavaPlugin {
    private List<BridgeBinding> bridgeBindings;
    private List<AdvancedBridgeBinding> advancedBindings;
    private boolean restartScheduled;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        bridgeBindings = bindings("base-bridges", null);
        // When advanced-compat is off, that reason wins over any install or version check.
        advancedBindings = bindings("advanced-compat.profiles", advancedCompatEnabled() ? null : "advanced-compat is disabled")
                .stream().map(AdvancedBridgeBinding::new).toList();
        getCommand("zsupportextender").setExecutor(new SupportExtenderCommand(this));
    }

    /**
     * Reasons apply in this order: the given one, then a plugin that is absent or disabled, then a
     * list lacking the server version. On 1.21.4, an installed plugin listed as [1.20.6] gets "not
     * mapped for 1.21.4". The section's keys are read without a null check on the section.
     */
    private List<BridgeBinding> bindings(String path, String reason) {
        List<BridgeBinding> bindings = new ArrayList<>();
        var profiles = getConfig().getConfigurationSection(path);
        for (String name : profiles.getKeys(false)) {
            List<String> versions = profiles.getStringList(name);
            Plugin target = getServer().getPluginManager().getPlugin(name);
            bindings.add(new BridgeBinding(name, versions, reason != null ? reason
                    : target == null || !target.isEnabled() ? "not installed or disabled"
                    : versions.contains(serverPaperVersion()) ? null : "not mapped for " + serverPaperVersion()));
        }
        return bindings;
    }

    public String serverPaperVersionRaw() {
        return getServer().getBukkitVersion();
    }

    private String serverPaperVersion() {
        // Keeps the part before the first hyphen, so "1.21.4-R0.1-SNAPSHOT" gives "1.21.4"; a
        // version with no hyphen is returned whole.
        return serverPaperVersionRaw().split("-")[0];
    }

    public List<String> workingPaperVersions() {
        return List.of("1.20.4", "1.20.6", "1.21.1", "1.21.3", "1.21.4");
    }

    public String serverPaperSupportStatus() {
        return workingPaperVersions().contains(serverPaperVersion()) ? "working" : "untested";
    }

    public boolean advancedCompatEnabled() {
        return getConfig().getBoolean("advanced-compat.enabled");
    }

    public List<BridgeBinding> bridgeBindings() {
        return bridgeBindings;
    }

    public List<BridgeBinding> activeBridgeBindings() {
        return bridgeBindings.stream().filter(BridgeBinding::active).toList();
    }

    public List<AdvancedBridgeBinding> advancedBridgeBindings() {
        return advancedBindings;
    }

    public List<AdvancedBridgeBinding> activeAdvancedBridgeBindings() {
        return advancedBindings.stream().filter(binding -> binding.profile().active()).toList();
    }

    public AutoMapSettings autoMapSettings() {
        return new AutoMapSettings(getConfig().getBoolean("auto-map.restart-after-command"));
    }

    /**
     * Adds the bare server version to the base-bridges list of each other installed plugin lacking
     * it, and saves once if anything changed. Plugins with no list yet count as added, the rest as
     * updated.
     */
    public AutoMapResult runAutoMap() {
        Plugin[] installed = getServer().getPluginManager().getPlugins();
        int added = 0;
        List<String> changed = new ArrayList<>();
        for (Plugin other : installed) {
            String path = "base-bridges." + other.getName();
            List<String> versions = getConfig().getStringList(path);
            if (other == this || versions.contains(serverPaperVersion())) {
                continue;
            }
            if (versions.isEmpty()) {
                added++;
            }
            versions.add(serverPaperVersion());
            getConfig().set(path, versions);
            changed.add(other.getName());
        }
        if (!changed.isEmpty()) {
            saveConfig();
        }
        // Minus one leaves out this plugin. With A listed for 1.20.6 and B unlisted on 1.21.4,
        // this gives 2 scanned, 1 added, 1 updated and 2 mappings.
        return new AutoMapResult(installed.length - 1, added, changed.size() - added, changed.size(), changed);
    }

    /**
     * Returns false once a restart is already pending; the flag is never cleared.
     */
    public boolean scheduleServerRestart(String reason) {
        if (restartScheduled) {
            return false;
        }
        restartScheduled = true;
        getLogger().info("Stopping the server in 5 seconds for " + reason);
        // 100 ticks is the 5 seconds logged, at 20 ticks per second.
        getServer().getScheduler().runTaskLater(this, () -> getServer().shutdown(), 100);
        return true;
    }

    public String defaultPatchTargetApiVersion() {
        return serverPaperVersion();
    }

    public boolean apiPatcherRestartAfterPatchCommand() {
        return getConfig().getBoolean("api-patcher.restart-after-patch-command");
    }

    public PluginApiPatchResult runApiPatch(String targetApiVersion) {
        if (!getConfig().getBoolean("api-patcher.enabled")) {
            return new PluginApiPatchResult(false, "disabled in config.yml", targetApiVersion, 0, 0, 0, 0, List.of(), List.of());
        }
        // All .jar files in the plugins folder, the data folder's parent.
        var jars = getDataFolder().getParentFile().listFiles((dir, name) -> name.endsWith(".jar"));
        int pluginJars = 0;
        int skipped = 0;
        List<String> patched = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        for (var jar : jars) {
            // Opened as a zip file system, so the write below goes into the jar on close; a
            // non-zip file, such as an empty one, throws into errors.
            try (var zip = FileSystems.newFileSystem(jar.toPath())) {
                Path description = zip.getPath("plugin.yml");
                if (!Files.exists(description)) {
                    continue;
                }
                pluginJars++;
                String text = Files.readString(description);
                Map<String, Object> yaml = new Yaml().load(text);
                // A missing api-version reads as "null" and is patched. The quoted value written
                // below reads back equal, so a rerun with that target skips the jar.
                if (targetApiVersion.equals(String.valueOf(yaml.get("api-version")))) {
                    skipped++;
                    continue;
                }
                // The target replaces every top-level api-version line, at the end.
                Files.writeString(description, text.replaceAll("(?m)^api-version:.*\\R?", "").stripTrailing()
                        + "\napi-version: '" + targetApiVersion + "'\n");
                patched.add(String.valueOf(yaml.get("name")));
            } catch (Exception e) {
                errors.add(jar.getName() + ": " + e.getMessage());
            }
        }
        return new PluginApiPatchResult(true, null, targetApiVersion, jars.length, pluginJars, patched.size(), skipped, patched, errors);
    }
}
