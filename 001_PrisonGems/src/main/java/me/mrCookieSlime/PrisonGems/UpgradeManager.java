/*
 * Sells item upgrades and backpacks for an in-game currency through chest menus. showPreview lists
 * each configured vanilla enchantment for the held item, then each EmeraldEnchants enchantment
 * when that plugin is enabled. Clicking an affordable entry passes the clicked book to
 * upgradeItem, which charges the player, applies the enchantment and then has the menu rebuilt.
 * getUpgradeState builds the same kind of book for one named upgrade, and showBackpacks offers
 * configured backpack tiers that a console command grants. Prices come from cfg as base-cost plus
 * increment times (level - 1), and click handlers reach shared state through the static instance,
 * so cfg, local and currency must be set before any menu opens.
 */
package me.mrCookieSlime.PrisonGems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Config;
import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Localization;
import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Variable;
import me.mrCookieSlime.CSCoreLibPlugin.currency.Currency;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu.MenuClickHandler;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ClickAction;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.Item.CustomItem;
import me.mrCookieSlime.CSCoreLibPlugin.general.Particles.FireworkShow;
import me.mrCookieSlime.CSCoreLibPlugin.general.String.StringUtils;
import me.mrCookieSlime.EmeraldEnchants.CustomEnchantment;
import me.mrCookieSlime.EmeraldEnchants.EmeraldEnchants;
import me.mrCookieSlime.EmeraldEnchants.ItemEnchantment;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Settings are read from cfg under "upgrades.<MATERIAL>.<enchantment name>" with the keys max,
 * base-cost and increment, and under "backpacks.tiers.N" and "backpacks.soulbound.N" with the keys
 * enabled and cost.
 */
public class UpgradeManager {

	/**
	 * Set by the constructor, so it refers to the most recently constructed manager; the menu
	 * click handlers go through it rather than through the enclosing object.
	 */
	public static UpgradeManager instance;
	
	public static UpgradeManager getManager() {
		return instance;
	}
	
	/**
	 * Overwrites any earlier instance, so a second construction redirects all getManager callers
	 * to the new object.
	 */
	public UpgradeManager() {
		instance = this;
	}
	
	/**
	 * Maps an alternative upgrade name to the name getUpgradeState resolves; the lookup is done
	 * once, so an alias that points at another alias is not followed further.
	 */
	Map<String, String> aliases = new HashMap<String, String>();
	
	/**
	 * Lore lines that block upgrading; an item is refused when any of its lore lines equals one of
	 * these strings exactly.
	 */
	public List<String> noupgradetags = new ArrayList<String>();
	
	/**
	 * Read on every price and level lookup; none of these three is assigned in this class, so they
	 * must be set before any method below is called.
	 */
	public Config cfg;
	public Localization local;
	public Currency currency;
	
	/**
	 * Returns false for a null item, for a material with no "upgrades.<MATERIAL>" section, or when
	 * the lore holds a blocked tag, and true otherwise. Items without meta or lore skip the tag
	 * check. Whether any single enchantment is configured for the material is not checked here.
	 */
	@SuppressWarnings("deprecation")
	public boolean canBeUpgraded(ItemStack item) {
		if (item == null) return false;
		if (!cfg.contains("upgrades." + item.getType().toString())) return false;
		if (item.hasItemMeta() && item.getItemMeta().hasLore()) {
	        for (String tag: noupgradetags) {
	            if (item.getItemMeta().getLore().contains(tag)) return false;
	        }
	    }
	    return true;
	}
	
