/*
 * Wraps a base binding for advanced profiles and reuses its status line.
 */
package dev.example.supportextender.integration.advanced;

import dev.example.supportextender.integration.baseplugin.BridgeBinding;

public record AdvancedBridgeBinding(BridgeBinding profile) {
    public String statusLine() {
        return profile.statusLine();
    }
}
