// Stand-in for the Bukkit API (the host, not served by any registry): only what the parts call.
package org.bukkit;

public enum Sound {
	NOTE_PLING, NOTE_PIANO, ORB_PICKUP, ANVIL_USE
}
