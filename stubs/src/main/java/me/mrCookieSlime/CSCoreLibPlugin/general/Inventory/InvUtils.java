// Stand-in for the CS-CoreLib library (no registry serves it): only the members the parts call, doing the work.
package me.mrCookieSlime.CSCoreLibPlugin.general.Inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InvUtils {
	/** Whether an empty slot, or a similar stack with room, takes the whole stack. */
	public static boolean fits(Inventory inv, ItemStack item) {
		for (int slot = 0; slot < inv.getSize(); slot++) {
			ItemStack s = inv.getItem(slot);
			if (s == null || s.isSimilar(item) && s.getAmount() + item.getAmount() <= 64) return true;
		}
		return false;
	}
}
