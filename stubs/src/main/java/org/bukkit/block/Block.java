// Stand-in for the Bukkit API (the host, not served by any registry): only what the parts call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final Location location;
	private final Material type;
	private final BlockState state;

	public Block(Location location, Material type) {
		this.location = location;
		this.type = type;
		this.state = type == Material.SIGN_POST || type == Material.WALL_SIGN ? new Sign() : new BlockState();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location;
	}

	public Material getType() {
		return type;
	}

	public BlockState getState() {
		return state;
	}
}
