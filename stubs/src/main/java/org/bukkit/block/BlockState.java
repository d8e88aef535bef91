// Stand-in for the Bukkit API (the host, not served by any registry): only what the parts call.
package org.bukkit.block;

public class BlockState {
}
