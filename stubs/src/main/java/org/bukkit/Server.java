// Stand-in for the Bukkit API: only the members that the plugin and the stand-in server call.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	/** Sends the message to every online player and to the console. */
	void broadcastMessage(String message);

	Collection<? extends Player> getOnlinePlayers();

	/** Runs a command line, without its slash, as the sender; false when no plugin has the command. */
	boolean dispatchCommand(CommandSender sender, String commandLine);

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();
}
