/*
 * Reads on/off flags and source URLs from the plugin config when the plugin is enabled, fetches
 * statistic strings from each enabled web source into the static fields of Refrences, and shows
 * them through the serverstats command. onEnable registers config defaults, copies config values
 * into static flags and Refrences URLs, constructs EventListener, and calls timer() last. timer()
 * runs one fetch right away and then starts two Timers with the same period: one re-fetches, and
 * the other hands displayStats to the main thread. The static using* flags decide which sources
 * are fetched, printed and broadcast, and each Refrences value stays null until its source's
 * loader first assigns it.
 */
package net.sourceforge.p.serverpop.plugin;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginBase extends JavaPlugin {
	
	/**
	 * When true, serverstats runs only for senders with the "stats" permission; when false, any
	 * sender may run it.
	 */
	public static boolean usingPerms = false;
	public static boolean usingPMC = false;
	public static boolean usingMinestatus = false;
	public static boolean usingMCSL = false;
	public static boolean forcestats = false;
	public static boolean usingMP = false;
	
	/**
	 * Adds log lines for the derived minecraft-mp id and API URL.
	 */
	public static boolean debug = false;
	
	/**
	 * Checked inside displayStats, not when scheduling, so with this false the display timer still
	 * fires every period and each run does nothing.
	 */
	public static boolean auto = true;
	/**
	 * Milliseconds, used as both the first wait and the period of both timers. It is read from
	 * config only when auto is true, so with autobroadcast off it stays 1000 and the re-fetch also
	 * runs every second.
	 */
	public static long delay = 1000;
	/**
	 * Both timers are created in timer() and cancelled in onDisable.
	 */
	private Timer updateTimer;
	private Timer displayTimer;
	/**
	 * Config defaults are registered first, so any key missing from the file reads its default.
	 * Every URL must be in Refrences before timer() makes the first fetch.
	 */
	public void onEnable() {
		getLogger().info("##### Server Stats #####");
		getLogger().info("Loading Server Stats...");
		getLogger().info("Checking for URL...");
		getLogger().info("Checking Config...");
		loadConfiguration();
		debug = getConfig().getBoolean("help.debug");
		usingPMC = getConfig().getBoolean("settings.usingPMC");
		if (usingPMC) {
			// "stats" is appended with no separator, so the configured value must already end with
			// a slash. For example, a value ending in "/server/" becomes ".../server/stats".
			Refrences.PMCurl = getConfig().getString("urls.pmc") + "stats";
			getLogger().info("using PMC = true");
		}else {
			getLogger().info("using PMC = false");
		}
		usingMinestatus = getConfig().getBoolean("settings.usingMinestatus");
		if (usingMinestatus) {
			Refrences.Mineurl = getConfig().getString("urls.minestatus");
			getLogger().info("using Minestatus = true");
		}else {
			getLogger().info("using Minestatus = false");
		}
		usingMCSL = getConfig().getBoolean("settings.usingMCSL");
		if (usingMCSL) {
			Refrences.MCSLurl = getConfig().getString("urls.mcsl");
			getLogger().info("using MCSL = true");
		}else {
			getLogger().info("using MCSL = false");
		}
		if (debug) {
			getLogger().info("#########DEBUG START###########");
		}
		usingMP = getConfig().getBoolean("settings.usingMinecraft-mp");
		if (usingMP) {
			// the server id follows the fixed-length prefix of the configured page url
			String id = getConfig().getString("urls.minecraft-mp").substring(32);
			if (debug) {
				getLogger().info("id = " + id);
			}
			// If the configured page URL is 40 characters long, the id is its last 8 characters,
			// and the API URL becomes the fixed prefix, then the id, then "/score/".
			Refrences.MPurl = "http://minecraft-mp.com/api/" + id + "/score/";
			if (debug) {
				getLogger().info("MPurl = " + Refrences.MPurl);
			}
			getLogger().info("using Minecraft-mp.com = true");
		}else {
			getLogger().info("using Minecraft-mp.com = false");
		}
		if (debug) {
			getLogger().info("#########DEBUG END##############");
		}
		usingPerms = getConfig().getBoolean("settings.usingPerms");
		if (usingPerms) {
			getLogger().info("Using Perms = true");
		}else {
			getLogger().info("Using Perms = false");
		}
		if (usingPMC) {
			getLogger().info("PMC post url = " + Refrences.PMCurl );
		}
		if (usingMinestatus) {
			getLogger().info("Minestatus url = " + Refrences.Mineurl );
		}
		if (usingMCSL) {
			getLogger().info("MCSL url = " + Refrences.MCSLurl );
		}
		// The config key contains spaces and a question mark, and it must match the one registered
		// in loadConfiguration exactly.
		forcestats = getConfig().getBoolean("settings.force server stats on login?");
		if (forcestats) {
			getLogger().info("Force stats on login?: true");
		}else {
			getLogger().info("Force stats on login?: false");
		}
		auto = getConfig().getBoolean("settings.autobroadcast.enable");
		if (auto) {
			getLogger().info("AutoBroadcast = true");
			// getInt returns an int, which is widened to the long field.
			delay = getConfig().getInt("settings.autobroadcast.delay");
			getLogger().info("AutoBroadcast Delay = " + delay );
		}else {
			getLogger().info("AutoBroadcast = false");
		}
		getLogger().info("Loading Web Values...");
		getLogger().info("Server Stats [v1.3] has been enabled");
		new EventListener(this);
		// This runs last so the flags and URLs above are set before updateAll reads them.
		timer();
	}
	public void onDisable() {
		// null when onEnable failed before timer()
		if (updateTimer != null) {
			updateTimer.cancel();
			displayTimer.cancel();
		}
		getLogger().info("Server Stats has been disabled");
	}
	/**
	 * Returns true when the command is handled. It returns false for permission-denied senders,
	 * unknown subcommands and other command names, and Bukkit then shows the usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("serverstats")) {
			// This is the same as !usingPerms || hasPermission("stats").
			if ((usingPerms && sender.hasPermission("stats")) || (!usingPerms)) {
				// With no arguments or with two or more, such as "/serverstats pmc extra", the
				// sender gets the list of subcommands.
				if (args.length != 1) {
						sender.sendMessage(ChatColor.DARK_BLUE + "/serverstats " + ChatColor.AQUA + "pmc");
						sender.sendMessage(ChatColor.DARK_BLUE + "/serverstats " + ChatColor.AQUA + "minestatus");
						sender.sendMessage(ChatColor.DARK_BLUE + "/serverstats " + ChatColor.AQUA + "mcsl");
						sender.sendMessage(ChatColor.DARK_BLUE + "/serverstats " + ChatColor.AQUA + "minecraft-mp");
						sender.sendMessage(ChatColor.DARK_BLUE + "/serverstats " + ChatColor.AQUA + "all");
						sender.sendMessage(ChatColor.DARK_BLUE + "/serverstats " + ChatColor.AQUA + "broadcast");
						sender.sendMessage(ChatColor.GOLD + "Server Stats was made by sample_dev");
						return true;
				} else {
					// Subcommands are matched with equalsIgnoreCase, so "PMC" and "pmc" both work.
					if (args[0].equalsIgnoreCase("pmc")){
						if (usingPMC) {
							sender.sendMessage(ChatColor.GOLD + "oOo--.:: " + ChatColor.GOLD + "Server Stats (" + ChatColor.GREEN + "PMC" + ChatColor.GOLD + ") ::.--oOo");
							sender.sendMessage(ChatColor.GOLD + "Server: " + ChatColor.WHITE + Refrences.PMCtitle);
							sender.sendMessage(ChatColor.GOLD + "Posted By: " + ChatColor.WHITE + Refrences.PMCauthor);
							sender.sendMessage(ChatColor.GOLD + "Total " + ChatColor.GREEN + "PMC " + ChatColor.GOLD + "views: " + ChatColor.WHITE + Refrences.PMCviews);
							sender.sendMessage(ChatColor.GOLD + "Todays " + ChatColor.GREEN + "PMC " + ChatColor.GOLD + "views: " + ChatColor.WHITE + Refrences.PMCtviews);
							sender.sendMessage(ChatColor.GOLD + "Total " + ChatColor.GREEN + "PMC " + ChatColor.AQUA + "diamonds" + ChatColor.GOLD + ": " + ChatColor.WHITE + Refrences.PMCdiamonds);
							sender.sendMessage(ChatColor.GREEN + "PMC " + ChatColor.GOLD + "Server Score: " + ChatColor.WHITE + Refrences.PMCscore);
							sender.sendMessage(ChatColor.GOLD + "Server has been favorited by " + ChatColor.WHITE + Refrences.PMCfav + ChatColor.GOLD + " people.");
							sender.sendMessage(ChatColor.GOLD + "Server has " + ChatColor.WHITE + Refrences.PMCcom + ChatColor.GOLD + " comments");
							// The stats_updated text is shown as fetched, with no colour prefix.
							sender.sendMessage("Current as of: " + Refrences.PMCcurrent);
							return true;
						}else {
							sender.sendMessage(ChatColor.RED + "Not using PMC");
							return true;
						}
					}else if (args[0].equalsIgnoreCase("minestatus")) {
						if (usingMinestatus) {
							sender.sendMessage(ChatColor.GOLD + "oOo--.:: Server Stats (" + ChatColor.GREEN + "Minestatus" + ChatColor.GOLD + ") ::.--oOo");
							sender.sendMessage(ChatColor.GOLD + "Title: " + ChatColor.WHITE + Refrences.Minetitle );
							sender.sendMessage(ChatColor.GOLD + "Server UpTime: " + ChatColor.WHITE + Refrences.Mineup);
							return true;
						}else {
							sender.sendMessage(ChatColor.RED + "not using Minestatus");
							return true;
						}
					}else if (args[0].equalsIgnoreCase("mcsl")) {
						if (usingMCSL) {
							// Only a header line is printed for this source, because
							// loadWebValuesMCSL assigns no values.
							sender.sendMessage(ChatColor.GOLD + "oOo--.:: Server Stats (" + ChatColor.GREEN + "MCSL" + ChatColor.GOLD + ") :..--oOo");
							return true;
						}else {
							sender.sendMessage(ChatColor.RED + "not using MCSL");
							return true;
						}
					}else if (args[0].equalsIgnoreCase("minecraft-mp")) {
						if (usingMP) {
							sender.sendMessage(ChatColor.GOLD + "oOo--.:: Server Stats (" + ChatColor.GREEN + "Minecraft-mp" + ChatColor.GOLD + ") :..--oOo");
							sender.sendMessage(ChatColor.GOLD + "Name: " + ChatColor.WHITE + Refrences.MPname);
							sender.sendMessage(ChatColor.GOLD + "ID: " + ChatColor.WHITE + Refrences.MPid);
							sender.sendMessage(ChatColor.GOLD + "Rank: " + ChatColor.WHITE + Refrences.MPrank);
							sender.sendMessage(ChatColor.GOLD + "Score: " + ChatColor.WHITE + Refrences.MPscore);
							sender.sendMessage(ChatColor.GOLD + "Votes: " + ChatColor.WHITE + Refrences.MPvotes);
							sender.sendMessage(ChatColor.GOLD + "Uptime: " + ChatColor.WHITE + Refrences.MPup);
							sender.sendMessage(ChatColor.GOLD + "Favorited: " + ChatColor.WHITE + Refrences.MPfav);
							sender.sendMessage(ChatColor.GOLD + "Comments: " + ChatColor.WHITE + Refrences.MPcom);
							return true;
						}else {
							sender.sendMessage(ChatColor.RED + "not using Minecraft-mp");
							return true;
						}
					}else if (args[0].equalsIgnoreCase("all")) {
						if (usingPMC) {
							sender.sendMessage(ChatColor.GOLD + "oOo--.:: " + ChatColor.GOLD + "Server Stats (" + ChatColor.GREEN + "PMC" + ChatColor.GOLD + ") ::.--oOo");
							sender.sendMessage(ChatColor.GOLD + "Server: " + ChatColor.WHITE + Refrences.PMCtitle);
							sender.sendMessage(ChatColor.GOLD + "Posted By: " + ChatColor.WHITE + Refrences.PMCauthor);
							sender.sendMessage(ChatColor.GOLD + "Total " + ChatColor.GREEN + "PMC " + ChatColor.GOLD + "views: " + ChatColor.WHITE + Refrences.PMCviews);
							sender.sendMessage(ChatColor.GOLD + "Todays " + ChatColor.GREEN + "PMC " + ChatColor.GOLD + "views: " + ChatColor.WHITE + Refrences.PMCtviews);
							sender.sendMessage(ChatColor.GOLD + "Total " + ChatColor.GREEN + "PMC " + ChatColor.AQUA + "diamonds" + ChatColor.GOLD + ": " + ChatColor.WHITE + Refrences.PMCdiamonds);
							sender.sendMessage(ChatColor.GREEN + "PMC " + ChatColor.GOLD + "Server Score: " + ChatColor.WHITE + Refrences.PMCscore);
							sender.sendMessage(ChatColor.GOLD + "Server has been favorited by " + ChatColor.WHITE + Refrences.PMCfav + ChatColor.GOLD + " people.");
							sender.sendMessage(ChatColor.GOLD + "Server has " + ChatColor.WHITE + Refrences.PMCcom + ChatColor.GOLD + " comments");
							sender.sendMessage("Current as of: " + Refrences.PMCcurrent);
						}
						if (usingMinestatus) {
							sender.sendMessage(ChatColor.GOLD + "oOo--.:: Server Stats (" + ChatColor.GREEN + "Minestatus" + ChatColor.GOLD + ") ::.--oOo");
							sender.sendMessage(ChatColor.GOLD + "Title: " + ChatColor.WHITE + Refrences.Minetitle );
							sender.sendMessage(ChatColor.GOLD + "Server UpTime: " + ChatColor.WHITE + Refrences.Mineup);
						}
						if (usingMP) {
							sender.sendMessage(ChatColor.GOLD + "oOo--.:: Server Stats (" + ChatColor.GREEN + "Minecraft-mp" + ChatColor.GOLD + ") :..--oOo");
							sender.sendMessage(ChatColor.GOLD + "Name: " + ChatColor.WHITE + Refrences.MPname);
							sender.sendMessage(ChatColor.GOLD + "ID: " + ChatColor.WHITE + Refrences.MPid);
							sender.sendMessage(ChatColor.GOLD + "Rank: " + ChatColor.WHITE + Refrences.MPrank);
							sender.sendMessage(ChatColor.GOLD + "Score: " + ChatColor.WHITE + Refrences.MPscore);
							sender.sendMessage(ChatColor.GOLD + "Votes: " + ChatColor.WHITE + Refrences.MPvotes);
							sender.sendMessage(ChatColor.GOLD + "Uptime: " + ChatColor.WHITE + Refrences.MPup);
							sender.sendMessage(ChatColor.GOLD + "Favorited: " + ChatColor.WHITE + Refrences.MPfav);
							sender.sendMessage(ChatColor.GOLD + "Comments: " + ChatColor.WHITE + Refrences.MPcom);
						}
						return true;
					}else if (args[0].equalsIgnoreCase("broadcast")) {
						if (usingPMC) {
							broadcast(ChatColor.GOLD + "oOo--.:: " + ChatColor.GOLD + "Server Stats (" + ChatColor.GREEN + "PMC" + ChatColor.GOLD + ") ::.--oOo");
							broadcast(ChatColor.GOLD + "Server: " + ChatColor.WHITE + Refrences.PMCtitle);
							broadcast(ChatColor.GOLD + "Posted By: " + ChatColor.WHITE + Refrences.PMCauthor);
							broadcast(ChatColor.GOLD + "Total " + ChatColor.GREEN + "PMC " + ChatColor.GOLD + "views: " + ChatColor.WHITE + Refrences.PMCviews);
							broadcast(ChatColor.GOLD + "Todays " + ChatColor.GREEN + "PMC " + ChatColor.GOLD + "views: " + ChatColor.WHITE + Refrences.PMCtviews);
							broadcast(ChatColor.GOLD + "Total " + ChatColor.GREEN + "PMC " + ChatColor.AQUA + "diamonds" + ChatColor.GOLD + ": " + ChatColor.WHITE + Refrences.PMCdiamonds);
							broadcast(ChatColor.GREEN + "PMC " + ChatColor.GOLD + "Server Score: " + ChatColor.WHITE + Refrences.PMCscore);
							broadcast(ChatColor.GOLD + "Server has been favorited by " + ChatColor.WHITE + Refrences.PMCfav + ChatColor.GOLD + " people.");
							broadcast(ChatColor.GOLD + "Server has " + ChatColor.WHITE + Refrences.PMCcom + ChatColor.GOLD + " comments");
							broadcast("Current as of: " + Refrences.PMCcurrent);
						}
						if (usingMinestatus) {
							broadcast(ChatColor.GOLD + "oOo--.:: Server Stats (" + ChatColor.GREEN + "Minestatus" + ChatColor.GOLD + ") ::.--oOo");
							broadcast(ChatColor.GOLD + "Title: " + ChatColor.WHITE + Refrences.Minetitle );
							broadcast(ChatColor.GOLD + "Server UpTime: " + ChatColor.WHITE + Refrences.Mineup);
						}
						if (usingMP) {
							broadcast(ChatColor.GOLD + "oOo--.:: Server Stats (" + ChatColor.GREEN + "Minecraft-mp" + ChatColor.GOLD + ") :..--oOo");
							broadcast(ChatColor.GOLD + "Name: " + ChatColor.WHITE + Refrences.MPname);
							broadcast(ChatColor.GOLD + "ID: " + ChatColor.WHITE + Refrences.MPid);
							broadcast(ChatColor.GOLD + "Rank: " + ChatColor.WHITE + Refrences.MPrank);
							broadcast(ChatColor.GOLD + "Score: " + ChatColor.WHITE + Refrences.MPscore);
							broadcast(ChatColor.GOLD + "Votes: " + ChatColor.WHITE + Refrences.MPvotes);
							broadcast(ChatColor.GOLD + "Uptime: " + ChatColor.WHITE + Refrences.MPup);
							broadcast(ChatColor.GOLD + "Favorited: " + ChatColor.WHITE + Refrences.MPfav);
							broadcast(ChatColor.GOLD + "Comments: " + ChatColor.WHITE + Refrences.MPcom);
						}
						return true;
					}else if (args[0].equalsIgnoreCase("html")) {
						WebsiteValueCheck.getHTML("http://minecraft-mp.com/api/1/score/", sender);
						return true;
					}else
					return false;
				}
			}
		}
		return false;
		
	}
	
	/**
	 * Writes to the plugin's logger, not to chat.
	 */
	public void addChat(String msg) {
		getLogger().info(msg);
	}
	
	/**
	 * Bukkit's broadcastMessage sends the text to every online player and to the console.
	 */
	public void broadcast(String msg) {
		Bukkit.getServer().broadcastMessage(msg);
	}
	/**
	 * Called by updateAll on both the enabling thread and the update timer's thread. Each field is
	 * one getWebpageValue call with the same URL, plus the text that comes before and after the
	 * quoted value of a "key":"value" pair.
	 */
	public static void loadWebValuesPMC() throws ConnectException, MalformedURLException, IOException{
		if (usingPMC) {
			Refrences.PMCdiamonds = WebsiteValueCheck.getWebpageValue(Refrences.PMCurl, "\"diamonds\":\"", "\",\"");
			// The closing marker here is "\"," rather than "\",\"", unlike the other PMC fields.
			Refrences.PMCviews = WebsiteValueCheck.getWebpageValue(Refrences.PMCurl, "\"views\":\"", "\",");
			Refrences.PMCtviews = WebsiteValueCheck.getWebpageValue(Refrences.PMCurl, "\"v_today\":\"", "\",\"");
			Refrences.PMCscore = WebsiteValueCheck.getWebpageValue(Refrences.PMCurl, "\"server_score\":\"", "\",\"");
			Refrences.PMCvotes = WebsiteValueCheck.getWebpageValue(Refrences.PMCurl, "\"server_votes\":\"", "\",\"");
			Refrences.PMCfav = WebsiteValueCheck.getWebpageValue(Refrences.PMCurl, "\"favorites\":\"", "\",\"");
			Refrences.PMCcom = WebsiteValueCheck.getWebpageValue(Refrences.PMCurl, "\"comments\":\"", "\",\"");
			Refrences.PMCtitle = WebsiteValueCheck.getWebpageValue(Refrences.PMCurl, "\"title\":\"", "\",\"");
			Refrences.PMCauthor = WebsiteValueCheck.getWebpageValue(Refrences.PMCurl, "\"author\":\"", "\",\"");
			Refrences.PMCcurrent = WebsiteValueCheck.getWebpageValue(Refrences.PMCurl, "\"stats_updated\":\"", "\",\"");
		}
	}
	/**
	 * Uptime is found by a token lookup with a count, and the title by the text between the HTML
	 * title tags.
	 */
	public static void loadWebValuesMine() throws ConnectException, MalformedURLException, IOException {
		if (usingMinestatus) {
			Refrences.Mineup = WebsiteValueCheck.getWebpageValueByToken(Refrences.Mineurl,  "<dd><span>", 5);
			Refrences.Minetitle = WebsiteValueCheck.getWebpageValue(Refrences.Mineurl, "<title>", "</title>");
		}
	}
	public static void loadWebValuesMCSL() throws ConnectException, MalformedURLException, IOException {
		
	}
	/**
	 * The name field ends at the next quote. The other fields end at a quote followed by a comma.
	 */
	public static void loadWebValuesMP() throws ConnectException, MalformedURLException, IOException {
		if (usingMP) {
			Refrences.MPname = WebsiteValueCheck.getWebpageValue(Refrences.MPurl, "\"name\":\"", "\"");
			Refrences.MPid = WebsiteValueCheck.getWebpageValue(Refrences.MPurl, "\"id\":\"", "\",");
			Refrences.MPrank = WebsiteValueCheck.getWebpageValue(Refrences.MPurl, "\"rank\":\"", "\",");
			Refrences.MPscore = WebsiteValueCheck.getWebpageValue(Refrences.MPurl, "\"score\":\"", "\",");
			Refrences.MPvotes = WebsiteValueCheck.getWebpageValue(Refrences.MPurl, "\"votes\":\"", "\",");
			// "%" is appended to the fetched text, so "99.5" is stored as "99.5%". If the call
			// returned null, string concatenation would store "null%".
			Refrences.MPup = WebsiteValueCheck.getWebpageValue(Refrences.MPurl, "\"uptime\":\"", "\",") + "%";
			Refrences.MPfav = WebsiteValueCheck.getWebpageValue(Refrences.MPurl, "\"favorited\":\"", "\",");
			Refrences.MPcom = WebsiteValueCheck.getWebpageValue(Refrences.MPurl, "\"comments\":\"", "\",");
		}
	}
	/**
	 * Runs on the main thread, because the display timer hands it to the scheduler. It dispatches
	 * "serverstats all" as each online player, so each player's own permission check applies and
	 * the output goes to that player only.
	 */
	public void displayStats() {
		if (auto) {
			getLogger().info("Stats Displayed");
			for (Player player : Bukkit.getServer().getOnlinePlayers()) {
				Bukkit.getServer().dispatchCommand(player, "serverstats all");
			}
		}
	}
	/**
	 * copyDefaults(true) followed by saveConfig writes every missing key with its default into the
	 * config file and keeps values already set. The default delay of 300000 ms is five minutes.
	 */
	public void loadConfiguration() {
		getConfig().addDefault("urls.pmc", "PMC URL");
		getConfig().addDefault("urls.minestatus", "MINESTATUS URL");
		getConfig().addDefault("urls.mcsl", "MCSL URL");
		getConfig().addDefault("urls.minecraft-mp", "MINECRAFT-MP URL");
		
		getConfig().addDefault("settings.usingPMC", false);
		getConfig().addDefault("settings.usingMinestatus", false);
		getConfig().addDefault("settings.usingMCSL", false);
		getConfig().addDefault("settings.usingMinecraft-mp", false);
		getConfig().addDefault("settings.usingPerms", false);
		getConfig().addDefault("settings.force server stats on login?", true);
		
		getConfig().addDefault("settings.autobroadcast.enable", true );
		getConfig().addDefault("settings.autobroadcast.delay", 300000);
		
		getConfig().addDefault("help.debug", false);
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	/**
	 * One try covers all sources in the order PMC, MCSL, Minestatus, minecraft-mp. An exception
	 * stops that run, so later sources keep their previous values, while fields already assigned
	 * before the failure keep their new ones. ConnectException and MalformedURLException are
	 * subclasses of IOException, so they must be caught before it or the code will not compile.
	 */
	public void updateAll() {
		try {
			// Each loader checks its own flag as well, so it also does nothing when called with
			// its source off.
			if (usingPMC) {
				loadWebValuesPMC();
			}
			if (usingMCSL) {
				loadWebValuesMCSL();
			}
			if (usingMinestatus) {
				loadWebValuesMine();
			}
			if (usingMP) {
				loadWebValuesMP();
			}
			// Logged only when every enabled loader finished without an exception.
			getLogger().info("Stats Updated");
		}catch (ConnectException e) {
			getLogger().info("UNABLE TO CONNECT TO WEBPAGES!");
		}catch (MalformedURLException e) {
			getLogger().info("URLS DO NOT EXIST!");
		}catch (IOException e) {
			getLogger().info("IOException!");
		}
	}
	/**
	 * The first updateAll runs on the calling thread during enable, so values exist before the
	 * first display. Enabling waits for those network fetches to finish.
	 */
	public void timer() {
		updateAll();
		updateTimer = new Timer();
		// Timer.schedule(task, delay, delay) runs the task every delay milliseconds, the first time
		// after delay milliseconds, on the timer's own thread.
		updateTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// After the first run, every fetch runs on this Timer's thread, not the server's
				// main thread.
				updateAll();
				
			}
		}, delay, delay);
		// A separate Timer with the same delay and period. Its display, handed to the main thread,
		// may run before or after the update scheduled above; the two are not ordered.
		displayTimer = new Timer();
		displayTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// displayStats dispatches commands, which the server allows only on its main thread
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(PluginBase.this, () -> displayStats());
			}
		}, delay, delay );
	}
}
