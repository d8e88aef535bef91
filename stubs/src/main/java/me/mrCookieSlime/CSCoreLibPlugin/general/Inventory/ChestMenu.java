// Stand-in for the CS-CoreLib library (no registry serves it): only the members the parts call, doing the work.
package me.mrCookieSlime.CSCoreLibPlugin.general.Inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** A chest menu whose slots call their handlers when clicked (see CSCoreLib). */
public class ChestMenu implements InventoryHolder {
	public interface MenuClickHandler {
		boolean onClick(Player p, int slot, ItemStack item, ClickAction action);
	}

	private final String title;
	private final TreeMap<Integer, ItemStack> items = new TreeMap<Integer, ItemStack>();
	private final Map<Integer, MenuClickHandler> handlers = new HashMap<Integer, MenuClickHandler>();
	private Inventory inventory;

	public ChestMenu(String title) {
		this.title = ChatColor.translateAlternateColorCodes('&', title);
	}

	public ChestMenu addItem(int slot, ItemStack item) {
		items.put(slot, item);
		return this;
	}

	public ChestMenu addMenuClickHandler(int slot, MenuClickHandler handler) {
		handlers.put(slot, handler);
		return this;
	}

	public MenuClickHandler getMenuClickHandler(int slot) {
		return handlers.get(slot);
	}

	/** Rows enough for the last slot used. */
	public ChestMenu build() {
		inventory = new Inventory(this, items.isEmpty() ? 9 : items.lastKey() / 9 * 9 + 9, title);
		for (Map.Entry<Integer, ItemStack> item: items.entrySet()) inventory.setItem(item.getKey(), item.getValue());
		return this;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void open(Player... players) {
		for (Player p: players) p.openInventory(inventory);
	}
}
