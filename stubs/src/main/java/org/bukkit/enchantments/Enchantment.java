// Stand-in for the Bukkit API (the host, not served by any registry): the vanilla enchantments the config uses.
package org.bukkit.enchantments;

public enum Enchantment {
	DIG_SPEED, DURABILITY, LOOT_BONUS_BLOCKS, DAMAGE_ALL, FIRE_ASPECT;

	public String getName() {
		return name();
	}

	public static Enchantment getByName(String name) {
		for (Enchantment e: values()) {
			if (e.name().equals(name)) return e;
		}
		return null;
	}
}
