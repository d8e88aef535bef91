/*
 * Runs a gem currency and sign-based shops from Bukkit events. Sign creation colours the
 * configured prefixes and formats backpack signs. Right-clicking those signs sends the player to
 * UpgradeManager for item upgrades or backpack purchases, and right-clicking while holding the
 * configured gem item turns the held stack into balance. Block breaks can award a gem, either
 * straight to the balance or as a dropped emerald that is converted when picked up. The drop
 * chance and world blacklist are read once at construction, while prefixes and costs are reread on
 * every event.
 */
package me.mrCookieSlime.PrisonGems;

import java.util.List;
import java.util.Random;

import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Variable;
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
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerListener implements Listener {

	/**
	 * Percent chance from gems.drop-chance, tested against nextInt(100): 0 never drops a gem, and
	 * 100 or more always does.
	 */
	int chance;
	List<String> worlds;
	Random random;

	ItemStack gem;
	/**
	 * Emerald dropped by broken blocks; onPickup recognises gem drops by comparing items with it.
	 */
	ItemStack pickup_gem;
	
	public PlayerListener(main plugin) {
		// Registering itself here means constructing the listener is enough for it to receive
		// events.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		chance = UpgradeManager.getManager().cfg.getInt("gems.drop-chance");
		worlds = UpgradeManager.getManager().cfg.getStringList("gems.world-blacklist");
		random = new Random();
		gem = main.gem;
		
		pickup_gem = new ItemStack(Material.EMERALD);
		ItemMeta im = pickup_gem.getItemMeta();
		im.setDisplayName("§2Gem §c- How you get this???");
		pickup_gem.setItemMeta(im);
	}
	
	@EventHandler
	public void onSignCreate(SignChangeEvent e) {
		String prefix = ChatColor.translateAlternateColorCodes('&', UpgradeManager.getManager().cfg.getString("sign-prefix"));
		// The typed line is compared with the prefix stripped of colour, so players type plain
		// text and it is swapped for the coloured prefix; without permission the whole sign change
		// is cancelled.
		if (e.getLines()[0].equalsIgnoreCase(ChatColor.stripColor(prefix))) {
			if (e.getPlayer().hasPermission("gems.sign")) e.setLine(0, prefix);
			else e.setCancelled(true);
		}
		prefix = ChatColor.translateAlternateColorCodes('&', UpgradeManager.getManager().cfg.getString("backpacks.sign-prefix"));
		if (e.getLines()[0].equalsIgnoreCase(ChatColor.stripColor(prefix))) {
			if (e.getPlayer().hasPermission("backpacks.sign")) e.setLine(0, prefix);
			else e.setCancelled(true);
			if (e.getLines()[2].equalsIgnoreCase("soulbound")) e.setLine(2, ChatColor.translateAlternateColorCodes('&', "&e&oSoulbound"));
			try {
				// A numeric second line is a row count, e.g. "3" becomes "27 Slots"; text that
				// isn't a number is left as typed.
				int lines = Integer.parseInt(e.getLines()[1]);
				if (lines > 0) e.setLine(1, ChatColor.GRAY + "" + lines*9 + " Slots");
			}
			catch(NumberFormatException x) {}
		}
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			// Only right-clicks on signs or containers enter this branch, and container clicks do
			// nothing further; clicks on air or other blocks go to the held-gem check below.
			if (e.getAction() == Action.RIGHT_CLICK_BLOCK && (e.getClickedBlock().getState() instanceof InventoryHolder || e.getClickedBlock().getState() instanceof Sign)) {
				if (e.getClickedBlock().getState() instanceof Sign) {
					Sign sign = (Sign) e.getClickedBlock().getState();
					if (sign.getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', UpgradeManager.getManager().cfg.getString("sign-prefix")))) {
						if (!UpgradeManager.getManager().canBeUpgraded(e.getPlayer().getItemInHand())) UpgradeManager.getManager().local.sendTranslation(e.getPlayer(), "item.not-upgradable", true);
						else {
							Player p = e.getPlayer();
							// The unlock-editor amount is only a minimum balance; nothing is
							// deducted here.
							if (UpgradeManager.getManager().currency.getBalance(p) >= UpgradeManager.getManager().cfg.getInt("gems.unlock-editor")) {
								// The second sign line names the upgrade; a null state for it
								// shows the preview instead.
								if (UpgradeManager.getManager().getUpgradeState(p, sign.getLine(1)) != null) UpgradeManager.getManager().upgradeItem(p, UpgradeManager.getManager().getUpgradeState(p, sign.getLine(1)));
								else UpgradeManager.getManager().showPreview(p);
							}
							else p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4You need at least &c" + UpgradeManager.getManager().cfg.getInt("gems.unlock-editor") + " &4Gems to unlock the Editor!"));
							// Cancelled whether or not the balance check passed, but not when the
							// held item can't be upgraded.
							e.setCancelled(true);
						}
					}
					else if (sign.getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', UpgradeManager.getManager().cfg.getString("backpacks.sign-prefix")))) {
						try {
							// Recovers the tier from the formatted line: "27 Slots" parses to 27,
							// and 27 / 9 gives tier 3.
							int tier = Integer.parseInt(ChatColor.stripColor(sign.getLine(1)).replace(" Slots", ""));
							if (tier > 0) tier = tier / 9;
							else {
								UpgradeManager.getManager().showBackpacks(e.getPlayer());
								return;
							}
							// Cost comes from backpacks.tiers.<tier>.cost; a successful purchase
							// launches fireworks and has the console give the backpack, with
							// soulbound added when the third line says so.
							if (UpgradeManager.getManager().currency.purchase(e.getPlayer(), UpgradeManager.getManager().cfg.getInt("backpacks.tiers." + tier + ".cost"))) {
								FireworkShow.launchRandom(e.getPlayer(), 2);
								Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + e.getPlayer().getName() + " " + tier + (ChatColor.stripColor(((Sign) e.getClickedBlock().getState()).getLine(2)).equalsIgnoreCase("soulbound") ? " soulbound" : ""));
							}
							else UpgradeManager.getManager().local.sendTranslation(e.getPlayer(), "gems.not-enough", true, new Variable("%gems%", String.valueOf(UpgradeManager.getManager().cfg.getInt("backpacks.tiers." + tier + ".cost"))));
						}
						catch(Exception x) {
							// Any exception, including text that won't parse, falls back to the
							// backpack menu.
							UpgradeManager.getManager().showBackpacks(e.getPlayer());
						}
					}
				}
			}
			else if (e.getItem() != null && e.getItem().getType() != null && e.getItem().getType() != Material.AIR) {
				// Compares a one-item copy so stack size doesn't affect matching; the whole stack
				// leaves the hand and its full amount is credited.
				if (new CustomItem(e.getItem(), 1).isSimilar(gem)) {
					e.getPlayer().setItemInHand(null);
					e.setCancelled(true);
					e.getPlayer().sendMessage("§7+ §a" + e.getItem().getAmount() + "§7 Gem/s");
					e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.ORB_PICKUP, 1, 1);
					UpgradeManager.getManager().currency.addBalance(e.getPlayer(), e.getItem().getAmount());
				}
			} 
		}
	}

	@EventHandler (priority = EventPriority.MONITOR)
	public void onBreak(BlockBreakEvent e) {
		// At MONITOR priority the cancelled flag is final, so cancelled breaks, failed rolls and
		// blacklisted worlds give nothing.
		if (!e.isCancelled() && random.nextInt(100) < chance && !worlds.contains(e.getBlock().getWorld().getName())) {
			int gems = 1;
			// Other listeners may change the amount through GemPickupEvent before it is used; it
			// starts at 1.
			GemPickupEvent event = new GemPickupEvent(e.getPlayer(), gems);
			Bukkit.getPluginManager().callEvent(event);
			gems = event.getAmount();
			if (main.cfg.getBoolean("gems.auto-pickup")) {
				UpgradeManager.getManager().currency.addBalance(e.getPlayer(), gems);
				main.local.sendTranslation(e.getPlayer(), "gems.added", false, new Variable("%gems%", String.valueOf(gems)));
				e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.ORB_PICKUP, 1, 1);
			}
			else e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), new CustomItem(pickup_gem, gems));
		}
	}
	
	@EventHandler
	public void onPickup(PlayerPickupItemEvent e) {
		// A matching pickup is cancelled and its entity removed, so the emerald never reaches the
		// inventory and only the balance grows.
		if (new CustomItem(e.getItem().getItemStack(), 1).isSimilar(pickup_gem)) {
			UpgradeManager.getManager().currency.addBalance(e.getPlayer(), e.getItem().getItemStack().getAmount());
			main.local.sendTranslation(e.getPlayer(), "gems.added", false, new Variable("%gems%", String.valueOf(e.getItem().getItemStack().getAmount())));
			e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.ORB_PICKUP, 1, 1);
			e.setCancelled(true);
			e.getItem().remove();
		}
	}
	
}