	/**
	 * Applies the enchantment carried by a preview book to the item in the player's hand, charging
	 * first and changing the item only if the purchase succeeds. Books with no vanilla
	 * enchantments are read through the EmeraldEnchants registry, which matches how showPreview
	 * builds its custom-enchantment books. The level comes from the book, not from the held item,
	 * so the price is based on the level shown when the menu was built.
	 */
	public void upgradeItem(Player p, ItemStack preview) {
		// Glass panes and other non-book items are ignored, so clicks on filler entries change
		// nothing.
		if (preview.getType() != Material.ENCHANTED_BOOK) return;
		ItemStack item = p.getItemInHand();
		if (preview.getEnchantments().keySet().isEmpty()) {
			// Only the first registry enchantment on the book is used.
			ItemEnchantment enchantment = EmeraldEnchants.getInstance().getRegistry().getEnchantments(preview).get(0);
			int level = enchantment.getLevel();
			// Worked price: base-cost 100 and increment 50 give 100 for level 1 and 100 + 50 * 2 =
			// 200 for level 3.
			int cost = cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getEnchantment().getName() + ".base-cost") + (cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getEnchantment().getName() + ".increment") * (level - 1));
			if (currency.purchase(p, cost) && enchantment != null) {
				FireworkShow.launchRandom(p, 2);
				EmeraldEnchants.getInstance().getRegistry().applyEnchantment(item, enchantment.getEnchantment(), enchantment.getLevel());
				// Writing the stack back makes the change show in the hand slot.
				p.setItemInHand(item);
			}
		}
		else {
			// If the book carries several enchantments, only the first in key-set order is
			// applied.
			Enchantment enchantment = preview.getEnchantments().keySet().toArray(new Enchantment[preview.getEnchantments().keySet().size()])[0];
			int level = preview.getEnchantments().get(enchantment);
			int cost = cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".base-cost") + (cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".increment") * (level - 1));
			if (currency.purchase(p, cost)) {
				FireworkShow.launchRandom(p, 2);
				// The unsafe variant accepts levels above the vanilla maximum and enchantments
				// that would not normally fit the material, so the configured max checked in the
				// menus is the only level limit.
				item.addUnsafeEnchantment(enchantment, level);
				p.setItemInHand(item);
			}
		}
	}
	
	/**
	 * Builds one menu entry per enchantment that has a "max" key for the held item's material,
	 * filling slots from 0 in order. Each entry is a max-level pane, an affordable book that
	 * triggers an upgrade, or a not-enough-gems pane, and only the book reacts to clicks.
	 */
	public void showPreview(Player p) {
		ChestMenu menu = new ChestMenu("&aChoose an Upgrade");
		
		ItemStack item = p.getItemInHand();
		
		// Shared by both loops, so custom enchantments continue after the last vanilla entry;
		// every entry of any kind takes the next slot.
		int index = 0;
		for (Enchantment enchantment: Enchantment.values()) {
			if (cfg.contains("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".max")) {
				int level = 1;
				// The next level is the current level plus one, or 1 when the enchantment is
				// absent. Example: with max 3 and Sharpness 2 on the item the level is 3 and it is
				// still offered; with Sharpness 3 it is 4, which exceeds max and shows the max
				// pane.
				if (item.getEnchantments().containsKey(enchantment)) level = item.getEnchantmentLevel(enchantment) + 1;
				if (level > cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".max")) {
					menu.addItem(index, new CustomItem(Material.STAINED_GLASS_PANE, "&4Max Level reached!", 15, "&7" + StringUtils.format(enchantment.getName())));
					menu.addMenuClickHandler(index, new MenuClickHandler() {
						
						@Override
						public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
							return false;
						}
					});
					index++;
				}
				else {
					int cost = cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".base-cost") + (cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".increment") * (level - 1));
					// Affordability is judged against the balance at build time; upgradeItem
					// charges again through purchase when the book is clicked.
					if (currency.getBalance(p) >= cost) {
						// The clickable book; its lore states the cost and the target level.
						menu.addItem(index, new CustomItem(Material.ENCHANTED_BOOK, "&eUpgrade " + StringUtils.format(enchantment.getName()), 0, new String[] {"", "&7Cost: &a" + cost + " Gems", "", "&7> Click to upgrade to Level &b" + level}, new String[] {enchantment.getName() + "-" + level}));
						menu.addMenuClickHandler(index, new MenuClickHandler() {
							
							@Override
							public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
								// The handler's item parameter is the clicked book and shadows the
								// held item; upgradeItem reads the hand itself.
								UpgradeManager.getManager().upgradeItem(p, item);
								// Reopening rebuilds every entry, so the next level, price and
								// affordability reflect the purchase just made.
								showPreview(p);
								return false;
							}
						});
						index++;
					}
					else {
						// The pane title is the first line of the "item.not-enough-gems"
						// translation.
						menu.addItem(index, new CustomItem(Material.STAINED_GLASS_PANE, local.getTranslation("item.not-enough-gems").get(0), 15, "&7" + StringUtils.format(enchantment.getName()), "&7Cost: &4" + cost + " Gems"));
						menu.addMenuClickHandler(index, new MenuClickHandler() {
							
							@Override
							public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
								return false;
							}
						});
						index++;
					}
				}
			}
		}
		
		// Custom enchantments are listed only while the EmeraldEnchants plugin is enabled.
		if (Bukkit.getPluginManager().isPluginEnabled("EmeraldEnchants")) {
			for (CustomEnchantment enchantment: EmeraldEnchants.getInstance().getRegistry().getEnchantments()) {
				if (cfg.contains("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".max")) {
					int level = 1;
					// A registry level of 0 means the enchantment is absent, so the level then
					// stays 1.
					if (EmeraldEnchants.getInstance().getRegistry().getEnchantmentLevel(item, enchantment.getName()) > 0) level = EmeraldEnchants.getInstance().getRegistry().getEnchantmentLevel(item, enchantment.getName()) + 1;
					if (level > cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".max")) {
						ItemStack eItem = new CustomItem(Material.STAINED_GLASS_PANE, "&4Max Level reached!", 15);
						// The custom enchantment is put on the display pane itself, so the entry
						// shows the enchantment at the level that would follow.
						EmeraldEnchants.getInstance().getRegistry().applyEnchantment(eItem, enchantment, level);
						menu.addItem(index, eItem);
						menu.addMenuClickHandler(index, new MenuClickHandler() {
							
							@Override
							public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
								return false;
							}
						});
						index++;
					}
					else {
						int cost = cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".base-cost") + (cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".increment") * (level - 1));
						if (currency.getBalance(p) >= cost) {
							ItemStack eItem = new CustomItem(Material.ENCHANTED_BOOK, "&eUpgrade " + StringUtils.format(enchantment.getName()), 0, "", "&7Cost: &a" + cost + " Gems", "", "&7> Click to upgrade to Level &b" + level);
							// Putting the enchantment on the book through the registry is what
							// lets upgradeItem find it, since this book has no vanilla
							// enchantments.
							EmeraldEnchants.getInstance().getRegistry().applyEnchantment(eItem, enchantment, level);
							menu.addItem(index, eItem);
							menu.addMenuClickHandler(index, new MenuClickHandler() {
								
								@Override
								public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
									UpgradeManager.getManager().upgradeItem(p, item);
									showPreview(p);
									return false;
								}
							});
							index++;
						}
						else {
							ItemStack eItem = new CustomItem(Material.STAINED_GLASS_PANE, local.getTranslation("item.not-enough-gems").get(0), 15,"&7Cost: &4" + cost + " Gems");
							EmeraldEnchants.getInstance().getRegistry().applyEnchantment(eItem, enchantment, level);
							menu.addItem(index, eItem);
							menu.addMenuClickHandler(index, new MenuClickHandler() {
								
								@Override
								public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
									return false;
								}
							});
							index++;
						}
					}
				}
			}
		}
		// The menu is built and opened even when no enchantment matched, giving an empty menu.
		menu.build().open(p);
	}
	
	/**
	 * Resolves one named upgrade for the item in the held slot. It returns a purchasable book, a
	 * FIRE item after telling the player why the upgrade is unavailable, or null when the name
	 * matches neither a vanilla nor a registered custom enchantment. A vanilla name is tried
	 * before a custom one of the same name.
	 */
	@SuppressWarnings("deprecation")
	public ItemStack getUpgradeState(Player p, String upgrade) {
		// Alias resolution happens before both lookups, so an alias can point at either kind of
		// enchantment.
		if (aliases.containsKey(upgrade)) upgrade = aliases.get(upgrade);
		int slot = p.getInventory().getHeldItemSlot();	
		if (Enchantment.getByName(upgrade) != null) {
			Enchantment enchantment = Enchantment.getByName(upgrade);
			int level = 1;
			if (p.getInventory().getItem(slot).getEnchantments().containsKey(enchantment)) level = p.getInventory().getItem(slot).getEnchantmentLevel(enchantment) + 1;
			// The max comparison mirrors showPreview: the level is the current level plus one, or
			// 1 when absent.
			if (level > cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".max")) {
				p.sendMessage(ChatColor.DARK_RED + "Max Level reached!");
				// FIRE is the "not available" result for both the max-level and the
				// not-enough-gems case; only the message already sent to the player tells them
				// apart.
				return new ItemStack(Material.FIRE);
			}
			else {
				int cost = cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".base-cost") + (cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".increment") * (level - 1));
				if (currency.getBalance(p) >= cost) {
					return new CustomItem(Material.ENCHANTED_BOOK, "&eUpgrade " + StringUtils.format(enchantment.getName()), 0, new String[] {"", "&7Cost: &a" + cost + " Gems", "", "&7> Click to upgrade to Level &b" + level}, new String[] {enchantment.getName() + "-" + level});
				}
				else {
					// The %gems% variable carries the full price of the next level, not the
					// shortfall.
					local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(cost)));
					return new ItemStack(Material.FIRE);
				}
			}
		}
		else if (Bukkit.getPluginManager().isPluginEnabled("EmeraldEnchants") && EmeraldEnchants.getInstance().getRegistry().doesEnchantmentExist(upgrade)) {
			// This branch runs only when the plugin is enabled and the ID exists in its registry;
			// the enchantment is found by ID, but its name forms the config keys.
			CustomEnchantment enchantment = EmeraldEnchants.getInstance().getRegistry().getEnchantmentByID(upgrade);
			int level = 1;
			if (EmeraldEnchants.getInstance().getRegistry().getEnchantmentLevel(p.getInventory().getItem(slot), upgrade) > 0) level = EmeraldEnchants.getInstance().getRegistry().getEnchantmentLevel(p.getInventory().getItem(slot), upgrade) + 1;
			if (level > cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".max")) {
				p.sendMessage(ChatColor.DARK_RED + "Max Level reached!");
				return new ItemStack(Material.FIRE);
			}
			else {
				int cost = cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".base-cost") + (cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".increment") * (level - 1));
				if (currency.getBalance(p) >= cost) {
					// This book carries the enchantment name and level as a lore line.
					return new CustomItem(Material.ENCHANTED_BOOK, "&eUpgrade " + StringUtils.format(enchantment.getName()), 0, "&7" + enchantment.getName() + " " + level, "", "&7Cost: &a" + cost + " Gems", "", "&7> Click to upgrade to Level &b" + level);
				}
				else {
					local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(cost)));
					return new ItemStack(Material.FIRE);
				}
					
			}
		}
		else {
			// Unknown names end here without any message to the player.
			return null;
		}
	}

	/**
	 * Offers up to six plain and six soulbound backpack tiers, each shown only when its "enabled"
	 * flag is true. Plain tiers sit in slots 1, 2, 3, 5, 6 and 7, soulbound tiers in 10, 11, 12,
	 * 14, 15 and 16, which leaves slots 4 and 13 empty. The size shown is nine per tier, from 9
	 * for tier 1 up to 54 for tier 6.
	 */
	public void showBackpacks(Player p) {
		ChestMenu menu = new ChestMenu("&7Backpack Shop");

		if (cfg.getBoolean("backpacks.tiers.1.enabled")) {
			int cost = cfg.getInt("backpacks.tiers.1.cost");
			// Captured by the click handler, which passes this tier number to the command.
			final int tier = 1;
			// The cost line is red when the balance is below the cost and green otherwise, judged
			// once when the menu opens.
			menu.addItem(1, new CustomItem(Material.CHEST, "&eBackpack", 0, "", "&7Size: &e9", "&7Cost: " + ((currency.getBalance(p) < cost)? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(1, new MenuClickHandler() {
				
				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					// The price is read from config again at click time rather than reusing the
					// cost shown, and purchase decides whether the player can pay.
					if (UpgradeManager.getManager().currency.purchase(p, UpgradeManager.getManager().cfg.getInt("backpacks.tiers.1.cost"))) {
						FireworkShow.launchRandom(p, 2);
						// The backpack is granted by running "backpack <player> <tier>" as the
						// console rather than as the player.
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier);
						// Closing ends this menu after a purchase, so a further backpack needs the
						// shop to be opened again.
						p.closeInventory();
					}
					else {
						// On failure the menu stays open and the message quotes the full tier
						// cost.
						UpgradeManager.getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(UpgradeManager.getManager().cfg.getInt("backpacks.tiers.1.cost"))));
					}
					return false;
				}
			});
		}
		
		if (cfg.getBoolean("backpacks.tiers.2.enabled")) {
			int cost = cfg.getInt("backpacks.tiers.2.cost");
			final int tier = 2;
			// Tier 2 follows the same pattern with size 18 in slot 2.
			menu.addItem(2, new CustomItem(Material.CHEST, "&eBackpack", 0, "", "&7Size: &e18", "&7Cost: " + ((currency.getBalance(p) < cost)? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(2, new MenuClickHandler() {
				
				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (UpgradeManager.getManager().currency.purchase(p, UpgradeManager.getManager().cfg.getInt("backpacks.tiers.2.cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier);
						p.closeInventory();
					}
					else {
						UpgradeManager.getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(UpgradeManager.getManager().cfg.getInt("backpacks.tiers.2.cost"))));
					}
					return false;
				}
			});
		}
		
		if (cfg.getBoolean("backpacks.tiers.3.enabled")) {
			int cost = cfg.getInt("backpacks.tiers.3.cost");
			final int tier = 3;
			menu.addItem(3, new CustomItem(Material.CHEST, "&eBackpack", 0, "", "&7Size: &e27", "&7Cost: " + ((currency.getBalance(p) < cost)? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(3, new MenuClickHandler() {
				
				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (UpgradeManager.getManager().currency.purchase(p, UpgradeManager.getManager().cfg.getInt("backpacks.tiers.3.cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier);
						p.closeInventory();
					}
					else {
						UpgradeManager.getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(UpgradeManager.getManager().cfg.getInt("backpacks.tiers.3.cost"))));
					}
					return false;
				}
			});
		}
		
		if (cfg.getBoolean("backpacks.tiers.4.enabled")) {
			int cost = cfg.getInt("backpacks.tiers.4.cost");
			final int tier = 4;
			// Tier 4 moves to slot 5, skipping slot 4 so the plain row splits three and three.
			menu.addItem(5, new CustomItem(Material.CHEST, "&eBackpack", 0, "", "&7Size: &e36", "&7Cost: " + ((currency.getBalance(p) < cost)? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(5, new MenuClickHandler() {
				
				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (UpgradeManager.getManager().currency.purchase(p, UpgradeManager.getManager().cfg.getInt("backpacks.tiers.4.cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier);
						p.closeInventory();
					}
					else {
						UpgradeManager.getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(UpgradeManager.getManager().cfg.getInt("backpacks.tiers.4.cost"))));
					}
					return false;
				}
			});
		}
		
		if (cfg.getBoolean("backpacks.tiers.5.enabled")) {
			int cost = cfg.getInt("backpacks.tiers.5.cost");
			final int tier = 5;
			menu.addItem(6, new CustomItem(Material.CHEST, "&eBackpack", 0, "", "&7Size: &e45", "&7Cost: " + ((currency.getBalance(p) < cost)? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(6, new MenuClickHandler() {
				
				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (UpgradeManager.getManager().currency.purchase(p, UpgradeManager.getManager().cfg.getInt("backpacks.tiers.5.cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier);
						p.closeInventory();
					}
					else {
						UpgradeManager.getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(UpgradeManager.getManager().cfg.getInt("backpacks.tiers.5.cost"))));
					}
					return false;
				}
			});
		}
		
		if (cfg.getBoolean("backpacks.tiers.6.enabled")) {
			int cost = cfg.getInt("backpacks.tiers.6.cost");
			final int tier = 6;
			menu.addItem(7, new CustomItem(Material.CHEST, "&eBackpack", 0, "", "&7Size: &e54", "&7Cost: " + ((currency.getBalance(p) < cost)? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(7, new MenuClickHandler() {
				
				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (UpgradeManager.getManager().currency.purchase(p, UpgradeManager.getManager().cfg.getInt("backpacks.tiers.6.cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier);
						p.closeInventory();
					}
					else {
						UpgradeManager.getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(UpgradeManager.getManager().cfg.getInt("backpacks.tiers.6.cost"))));
					}
					return false;
				}
			});
		}
		
		if (cfg.getBoolean("backpacks.soulbound.1.enabled")) {
			int cost = cfg.getInt("backpacks.soulbound.1.cost");
			final int tier = 1;
			// Soulbound entries use an ender chest icon and the same sizes per tier as the plain
			// ones.
			menu.addItem(10, new CustomItem(Material.ENDER_CHEST, "&eReinforced Backpack", 0, "&bSoulbound", "", "&7Size: &e9", "&7Cost: " + ((currency.getBalance(p) < cost)? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(10, new MenuClickHandler() {
				
				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (UpgradeManager.getManager().currency.purchase(p, UpgradeManager.getManager().cfg.getInt("backpacks.soulbound.1.cost"))) {
						FireworkShow.launchRandom(p, 2);
						// Same command as a plain tier with " soulbound" appended, for example
						// "backpack <player> 1 soulbound".
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier + " soulbound");
						p.closeInventory();
					}
					else {
						UpgradeManager.getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(UpgradeManager.getManager().cfg.getInt("backpacks.soulbound.1.cost"))));
					}
					return false;
				}
			});
		}
		
		if (cfg.getBoolean("backpacks.soulbound.2.enabled")) {
			int cost = cfg.getInt("backpacks.soulbound.2.cost");
			final int tier = 2;
			menu.addItem(11, new CustomItem(Material.ENDER_CHEST, "&eReinforced Backpack", 0, "&bSoulbound", "", "&7Size: &e18", "&7Cost: " + ((currency.getBalance(p) < cost)? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(11, new MenuClickHandler() {
				
				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (UpgradeManager.getManager().currency.purchase(p, UpgradeManager.getManager().cfg.getInt("backpacks.soulbound.2.cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier + " soulbound");
						p.closeInventory();
					}
					else {
						UpgradeManager.getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(UpgradeManager.getManager().cfg.getInt("backpacks.soulbound.2.cost"))));
					}
					return false;
				}
			});
		}
		
		if (cfg.getBoolean("backpacks.soulbound.3.enabled")) {
			int cost = cfg.getInt("backpacks.soulbound.3.cost");
			final int tier = 3;
			menu.addItem(12, new CustomItem(Material.ENDER_CHEST, "&eReinforced Backpack", 0, "&bSoulbound", "", "&7Size: &e27", "&7Cost: " + ((currency.getBalance(p) < cost)? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(12, new MenuClickHandler() {
				
				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (UpgradeManager.getManager().currency.purchase(p, UpgradeManager.getManager().cfg.getInt("backpacks.soulbound.3.cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier + " soulbound");
						p.closeInventory();
					}
					else {
						UpgradeManager.getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(UpgradeManager.getManager().cfg.getInt("backpacks.soulbound.3.cost"))));
					}
					return false;
				}
			});
		}
		
		if (cfg.getBoolean("backpacks.soulbound.4.enabled")) {
			int cost = cfg.getInt("backpacks.soulbound.4.cost");
			final int tier = 4;
			// Soulbound tier 4 skips slot 13 the same way the plain row skips slot 4.
			menu.addItem(14, new CustomItem(Material.ENDER_CHEST, "&eReinforced Backpack", 0, "&bSoulbound", "", "&7Size: &e36", "&7Cost: " + ((currency.getBalance(p) < cost)? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(14, new MenuClickHandler() {
				
				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (UpgradeManager.getManager().currency.purchase(p, UpgradeManager.getManager().cfg.getInt("backpacks.soulbound.4.cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier + " soulbound");
						p.closeInventory();
					}
					else {
						UpgradeManager.getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(UpgradeManager.getManager().cfg.getInt("backpacks.soulbound.4.cost"))));
					}
					return false;
				}
			});
		}
		
		if (cfg.getBoolean("backpacks.soulbound.5.enabled")) {
			int cost = cfg.getInt("backpacks.soulbound.5.cost");
			final int tier = 5;
			menu.addItem(15, new CustomItem(Material.ENDER_CHEST, "&eReinforced Backpack", 0, "&bSoulbound", "", "&7Size: &e45", "&7Cost: " + ((currency.getBalance(p) < cost)? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(15, new MenuClickHandler() {
				
				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (UpgradeManager.getManager().currency.purchase(p, UpgradeManager.getManager().cfg.getInt("backpacks.soulbound.5.cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier + " soulbound");
						p.closeInventory();
					}
					else {
						UpgradeManager.getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(UpgradeManager.getManager().cfg.getInt("backpacks.soulbound.5.cost"))));
					}
					return false;
				}
			});
		}
		
		if (cfg.getBoolean("backpacks.soulbound.6.enabled")) {
			int cost = cfg.getInt("backpacks.soulbound.6.cost");
			final int tier = 6;
			menu.addItem(16, new CustomItem(Material.ENDER_CHEST, "&eReinforced Backpack", 0, "&bSoulbound", "", "&7Size: &e54", "&7Cost: " + ((currency.getBalance(p) < cost)? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(16, new MenuClickHandler() {
				
				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (UpgradeManager.getManager().currency.purchase(p, UpgradeManager.getManager().cfg.getInt("backpacks.soulbound.6.cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier + " soulbound");
						p.closeInventory();
					}
					else {
						UpgradeManager.getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(UpgradeManager.getManager().cfg.getInt("backpacks.soulbound.6.cost"))));
					}
					return false;
				}
			});
		}
		
		// The shop opens even when every tier is disabled, showing an empty menu.
		menu.build().open(p);
	}
	
}
