// Stand-in for a Minecraft server with the Bukkit API: it does the host's part for one plugin and
// nothing of the game. Players are names that join, leave, hold permissions and type commands.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads the plugin that plugin.yml names, gives it the data folder plugins/NAME/, enables it and
 * runs console lines: "join NAME", "leave NAME", "grant NAME NODE", "as NAME COMMAND...", "stop",
 * and any other line as a command of the console. The plugin, the console lines and the tasks
 * handed to the scheduler run on one main thread, and commands are refused on any other. Every
 * message is printed after the name of whoever received it.
 */
public class HostServer implements Server, PluginManager, BukkitScheduler {
	private final PrintStream out;
	private final Map<String, Object> description;
	private final JavaPlugin plugin;
	private final Map<String, Person> players = new ConcurrentHashMap<String, Person>();
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final Sender console = new Sender("console");
	private Thread mainThread;
	private final ExecutorService mainTasks = Executors.newSingleThreadExecutor(task -> mainThread = new Thread(task, "Server thread"));
	private final AtomicInteger taskIds = new AtomicInteger();

	public HostServer(ClassLoader loader, File pluginsFolder, PrintStream out) throws Exception {
		this.out = out;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(pluginsFolder, name));
		Bukkit.setServer(this);
		onMain(() -> {
			plugin.onEnable();
			return null;
		});
	}

	/** Runs the call on the main thread and waits for it. */
	private <T> T onMain(Callable<T> call) throws Exception {
		try {
			return mainTasks.submit(call).get();
		} catch (ExecutionException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	/** Runs one console line on the main thread; false once it was the stop line. */
	public boolean console(String line) throws Exception {
		return onMain(() -> runLine(line));
	}

	private boolean runLine(String line) throws Exception {
		String[] words = line.trim().split(" +", 3);
		if (words[0].equals("stop")) {
			plugin.onDisable();
			return false;
		}else if (words[0].equals("join")) {
			Person player = new Person(words[1]);
			players.put(player.name, player);
			callEvent(new PlayerJoinEvent(player));
		}else if (words[0].equals("leave")) {
			players.remove(words[1]);
		}else if (words[0].equals("grant")) {
			player(words[1]).permissions.add(words[2]);
		}else if (words[0].equals("as")) {
			dispatchCommand(player(words[1]), words[2]);
		}else {
			dispatchCommand(console, line.trim());
		}
		return true;
	}

	private Person player(String name) {
		Person player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private void callEvent(Object event) throws Exception {
		for (Listener listener : listeners) {
			// Only public handler methods are found here, whereas Bukkit also calls non-public
			// methods marked @EventHandler.
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// The plugin argument is ignored here; Bukkit refuses to register listeners for a plugin
		// that is not enabled.
		listeners.add(listener);
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
		mainTasks.execute(task);
		return taskIds.incrementAndGet();
	}

	@Override
	public void broadcastMessage(String message) {
		for (Person player : players.values()) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	/** Finds the command in plugin.yml; when the plugin returns false, the sender gets its usage. */
	@Override
	@SuppressWarnings("unchecked")
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		if (Thread.currentThread() != mainThread) {
			throw new IllegalStateException("Command dispatched off the main thread: " + commandLine);
		}
		String[] words = commandLine.replaceFirst("^/", "").split(" +");
		String label = words[0];
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
		// Only a command's own name is looked up, so aliases listed in plugin.yml do not resolve,
		// as they would in Bukkit.
		Map<String, Object> command = commands == null ? null : commands.get(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: " + label);
			return false;
		}
		// A permission that plugin.yml gives the command is not checked here, whereas Bukkit tests
		// it before calling onCommand.
		if (!plugin.onCommand(sender, new Command(label.toLowerCase()), label, Arrays.copyOfRange(words, 1, words.length))) {
			// A usage missing from plugin.yml is sent as the text "null" here, and a multi-line
			// usage goes out as one message; Bukkit falls back to a slash and the command name and
			// sends each line separately.
			sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", label));
		}
		return true;
	}

	private class Sender implements CommandSender {
		final String name;

		Sender(String name) {
			this.name = name;
		}

		@Override
		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		/** The console holds every permission. */
		@Override
		public boolean hasPermission(String node) {
			return true;
		}
	}

	private class Person extends Sender implements Player {
		final Set<String> permissions = ConcurrentHashMap.newKeySet();

		Person(String name) {
			super(name);
		}

		@Override
		public boolean hasPermission(String node) {
			return permissions.contains(node);
		}
	}

	/** Usage: java -cp bukkit-standin-1.0.jar standin.HostServer PLUGIN.jar; reads console lines from standard input. */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
		ClassLoader loader = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, HostServer.class.getClassLoader());
		HostServer server = new HostServer(loader, new File("plugins"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		boolean running = true;
		while (running) {
			String line = in.readLine();
			try {
				running = server.console(line == null ? "stop" : line);
			} catch (Exception e) {
				System.out.println("Error: " + e);
			}
		}
		System.exit(0);
	}
}
