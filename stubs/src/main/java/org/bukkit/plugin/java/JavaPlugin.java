// Stand-in for the Bukkit API (the host, not served by any registry): what the server hands a plugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Set up through init by whoever holds it, unlike Bukkit, whose JavaPlugin refuses construction
 * outside its plugin class loader.
 */
public abstract class JavaPlugin {
	private Server server;
	private String name;
	private File dataFolder, file;
	private ClassLoader loader;

	public final void init(Server server, String name, File dataFolder, File file, ClassLoader loader) {
		this.server = server;
		this.name = name;
		this.dataFolder = dataFolder;
		this.file = file;
		this.loader = loader;
	}

	public Server getServer() {
		return server;
	}

	public String getName() {
		return name;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	protected File getFile() {
		return file;
	}

	public InputStream getResource(String filename) {
		return loader.getResourceAsStream(filename);
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
