/*
 * Totals of one auto-map run; added plus updated equals version mappings.
 */
package dev.example.supportextender.integration.baseplugin;

import java.util.List;

public record AutoMapResult(int scannedPluginCount, int addedProfileCount, int updatedProfileCount,
        int addedVersionMappingCount, List<String> changedPluginNames) {
}
