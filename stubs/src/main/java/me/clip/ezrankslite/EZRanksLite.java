// Stand-in for the EZRanksLite plugin (no registry serves it): scoreboard placeholders kept per player and printed.
package me.clip.ezrankslite;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class EZRanksLite extends JavaPlugin {
	private static EZRanksLite instance;
	private final Map<String, String> placeholders = new HashMap<String, String>();

	public EZRanksLite() {
		instance = this;
	}

	public static EZRanksLite getAPI() {
		return instance;
	}

	public void setPlayerPlaceholder(Player p, String placeholder, String value) {
		placeholders.put(p.getName() + " " + placeholder, value);
		getServer().print("[EZRanksLite] " + p.getName() + " " + placeholder + " = " + value);
	}
}
