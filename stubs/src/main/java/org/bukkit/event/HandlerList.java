// Stand-in for the Bukkit API (the host, not served by any registry): the plugin manager keeps the handlers.
package org.bukkit.event;

public class HandlerList {
}
