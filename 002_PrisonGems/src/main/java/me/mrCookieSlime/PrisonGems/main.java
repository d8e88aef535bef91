/*
 * Sets up the plugin once CSCoreLib loads: configuration, message defaults, a gem currency, the
 * shared UpgradeManager and both listeners. The gems, upgrade, repair and backpacks commands act
 * on that currency and manager. Each balance change calls updateScoreboard, which pushes the
 * balance into an EZRanksLite placeholder when that plugin is enabled. The static cfg and
 * ezrankslite fields are read by PlayerListener and by the static scoreboard method, so they only
 * hold values after onEnable has run.
 */
package me.mrCookieSlime.PrisonGems;

import me.clip.ezrankslite.EZRanksLite;
import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Config;
import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Localization;
import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Variable;
import me.mrCookieSlime.CSCoreLibPlugin.PluginUtils;
import me.mrCookieSlime.CSCoreLibPlugin.currency.Currency;
import me.mrCookieSlime.CSCoreLibSetup.CSCoreLibLoader;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener {
	
	/**
	 * Message lookups, with defaults filled in by onEnable.
	 */
	Localization local;
	/**
	 * Gem balances; players start with gems.starter.
	 */
	Currency currency;
	/**
	 * Static, so PlayerListener can read main.cfg without a plugin reference.
	 */
	static Config cfg;
	/**
	 * While this is false, updateScoreboard does nothing.
	 */
	static boolean ezrankslite = false;
	
	public void onEnable() {
		CSCoreLibLoader loader = new CSCoreLibLoader(this);
		// If the core library fails to load, all setup is skipped and every field keeps its
		// default.
		if (loader.load()) {
			PluginUtils utils = new PluginUtils(this);
			utils.setupConfig();
			utils.setupMetrics();
			utils.setupLocalization();
			utils.setupUpdater(89468, this.getFile());
			
			cfg = utils.getConfig();
			local = utils.getLocalization();
			currency = new Currency(this, "Balance", 0, cfg.getInt("gems.starter"));
			
			// Each key below is sent through sendTranslation elsewhere, and %gems% is filled in
			// through a Variable.
			local.setDefault("prefix", "&2&lPrisonGems &7> ");
			local.setDefault("gems.not-enough", "&4You do not have enough Gems &c(%gems% Gems)");
			
			local.setDefault("item.not-enough-gems", "&4You cannot afford this!");
			local.setDefault("item.not-upgradable", "&4This Item cannot be upgraded");
			
			local.setDefault("admin.set", "&7Your Balance has been set to &a%gems% Gems");
			local.setDefault("admin.add", "&7You have been given &a%gems% Gems &7by an Admin");
			local.setDefault("admin.remove", "&a%gems% Gems &7have been taken from you by an Admin");
			
			local.setDefault("commands.no-permission", "&4You are not allowed to do this");
			local.save();
			
			new UpgradeManager();
			// The manager's settings are assigned before PlayerListener is created, because its
			// constructor reads cfg from the manager.
			UpgradeManager.getManager().cfg = cfg;
			UpgradeManager.getManager().local = local;
			UpgradeManager.getManager().currency = currency;
			
			// Tags are stored with their & codes already translated to colors.
			for (String tag:cfg.getStringList("upgrades.no-upgrade-lore-tags")) UpgradeManager.getManager().noupgradetags.add(ChatColor.translateAlternateColorCodes('&', tag));
		
			// Each enchantment that has an enchantment-aliases entry maps every alias in that
			// entry to the enchantment's name.
			for (Enchantment enchantment:Enchantment.values()) {
				if (cfg.contains("enchantment-aliases."+enchantment.getName())) {
					for (String alias:cfg.getStringList("enchantment-aliases."+enchantment.getName())) UpgradeManager.getManager().aliases.put(alias, enchantment.getName());
				}
			}
			
			new PlayerListener(this);
			getServer().getPluginManager().registerEvents(this, this);
			
			// Players who are already online fire no join event, so their placeholder is set here.
			ezrankslite = getServer().getPluginManager().isPluginEnabled("EZRanksLite");
			for (Player p:Bukkit.getOnlinePlayers()) updateScoreboard(p);
		}
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("gems")) {
			// Once any arguments are given, exactly three are required and the second must name an
			// online player before the subcommand is read.
			if (args.length>0) {
				if (args.length==3) {
					if (Bukkit.getPlayer(args[1])!=null) {
						if (args[0].equalsIgnoreCase("set")) {
							if (sender.hasPermission("gems.set")) {
								try {
									// A third argument that is not a number throws before the
									// balance changes, and the usage line is shown instead.
									currency.setBalance(Bukkit.getPlayer(args[1]), Integer.parseInt(args[2]));
									updateScoreboard(Bukkit.getPlayer(args[1]));
									Bukkit.getPlayer(args[1]).playSound(Bukkit.getPlayer(args[1]).getLocation(), Sound.ORB_PICKUP, 1F, 1F);
									local.sendTranslation(Bukkit.getPlayer(args[1]), "admin.set", true, new Variable("%gems%", String.valueOf(Integer.parseInt(args[2]))));
								}
								catch (NumberFormatException x) {
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUsage: /gems set <Player> <Amount>"));
								}
							}
							else {
								local.sendTranslation(sender, "commands.no-permission", true);
							}
						}
						else if (args[0].equalsIgnoreCase("add")) {
							// add and remove check the same gems.set permission as set.
							if (sender.hasPermission("gems.set")) {
								try {
									currency.addBalance(Bukkit.getPlayer(args[1]), Integer.parseInt(args[2]));
									updateScoreboard(Bukkit.getPlayer(args[1]));
									Bukkit.getPlayer(args[1]).playSound(Bukkit.getPlayer(args[1]).getLocation(), Sound.ORB_PICKUP, 1F, 1F);
									local.sendTranslation(Bukkit.getPlayer(args[1]), "admin.add", true, new Variable("%gems%", String.valueOf(Integer.parseInt(args[2]))));
								}
								catch (NumberFormatException x) {
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUsage: /gems add <Player> <Amount>"));
								}
							}
							else {
								local.sendTranslation(sender, "commands.no-permission", true);
							}
						}
						else if (args[0].equalsIgnoreCase("remove")) {
							if (sender.hasPermission("gems.set")) {
								try {
									currency.removeBalance(Bukkit.getPlayer(args[1]), Integer.parseInt(args[2]));
									updateScoreboard(Bukkit.getPlayer(args[1]));
									Bukkit.getPlayer(args[1]).playSound(Bukkit.getPlayer(args[1]).getLocation(), Sound.NOTE_PIANO, 1F, 1F);
									local.sendTranslation(Bukkit.getPlayer(args[1]), "admin.remove", true, new Variable("%gems%", String.valueOf(Integer.parseInt(args[2]))));
								}
								catch (NumberFormatException x) {
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUsage: /gems remove <Player> <Amount>"));
								}
							}
							else {
								local.sendTranslation(sender, "commands.no-permission", true);
							}
						}
						else if (args[0].equalsIgnoreCase("give") && UpgradeManager.getManager().cfg.getBoolean("gems.enable-give-command")) {
							if (sender instanceof Player) {
								try {
									// The amount must be positive; purchase takes it from the
									// sender, and only on success is it added to the target.
									if (Integer.parseInt(args[2])>0) {
										if (currency.purchase((Player) sender, Integer.parseInt(args[2]))) {
											currency.addBalance(Bukkit.getPlayer(args[1]), Integer.parseInt(args[2]));
											updateScoreboard((Player) sender);
											updateScoreboard(Bukkit.getPlayer(args[1]));
										}
										else {
											local.sendTranslation(sender, "gems.not-enough", true, new Variable("%gems%", args[2]));
										}
									}
									else {
										sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4You need to specify an amount which is greater than 0"));
									}
								}
								catch (NumberFormatException x) {
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUsage: /gems give <Player> <Amount>"));
								}
							}
							else {
								sender.sendMessage("Only Players can use this Command");
							}
						}
						else {
							// Prints the balance's whole part, the text before the first '.', so
							// 12.0 shows as 12.
							if (Bukkit.getPlayer(args[0])!=null) sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Gems: &a"+(String.valueOf(currency.getBalance(Bukkit.getPlayer(args[0]))).split("\\.")[0])));
							else sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUsage: /gems <set/add/remove"+(UpgradeManager.getManager().cfg.getBoolean("gems.enable-give-command") ? "/give":"")+"> <Player> <Amount>"));
						}
					}
					else {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c"+args[1]+"&4 is not online!"));
					}
				}
				else {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUsage: /gems <set/add/remove"+(UpgradeManager.getManager().cfg.getBoolean("gems.enable-give-command") ? "/give":"")+"> <Player> <Amount>"));
				}
			}
			else {
				if (sender instanceof Player) {
					// Shows the sender's own balance, cut at the '.' in the same way.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Gems: &a"+String.valueOf(currency.getBalance((Player) sender)).split("\\.")[0]));
				}
				else {
					sender.sendMessage("Only Players can use this Command");
				}
			}
		}
		else if (cmd.getName().equalsIgnoreCase("upgrade")) {
			if (sender instanceof Player) {
				if (!UpgradeManager.getManager().canBeUpgraded(((Player) sender).getItemInHand())) {
					UpgradeManager.getManager().local.sendTranslation(sender, "item.not-upgradable", true);
				}
				else {
					Player p = (Player) sender;
					// Having enough gems still opens the editor only for item types listed under
					// upgrades.
					if (UpgradeManager.getManager().currency.getBalance(p)>=UpgradeManager.getManager().cfg.getInt("gems.unlock-editor")) {
						if (!UpgradeManager.getManager().cfg.contains("upgrades."+p.getItemInHand().getType().toString())) UpgradeManager.getManager().local.sendTranslation(p, "item.not-upgradable", true);
						else UpgradeManager.getManager().showPreview(p);
					}
					else {
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4You need at least &c"+UpgradeManager.getManager().cfg.getInt("gems.unlock-editor")+" &4Gems to unlock the Editor!"));
					}
				}
			}
			else {
				sender.sendMessage("Only Players can use this Command");
			}
		}
		else if (cmd.getName().equalsIgnoreCase("repair")) {
			if (sender instanceof Player) {
				if (sender.hasPermission("gems.repair")) {
					if (currency.getBalance((Player) sender)>=UpgradeManager.getManager().cfg.getInt("gems.repair-cost")) {
						ItemStack item = ((Player) sender).getItemInHand();
						// Only items with a durability can be repaired; setting it to 0 makes the
						// item undamaged, and the cost is charged afterwards.
						if (item.getType().getMaxDurability()>0) {
							item.setDurability((short) 0);
							((Player) sender).setItemInHand(item);
							currency.purchase((Player) sender, UpgradeManager.getManager().cfg.getInt("gems.repair-cost"));
							((Player) sender).playSound(((Player) sender).getLocation(), Sound.ANVIL_USE, 1F, 1F);
							updateScoreboard((Player) sender);
						}
						else {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4You cannot repair this Item!"));
						}
					}
					else {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4You need at least &c"+UpgradeManager.getManager().cfg.getInt("gems.repair-cost")+" &4Gems to repair your Item"));
					}
				}
				else {
					local.sendTranslation(sender, "commands.no-permission", true);
				}
			}
			else {
				sender.sendMessage("Only Players can use this Command");
			}
		}
		else if (cmd.getName().equalsIgnoreCase("backpacks")) {
			if (sender instanceof Player) {
				UpgradeManager.getManager().showBackpacks((Player) sender);
			}
			else {
				sender.sendMessage("Only Players can use this Command");
			}
		}
		// Always returns true, so Bukkit never adds the plugin.yml usage text.
		return true;
	}
	
	public static void updateScoreboard(Player p) {
		// Guards against name lookups that found no online player.
		if (p==null) return;
		if (ezrankslite) {
			// The placeholder holds the balance's whole part, as in the gems command.
			EZRanksLite.getAPI().setPlayerPlaceholder(p, "%gems%", String.valueOf(UpgradeManager.getManager().currency.getBalance(p)).split("\\.")[0]);
		}
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		// Sets the placeholder for each player who joins.
		updateScoreboard(e.getPlayer());
	}

}
