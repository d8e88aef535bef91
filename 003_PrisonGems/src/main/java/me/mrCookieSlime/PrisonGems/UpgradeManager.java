/*
 * Sells item upgrades and backpacks for an in-game currency through chest menus, reading prices
 * and limits from a shared config. showPreview lists every enchantment configured for the held
 * item's material, tagging each as maxed, affordable or unaffordable, and its affordable icons
 * call upgradeItem, which charges the player and applies the enchantment. getUpgradeState builds
 * the same kind of offer icon for one named enchantment. Every upgrade price follows base-cost +
 * increment × (level − 1) under "upgrades.<MATERIAL>.<ENCHANTMENT>". showBackpacks offers up to
 * twelve backpack purchases, delivered through a console command. The static instance, config,
 * localization and currency are shared by all of these and by the menu click handlers.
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
import me.mrCookieSlime.EmeraldEnchants.RomanNumberConverter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class UpgradeManager {
	
	/**
	 * Holds the most recently constructed manager; the constructor assigns it, and the click
	 * handlers reach config, currency and localization through it when a click happens.
	 */
	public static UpgradeManager instance;
	
	public static UpgradeManager getManager() {
		return instance;
	}
	
	/**
	 * getUpgradeState passes each requested upgrade name through this map before looking up an
	 * enchantment; a name with no entry is used unchanged.
	 */
	Map<String, String> aliases = new HashMap<String, String>();
	
	public UpgradeManager() {
		instance = this;
	}
	
	/**
	 * Lore lines that block upgrading; canBeUpgraded compares each against whole lore lines, so a
	 * tag must match a full line exactly, colour codes included.
	 */
	public List<String> noupgradetags = new ArrayList<String>();
	/**
	 * These three are not set by the constructor, so they must be assigned before any method below
	 * runs, because every method dereferences at least one of them.
	 */
	public Config cfg;
	public Localization local;
	public Currency currency;
	
	@SuppressWarnings("deprecation")
	public boolean canBeUpgraded(ItemStack item) {
		if (item == null) return false;
		if (!cfg.contains("upgrades." + item.getType().toString())) return false;
		if (item.hasItemMeta() && item.getItemMeta().hasLore()){
			for (String tag: noupgradetags) {
				// List.contains compares whole lines, so a lore line "Locked item" does not match
				// a tag "Locked".
				if (item.getItemMeta().getLore().contains(tag)) return false;
			}
		} 
		return true;
	}
	
	@SuppressWarnings("deprecation")
	public void upgradeItem(Player p, ItemStack preview) {
		// Only enchanted-book icons carry an upgrade; clicks on the glass-pane icons that reach
		// this method do nothing.
		if (preview.getType() != Material.ENCHANTED_BOOK) return;
		// The upgrade goes to the item held now, so the held item's material also selects the
		// config prices below.
		ItemStack item = p.getItemInHand();
		if (preview.getEnchantments().keySet().isEmpty()) {
			// Only the first custom enchantment on the book is used; the book's level is the level
			// being bought, not the current one.
			CustomEnchantment enchantment = CustomEnchantment.getEnchants(preview).get(0);
			int level = enchantment.getLevel(preview);
			// Price for the target level: with base-cost 100, increment 50 and level 3 this is 100
			// + 50 × 2 = 200. The same formula appears in every other branch, so a price change
			// must be made in all of them.
			int cost = cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".base-cost") + (cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".increment") * (level-1));
			// The charge is taken before the item changes; when purchase returns false the item
			// stays as it is and no message is sent from here.
			if (currency.purchase(p, cost)) {
				if (enchantment != null) {
					FireworkShow.launchRandom(p, 2);
					List<String> lore = new ArrayList<String>();
					// Starts from the item's existing lore when present, so other lore lines are
					// kept.
					if (item.getItemMeta().hasLore()) lore = item.getItemMeta().getLore();
					String currentLevel = ChatColor.GRAY + enchantment.getName() + " " + RomanNumberConverter.convertNumber(level-1);
					// Drops the previous level's line, e.g. "Name II" when buying level III, so
					// only one level line per enchantment remains.
					if (lore.contains(currentLevel)) lore.remove(currentLevel);
					lore.add(ChatColor.GRAY + enchantment.getName() + " " + RomanNumberConverter.convertNumber(level));
					ItemMeta im = item.getItemMeta();
					im.setLore(lore);
					item.setItemMeta(im);
					// Writes the changed stack back into the hand so the new meta is applied to
					// the held item.
					p.setItemInHand(item);
					// Closing here ends the menu; the caller then reopens a fresh preview.
					p.closeInventory();
				}
			}
		}
		else {
			
			// Takes the first key of the book's enchantment map; the icon books built below carry
			// a single enchantment.
			Enchantment enchantment = preview.getEnchantments().keySet().toArray(new Enchantment[preview.getEnchantments().keySet().size()])[0];
			// The book's level is the target level, already one above the item's current level
			// when the icon was built.
			int level = preview.getEnchantments().get(enchantment);
			int cost = cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".base-cost") + (cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".increment") * (level-1));
			if (currency.purchase(p, cost)) {
				
				FireworkShow.launchRandom(p, 2);
				// Unsafe adding skips Bukkit's level and item-type checks, so configured maxima
				// above vanilla limits and enchantments foreign to the material still apply; an
				// existing level of the same enchantment is replaced.
				item.addUnsafeEnchantment(enchantment, level);
				p.setItemInHand(item);
				p.closeInventory();	
				
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public void showPreview(final Player p) {
		ChestMenu menu = new ChestMenu("&aChoose an Upgrade");
		ItemStack item = p.getItemInHand();
		
		// Next free menu slot; shared by the vanilla and custom loops so their icons sit in one
		// run of slots.
		int index = 0;
		for (final Enchantment enchantment: Enchantment.values()) {
			// An enchantment is listed only when its ".max" key exists for the held material;
			// unconfigured enchantments take no slot.
			if (cfg.contains("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".max")) {
				int level = 1;
				// Target level is one above the current level, or 1 when the item lacks the
				// enchantment: an item with Sharpness 2 is offered level 3.
				if (item.getEnchantments().containsKey(enchantment)) level = item.getEnchantmentLevel(enchantment) + 1;
				
				// Once the target exceeds the configured max, e.g. max 5 with current level 5
				// giving target 6, a pane replaces the buy icon.
				if (level > cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".max")) {
					menu.addItem(index, new CustomItem(Material.STAINED_GLASS_PANE, "&4Max Level reached!", 15, "&7" + StringUtils.format(enchantment.getName())));
					menu.addMenuClickHandler(index, new MenuClickHandler() {

						@Override
						public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
							return false;
						}
						
					});
				}
				else {
					int cost = cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".base-cost") + (cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".increment") * (level-1));
					// The balance only picks which icon is shown; upgradeItem charges again at
					// click time, so a balance that drops in between leaves the item unchanged.
					if (currency.getBalance(p) >= cost) {
						// The lore shows cost and target level, and the string "<NAME>-<level>" is
						// passed as the second array, built from the same level that upgradeItem
						// later reads from the book.
						menu.addItem(index, new CustomItem(Material.ENCHANTED_BOOK, "&eUpgrade " + StringUtils.format(enchantment.getName()), 0, new String[] {"", "&7Cost: &a" + cost + " Gems", "", "&7> Click to upgrade to Level &b" + level}, new String[] {enchantment.getName() + "-" + level}));
						menu.addMenuClickHandler(index, new MenuClickHandler() {

							@Override
							public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
								// Here item is the clicked icon, not the held item; upgradeItem
								// reads the book and upgrades the hand, then showPreview reopens
								// the menu with the new levels and prices.
								UpgradeManager.getManager().upgradeItem(p, item);
								showPreview(p);
								return false;
							}
							
						});
					}
					else {
						menu.addItem(index, new CustomItem(Material.STAINED_GLASS_PANE, local.getTranslation("item.not-enough-gems").get(0), 15, "&7" + StringUtils.format(enchantment.getName()), "&7Cost: &4" + cost + " Gems"));
						menu.addMenuClickHandler(index, new MenuClickHandler() {

							@Override
							public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
								return false;
							}
							
						});
					}
				}
				
				// Advances only for listed enchantments, so with three configured enchantments the
				// icons fill slots 0, 1 and 2.
				index++;
			}
		}
		
		// Custom enchantments are offered only while that plugin is enabled, continuing at the
		// slot after the last vanilla icon.
		if (Bukkit.getPluginManager().isPluginEnabled("EmeraldEnchants")) {
			for (final CustomEnchantment enchantment: CustomEnchantment.list) {
				if (cfg.contains("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".max")) {
					int level = 1;
					// A level of 0 or below counts as absent, giving target level 1.
					if (enchantment.getLevel(item) > 0) level = enchantment.getLevel(item) + 1;
					
					if (level > cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".max")) {
						menu.addItem(index, new CustomItem(Material.STAINED_GLASS_PANE, "&4Max Level reached!", 15, "&7" + StringUtils.format(enchantment.getName())));
						menu.addMenuClickHandler(index, new MenuClickHandler() {

							@Override
							public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
								return false;
							}
							
						});
					}
					else {
						int cost = cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".base-cost") + (cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".increment") * (level-1));
						if (currency.getBalance(p) >= cost) {
							// Built without the second array the vanilla book gets; its first lore
							// line is the name plus the Roman target level, the same form
							// upgradeItem writes onto the item, with the cost lines after it.
							menu.addItem(index, new CustomItem(Material.ENCHANTED_BOOK, "&eUpgrade " + StringUtils.format(enchantment.getName()), 0, "&7" + enchantment.getName() + " " + RomanNumberConverter.convertNumber(level), "", "&7Cost: &a" + cost + " Gems", "", "&7> Click to upgrade to Level &b" + level));
							menu.addMenuClickHandler(index, new MenuClickHandler() {

								@Override
								public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
									UpgradeManager.getManager().upgradeItem(p, item);
									showPreview(p);
									return false;
								}
								
							});
						}
						else {
							menu.addItem(index, new CustomItem(Material.STAINED_GLASS_PANE, local.getTranslation("item.not-enough-gems").get(0), 15, "&7" + StringUtils.format(enchantment.getName()), "&7Cost: &4" + cost + " Gems"));
							menu.addMenuClickHandler(index, new MenuClickHandler() {

								@Override
								public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
									return false;
								}
								
							});
						}
					}
					
					index++;
				}
			}
		}
		
		// Opens only after both loops have filled it, so the slot numbering above is final.
		menu.build().open(p);
	}
	
	/**
	 * Returns the upgrade icon for one named enchantment on the held item. It returns a fire item
	 * after messaging the player when the enchantment is maxed or too costly, and null when no
	 * enchantment matches the name.
	 */
	public ItemStack getUpgradeState(Player p, String upgrade) {
		if (aliases.containsKey(upgrade)) upgrade = aliases.get(upgrade);
		// The held slot is re-read through getItem(slot) at each step below, so those steps all
		// act on the stack in that slot.
		int slot = p.getInventory().getHeldItemSlot();
		
		// Vanilla names are tried first; a name matching both a vanilla and a custom enchantment
		// resolves to the vanilla one.
		if (Enchantment.getByName(upgrade) != null) {
			Enchantment enchantment = Enchantment.getByName(upgrade);
			
			int level = 1;
			// Same target-level rule as showPreview: current level plus one, or 1 if absent.
			if (p.getInventory().getItem(slot).getEnchantments().containsKey(enchantment)) level = p.getInventory().getItem(slot).getEnchantmentLevel(enchantment) + 1;
			if (level > cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".max")) {
				p.sendMessage(ChatColor.DARK_RED + "Max Level reached!");
				// A fire item serves as the "nothing to offer" result; the player has already been
				// told why.
				return new ItemStack(Material.FIRE);
			}
			
			int cost = cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".base-cost") + (cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".increment") * (level-1));
			if (currency.getBalance(p) >= cost) {
				// Same book as the affordable vanilla icon in showPreview, so upgradeItem accepts
				// it.
				return new CustomItem(Material.ENCHANTED_BOOK, "&eUpgrade " + StringUtils.format(enchantment.getName()), 0, new String[] {"", "&7Cost: &a" + cost + " Gems", "", "&7> Click to upgrade to Level &b" + level}, new String[] {enchantment.getName() + "-" + level});
			}
			else {
				// The message's %gems% variable is filled with the cost of the target level.
				local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(cost)));
				return new ItemStack(Material.FIRE);
			}
		}
		else if (Bukkit.getPluginManager().isPluginEnabled("EmeraldEnchants")) {
			if (CustomEnchantment.getByName(upgrade) != null) {
				CustomEnchantment enchantment = CustomEnchantment.getByName(upgrade);
				
				int level = 1;
				// A level of 0 or below counts as absent, so the target starts at 1.
				if (enchantment.getLevel(p.getInventory().getItem(slot)) > 0) level = enchantment.getLevel(p.getInventory().getItem(slot)) + 1;
				if (level > cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".max")) {
					p.sendMessage(ChatColor.DARK_RED + "Max Level reached!");
					return new ItemStack(Material.FIRE);
				}
				
				int cost = cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".base-cost") + (cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".increment") * (level-1));
				if (currency.getBalance(p) >= cost) {
					// Unlike the showPreview icon, the first lore line gives the level as a plain
					// number, not a Roman numeral.
					return new CustomItem(Material.ENCHANTED_BOOK, "&eUpgrade " + StringUtils.format(enchantment.getName()), 0, "&7" + enchantment.getName() + " " + level, "", "&7Cost: &a" + cost + " Gems", "", "&7> Click to upgrade to Level &b" + level);
				}
				else {
					local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(cost)));
					return new ItemStack(Material.FIRE);
				}
			}
		}
		
		// No enchantment of either kind matched the name (after alias lookup), or the custom
		// branch was skipped.
		return null;
	}
	
	@SuppressWarnings("deprecation")
	public void showBackpacks(final Player p) {
		ChestMenu menu = new ChestMenu("&7Backpack Shop");
		
		// A tier without the flag gets no icon and no handler, leaving its slot empty.
		if (cfg.getBoolean("backpacks.tiers.1.enabled")) {
			final int cost = cfg.getInt("backpacks.tiers.1.cost");
			final int tier = 1;
			// Red or green cost text reflects the balance when the menu opens; it is not refreshed
			// while the menu stays open.
			menu.addItem(1, new CustomItem(Material.CHEST, "&eBackpack", 0, "", "&7Size: &e9", "&7Cost: " + (currency.getBalance(p) < cost ? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(1, new MenuClickHandler() {

				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					// The cost is read again from config at click time through the static manager,
					// so the charged amount follows the config then, not the number printed on the
					// icon.
					if (getManager().currency.purchase(p, getManager().cfg.getInt("backpacks.tiers." + tier + ".cost"))) {
						FireworkShow.launchRandom(p, 2);
						// Delivery is the "backpack <player> <tier>" command run as the console
						// sender, so the player's own permissions do not decide whether it runs.
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier);
						p.closeInventory();
					}
					else getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(getManager().cfg.getInt("backpacks.tiers." + tier + ".cost"))));
					return false;
				}
				
			});
		}
		
		if (cfg.getBoolean("backpacks.tiers.2.enabled")) {
			final int cost = cfg.getInt("backpacks.tiers.2.cost");
			final int tier = 2;
			// Tier 2 sits in slot 2; the six normal tiers use slots 1, 2, 3, 5, 6 and 7.
			menu.addItem(2, new CustomItem(Material.CHEST, "&eBackpack", 0, "", "&7Size: &e18", "&7Cost: " + (currency.getBalance(p) < cost ? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(2, new MenuClickHandler() {

				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (getManager().currency.purchase(p, getManager().cfg.getInt("backpacks.tiers." + tier + ".cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier);
						p.closeInventory();
					}
					else getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(getManager().cfg.getInt("backpacks.tiers." + tier + ".cost"))));
					return false;
				}
				
			});
		}
		
		if (cfg.getBoolean("backpacks.tiers.3.enabled")) {
			final int cost = cfg.getInt("backpacks.tiers.3.cost");
			final int tier = 3;
			menu.addItem(3, new CustomItem(Material.CHEST, "&eBackpack", 0, "", "&7Size: &e27", "&7Cost: " + (currency.getBalance(p) < cost ? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(3, new MenuClickHandler() {

				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (getManager().currency.purchase(p, getManager().cfg.getInt("backpacks.tiers." + tier + ".cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier);
						p.closeInventory();
					}
					else getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(getManager().cfg.getInt("backpacks.tiers." + tier + ".cost"))));
					return false;
				}
				
			});
		}
		
		if (cfg.getBoolean("backpacks.tiers.4.enabled")) {
			final int cost = cfg.getInt("backpacks.tiers.4.cost");
			final int tier = 4;
			// Tier 4 goes to slot 5, skipping slot 4, so the row has three icons on each side of
			// the gap.
			menu.addItem(5, new CustomItem(Material.CHEST, "&eBackpack", 0, "", "&7Size: &e36", "&7Cost: " + (currency.getBalance(p) < cost ? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(5, new MenuClickHandler() {

				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (getManager().currency.purchase(p, getManager().cfg.getInt("backpacks.tiers." + tier + ".cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier);
						p.closeInventory();
					}
					else getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(getManager().cfg.getInt("backpacks.tiers." + tier + ".cost"))));
					return false;
				}
				
			});
		}
		
		if (cfg.getBoolean("backpacks.tiers.5.enabled")) {
			final int cost = cfg.getInt("backpacks.tiers.5.cost");
			final int tier = 5;
			menu.addItem(6, new CustomItem(Material.CHEST, "&eBackpack", 0, "", "&7Size: &e45", "&7Cost: " + (currency.getBalance(p) < cost ? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(6, new MenuClickHandler() {

				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (getManager().currency.purchase(p, getManager().cfg.getInt("backpacks.tiers." + tier + ".cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier);
						p.closeInventory();
					}
					else getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(getManager().cfg.getInt("backpacks.tiers." + tier + ".cost"))));
					return false;
				}
				
			});
		}
		
		if (cfg.getBoolean("backpacks.tiers.6.enabled")) {
			final int cost = cfg.getInt("backpacks.tiers.6.cost");
			final int tier = 6;
			menu.addItem(7, new CustomItem(Material.CHEST, "&eBackpack", 0, "", "&7Size: &e54", "&7Cost: " + (currency.getBalance(p) < cost ? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(7, new MenuClickHandler() {

				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (getManager().currency.purchase(p, getManager().cfg.getInt("backpacks.tiers." + tier + ".cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier);
						p.closeInventory();
					}
					else getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(getManager().cfg.getInt("backpacks.tiers." + tier + ".cost"))));
					return false;
				}
				
			});
		}
		
		// Soulbound
		
		if (cfg.getBoolean("backpacks.soulbound.1.enabled")) {
			final int cost = cfg.getInt("backpacks.soulbound.1.cost");
			final int tier = 1;
			// Soulbound tiers have their own enabled and cost keys and sit in slots 10 to 12 and
			// 14 to 16, under the normal row with the same gap.
			menu.addItem(10, new CustomItem(Material.ENDER_CHEST, "&eReinforced Backpack", 0, "&bSoulbound", "", "&7Size: &e9", "&7Cost: " + (currency.getBalance(p) < cost ? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(10, new MenuClickHandler() {

				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					// Prices come from "backpacks.soulbound.<tier>.cost", independent of the
					// normal tier with the same number.
					if (getManager().currency.purchase(p, getManager().cfg.getInt("backpacks.soulbound." + tier + ".cost"))) {
						FireworkShow.launchRandom(p, 2);
						// Same command as a normal backpack with " soulbound" appended, e.g.
						// "backpack <player> 1 soulbound".
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier + " soulbound");
						p.closeInventory();
					}
					else getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(getManager().cfg.getInt("backpacks.soulbound." + tier + ".cost"))));
					return false;
				}
				
			});
		}
		
		if (cfg.getBoolean("backpacks.soulbound.2.enabled")) {
			final int cost = cfg.getInt("backpacks.soulbound.2.cost");
			final int tier = 2;
			menu.addItem(11, new CustomItem(Material.ENDER_CHEST, "&eReinforced Backpack", 0, "&bSoulbound", "", "&7Size: &e18", "&7Cost: " + (currency.getBalance(p) < cost ? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(11, new MenuClickHandler() {

				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (getManager().currency.purchase(p, getManager().cfg.getInt("backpacks.soulbound." + tier + ".cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier + " soulbound");
						p.closeInventory();
					}
					else getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(getManager().cfg.getInt("backpacks.soulbound." + tier + ".cost"))));
					return false;
				}
				
			});
		}
		
		if (cfg.getBoolean("backpacks.soulbound.3.enabled")) {
			final int cost = cfg.getInt("backpacks.soulbound.3.cost");
			final int tier = 3;
			menu.addItem(12, new CustomItem(Material.ENDER_CHEST, "&eReinforced Backpack", 0, "&bSoulbound", "", "&7Size: &e27", "&7Cost: " + (currency.getBalance(p) < cost ? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(12, new MenuClickHandler() {

				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (getManager().currency.purchase(p, getManager().cfg.getInt("backpacks.soulbound." + tier + ".cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier + " soulbound");
						p.closeInventory();
					}
					else getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(getManager().cfg.getInt("backpacks.soulbound." + tier + ".cost"))));
					return false;
				}
				
			});
		}
		
		if (cfg.getBoolean("backpacks.soulbound.4.enabled")) {
			final int cost = cfg.getInt("backpacks.soulbound.4.cost");
			final int tier = 4;
			// Soulbound tier 4 uses slot 14, skipping slot 13 in step with the skipped slot 4
			// above.
			menu.addItem(14, new CustomItem(Material.ENDER_CHEST, "&eReinforced Backpack", 0, "&bSoulbound", "", "&7Size: &e36", "&7Cost: " + (currency.getBalance(p) < cost ? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(14, new MenuClickHandler() {

				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (getManager().currency.purchase(p, getManager().cfg.getInt("backpacks.soulbound." + tier + ".cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier + " soulbound");
						p.closeInventory();
					}
					else getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(getManager().cfg.getInt("backpacks.soulbound." + tier + ".cost"))));
					return false;
				}
				
			});
		}
		
		if (cfg.getBoolean("backpacks.soulbound.5.enabled")) {
			final int cost = cfg.getInt("backpacks.soulbound.5.cost");
			final int tier = 5;
			menu.addItem(15, new CustomItem(Material.ENDER_CHEST, "&eReinforced Backpack", 0, "&bSoulbound", "", "&7Size: &e45", "&7Cost: " + (currency.getBalance(p) < cost ? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(15, new MenuClickHandler() {

				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (getManager().currency.purchase(p, getManager().cfg.getInt("backpacks.soulbound." + tier + ".cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier + " soulbound");
						p.closeInventory();
					}
					else getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(getManager().cfg.getInt("backpacks.soulbound." + tier + ".cost"))));
					return false;
				}
				
			});
		}
		
		if (cfg.getBoolean("backpacks.soulbound.6.enabled")) {
			final int cost = cfg.getInt("backpacks.soulbound.6.cost");
			final int tier = 6;
			menu.addItem(16, new CustomItem(Material.ENDER_CHEST, "&eReinforced Backpack", 0, "&bSoulbound", "", "&7Size: &e54", "&7Cost: " + (currency.getBalance(p) < cost ? "&c" : "&a") + cost + " Gems", "", "&7> Click to purchase"));
			menu.addMenuClickHandler(16, new MenuClickHandler() {

				@Override
				public boolean onClick(Player p, int slot, ItemStack item, ClickAction action) {
					if (getManager().currency.purchase(p, getManager().cfg.getInt("backpacks.soulbound." + tier + ".cost"))) {
						FireworkShow.launchRandom(p, 2);
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "backpack " + p.getName() + " " + tier + " soulbound");
						p.closeInventory();
					}
					else getManager().local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(getManager().cfg.getInt("backpacks.soulbound." + tier + ".cost"))));
					return false;
				}
				
			});
		}
		
		
		// Opened even when every tier is disabled, in which case the menu holds no icons.
		menu.build().open(p);
	}
	
}
