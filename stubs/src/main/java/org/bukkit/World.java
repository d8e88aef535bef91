// Stand-in for the Bukkit API (the host, not served by any registry): a world keeps the items dropped in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;
	public final List<Item> items = new ArrayList<Item>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Item dropItemNaturally(Location location, ItemStack stack) {
		Item item = new Item(this, stack.clone());
		items.add(item);
		Bukkit.getServer().print("* dropped " + stack + " at " + location);
		return item;
	}
}
