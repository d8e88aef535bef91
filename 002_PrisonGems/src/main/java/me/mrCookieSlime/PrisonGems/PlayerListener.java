/*
 * Turns gem and backpack signs into shops and makes gems drop from broken blocks. Placing a sign
 * checks the player's permission and rewrites the typed first line to the colored prefix from
 * config. Right-clicking a sign later compares that line against the same colored prefix, so both
 * steps must read the same config keys. A block break either credits one gem directly or drops the
 * gem item, and picking that item up is turned into balance. Every balance change is followed by
 * main.updateScoreboard.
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
import org.bukkit.inventory.ItemStack;

public class PlayerListener implements Listener {

	/**
	 * Percent drop chance per block break, read once in the constructor.
	 */
	int chance;
	/**
	 * Names of worlds where breaking blocks never yields gems.
	 */
	List<String> worlds;
	Random random;
	/**
	 * Gem item dropped on block breaks and used to recognise gems on pickup.
	 */
	ItemStack gem;

	public PlayerListener(main plugin) {
		// Registers itself, so creating the object is all the wiring main needs; the lines below
		// read UpgradeManager's cfg, so the manager must be configured first.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		this.chance = UpgradeManager.getManager().cfg.getInt("gems.drop-chance");
		this.worlds = UpgradeManager.getManager().cfg.getStringList("gems.world-blacklist");
		this.random = new Random();
		this.gem = new CustomItem(Material.EMERALD, "&a&lGem", 0, "&rThis Gem can be used to upgrade", "&ryour Tools and Weapons", "", "&7\"&eRight Click&7\" to add this Gem to your account");
	}

	@EventHandler
	public void onSignCreate(SignChangeEvent e) {
		String prefix = ChatColor.translateAlternateColorCodes('&', UpgradeManager.getManager().cfg.getString("sign-prefix"));
		// The player types the prefix without colors, so the colored configured prefix is stripped
		// before comparing, ignoring case.
		if (e.getLines()[0].equalsIgnoreCase(ChatColor.stripColor(prefix))) {
			if (e.getPlayer().hasPermission("gems.sign")) e.setLine(0, prefix);
			else {
				// Without the permission, placing the sign is cancelled.
				e.setCancelled(true);
			}
		}
		prefix = ChatColor.translateAlternateColorCodes('&', UpgradeManager.getManager().cfg.getString("backpacks.sign-prefix"));
		if (e.getLines()[0].equalsIgnoreCase(ChatColor.stripColor(prefix))) {
			if (e.getPlayer().hasPermission("backpacks.sign")) e.setLine(0, prefix);
			else e.setCancelled(true);
			// A plain "soulbound" on the third line is restyled; the click handler strips colors
			// again to detect it.
			if (e.getLines()[2].equalsIgnoreCase("soulbound")) e.setLine(2, ChatColor.translateAlternateColorCodes('&', "&e&oSoulbound"));
			try {
				// The second line holds a row count: for example 3 becomes "27 Slots", which the
				// click handler turns back into tier 3.
				int lines = Integer.parseInt(e.getLines()[1]);
				if (lines > 0) e.setLine(1, ChatColor.GRAY+""+lines*9+" Slots");
			}
			catch (NumberFormatException x) {
				// Second line is not a number, leave it unchanged
			}
		}
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if (e.getClickedBlock().getType() == Material.SIGN_POST || e.getClickedBlock().getType() == Material.WALL_SIGN) {
				// The sign's stored line is compared to the colored prefix, which matches what
				// onSignCreate wrote.
				if (((Sign) e.getClickedBlock().getState()).getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', UpgradeManager.getManager().cfg.getString("sign-prefix")))) {
					if (!UpgradeManager.getManager().canBeUpgraded(e.getPlayer().getItemInHand())) {
						UpgradeManager.getManager().local.sendTranslation(e.getPlayer(), "item.not-upgradable", true);
					}
					else {
						Player p = e.getPlayer();
						// The gem balance must reach gems.unlock-editor; here it is only read, not
						// charged.
						if (UpgradeManager.getManager().currency.getBalance(p)>=UpgradeManager.getManager().cfg.getInt("gems.unlock-editor")) {
							// A non-null upgrade state for the sign's second line applies that
							// upgrade directly; otherwise the preview editor opens.
							if (!(UpgradeManager.getManager().getUpgradeState(p, ((Sign) e.getClickedBlock().getState()).getLine(1))==null)) UpgradeManager.getManager().upgradeItem(p, UpgradeManager.getManager().getUpgradeState(p, ((Sign) e.getClickedBlock().getState()).getLine(1)));
							else UpgradeManager.getManager().showPreview(p);
						}
						else {
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4You need at least &c"+UpgradeManager.getManager().cfg.getInt("gems.unlock-editor")+" &4Gems to unlock the Editor!"));
						}
						// Cancelled only after an upgradable item was handled, so the click has no
						// other effect on the block.
						e.setCancelled(true);
					}
				}
				else if (((Sign) e.getClickedBlock().getState()).getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', UpgradeManager.getManager().cfg.getString("backpacks.sign-prefix")))) {
					try {
						// Reverses the sign format: "27 Slots" strips to 27, and dividing by 9
						// gives tier 3, whose cost is read from backpacks.tiers.3.cost.
						int tier = Integer.parseInt(ChatColor.stripColor(((Sign) e.getClickedBlock().getState()).getLine(1)).replace(" Slots", ""));
						if (tier > 0) tier = tier/9;
						else {
							UpgradeManager.getManager().showBackpacks(e.getPlayer());
							return;
						}
						// On success the backpack is granted by running the backpack console
						// command for the player, with soulbound added when the third line says
						// so.
						if (UpgradeManager.getManager().currency.purchase(e.getPlayer(), UpgradeManager.getManager().cfg.getInt("backpacks.tiers."+tier+".cost"))) {
							FireworkShow.launchRandom(e.getPlayer(), 2);
							Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack "+e.getPlayer().getName()+" "+tier+(ChatColor.stripColor(((Sign) e.getClickedBlock().getState()).getLine(2)).equalsIgnoreCase("soulbound") ? " soulbound":""));
						    main.updateScoreboard(e.getPlayer());
						}
						else {
							UpgradeManager.getManager().local.sendTranslation(e.getPlayer(), "gems.not-enough", true, new Variable("%gems%", String.valueOf(UpgradeManager.getManager().cfg.getInt("backpacks.tiers."+tier+".cost"))));
						}
					}
					catch (Exception x) {
						// Any failure, such as a second line that is not a number, falls back to
						// the backpack menu.
						UpgradeManager.getManager().showBackpacks(e.getPlayer());
					}
				}
			}
		}
	}
	
	/**
	 * MONITOR priority runs after other plugins have decided on the break, and cancelled breaks
	 * are skipped.
	 */
	@EventHandler (priority = EventPriority.MONITOR)
	public void onBreak(BlockBreakEvent e) {
		// nextInt(100) yields 0 to 99, so a chance of 5 succeeds for 0 to 4, which is 5 times in
		// 100.
		if (!e.isCancelled() && random.nextInt(100)<chance && !worlds.contains(e.getBlock().getWorld().getName())) {
			// With auto-pickup on, one gem goes straight to the balance; otherwise a gem item
			// drops at the block.
			if (main.cfg.getBoolean("gems.auto-pickup")) {
				UpgradeManager.getManager().currency.addBalance(e.getPlayer(), 1);
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&7+ &a1&7 Gem/s"));
				e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.ORB_PICKUP, 1F, 1F);
				main.updateScoreboard(e.getPlayer());
			}
			else {
				e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), gem);
			}
		}
	}
	
	@EventHandler
	public void onPickup(PlayerPickupItemEvent e) {
		// The picked-up stack is compared at amount 1, so a stack of any size matches the single
		// gem, and the full stack amount is credited.
		if (new CustomItem(e.getItem().getItemStack(), 1).isSimilar(gem)) {
			UpgradeManager.getManager().currency.addBalance(e.getPlayer(), e.getItem().getItemStack().getAmount());
			e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&7+ &a"+e.getItem().getItemStack().getAmount()+"&7 Gem/s"));
			e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.ORB_PICKUP, 1F, 1F);
			// Cancelling the pickup and removing the entity keep the gem out of the inventory, so
			// it exists only as balance.
			e.setCancelled(true);
			e.getItem().remove();
			main.updateScoreboard(e.getPlayer());
		}
	}
	
}
