// Stand-in for the Bukkit API (the host, not served by any registry): 36 slots, 0-8 the hotbar.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class PlayerInventory extends Inventory {
	/** The stand-in player always holds hotbar slot 0. */
	private final int held = 0;

	public PlayerInventory(Player player) {
		super(player, 36, player.getName() + "'s inventory");
	}

	public int getHeldItemSlot() {
		return held;
	}

	/** The held stack; air when the hand is empty, as Bukkit answers. */
	public ItemStack getItemInHand() {
		return getItem(held) == null ? new ItemStack(Material.AIR, 0) : getItem(held);
	}

	public void setItemInHand(ItemStack item) {
		setItem(held, item);
	}
}
