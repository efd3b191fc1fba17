/*
 * Each test writes config.yml into a fresh temporary plugins folder, starts HostServers that load
 * the plugin through plugin.yml, types console lines and checks the captured "[receiver] message"
 * lines. Pages come from a local ListingSite, which is reached through the http.proxy properties,
 * so even the minecraft-mp URL, which names another host, is answered by its path. All servers
 * print into one buffer that seen() drains, so each check sees only the output since the last one.
 * Every server is kept in a list so that @After can stop it.
 */
package net.sourceforge.p.serverpop.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.management.UnixOperatingSystemMXBean;
import com.sun.net.httpserver.HttpServer;

import standin.HostServer;
import standin.ListingSite;

/** The plugin as the stand-in server loads it from plugin.yml, reading pages that the test serves. */
public class PluginBaseTest {
	/**
	 * JUnit makes a new folder for each test and deletes it afterwards, so the first start in
	 * every test finds no config.yml.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * ByteArrayOutputStream locks itself in its write methods, and seen() takes the same lock, so
	 * no line printed on a server thread can fall between the read and the reset.
	 */
	private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
	private HttpServer site;
	private File pages;
	private File config;
	private final List<HostServer> servers = new ArrayList<HostServer>();

	@Before
	public void startSite() throws IOException {
		pages = folder.newFolder("pages");
		config = new File(folder.getRoot(), "plugins/Server Stats/config.yml");
		page("pmc/stats", "{\"title\":\"Cube\",\"author\":\"ann\",\"views\":\"120\",\"v_today\":\"7\",\"diamonds\":\"3\",\"server_score\":\"88\",\"server_votes\":\"5\",\"favorites\":\"4\",\"comments\":\"2\",\"stats_updated\":\"noon\",\"end\":\"\"}");
		page("minestatus.html", "<title>Cube status</title>\n<dt>Uptime</dt><dd><span>99.5%</span></dd>");
		page("api/7/score/index.html", "{\"id\":\"7\",\"name\":\"Cube\",\"rank\":\"12\",\"score\":\"345\",\"votes\":\"67\",\"uptime\":\"98\",\"favorited\":\"9\",\"comments\":\"1\",\"end\":\"\"}");
		// Only the html subcommand's output matches this page, exactly its two lines; the
		// minecraft-mp fields come from the api/7 page above.
		page("api/1/score/index.html", "line one\nline two");
		site = ListingSite.start(pages, 0);
		// These JVM-wide proxy settings route the plugin's plain HTTP requests for any host to the
		// local site, which serves them by path.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
	}

	/** Stops each server, so that no plugin's timers run on into the next test. */
	@After
	public void stopSite() throws Exception {
		for (HostServer server : servers) {
			server.console("stop");
		}
		site.stop(0);
	}

