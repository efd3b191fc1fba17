// Stand-in for the Bukkit API: only the members that the plugin and the stand-in server call.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods receive events once it is registered. */
public interface Listener {
}
