// Stand-in for the EmeraldEnchants plugin (no registry serves it): custom enchantments of its own, only the members the parts call.
package me.mrCookieSlime.EmeraldEnchants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/** A custom enchantment; it lives on an item as a lore line (see EnchantmentRegistry). */
public class CustomEnchantment {
	public static final List<CustomEnchantment> list = Arrays.asList(new CustomEnchantment("MAGNET"), new CustomEnchantment("SMELTING"), new CustomEnchantment("GLOWING"));
	private final String name;

	public CustomEnchantment(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static CustomEnchantment getByName(String name) {
		for (CustomEnchantment enchantment: list) {
			if (enchantment.name.equals(name)) return enchantment;
		}
		return null;
	}

	public static List<CustomEnchantment> getEnchants(ItemStack item) {
		List<CustomEnchantment> enchantments = new ArrayList<CustomEnchantment>();
		for (ItemEnchantment e: EnchantmentRegistry.read(item)) enchantments.add(e.getEnchantment());
		return enchantments;
	}

	/** 0 when the item lacks it. */
	public int getLevel(ItemStack item) {
		for (ItemEnchantment e: EnchantmentRegistry.read(item)) {
			if (e.getEnchantment() == this) return e.getLevel();
		}
		return 0;
	}
}
