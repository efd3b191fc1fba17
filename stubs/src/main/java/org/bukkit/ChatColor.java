// Stand-in for the Bukkit API: only the members that the plugin and the stand-in server call.
package org.bukkit;

public enum ChatColor {
	DARK_BLUE('1'), GOLD('6'), GREEN('a'), AQUA('b'), RED('c'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/** The section sign and the colour's code, which a chat client shows as that colour. */
	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