	private void page(String path, String text) throws IOException {
		File file = new File(pages, path);
		// mkdirs makes nested folders such as api/7/score, and the site reads the file on every
		// request, so calling this mid-test swaps the page.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Starts the server on a config.yml with every source on, and the given "key: value" lines changed. */
	private HostServer start(String... changes) throws Exception {
		String url = "http://127.0.0.1:" + site.getAddress().getPort();
		String yaml = "urls:\n  pmc: " + url + "/pmc/\n  minestatus: " + url + "/minestatus.html\n  mcsl: " + url
				+ "/mcsl\n  minecraft-mp: http://minecraft-mp.com/server-s7\nsettings:\n  usingPMC: true\n  usingMinestatus: true\n"
				+ "  usingMCSL: true\n  usingMinecraft-mp: true\n  usingPerms: false\n  force server stats on login?: false\n"
				+ "  autobroadcast:\n    enable: false\n    delay: 500\n";
		for (String change : changes) {
			// The key keeps everything up to and including the first ": ", so "force server stats
			// on login?: true" gives "force server stats on login?: ".
			String key = change.substring(0, change.indexOf(": ") + 2);
			// (?m) lets ^ and $ match at every line, and ( *) keeps the indent for "$1".
			// Pattern.quote stops "?" acting as regex, and quoteReplacement stops "$" or "\" in
			// the value acting as a group reference. For example, "enable: true" turns "
			// enable: false" into "    enable: true".
			yaml = yaml.replaceAll("(?m)^( *)" + Pattern.quote(key) + ".*$", "$1" + Matcher.quoteReplacement(change));
		}
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), yaml.getBytes(StandardCharsets.UTF_8));
		return started();
	}

	private HostServer started() throws Exception {
		// The test class loader finds plugin.yml on the test classpath, and the data folder
		// becomes plugins/NAME under the temporary root, which is why config points into
		// plugins/Server Stats.
		HostServer server = new HostServer(getClass().getClassLoader(), new File(folder.getRoot(), "plugins"),
				new PrintStream(seen, true, "UTF-8"));
		servers.add(server);
		return server;
	}

	/** What was sent, without colour codes, then forgotten. */
	private String seen() throws IOException {
		synchronized (seen) {
			// Drops each section sign together with the character after it, the pair that
			// ChatColor prints, so assertions compare plain text.
			String text = new String(seen.toByteArray(), StandardCharsets.UTF_8).replaceAll("\u00a7.", "");
			seen.reset();
			return text;
		}
	}

	@Test
	public void firstStartWritesDefaultsAndLaterStartKeepsEdits() throws Exception {
		// No config.yml exists yet, so these lines can only be defaults that the plugin saved on
		// its first enable.
		started();
		String written = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		for (String line : new String[] {"pmc: PMC URL", "minestatus: MINESTATUS URL", "mcsl: MCSL URL",
				"minecraft-mp: MINECRAFT-MP URL", "usingPMC: false", "usingMinestatus: false", "usingMCSL: false",
				"usingMinecraft-mp: false", "usingPerms: false", "force server stats on login?: true", "enable: true",
				"delay: 300000", "debug: false"}) {
			assertTrue(line, written.contains(line));
		}
		// Edits one value on disk; the second server is a new plugin instance that reads the file
		// afresh, and the file must still hold the edit afterwards.
		Files.write(config.toPath(), written.replace("usingMCSL: false", "usingMCSL: true").getBytes(StandardCharsets.UTF_8));
		started().console("serverstats mcsl");
		assertTrue(seen().contains("[console] oOo--.:: Server Stats (MCSL) :..--oOo"));
		assertTrue(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).contains("usingMCSL: true"));
	}

	@Test
	public void noOrTwoArgumentsListTheSubcommandsAndAnUnknownOneGetsTheUsage() throws Exception {
		HostServer server = start();
		server.console("serverstats");
		String list = seen();
		assertTrue(list.contains("[console] /serverstats minecraft-mp\n"));
		assertTrue(list.contains("[console] Server Stats was made by sample_dev\n"));
		server.console("serverstats pmc all");
		assertEquals(list, seen());
		server.console("serverstats nothing");
		// HostServer sends this usage line from plugin.yml only when onCommand returns false, so
		// an unknown subcommand must make the plugin return false.
		assertEquals("[console] /serverstats [pmc|minestatus|mcsl|minecraft-mp|all|broadcast|html]\n", seen());
	}

	@Test
	public void eachSourceShowsItsPageOrSaysItIsNotUsed() throws Exception {
		HostServer server = start();
		server.console("serverstats pmc");
		server.console("serverstats minestatus");
		server.console("serverstats mcsl");
		server.console("serverstats minecraft-mp");
		String text = seen();
		for (String line : new String[] {"Server: Cube", "Posted By: ann", "Total PMC views: 120", "Todays PMC views: 7",
				"Total PMC diamonds: 3", "PMC Server Score: 88", "favorited by 4 people.", "Server has 2 comments",
				"Current as of: noon", "Title: Cube status", "Server UpTime: 99.5%", "Server Stats (MCSL)", "Name: Cube",
				"ID: 7", "Rank: 12", "Score: 345", "Votes: 67", "Uptime: 98%", "Favorited: 9", "Comments: 1"}) {
			assertTrue(line, text.contains(line));
		}
		server = start("usingPMC: false", "usingMinestatus: false", "usingMCSL: false", "usingMinecraft-mp: false");
		for (String source : new String[] {"pmc", "minestatus", "mcsl", "minecraft-mp"}) {
			server.console("serverstats " + source);
		}
		assertEquals("[console] Not using PMC\n[console] not using Minestatus\n[console] not using MCSL\n"
				+ "[console] not using Minecraft-mp\n", seen());
	}

	@Test
	public void allShowsToTheSenderAndBroadcastReachesEveryone() throws Exception {
		HostServer server = start();
		server.console("join Steve");
		server.console("join Alex");
		server.console("as Steve serverstats all");
		String text = seen();
		assertTrue(text.contains("[Steve] Server: Cube\n") && text.contains("[Steve] Name: Cube\n"));
		assertFalse(text.contains("[Alex]") || text.contains("[console]"));
		server.console("serverstats broadcast");
		text = seen();
		for (String who : new String[] {"Steve", "Alex", "console"}) {
			assertTrue(who, text.contains("[" + who + "] Server: Cube\n") && text.contains("[" + who + "] Score: 345\n"));
		}
	}

	@Test
	public void htmlSendsTheLinesOfTheScorePage() throws Exception {
		start().console("serverstats html");
		assertEquals("[console] line one\n[console] line two\n", seen());
	}

	@Test
	public void withPermsOnlyAPlayerGrantedStatsGetsThem() throws Exception {
		HostServer server = start("usingPerms: true");
		server.console("join Steve");
		server.console("as Steve serverstats pmc");
		assertEquals("[Steve] /serverstats [pmc|minestatus|mcsl|minecraft-mp|all|broadcast|html]\n", seen());
		server.console("grant Steve stats");
		server.console("as Steve serverstats pmc");
		assertTrue(seen().contains("[Steve] Server: Cube\n"));
	}

	@Test
	public void aJoiningPlayerGetsTheStatsOnlyWhenForced() throws Exception {
		start("force server stats on login?: true").console("join Steve");
		String text = seen();
		assertTrue(text.contains("[Steve] Server: Cube\n") && text.contains("[Steve] Name: Cube\n"));
		// PluginBase.forcestats is static and shared by the plugins of both servers, so this
		// expects the second enable to set it again from the new config.
		start().console("join Alex");
		assertEquals("", seen());
	}

	@Test
	public void autobroadcastRepeatsWithRefreshedValues() throws Exception {
		HostServer server = start("enable: true");
		server.console("join Steve");
		page("api/7/score/index.html", "{\"id\":\"7\",\"name\":\"Cube\",\"rank\":\"12\",\"score\":\"999\",\"end\":\"\"}");
		String text = "";
		// Polls every 100 ms for about 10 s. Split with limit -1 keeps trailing empty pieces, so n
		// matches give n+1 pieces, and 3 pieces means two broadcasts of the changed score.
		for (int wait = 0; wait < 100 && text.split("\\[Steve\\] Score: 999\n", -1).length < 3; wait++) {
			Thread.sleep(100);
			text += seen();
		}
		assertEquals("two broadcasts of the changed page", 3, text.split("\\[Steve\\] Score: 999\n", -1).length);
	}

	@Test
	public void valuesFoundEarlyInALongPageLeaveNoConnectionOpen() throws Exception {
		page("minestatus.html", "<title>Cube status</title>\n<dt>Uptime</dt><dd><span>99.5%</span></dd>\n"
				+ new String(new char[3000]).replace("\0", "more\n"));
		// The cast fails with ClassCastException on a JVM whose bean is not the com.sun Unix one,
		// such as on Windows.
		UnixOperatingSystemMXBean system = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long open = system.getOpenFileDescriptorCount();
		for (int i = 0; i < 10; i++) {
			start("usingPMC: false", "usingMinecraft-mp: false").console("serverstats minestatus");
		}
		assertTrue(seen().contains("[console] Server UpTime: 99.5%\n"));
		// Ten reads that each left a connection open would add at least ten descriptors, so fewer
		// than 8 new ones means they did not all stay open.
		long opened = system.getOpenFileDescriptorCount() - open;
		assertTrue(opened + " left open by 10 starts", opened < 8);
	}

	@Test
	public void aRefusedConnectionIsDownAndAMissingMarkerAnInternalError() throws Exception {
		page("pmc/stats", "{\"author\":\"ann\"}");
		HostServer server = start();
		server.console("serverstats pmc");
		assertTrue(seen().contains("[console] Server: INTERNAL ERROR! CONTACT ADMINISTRATOR.\n"));
		// With the site stopped, the proxy port refuses connections, and each source must then
		// report its URL as down.
		site.stop(0);
		server = start();
		server.console("serverstats pmc");
		server.console("serverstats minestatus");
		server.console("serverstats minecraft-mp");
		String text = seen();
		assertTrue(text.contains("[console] Server: URL is down\n"));
		assertTrue(text.contains("[console] Server UpTime: Minestatus URL is down\n"));
		assertTrue(text.contains("[console] Name: URL is down\n"));
	}
}
