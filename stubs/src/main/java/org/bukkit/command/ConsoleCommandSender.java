// Stand-in for the Bukkit API (the host, not served by any registry): the console holds every permission.
package org.bukkit.command;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class ConsoleCommandSender implements CommandSender {
	public void sendMessage(String message) {
		Bukkit.getServer().print("[CONSOLE] " + ChatColor.stripColor(message));
	}

	public boolean hasPermission(String permission) {
		return true;
	}

	public String getName() {
		return "CONSOLE";
	}
}
