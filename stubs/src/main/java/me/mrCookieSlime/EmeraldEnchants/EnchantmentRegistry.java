// Stand-in for the EmeraldEnchants plugin (no registry serves it): custom enchantments of its own, only the members the parts call.
package me.mrCookieSlime.EmeraldEnchants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** A custom enchantment is the lore line GRAY + NAME + " " + the level in roman numerals; a level in digits is read too. */
public class EnchantmentRegistry {
	private static ItemEnchantment parse(String line) {
		line = ChatColor.stripColor(line);
		int space = line.lastIndexOf(' ');
		CustomEnchantment enchantment = space < 0 ? null : CustomEnchantment.getByName(line.substring(0, space));
		int level = space < 0 ? 0 : RomanNumberConverter.parse(line.substring(space + 1));
		return enchantment != null && level > 0 ? new ItemEnchantment(enchantment, level) : null;
	}

	static List<ItemEnchantment> read(ItemStack item) {
		List<ItemEnchantment> found = new ArrayList<ItemEnchantment>();
		if (item == null || !item.getItemMeta().hasLore()) return found;
		for (String line: item.getItemMeta().getLore()) {
			if (parse(line) != null) found.add(parse(line));
		}
		return found;
	}

	public Collection<CustomEnchantment> getEnchantments() {
		return CustomEnchantment.list;
	}

	public List<ItemEnchantment> getEnchantments(ItemStack item) {
		return read(item);
	}

	public int getEnchantmentLevel(ItemStack item, String name) {
		return doesEnchantmentExist(name) ? getEnchantmentByID(name).getLevel(item) : 0;
	}

	/** Replaces the item's line for the enchantment with one at the level. */
	public void applyEnchantment(ItemStack item, CustomEnchantment enchantment, int level) {
		ItemMeta im = item.getItemMeta();
		List<String> lore = im.hasLore() ? im.getLore() : new ArrayList<String>();
		for (String line: new ArrayList<String>(lore)) {
			if (parse(line) != null && parse(line).getEnchantment() == enchantment) lore.remove(line);
		}
		lore.add(ChatColor.GRAY + enchantment.getName() + " " + RomanNumberConverter.convertNumber(level));
		im.setLore(lore);
		item.setItemMeta(im);
	}

	public boolean doesEnchantmentExist(String id) {
		return CustomEnchantment.getByName(id) != null;
	}

	public CustomEnchantment getEnchantmentByID(String id) {
		return CustomEnchantment.getByName(id);
	}
}
