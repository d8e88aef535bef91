// Stand-in for the CS-CoreLib library (no registry serves it): only the members the parts call, doing the work.
package me.mrCookieSlime.CSCoreLibSetup;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class CSCoreLibLoader {
	private final JavaPlugin plugin;

	public CSCoreLibLoader(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	/** True when CS-CoreLib is enabled on the server; otherwise says it is missing. */
	public boolean load() {
		if (Bukkit.getPluginManager().isPluginEnabled("CS-CoreLib")) return true;
		Bukkit.getServer().print("[" + plugin.getName() + "] CS-CoreLib is missing: install it, this plugin stays idle without it");
		return false;
	}
}
