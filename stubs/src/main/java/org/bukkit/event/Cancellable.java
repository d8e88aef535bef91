// Stand-in for the Bukkit API (the host, not served by any registry): only what the parts call.
package org.bukkit.event;

public interface Cancellable {
	boolean isCancelled();

	void setCancelled(boolean cancel);
}
