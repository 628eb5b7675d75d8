// Stand-in for a Minecraft server and the Bukkit API's Server: it does the host's part only. It
// loads a plug-in from a ClassLoader through its plugin.yml, keeps the online players, runs
// command lines through the executor that the plug-in registered, calls events on the registered
// listeners (its PluginManager) and runs scheduled tasks tick by tick.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private final CommandSender console = new CommandSender("CONSOLE", true);
	private long currentTick;

	/** A server whose plug-ins keep their data in folder/plugins/<name>. */
	public Server(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
	}

	/** Loads the plug-in whose plugin.yml the loader holds, registers its commands and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try(InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for(Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			PluginCommand command = new PluginCommand(entry.getKey());
			commands.put(entry.getKey().toLowerCase(), command);
			Object aliases = entry.getValue() == null ? null : entry.getValue().get("aliases");
			for(Object alias : aliases instanceof List ? (List<Object>) aliases : Arrays.asList(aliases)) {
				if(alias != null) {
					commands.put(alias.toString().toLowerCase(), command);
				}
			}
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
		return plugin;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Player join(String name, boolean op) {
		Player player = new Player(name, op);
		players.put(name.toLowerCase(), player);
		return player;
	}

	public Player getPlayerExact(String name) {
		return players.get(name.toLowerCase());
	}

	/** Runs a command line such as "/spincrates list" for the sender. */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split(" +");
		PluginCommand command = getPluginCommand(words[0]);
		if(command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public void runTaskTimer(Runnable task, long delay, long period) {
		tasks.put(task, new long[] {currentTick + delay, Math.max(1, period)});
	}

	public void cancelTask(Runnable task) {
		tasks.remove(task);
	}

	/** Lets that many ticks pass, running each task that is due. */
	public void tick(int ticks) {
		for(int i = 0; i < ticks; i++) {
			currentTick++;
			for(Runnable task : new ArrayList<>(tasks.keySet())) {
				long[] timing = tasks.get(task);
				if(timing != null && timing[0] <= currentTick) {
					timing[0] += timing[1];
					task.run();
				}
			}
		}
	}
}
