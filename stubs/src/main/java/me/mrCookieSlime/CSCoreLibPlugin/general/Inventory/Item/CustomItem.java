// Stand-in for the CS-CoreLib library (no registry serves it): only the members the parts call, doing the work.
package me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** An item built with a name and lore in & colour codes. */
public class CustomItem extends ItemStack {
	public CustomItem(Material type, String name, int durability, String... lore) {
		super(type);
		setDurability((short) durability);
		ItemMeta im = getItemMeta();
		im.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
		List<String> lines = new ArrayList<String>();
		for (String line: lore) lines.add(ChatColor.translateAlternateColorCodes('&', line));
		if (!lines.isEmpty()) im.setLore(lines);
		setItemMeta(im);
	}

	/** With vanilla enchantments given as NAME-level. */
	public CustomItem(Material type, String name, int durability, String[] lore, String[] enchantments) {
		this(type, name, durability, lore);
		for (String enchantment: enchantments) {
			int dash = enchantment.lastIndexOf('-');
			addUnsafeEnchantment(Enchantment.getByName(enchantment.substring(0, dash)), Integer.parseInt(enchantment.substring(dash + 1)));
		}
	}

	/** A copy of the item with another amount. */
	public CustomItem(ItemStack item, int amount) {
		super(item.getType(), amount);
		setDurability(item.getDurability());
		for (Map.Entry<Enchantment, Integer> e: item.getEnchantments().entrySet()) addUnsafeEnchantment(e.getKey(), e.getValue());
		setItemMeta(item.getItemMeta());
	}
}
