package dev.example.supportextender.integration.baseplugin;

import java.util.List;

/** The server versions mapped for one plug-in; inactiveReason is null when it is active. */
public record BridgeBinding(String pluginName, List<String> serverVersions, String inactiveReason) {
    public boolean active() {
        return inactiveReason == null;
    }

    public String statusLine() {
        return pluginName + " " + serverVersions + ": " + (active() ? "active" : "inactive, " + inactiveReason);
    }
}
