/*
 * Links a gem currency to play on a Bukkit server. Broken blocks sometimes drop a gem item, and
 * picking one up adds to the player's balance instead of the inventory. Signs and menus spend that
 * balance on tool upgrades and backpack tiers. The constructor registers the listener and reads
 * the drop chance and world blacklist once. Later config edits to those two keys only take effect
 * in a new listener. Upgrade sessions are tracked in UpgradeManager's slots map by player UUID: it
 * is filled when a sign upgrade starts, read by the inventory-click handler and cleared when the
 * inventory closes.
 */
package me.mrCookieSlime.PrisonGems;

import java.util.List;
import java.util.Random;

import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Variable;
import me.mrCookieSlime.CSCoreLibPlugin.events.MenuClickEvent;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.Item.CustomItem;
import me.mrCookieSlime.CSCoreLibPlugin.general.Particles.FireworkShow;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerListener implements Listener {
	
	/**
	 * Percent chance per block break: onBreak drops a gem when nextInt(100), which gives 0 to 99,
	 * is below it, so 5 drops about 5 times in 100 breaks, 0 never drops and 100 always does.
	 */
	int chance;
	/**
	 * World names matched exactly and case-sensitively by List.contains; breaks in these worlds
	 * never drop gems.
	 */
	List<String> worlds;
	Random random;
	/**
	 * Template stack that is dropped on breaks and compared against picked-up items, so its name
	 * and lore are what mark an item as a gem.
	 */
	ItemStack gem;
	
	/**
	 * Building one instance is enough to wire up every handler below.
	 */
	public PlayerListener(main plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		chance = UpgradeManager.getManager().cfg.getInt("gems.drop-chance");
		worlds = UpgradeManager.getManager().cfg.getStringList("gems.world-blacklist");
		random = new Random();
		gem = new CustomItem(Material.EMERALD, "&a&lGem", 0, "&rThis Gem can be used to upgrade", "&ryour Tools and Weapons", "", "&7\"&eRight Click&7\" to add this Gem to your account");
	}
		
	@EventHandler
	public void onSignCreate(SignChangeEvent e) {
		String prefix = ChatColor.translateAlternateColorCodes('&', UpgradeManager.getManager().cfg.getString("sign-prefix"));
		if (e.getLines()[0].equalsIgnoreCase(ChatColor.stripColor(prefix))) {
			// Creating the sign is cancelled for players without the permission.
			if (e.getPlayer().hasPermission("gems.sign")) e.setLine(0, prefix);
			else e.setCancelled(true);
		}
		// This check runs independently of the first, so a prefix shared by both settings triggers
		// both branches.
		prefix = ChatColor.translateAlternateColorCodes('&', UpgradeManager.getManager().cfg.getString("backpacks.sign-prefix"));
		if (e.getLines()[0].equalsIgnoreCase(ChatColor.stripColor(prefix))) {
			if (e.getPlayer().hasPermission("backpacks.sign")) e.setLine(0, prefix);
			else e.setCancelled(true);
			// onInteract strips the colour again before checking for this word.
			if (e.getLines()[2].equalsIgnoreCase("soulbound")) e.setLine(2, ChatColor.translateAlternateColorCodes('&', "&e&oSoulbound"));
			try {
				// Second line holds the backpack size in rows; show it as slots
				int lines = Integer.parseInt(e.getLines()[1]);
				// For example, "3" becomes a gray "27 Slots". Zero, negatives and non-numbers are
				// left as typed, and onInteract treats them as a request to open the backpack
				// menu.
				if (lines > 0) e.setLine(1, ChatColor.GRAY + "" + (lines * 9) + " Slots");
			}
			catch(NumberFormatException ex) {}
		}
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if (e.getClickedBlock().getType() == Material.SIGN_POST || e.getClickedBlock().getType() == Material.WALL_SIGN) {
				if (((Sign) e.getClickedBlock().getState()).getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', UpgradeManager.getManager().cfg.getString("sign-prefix")))) {
					if (e.getPlayer().getItemInHand() == null) UpgradeManager.getManager().local.sendTranslation(e.getPlayer(), "item.not-upgradable", true);
					else {
						Player p = e.getPlayer();
						// This only checks that the balance reaches the editor threshold; nothing
						// is spent here.
						if (UpgradeManager.getManager().currency.getBalance(p) >= UpgradeManager.getManager().cfg.getInt("gems.unlock-editor")) {
							// Whether an item can be upgraded is decided by its material name
							// appearing under "upgrades.".
							if (!UpgradeManager.getManager().cfg.contains("upgrades." + p.getItemInHand().getType().toString())) {
								UpgradeManager.getManager().local.sendTranslation(e.getPlayer(), "item.not-upgradable", true);
							}
							else {
								if (UpgradeManager.getManager().getUpgradeState(p, ((Sign) e.getClickedBlock().getState()).getLine(1)) != null) {
									UpgradeManager.getManager().slots.put(p.getUniqueId(), p.getInventory().getHeldItemSlot());
									UpgradeManager.getManager().upgradeItem(p, UpgradeManager.getManager().getUpgradeState(p, ((Sign) e.getClickedBlock().getState()).getLine(1)));
								}
								else {
									UpgradeManager.getManager().showPreview(p, p.getInventory().getHeldItemSlot());
								}
							}
						}
						else p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4You need at least &c" + UpgradeManager.getManager().cfg.getInt("gems.unlock-editor") + " &4Gems to unlock the Editor!"));
						// Cancelled in every branch where an item is held, so the sign click does
						// nothing else.
						e.setCancelled(true);
					}
				}
				else if (((Sign) e.getClickedBlock().getState()).getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', UpgradeManager.getManager().cfg.getString("backpacks.sign-prefix")))) {
					try {
						// Sign shows "<n> Slots"; the tier is the number of rows
						int tier = Integer.parseInt(ChatColor.stripColor(((Sign) e.getClickedBlock().getState()).getLine(1)).replace(" Slots", ""));
						// For example, "27 Slots" parses to 27, which gives tier 3; integer
						// division turns "20 Slots" into tier 2.
						if (tier > 0) tier = tier / 9; else {
							UpgradeManager.getManager().showBackpacks(e.getPlayer());
							return;
						}
						// The console command below only runs after purchase returns true.
						if (UpgradeManager.getManager().currency.purchase(e.getPlayer(), UpgradeManager.getManager().cfg.getInt("backpacks.tiers." + tier + ".cost"))) {
							FireworkShow.launchRandom(e.getPlayer(), 2);
							Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + e.getPlayer().getName() + " " + tier + (ChatColor.stripColor(((Sign) e.getClickedBlock().getState()).getLine(2)).equalsIgnoreCase("soulbound") ? " soulbound" : ""));
							main.updateScoreboard(e.getPlayer());
						}
						else {
							UpgradeManager.getManager().local.sendTranslation(e.getPlayer(), "gems.not-enough", true, new Variable("%gems%", String.valueOf(UpgradeManager.getManager().cfg.getInt("backpacks.tiers." + tier + ".cost"))));
						}
					}
					catch(Exception x) {UpgradeManager.getManager().showBackpacks(e.getPlayer());}
					
				}
			}
		}
	}
	
	/**
	 * MONITOR runs after other handlers, and the isCancelled check skips breaks that they
	 * cancelled.
	 */
	@EventHandler (priority = EventPriority.MONITOR)
	public void onBreak(BlockBreakEvent e) {
		if (!e.isCancelled()) {
			if (random.nextInt(100) < chance) {
				if (!worlds.contains(e.getBlock().getWorld().getName())) {
					e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), gem);
				}
			}
		}
	}
	
	@EventHandler
	public void onPickup(PlayerPickupItemEvent e) {
		// The credited amount is read from the original picked-up stack, not from this wrapper.
		if (new CustomItem(e.getItem().getItemStack(), 1).isSimilar(gem)) {
			UpgradeManager.getManager().currency.addBalance(e.getPlayer(), e.getItem().getItemStack().getAmount());
			e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&7+ &a" + e.getItem().getItemStack().getAmount() + "&7 Gem/s"));
			e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.ORB_PICKUP, 1F, 1F);
			// Cancelling keeps the gem out of the inventory, and removing the entity stops it from
			// being picked up and credited again.
			e.setCancelled(true);
			e.getItem().remove();
			main.updateScoreboard(e.getPlayer());
			
		}
	}
	
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		if (UpgradeManager.getManager().slots.containsKey(e.getWhoClicked().getUniqueId())) {
			// Clicks on empty slots stay uncancelled and are otherwise ignored.
			if (e.getCurrentItem() != null && e.getCurrentItem().getType() != null && e.getCurrentItem().getType() != Material.AIR) {
				// Any click on a real item during an editor session is cancelled, so items cannot
				// be moved.
				e.setCancelled(true);
				if (UpgradeManager.getManager().slots.get(e.getWhoClicked().getUniqueId()) >= 0) {
					// A raw slot below the top inventory's size means the click was in the menu,
					// not in the player's own inventory.
					if (e.getRawSlot() < e.getInventory().getSize()) {
						// Enchanted books are the upgrade choices in this menu.
						if (e.getCurrentItem().getType() == Material.ENCHANTED_BOOK) {
							UpgradeManager.getManager().upgradeItem((Player) e.getWhoClicked(), e.getCurrentItem());
						}
					}
				}
				else {
					// A negative stored slot sends the click here, where the clicked item is
					// checked and previewed using its inventory-local slot.
					if (!UpgradeManager.getManager().cfg.contains("upgrades." + e.getCurrentItem().getType().toString())){
						UpgradeManager.getManager().local.sendTranslation((Player) e.getWhoClicked(), "item.not-upgradable", true);
					}
					else UpgradeManager.getManager().showPreview((Player) e.getWhoClicked(), e.getSlot());
				}
			}
		}
	}
	
	@EventHandler
	public void onClick(MenuClickEvent e) {
		if (e.getItem() != null) {
			// Only menus tagged with the key "buybackpack" are handled.
			if (e.hasKey() && e.getKey().equalsIgnoreCase("buybackpack")) {
				if (e.getRawSlot() < e.getInventory().getSize()) {
					if (e.getItem().getType() == Material.CHEST) {
						// Menu slot to tier, skipping the centre slot of the row
						int tier = e.getIndex() < 5 ? e.getIndex() : e.getIndex() - 1;
						if (UpgradeManager.getManager().currency.purchase(e.getWhoClicked(), UpgradeManager.getManager().cfg.getInt("backpacks.tiers." + tier + ".cost"))) {
							FireworkShow.launchRandom(e.getWhoClicked(), 2);
							Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + e.getWhoClicked().getName() + " " + tier);
							main.updateScoreboard(e.getWhoClicked());
						}
						else {
							UpgradeManager.getManager().local.sendTranslation(e.getWhoClicked(), "gems.not-enough", true, new Variable("%gems%", String.valueOf(UpgradeManager.getManager().cfg.getInt("backpacks.tiers." + tier + ".cost"))));
						}
					}
					else if (e.getItem().getType() == Material.ENDER_CHEST) {
						// The second row starts at index 9 and skips its middle slot the same way,
						// so index 10 gives tier 1 and index 15 gives tier 5.
						int tier = e.getIndex() < 14 ? e.getIndex() - 9 : e.getIndex() - 10;
						// Soulbound tiers are priced under their own config key, separate from
						// plain tiers.
						if (UpgradeManager.getManager().currency.purchase(e.getWhoClicked(), UpgradeManager.getManager().cfg.getInt("backpacks.soulbound." + tier + ".cost"))) {
							FireworkShow.launchRandom(e.getWhoClicked(), 2);
							Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + e.getWhoClicked().getName() + " " + tier + " soulbound");
							main.updateScoreboard(e.getWhoClicked());
						}
						else {
							UpgradeManager.getManager().local.sendTranslation(e.getWhoClicked(), "gems.not-enough", true, new Variable("%gems%", String.valueOf(UpgradeManager.getManager().cfg.getInt("backpacks.soulbound." + tier + ".cost"))));
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onClose(InventoryCloseEvent e) {
		// Closing ends the session, so clicks in later inventories are no longer intercepted.
		if (UpgradeManager.getManager().slots.containsKey(e.getPlayer().getUniqueId())) UpgradeManager.getManager().slots.remove(e.getPlayer().getUniqueId());
	}

}
