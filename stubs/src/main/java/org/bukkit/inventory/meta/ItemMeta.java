// Stand-in for the Bukkit API (the host, not served by any registry): only what the parts call.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

/**
 * Holds only a display name and lore, unlike Bukkit, where ItemMeta is an interface whose meta
 * also carries enchantments and more.
 */
public class ItemMeta implements Cloneable {
	private String name;
	private List<String> lore;

	public boolean hasDisplayName() {
		return name != null;
	}

	public String getDisplayName() {
		return name;
	}

	public void setDisplayName(String name) {
		this.name = name;
	}

	public boolean hasLore() {
		return lore != null && !lore.isEmpty();
	}

	public List<String> getLore() {
		return lore == null ? null : new ArrayList<String>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<String>(lore);
	}

	@Override
	public ItemMeta clone() {
		ItemMeta copy = new ItemMeta();
		copy.name = name;
		copy.setLore(lore);
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemMeta && String.valueOf(name).equals(String.valueOf(((ItemMeta) o).name))
				&& (hasLore() ? lore.equals(((ItemMeta) o).lore) : !((ItemMeta) o).hasLore());
	}

	@Override
	public int hashCode() {
		return String.valueOf(name).hashCode();
	}

	@Override
	public String toString() {
		return ChatColor.stripColor(name) + (hasLore() ? " " + lore : "");
	}
}
