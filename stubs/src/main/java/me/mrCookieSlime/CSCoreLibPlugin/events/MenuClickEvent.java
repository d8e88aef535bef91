// Stand-in for the CS-CoreLib library (no registry serves it): only the members the parts call, doing the work.
package me.mrCookieSlime.CSCoreLibPlugin.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A click in a Menu, with the key it was opened under (or none). */
public class MenuClickEvent extends Event {
	private final String key;
	private final InventoryClickEvent click;

	public MenuClickEvent(String key, InventoryClickEvent click) {
		this.key = key;
		this.click = click;
	}

	public boolean hasKey() {
		return key != null;
	}

	public String getKey() {
		return key;
	}

	public ItemStack getItem() {
		return click.getCurrentItem();
	}

	public int getIndex() {
		return click.getSlot();
	}

	public int getRawSlot() {
		return click.getRawSlot();
	}

	public Inventory getInventory() {
		return click.getInventory();
	}

	public Player getWhoClicked() {
		return click.getWhoClicked();
	}
}
