/*
 * Plugin entry point that sets up the gem currency, the gem item and the shared UpgradeManager,
 * and answers the plugin's commands. onEnable runs in a fixed order: it loads the core library,
 * then config and localization, creates the currency and the gem template, fills UpgradeManager,
 * and only then creates PlayerListener, whose constructor reads from both. cfg, local and gem are
 * static so that other classes can reach them without an instance. onCommand handles /gems
 * (balance, withdrawing to items, admin set/add/remove, player-to-player give), /upgrade, /repair
 * and /backpacks. Upgrade and backpack work is passed on to UpgradeManager.
 */
package me.mrCookieSlime.PrisonGems;

import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Config;
import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Localization;
import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Variable;
import me.mrCookieSlime.CSCoreLibPlugin.PluginUtils;
import me.mrCookieSlime.CSCoreLibPlugin.currency.Currency;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.InvUtils;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.Item.CustomItem;
import me.mrCookieSlime.CSCoreLibPlugin.general.Player.PlayerInventory;
import me.mrCookieSlime.CSCoreLibSetup.CSCoreLibLoader;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener {
	
	/**
	 * Template for gem items, matched by PlayerListener and used as the base for withdrawn stacks;
	 * it is assigned in onEnable.
	 */
	public static ItemStack gem;
	static Localization local;
	/**
	 * Gem balances for every command. The same object is handed to UpgradeManager, so the listener
	 * and these commands act on one set of balances.
	 */
	Currency currency;
	static Config cfg;
	
	@Override
	public void onEnable() {
		
		CSCoreLibLoader loader = new CSCoreLibLoader(this);
		// If the core library cannot be loaded, enabling stops here. cfg, local, currency and gem
		// then stay null, and no listener is registered.
		if (!loader.load()) return;
		
		PluginUtils utils = new PluginUtils(this);
		utils.setupConfig();
		utils.setupMetrics();
		utils.setupLocalization();
		utils.setupUpdater(89468, getFile());
		// Stored in static fields so PlayerListener can read main.cfg and main.gem directly.
		cfg = utils.getConfig();
		local = utils.getLocalization();
		
		// gems.starter is read once here; changing it later needs a reload to take effect.
		currency = new Currency(this, "Balance", 0, cfg.getInt("gems.starter"));
		
		// Emerald named and described with & colour codes. Matching elsewhere compares other
		// stacks with this template, not just the material.
		gem = new CustomItem(
				Material.EMERALD,
				"&a&lGem",
				0, 
				new String[] {
						"&rThis Gem can be used to upgrade",
						"&ryour Tools and Weapons",
						"",
						"&7\"&eRight Click&7\" to add this Gem to your account"
				});
		
		// Default texts for the translation keys that the listener and the commands send. save()
		// writes them out after they are all registered.
		local.setDefault("prefix", new String[] {
				"&2&lPrisonGems &7> "
		});
		
		local.setDefault("gems.not-enough", new String[] { "&4You do not have enough Gems &c(%gems% Gems)" });
		local.setDefault("gems.added", new String[] { "&7+ &a%gems%&7 Gem/s" });
		local.setDefault("item.not-enough-gems", new String[] { "&4You cannot afford this!" });
		local.setDefault("item.not-upgradable", new String[] { "&4This Item cannot be upgraded" });
		local.setDefault("admin.set", new String[] { "&7Your Balance has been set to &a%gems% Gems" });
		local.setDefault("admin.add", new String[] { "&7You have been given &a%gems% Gems &7by an Admin" });
		local.setDefault("admin.remove", new String[] { "&a%gems% Gems &7have been taken from you by an Admin" });
		local.setDefault("commands.no-permission", new String[] { "&4You are not allowed to do this" });
		local.save();
		
		// The manager must be constructed and given cfg, local and currency before PlayerListener
		// is created, because the listener's constructor reads gems.drop-chance and the world
		// blacklist through it.
		new UpgradeManager();
		UpgradeManager.getManager().cfg = cfg;
		UpgradeManager.getManager().local = local;
		UpgradeManager.getManager().currency = currency;
	    
	    // Lore tags are stored with & codes already converted to colour codes.
	    for (String tag: cfg.getStringList("upgrades.no-upgrade-lore-tags"))
	    	UpgradeManager.getManager().noupgradetags.add(ChatColor.translateAlternateColorCodes('&', tag));
		
		// For each enchantment that has a list under enchantment-aliases.<NAME>, every alias is
		// mapped to that enchantment's name. An alias listed under two enchantments ends up mapped
		// to the later one.
		for (Enchantment enchantment: Enchantment.values()) {
			if (cfg.contains("enchantment-aliases." + enchantment.getName())) {
				for (String alias: cfg.getStringList("enchantment-aliases." + enchantment.getName()))
					UpgradeManager.getManager().aliases.put(alias, enchantment.getName());
			}
		}
		
		new PlayerListener(this);
		getServer().getPluginManager().registerEvents(this, this);

	}
	
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("gems")) {
			if (args.length > 0) {
				// An online player name in args[0] is checked first, so the withdraw, set, add,
				// remove and give words are only reached when args[0] does not resolve to an
				// online player.
				if (Bukkit.getPlayer(args[0]) != null) {
					// The balance text is cut at its first dot, so "150.0" is shown as "150".
					if (sender.hasPermission("gems.others")) sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Gems: &a" + String.valueOf(currency.getBalance(Bukkit.getPlayer(args[0]))).split("\\.")[0]));
					else local.sendTranslation(sender, "commands.no-permission", true);
				}
				else if (args.length == 2 && args[0].equalsIgnoreCase("withdraw") && sender instanceof Player && UpgradeManager.getManager().cfg.getBoolean("gems.enable-withdraw-command")) {
					try {
						int amount = Integer.parseInt(args[1]);
						// The limit of one stack, 1 to 64, is checked before any gems are taken.
						if (amount < 1 || amount > 64) {
							sender.sendMessage("\u00A7cYou need to specify an Amount between 1-64");
							return true;
						}
						
						// purchase deducts and returns true only when enough gems are held. The
						// new stack goes into the inventory if it fits; otherwise it drops at the
						// player's feet, so it is never lost.
						if (UpgradeManager.getManager().currency.purchase((Player) sender, amount)) {
							ItemStack item = new CustomItem(gem, amount);
							if (InvUtils.fits(((Player) sender).getInventory(), item)) {
								((Player) sender).getInventory().addItem(item);
								PlayerInventory.update((Player) sender);
							}
							else ((Player) sender).getWorld().dropItemNaturally(((Player) sender).getLocation(), item);
							sender.sendMessage("\u00A77- \u00A7c" + amount + " \u00A77Gems (Withdrawn)");
							((Player) sender).playSound(((Player) sender).getLocation(), Sound.NOTE_PLING, 1, 1);
						}
						else sender.sendMessage("\u00A7cYou do not have that many Gems!");
					}
					catch(NumberFormatException x) {
						// Reached when the amount is not an integer, including numbers too large
						// for an int.
						sender.sendMessage("\u00A7cYou need to specify an Amount greater than 0");
					}
				}
				else if (args.length == 3) {
					// The target must be online. An offline name gets the not-online message
					// before the subcommand word is even checked.
					if (Bukkit.getPlayer(args[1]) != null) {
						if (args[0].equalsIgnoreCase("set")) {
							// set, add and remove all share the gems.set permission. A non-integer
							// amount shows the usage line, and nothing is changed.
							if (sender.hasPermission("gems.set")) {
								try {
									currency.setBalance(Bukkit.getPlayer(args[1]), Integer.parseInt(args[2]));
									Bukkit.getPlayer(args[1]).playSound(Bukkit.getPlayer(args[1]).getLocation(), Sound.ORB_PICKUP, 1, 1);
									local.sendTranslation(Bukkit.getPlayer(args[1]), "admin.set", true, new Variable("%gems%", String.valueOf(Integer.parseInt(args[2]))));
								} catch(NumberFormatException x) {
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUsage: /gems set <Player> <Amount>"));
								}
							}
							else local.sendTranslation(sender, "commands.no-permission", true);
						}
						else if (args[0].equalsIgnoreCase("add")) {
							if (sender.hasPermission("gems.set")) {
								try {
									currency.addBalance(Bukkit.getPlayer(args[1]), Integer.parseInt(args[2]));
									Bukkit.getPlayer(args[1]).playSound(Bukkit.getPlayer(args[1]).getLocation(), Sound.ORB_PICKUP, 1, 1);
									local.sendTranslation(Bukkit.getPlayer(args[1]), "admin.add", true, new Variable("%gems%", String.valueOf(Integer.parseInt(args[2]))));
								} catch(NumberFormatException x) {
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUsage: /gems add <Player> <Amount>"));
								}
							}
							else local.sendTranslation(sender, "commands.no-permission", true);
						}
						else if (args[0].equalsIgnoreCase("remove")) {
							if (sender.hasPermission("gems.set")) {
								try {
									currency.removeBalance(Bukkit.getPlayer(args[1]), Integer.parseInt(args[2]));
									Bukkit.getPlayer(args[1]).playSound(Bukkit.getPlayer(args[1]).getLocation(), Sound.NOTE_PIANO, 1, 1);
									local.sendTranslation(Bukkit.getPlayer(args[1]), "admin.remove", true, new Variable("%gems%", String.valueOf(Integer.parseInt(args[2]))));
								} catch(NumberFormatException x) {
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUsage: /gems remove <Player> <Amount>"));
								}
							}
							else local.sendTranslation(sender, "commands.no-permission", true);
						}
						else if (args[0].equalsIgnoreCase("give") && UpgradeManager.getManager().cfg.getBoolean("gems.enable-give-command")) {
							if (sender instanceof Player) {
								try {
									// The sender is charged through purchase first, and the target
									// is credited only if that succeeds, so giving moves gems
									// rather than creating them. An amount of 0 or less is refused
									// before anything is charged.
									if (Integer.parseInt(args[2]) > 0) {
										if (currency.purchase((Player) sender, Integer.parseInt(args[2]))) {
											currency.addBalance(Bukkit.getPlayer(args[1]), Integer.parseInt(args[2]));
										}
										else local.sendTranslation(sender, "gems.not-enough", true, new Variable("%gems%", args[2]));
									}
									else sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4You need to specify an amount which is greater than 0"));
								} catch(NumberFormatException x) {
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUsage: /gems give <Player> <Amount>"));
								}
							}
							else sender.sendMessage("Only Players can use this Command");
						}
						else sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUsage: /gems <set/add/remove" + (UpgradeManager.getManager().cfg.getBoolean("gems.enable-give-command")?"/give":"") +"> <Player> <Amount>"));
					}
					else sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c" + args[1] + "&4 is not online!"));
				}
				else sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUsage: /gems <set/add/remove" + (UpgradeManager.getManager().cfg.getBoolean("gems.enable-give-command")?"/give":"") +"> <Player> <Amount>"));
			}
			else if (sender instanceof Player) {
				// With no arguments, a player sees their balance followed by only the help lines
				// that their permissions and the config flags allow. The console is refused
				// instead.
				sender.sendMessage("");
				sender.sendMessage("\u00A7aGems: \u00A72" +  String.valueOf(currency.getBalance((Player) sender)).split("\\.")[0] + " Gems");
				sender.sendMessage("");
				if (sender.hasPermission("gems.others")) sender.sendMessage("\u00A7e/gems [Player] \u00A77- See your or someone else's Gem Account Info");
				if (UpgradeManager.getManager().cfg.getBoolean("gems.enable-withdraw-command")) sender.sendMessage("\u00A7e/gems withdraw <Amount> \u00A77- Withdraws a certain Amount of Gems");
				if (UpgradeManager.getManager().cfg.getBoolean("gems.enable-give-command")) sender.sendMessage("\u00A7e/gems give <Player> <Amount> \u00A77- Gives a certain Amount of your Gems to a Player");
				if (sender.hasPermission("gems.set")) sender.sendMessage("\u00A7c/gems set <Player> <Amount> \u00A77- Sets the Amount of Gems a Player has");
				if (sender.hasPermission("gems.set")) sender.sendMessage("\u00A7c/gems add <Player> <Amount> \u00A77- Sets the Amount of Gems a Player has");
				if (sender.hasPermission("gems.set")) sender.sendMessage("\u00A7c/gems remove <Player> <Amount> \u00A77- Sets the Amount of Gems a Player has");
			}
			else sender.sendMessage("Only Players can use this Command");
		}
		
		else if (cmd.getName().equalsIgnoreCase("upgrade")) {
			if (sender instanceof Player) {
				if (!UpgradeManager.getManager().canBeUpgraded(((Player) sender).getItemInHand())) UpgradeManager.getManager().local.sendTranslation(sender, "item.not-upgradable", true); 
				else {
					final Player p = (Player) sender;
					// Reaching gems.unlock-editor only opens the editor; nothing is deducted here.
					// Unlike the sign path, the held item's material must also have an
					// upgrades.<MATERIAL> section in the config.
					if (UpgradeManager.getManager().currency.getBalance(p) >= UpgradeManager.getManager().cfg.getInt("gems.unlock-editor")) {
						if (!UpgradeManager.getManager().cfg.contains("upgrades." + p.getItemInHand().getType().toString())) 
							UpgradeManager.getManager().local.sendTranslation(p, "item.not-upgradable", true); 
						else UpgradeManager.getManager().showPreview(p);				
					}
					else p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4You need at least &c" + UpgradeManager.getManager().cfg.getInt("gems.unlock-editor") + " &4Gems to unlock the Editor!"));
				}
			}
			else sender.sendMessage("Only Players can use this Command");
		}
		
		else if (cmd.getName().equalsIgnoreCase("repair")) {
			if (sender instanceof Player) {
				if (sender.hasPermission("gems.repair")) {
					// The balance is checked before the item, so a player who cannot afford the
					// cost gets that message even when holding an item that cannot be repaired.
					if (currency.getBalance((Player) sender) >= UpgradeManager.getManager().cfg.getInt("gems.repair-cost")) {
						ItemStack item = ((Player) sender).getItemInHand();
						// Only items with a durability bar qualify. Damage is reset to 0 first and
						// the cost charged afterwards, so a rejected item costs nothing; with a
						// repair-cost of 10 and a balance of 12, 2 gems remain.
						if (item.getType().getMaxDurability() > 0) {
							item.setDurability((short) 0);
							((Player) sender).setItemInHand(item);
							currency.purchase((Player) sender, UpgradeManager.getManager().cfg.getInt("gems.repair-cost"));
							((Player) sender).playSound(((Player) sender).getLocation(), Sound.ANVIL_USE, 1, 1);
						}
						else sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4You cannot repair this Item!"));
					}
					else sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4You need at least &c" +  UpgradeManager.getManager().cfg.getInt("gems.repair-cost") +" &4Gems to repair your Item"));
				}
				else local.sendTranslation(sender, "commands.no-permission", true);
			}
			else sender.sendMessage("Only Players can use this Command");
		}
		
		else if (cmd.getName().equalsIgnoreCase("backpacks")) {
			if (sender instanceof Player) {
				// Same menu that a backpack sign opens when its slot line cannot be used.
				UpgradeManager.getManager().showBackpacks((Player) sender);
			}
			else sender.sendMessage("Only Players can use this Command");
		}
		// Always returns true, so Bukkit never prints the usage text from plugin.yml; every branch
		// sends its own message instead.
		return true;
	}

}
