// Stand-in for the Bukkit API (the host, not served by any registry): only what the parts call.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
