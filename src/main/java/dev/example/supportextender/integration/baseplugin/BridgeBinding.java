/*
 * A plugin's mapped versions and why it is off; a null reason means active, e.g. "A [1.20.6]:
 * active".
 */
package dev.example.supportextender.integration.baseplugin;

import java.util.List;

public record BridgeBinding(String pluginName, List<String> serverVersions, String inactiveReason) {
    public boolean active() {
        return inactiveReason == null;
    }

    public String statusLine() {
        return pluginName + " " + serverVersions + ": " + (active() ? "active" : "inactive, " + inactiveReason);
    }
}
