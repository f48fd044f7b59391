/*
 * Counts and names from one api-version patch run; enabled false means nothing was scanned.
 */
package dev.example.supportextender.integration.apipatch;

import java.util.List;

public record PluginApiPatchResult(boolean enabled, String note, String targetApiVersion, int scannedJarCount,
        int pluginJarCount, int patchedCount, int skippedCount, List<String> patchedPlugins, List<String> errors) {
}
