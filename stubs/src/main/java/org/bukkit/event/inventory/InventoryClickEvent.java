// Stand-in for the Bukkit API (the host, not served by any registry): a click in the open inventory's view.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
	private final Player who;
	private final Inventory top;
	private final int raw, slot;
	private final ItemStack current;
	private boolean cancelled;

	/** Raw slots below the open inventory's size are its slots; the ones after it, the player's slots 0 to 35. */
	public InventoryClickEvent(Player who, int raw) {
		this.who = who;
		this.top = who.getOpenInventory();
		this.raw = raw;
		Inventory clicked = raw < top.getSize() ? top : who.getInventory();
		this.slot = raw < top.getSize() ? raw : raw - top.getSize();
		this.current = clicked.getItem(slot);
	}

	public Player getWhoClicked() {
		return who;
	}

	public Inventory getInventory() {
		return top;
	}

	public int getRawSlot() {
		return raw;
	}

	public int getSlot() {
		return slot;
	}

	public ItemStack getCurrentItem() {
		return current;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
