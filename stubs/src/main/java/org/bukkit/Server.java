// Stand-in for the Bukkit host (a whole server program is not rebuilt here): it loads a plugin as a server does,
// keeps the players and worlds, runs commands and prints what players see and hear.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	/** Every line printed, colour codes stripped. */
	public final List<String> log = new ArrayList<String>();
	private final File root;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();

	/** A server whose plugins keep their data in root/plugins/NAME. */
	public Server(File root, PrintStream out) {
		this.root = root;
		this.out = out;
		Bukkit.setServer(this);
	}

	public void print(String line) {
		line = ChatColor.stripColor(line);
		log.add(line);
		out.println(line);
	}

	public void printSlots(Inventory inventory) {
		for (int i = 0; i < inventory.getSize(); i++) {
			if (inventory.getItem(i) != null) print("  slot " + i + ": " + inventory.getItem(i));
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<Player>(players.values());
	}

	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public World getWorld(String name) {
		if (!worlds.containsKey(name)) worlds.put(name, new World(name));
		return worlds.get(name);
	}

	public Player join(String name, boolean op) {
		Player p = new Player(name, op, getWorld("world"));
		players.put(name.toLowerCase(), p);
		print(name + " joined the game" + (op ? " (op)" : ""));
		pluginManager.callEvent(new PlayerJoinEvent(p));
		return p;
	}

	/** Enables a plugin under its name, with its data folder, its jar (or null) and the loader of its resources. */
	public void enable(JavaPlugin plugin, String name, File file, ClassLoader loader) {
		plugin.init(this, name, new File(root, "plugins/" + name), file, loader);
		print("Enabling " + name);
		pluginManager.enable(name, plugin);
	}

	/** Loads the plugin that plugin.yml in the loader names, hands it the commands listed there and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader, File file) throws Exception {
		Map<String, Object> yml = (Map<String, Object>) new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		for (String command: ((Map<String, Object>) yml.get("commands")).keySet()) commands.put(command.toLowerCase(), plugin);
		enable(plugin, (String) yml.get("name"), file, loader);
		return plugin;
	}

	/** Runs a command line without its slash; one that no plugin owns is printed as unknown. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		JavaPlugin plugin = commands.get(words[0].toLowerCase());
		if (plugin == null) {
			print("[" + sender.getName() + "] /" + commandLine + ": Unknown command");
			return false;
		}
		return plugin.onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
