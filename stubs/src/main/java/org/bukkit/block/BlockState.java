// Stand-in for the Bukkit API (the host, not served by any registry): only what the parts call.
package org.bukkit.block;

public class BlockState {
	private final Block block;

	public BlockState(Block block) {
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}
}
