// Stand-in for the Bukkit API (the host, not served by any registry): slots of item stacks, null where empty.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
	private final InventoryHolder holder;
	private final String title;
	private final ItemStack[] contents;

	public Inventory(InventoryHolder holder, int size, String title) {
		this.holder = holder;
		this.contents = new ItemStack[size];
		this.title = title;
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return contents.length;
	}

	public ItemStack getItem(int index) {
		return contents[index];
	}

	public void setItem(int index, ItemStack item) {
		contents[index] = item == null || item.getType() == org.bukkit.Material.AIR || item.getAmount() < 1 ? null : item;
	}

	/** Fills similar stacks up to 64, then empty slots; returns what did not fit. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; i++) {
			ItemStack rest = items[i].clone();
			for (int pass = 0; pass < 2 && rest.getAmount() > 0; pass++) {
				for (int slot = 0; slot < contents.length && rest.getAmount() > 0; slot++) {
					ItemStack s = contents[slot];
					if (pass == 0 ? s != null && s.isSimilar(rest) : s == null) {
						int have = s == null ? 0 : s.getAmount();
						int move = Math.min(64 - have, rest.getAmount());
						if (s == null) contents[slot] = s = rest.clone();
						s.setAmount(have + move);
						rest.setAmount(rest.getAmount() - move);
					}
				}
			}
			if (rest.getAmount() > 0) left.put(i, rest);
		}
		return left;
	}
}
