// Stand-in for the Bukkit API (the host, not served by any registry): only what the parts call.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String permission);

	String getName();
}
