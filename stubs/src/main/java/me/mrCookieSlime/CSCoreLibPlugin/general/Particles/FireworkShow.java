// Stand-in for the CS-CoreLib library (no registry serves it): only the members the parts call, doing the work.
package me.mrCookieSlime.CSCoreLibPlugin.general.Particles;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class FireworkShow {
	/** Fireworks are only shown on the console here. */
	public static void launchRandom(Player p, int amount) {
		Bukkit.getServer().print("[" + p.getName() + "] * " + amount + " fireworks *");
	}
}
