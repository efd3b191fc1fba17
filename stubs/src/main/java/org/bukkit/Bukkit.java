// Stand-in for the Bukkit API: only the members that the plugin and the stand-in server call.
package org.bukkit;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	/** Called by the server that loads the plugins, before it enables them. */
	public static void setServer(Server server) {
		// This replaces any earlier server, whereas Bukkit throws when a server is already set.
		Bukkit.server = server;
	}
}
