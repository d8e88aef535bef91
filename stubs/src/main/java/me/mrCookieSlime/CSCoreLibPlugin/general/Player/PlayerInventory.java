// Stand-in for the CS-CoreLib library (no registry serves it): only the members the parts call, doing the work.
package me.mrCookieSlime.CSCoreLibPlugin.general.Player;

import org.bukkit.entity.Player;

public class PlayerInventory {
	/** Resends the inventory to the player's client; the stand-in server has no client, so nothing is left to do. */
	public static void update(Player p) {
	}
}
