/*
 * Routes the plugin's main command on its first argument, matched without regard to case, to one
 * of three subcommands or, by default, to a status summary. The "automap" and "patchapi"
 * subcommands require the admin permission. They run a scan through the plugin, print a capped
 * report and may schedule a server restart. The "versions" subcommand prints the working version
 * list in reverse order. Any other argument, or none, prints the server version and active/total
 * bridge counts, and "list" (optionally "list advanced") adds profile status lines. Every path
 * returns true, so Bukkit never falls back to showing the command's usage text.
 */
package dev.example.supportextender.command;

import dev.example.supportextender.SupportExtenderPlugin;
import dev.example.supportextender.integration.advanced.AdvancedBridgeBinding;
import dev.example.supportextender.integration.apipatch.PluginApiPatchResult;
import dev.example.supportextender.integration.baseplugin.AutoMapResult;
import dev.example.supportextender.integration.baseplugin.BridgeBinding;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public final class SupportExtenderCommand implements CommandExecutor {
    private final SupportExtenderPlugin plugin;

    public SupportExtenderCommand(SupportExtenderPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // These three subcommands are checked before the summary is built, so none of them prints
        // the status header.
        if (args.length > 0 && args[0].equalsIgnoreCase("automap")) {
            return handleAutoMap(sender, args);
        }

        if (args.length > 0 && args[0].equalsIgnoreCase("patchapi")) {
            return handlePatchApi(sender, args);
        }

        if (args.length > 0 && args[0].equalsIgnoreCase("versions")) {
            return handleVersions(sender);
        }

        // Each active list is shown against its full list, so 3 active out of 5 base bridges reads
        // as "3/5".
        List<BridgeBinding> bindings = plugin.bridgeBindings();
        List<BridgeBinding> activeBindings = plugin.activeBridgeBindings();
        List<AdvancedBridgeBinding> advancedBindings = plugin.advancedBridgeBindings();
        List<AdvancedBridgeBinding> activeAdvancedBindings = plugin.activeAdvancedBridgeBindings();

        sender.sendMessage("Server: " + plugin.serverPaperVersionRaw()
                + " [" + plugin.serverPaperSupportStatus() + "]"
                + " | Base bridges: " + activeBindings.size() + "/" + bindings.size()
                + " | Advanced bridges: " + activeAdvancedBindings.size() + "/" + advancedBindings.size()
                + " (enabled=" + plugin.advancedCompatEnabled() + ")");
        if (args.length > 0 && args[0].equalsIgnoreCase("list")) {
            // Any second argument other than "advanced", or none at all, lists base profiles
            // instead.
            boolean advanced = args.length > 1 && args[1].equalsIgnoreCase("advanced");
            if (advanced) {
                // Output is capped at 20 lines; with 27 profiles, 20 status lines print followed
                // by "...and 7 more advanced profiles.".
                int maxLines = Math.min(advancedBindings.size(), 20);
                for (int i = 0; i < maxLines; i++) {
                    sender.sendMessage("- " + advancedBindings.get(i).statusLine());
                }
                if (advancedBindings.size() > maxLines) {
                    sender.sendMessage("...and " + (advancedBindings.size() - maxLines) + " more advanced profiles.");
                }
            } else {
                int maxLines = Math.min(bindings.size(), 20);
                for (int i = 0; i < maxLines; i++) {
                    sender.sendMessage("- " + bindings.get(i).statusLine());
                }
                if (bindings.size() > maxLines) {
                    sender.sendMessage("...and " + (bindings.size() - maxLines) + " more base profiles.");
                }
            }
        }
        return true;
    }

    private boolean handleAutoMap(CommandSender sender, String[] args) {
        // A denied sender still gets true back, so only this message is shown.
        if (!sender.hasPermission("zsupportextender.admin")) {
            sender.sendMessage("You need zsupportextender.admin permission.");
            return true;
        }

        // Only the second argument is checked for "restart"; any further arguments are ignored.
        boolean forceRestart = args.length > 1 && args[1].equalsIgnoreCase("restart");
        AutoMapResult result = plugin.runAutoMap();
        // Added and updated profiles count together as changes, while added version mappings are
        // only reported and play no part in the restart decision.
        int changedProfiles = result.addedProfileCount() + result.updatedProfileCount();

        sender.sendMessage("Auto-map scanned " + result.scannedPluginCount()
                + " plugins, changed " + changedProfiles
                + " profile(s), and added " + result.addedVersionMappingCount()
                + " mapping/hook(s).");

        if (!result.changedPluginNames().isEmpty()) {
            int maxLines = Math.min(result.changedPluginNames().size(), 20);
            for (int i = 0; i < maxLines; i++) {
                sender.sendMessage("+ " + result.changedPluginNames().get(i));
            }
            if (result.changedPluginNames().size() > maxLines) {
                sender.sendMessage("...and " + (result.changedPluginNames().size() - maxLines) + " more mapped plugins.");
            }
        }

        // A restart is scheduled when forced, or when profiles changed and the auto-map settings
        // ask for it. With no changes and no force, nothing is scheduled or suggested.
        boolean shouldRestart = forceRestart
                || (changedProfiles > 0 && plugin.autoMapSettings().restartAfterCommandAutoMap());
        if (shouldRestart) {
            // A false result is reported to the sender as a restart that is already pending.
            boolean scheduled = plugin.scheduleServerRestart("command auto-map");
            if (scheduled) {
                sender.sendMessage("Server restart scheduled to apply generated mappings.");
            } else {
                sender.sendMessage("Restart already scheduled. Wait for the restart cycle.");
            }
        } else if (changedProfiles > 0) {
            sender.sendMessage("Run /zsupportextender automap restart to restart now.");
        }

        return true;
    }

    private boolean handlePatchApi(CommandSender sender, String[] args) {
        if (!sender.hasPermission("zsupportextender.admin")) {
            sender.sendMessage("You need zsupportextender.admin permission.");
            return true;
        }

        // Arguments after the subcommand are read in order: each "restart" sets the flag and any
        // other token replaces the target, so the last such token wins. For example, "patchapi
        // 1.20 restart 1.21" targets 1.21 and forces a restart.
        String targetApi = plugin.defaultPatchTargetApiVersion();
        boolean forceRestart = false;
        for (int i = 1; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("restart")) {
                forceRestart = true;
            } else {
                targetApi = args[i];
            }
        }

        PluginApiPatchResult result = plugin.runApiPatch(targetApi);
        // When the patcher reports itself disabled, the command stops here with no counts and no
        // restart handling.
        if (!result.enabled()) {
            sender.sendMessage("API patcher is not active: " + result.note());
            return true;
        }

        sender.sendMessage("Patch API target " + result.targetApiVersion()
                + " | scanned jars: " + result.scannedJarCount()
                + " | plugin jars: " + result.pluginJarCount()
                + " | patched: " + result.patchedCount()
                + " | skipped: " + result.skippedCount()
                + " | errors: " + result.errors().size());
        // Patched plugin names are capped at 20 lines and errors at 10, each followed by a
        // remainder line when the list is longer.
        int patchedLines = Math.min(result.patchedPlugins().size(), 20);
        for (int i = 0; i < patchedLines; i++) {
            sender.sendMessage("+ " + result.patchedPlugins().get(i));
        }
        if (result.patchedPlugins().size() > patchedLines) {
            sender.sendMessage("...and " + (result.patchedPlugins().size() - patchedLines) + " more patched plugins.");
        }
        int errorLines = Math.min(result.errors().size(), 10);
        for (int i = 0; i < errorLines; i++) {
            sender.sendMessage("! " + result.errors().get(i));
        }
        if (result.errors().size() > errorLines) {
            sender.sendMessage("...and " + (result.errors().size() - errorLines) + " more patch errors.");
        }

        // Restart handling runs only when at least one jar was patched, so a forced "restart" does
        // nothing if nothing was patched, unlike in automap.
        if (result.patchedCount() > 0) {
            boolean shouldRestart = forceRestart || plugin.apiPatcherRestartAfterPatchCommand();
            if (shouldRestart) {
                boolean scheduled = plugin.scheduleServerRestart("api patch command");
                if (scheduled) {
                    sender.sendMessage("Server restart scheduled to apply patched plugin jars.");
                } else {
                    sender.sendMessage("Restart already scheduled. Wait for the restart cycle.");
                }
            } else {
                // The hint repeats the resolved target version, so running it again patches toward
                // the same version and then restarts.
                sender.sendMessage("Run /zsupportextender patchapi " + result.targetApiVersion() + " restart to restart.");
            }
        }

        return true;
    }

    private boolean handleVersions(CommandSender sender) {
        // The list is printed from last entry to first, so [a, b, c] prints c, b, a.
        List<String> versions = plugin.workingPaperVersions();
        sender.sendMessage("Built-in Paper version matrix:");
        for (int i = versions.size() - 1; i >= 0; i--) {
            sender.sendMessage(versions.get(i) + " = working");
        }
        sender.sendMessage("Server " + plugin.serverPaperVersionRaw() + " status: " + plugin.serverPaperSupportStatus());
        return true;
    }
}
