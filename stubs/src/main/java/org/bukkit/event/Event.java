// Stand-in for the Bukkit API (the host, not served by any registry): only what the parts call.
package org.bukkit.event;

public abstract class Event {
	private static final HandlerList handlers = new HandlerList();

	public HandlerList getHandlers() {
		return handlers;
	}
}
