// Stand-in for the CS-CoreLib library (no registry serves it): only the members the parts call, doing the work.
package me.mrCookieSlime.CSCoreLibPlugin.general.Inventory;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** A menu of items, null for an empty slot; a click fires MenuClickEvent with the key it was opened under (see CSCoreLib). */
public class Menu implements InventoryHolder {
	private final String title;
	private final List<ItemStack> items;
	private Inventory inventory;
	private String key;

	public Menu(String title, List<ItemStack> items) {
		this.title = ChatColor.translateAlternateColorCodes('&', title);
		this.items = items;
	}

	public void open(Player p) {
		open(p, null);
	}

	public void open(Player p, String key) {
		this.key = key;
		inventory = new Inventory(this, Math.max(9, (items.size() + 8) / 9 * 9), title);
		for (int i = 0; i < items.size(); i++) inventory.setItem(i, items.get(i));
		p.openInventory(inventory);
	}

	public String getKey() {
		return key;
	}

	public Inventory getInventory() {
		return inventory;
	}
}
