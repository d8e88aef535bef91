// Stand-in for the Bukkit API (the host, not served by any registry): a player shows on the console what
// he sees and hears.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender, InventoryHolder {
	private final String name;
	private final boolean op;
	private final PlayerInventory inventory;
	private Location location;
	private Inventory open;

	public Player(String name, boolean op, World world) {
		this.name = name;
		this.op = op;
		this.location = new Location(world, 0, 64, 0);
		this.inventory = new PlayerInventory(this);
	}

	public String getName() {
		return name;
	}

	/** The offline-mode id, the same for a name on every start. */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	/** Players hold no permission unless op. */
	public boolean hasPermission(String permission) {
		// The name asked for is ignored: ops hold every permission and others none, while Bukkit
		// grants true-default permissions to all and false-default ones not even to ops.
		return op;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().print("[" + name + "] " + ChatColor.stripColor(message));
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		Bukkit.getServer().print("[" + name + "] ~ sound " + sound);
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItemInHand(item);
	}

	/** The inventory open on top, or null. */
	public Inventory getOpenInventory() {
		return open;
	}

	/**
	 * No open event is fired here, so listeners cannot cancel the opening as they can on Bukkit.
	 */
	public void openInventory(Inventory inventory) {
		closeInventory();
		open = inventory;
		Bukkit.getServer().print("[" + name + "] opens '" + ChatColor.stripColor(inventory.getTitle()) + "'");
		Bukkit.getServer().printSlots(inventory);
	}

	public void closeInventory() {
		if (open == null) return;
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, open));
		Bukkit.getServer().print("[" + name + "] closes '" + ChatColor.stripColor(open.getTitle()) + "'");
		open = null;
	}
}
