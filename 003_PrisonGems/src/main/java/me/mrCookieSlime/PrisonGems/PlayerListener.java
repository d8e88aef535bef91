/*
 * Bukkit listener that turns gem items into account balance and handles the two kinds of sign.
 * onSignCreate rewrites the typed sign text, and onInteract later matches that rewritten text to
 * open the upgrade editor or sell a backpack tier. Gems reach the balance in three ways:
 * right-clicking a held gem, picking one up, or the chance roll in onBreak when auto-pickup is on.
 * When auto-pickup is off, onBreak drops a gem item that onPickup credits once it is collected.
 * The drop chance, the world blacklist and the gem template are read once, in the constructor.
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

public class PlayerListener implements Listener {
	
	/**
	 * Percent chance per broken block, compared against random values 0–99 in onBreak. For
	 * example, 5 gives 5 in 100, 100 or more always drops, and 0 or less never does.
	 */
	int chance;
	/**
	 * Names of worlds where breaking a block never yields a gem.
	 */
	List<String> worlds;
	Random random;
	/**
	 * Template that every gem stack is matched against; it comes from main.gem, so main must build
	 * that item before this constructor runs.
	 */
	ItemStack gem;
	
	/**
	 * Registers the listener first, then caches config values. Later edits to the config do not
	 * reach these fields until a new listener is built.
	 */
	public PlayerListener(main plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		this.chance = UpgradeManager.getManager().cfg.getInt("gems.drop-chance");
		this.worlds = UpgradeManager.getManager().cfg.getStringList("gems.world-blacklist");
		this.random = new Random();
		this.gem = main.gem;
	}
	
	@EventHandler
	public void onSignCreate(SignChangeEvent e) {
		// Players type the prefix without colour codes, so the typed line is compared with the
		// colour-stripped form of the configured prefix.
		String prefix = ChatColor.translateAlternateColorCodes('&', UpgradeManager.getManager().cfg.getString("sign-prefix"));
		
		if (e.getLines()[0].equalsIgnoreCase(ChatColor.stripColor(prefix))) {
			// With permission, the plain line is replaced by the coloured prefix, which is exactly
			// what onInteract compares against on a click.
			if (e.getPlayer().hasPermission("gems.sign")) e.setLine(0, prefix);
			else e.setCancelled(true);
		}

		prefix = ChatColor.translateAlternateColorCodes('&', UpgradeManager.getManager().cfg.getString("backpacks.sign-prefix"));
		if (e.getLines()[0].equalsIgnoreCase(ChatColor.stripColor(prefix))) {
			if (e.getPlayer().hasPermission("backpacks.sign")) e.setLine(0, prefix);
			else e.setCancelled(true);
			
			// The soulbound and slot rewrites below run even when the sign placement was cancelled
			// above.
			if (e.getLines()[2].equalsIgnoreCase("soulbound")) e.setLine(2, ChatColor.translateAlternateColorCodes('&', "&e&oSoulbound"));
			try {
				int lines = Integer.parseInt(e.getLines()[1]);
				if (lines>0) e.setLine(1, ChatColor.GRAY + ""+(lines*9) + " Slots");
			} catch(NumberFormatException x) {}
			}
		
		
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			// Gems are not consumed when clicking containers or signs
			boolean usesBlock = e.getAction() == Action.RIGHT_CLICK_BLOCK && (e.getClickedBlock().getState() instanceof InventoryHolder || e.getClickedBlock().getState() instanceof Sign);
			
			if (!usesBlock && e.getItem() != null && e.getItem().getType() != null && e.getItem().getType() != Material.AIR)
			if (new CustomItem(e.getItem(), 1).isSimilar(gem)) {
				e.getPlayer().setItemInHand(null);
				e.setCancelled(true);
				e.getPlayer().sendMessage("\u00A77+ \u00A7a"+e.getItem().getAmount()+"\u00A77 Gem/s");
				e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.ORB_PICKUP, 1, 1);
				UpgradeManager.getManager().currency.addBalance(e.getPlayer(), e.getItem().getAmount());
			}
		}
		
		if (e.getAction() == Action.RIGHT_CLICK_BLOCK && (e.getClickedBlock().getType() == Material.SIGN_POST || e.getClickedBlock().getType() == Material.WALL_SIGN)) {
			
			// Placed signs carry the coloured prefix written by onSignCreate, so the coloured form
			// is compared here.
			if ((((Sign) e.getClickedBlock().getState()).getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', UpgradeManager.getManager().cfg.getString("sign-prefix"))))) {
				if (!UpgradeManager.getManager().canBeUpgraded(e.getPlayer().getItemInHand())) UpgradeManager.getManager().local.sendTranslation(e.getPlayer(), "item.not-upgradable", true);
				else {
					final Player p = e.getPlayer();
					if (UpgradeManager.getManager().currency.getBalance(p) >= UpgradeManager.getManager().cfg.getInt("gems.unlock-editor")) {
						if (UpgradeManager.getManager().getUpgradeState(p, ((Sign) e.getClickedBlock().getState()).getLine(1)) != null) UpgradeManager.getManager().upgradeItem(p, UpgradeManager.getManager().getUpgradeState(p, ((Sign) e.getClickedBlock().getState()).getLine(1)));
						else UpgradeManager.getManager().showPreview(p);
					}
					else p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4You need at least &c" + UpgradeManager.getManager().cfg.getInt("gems.unlock-editor") + " &4Gems to unlock the Editor!"));
					e.setCancelled(true);
				}
			}
			else if ((((Sign) e.getClickedBlock().getState()).getLine(0).equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', UpgradeManager.getManager().cfg.getString("backpacks.sign-prefix"))))) {
				try {
					// Reverses what onSignCreate wrote: "27 Slots" parses to 27 and divides to
					// tier 3, whose cost is read from backpacks.tiers.3.cost. Integer division
					// maps a value such as 10 to tier 1.
					int tier = Integer.parseInt(ChatColor.stripColor(((Sign) e.getClickedBlock().getState()).getLine(1)).replace(" Slots", ""));
					if (tier > 0) tier /= 9;
					else {
						UpgradeManager.getManager().showBackpacks(e.getPlayer());
						return;
					}
					if (UpgradeManager.getManager().currency.purchase(e.getPlayer(), UpgradeManager.getManager().cfg.getInt("backpacks.tiers."+tier+".cost"))) {
						FireworkShow.launchRandom(e.getPlayer(), 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + e.getPlayer().getName() + " " + tier + (ChatColor.stripColor(((Sign) e.getClickedBlock().getState()).getLine(2)).equalsIgnoreCase("soulbound")?" soulbound":""));
					}
					else UpgradeManager.getManager().local.sendTranslation(e.getPlayer(), "gems.not-enough", true, new Variable("%gems%", String.valueOf(UpgradeManager.getManager().cfg.getInt("backpacks.tiers."+tier+".cost"))));
				}
				catch(Exception x) {
					UpgradeManager.getManager().showBackpacks(e.getPlayer());
				}
			}
		}
	}
	
    /**
     * Runs at MONITOR priority so it sees the final cancellation state, and it skips cancelled
     * breaks.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onBreak(BlockBreakEvent e) { 
    	if (!e.isCancelled())
    	if (random.nextInt(100)<chance) 
    	if (!worlds.contains(e.getBlock().getWorld().getName())) {
    		// With auto-pickup, one gem goes straight to the balance. Otherwise a gem item is
    		// dropped at the block, and onPickup credits it when collected.
    		if (main.cfg.getBoolean("gems.auto-pickup")) {
    			UpgradeManager.getManager().currency.addBalance(e.getPlayer(), 1);
    			e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&7+ &a1&7 Gem/s"));
    			e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.ORB_PICKUP, 1, 1);
    		}
    		else e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), gem);
    	}
    	
    	
    }
    
    @EventHandler
    public void onPickup(PlayerPickupItemEvent e) { 
    	// Pickup is cancelled and the item entity removed, so a gem never enters the inventory;
    	// only the balance grows, by the stack size.
    	if (new CustomItem(e.getItem().getItemStack(), 1).isSimilar(gem)) {
    		UpgradeManager.getManager().currency.addBalance(e.getPlayer(), e.getItem().getItemStack().getAmount());
			e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&7+ &a" + e.getItem().getItemStack().getAmount() + "&7 Gem/s"));
			e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.ORB_PICKUP, 1, 1);
			e.setCancelled(true);
			e.getItem().remove();
    	}
    }

}
