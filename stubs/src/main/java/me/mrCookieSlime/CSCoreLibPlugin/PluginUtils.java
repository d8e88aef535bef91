// Stand-in for the CS-CoreLib library (no registry serves it): only the members the parts call, doing the work.
package me.mrCookieSlime.CSCoreLibPlugin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Config;
import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Localization;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginUtils {
	private final JavaPlugin plugin;
	private Config cfg;
	private Localization local;

	public PluginUtils(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	/** Copies config.yml from the plugin's resources into its data folder when absent, then loads it. */
	public void setupConfig() {
		File file = new File(plugin.getDataFolder(), "config.yml");
		try {
			if (!file.exists()) {
				plugin.getDataFolder().mkdirs();
				Files.copy(plugin.getResource("config.yml"), file.toPath());
			}
		} catch (IOException x) {
			throw new UncheckedIOException(x);
		}
		cfg = new Config(file);
	}

	public void setupLocalization() {
		local = new Localization(plugin);
	}

	public void setupMetrics() {
		plugin.getServer().print("[" + plugin.getName() + "] Metrics are off: this server has no network");
	}

	public void setupUpdater(int id, File file) {
		plugin.getServer().print("[" + plugin.getName() + "] Updater is off: this server has no network");
	}

	public Config getConfig() {
		return cfg;
	}

	public Localization getLocalization() {
		return local;
	}
}
