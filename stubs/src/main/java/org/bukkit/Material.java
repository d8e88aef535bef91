// Stand-in for the Bukkit API (the host, not served by any registry): only what the parts call.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, EMERALD, STAINED_GLASS_PANE, ENCHANTED_BOOK, CHEST, ENDER_CHEST, FIRE, SIGN_POST, WALL_SIGN,
	WOOD_PICKAXE(59), STONE_PICKAXE(131), IRON_PICKAXE(250), GOLD_PICKAXE(32), DIAMOND_PICKAXE(1561),
	IRON_SWORD(250), DIAMOND_SWORD(1561), DIAMOND_AXE(1561), DIAMOND_SPADE(1561);

	private final short durability;

	Material() {
		this(0);
	}

	Material(int durability) {
		this.durability = (short) durability;
	}

	public short getMaxDurability() {
		return durability;
	}
}
