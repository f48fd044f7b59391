/*
 * Whether an auto-map command should restart the server afterwards, from config.
 */
package dev.example.supportextender.integration.baseplugin;

public record AutoMapSettings(boolean restartAfterCommandAutoMap) {
}
