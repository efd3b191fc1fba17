/*
 * Registers itself with the server's plugin manager as soon as it is built, and reads the static
 * PluginBase.forcestats afresh at each join, so a flag that changes later takes effect on the next
 * join.
 */
package net.sourceforge.p.serverpop.plugin;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Shows the stats to each player who logs in while PluginBase.forcestats is set, by running
 * "serverstats all" as that player, so the permission check applies as in displayStats.
 */
public class EventListener implements Listener {
	
	public EventListener(PluginBase plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		if (PluginBase.forcestats) {
			Bukkit.getServer().dispatchCommand(event.getPlayer(), "serverstats all");
		}
	}
}
