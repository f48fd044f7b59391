// Stand-in for Paper's API.
package org.bukkit.command;

public abstract class Command {
}
