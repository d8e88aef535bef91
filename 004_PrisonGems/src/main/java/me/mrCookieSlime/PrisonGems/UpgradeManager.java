/*
 * Sells item upgrades and backpacks for a currency shown as Gems, through chest-style menus.
 * Upgrading is a chain: showPreview(p) opens the player's own inventory and stores -1 in slots,
 * showPreview(p, slot) records the chosen slot and lists the offers, and upgradeItem reads that
 * slot back, charges, applies the upgrade and clears the entry. Every upgrade offer is driven by
 * config keys of the form upgrades.<MATERIAL>.<enchantment>.max, .base-cost and .increment, and
 * getUpgradeState applies the same pricing to the held item by name. cfg, local and currency are
 * dereferenced by most methods but are never assigned in this class, so they must be set from
 * outside before use.
 */
package me.mrCookieSlime.PrisonGems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Config;
import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Localization;
import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Variable;
import me.mrCookieSlime.CSCoreLibPlugin.currency.Currency;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.Item.CustomItem;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.Menu;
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
	 * Maps a name passed to getUpgradeState to the enchantment name that is then looked up; a name
	 * with no entry is used unchanged.
	 */
	Map<String, String> aliases = new HashMap<String, String>();
	/**
	 * Per player, the inventory slot of the item being upgraded: -1 while the player is still
	 * choosing, a real slot after showPreview(p, slot), and removed once upgradeItem completes a
	 * purchase.
	 */
	Map<UUID, Integer> slots = new HashMap<UUID, Integer>();
	/**
	 * Lore lines that block upgrading; canBeUpgraded refuses an item if any of its lore lines
	 * equals one of these exactly.
	 */
	public List<String> noupgradetags = new ArrayList<String>();
	public Config cfg;
	public Localization local;
	public Currency currency;
	
	/**
	 * Overwritten by every constructor call, so getManager returns the most recently built
	 * manager, or null before any has been built.
	 */
	private static UpgradeManager instance;
	
	public UpgradeManager() {
		instance = this;
	}
	
	public static UpgradeManager getManager() 
	{
		return instance;
	}
	
	/**
	 * An item qualifies when it is non-null, the config has an upgrades.<MATERIAL> section for its
	 * type, and no lore line matches a blocking tag; an item without lore skips the tag check
	 * entirely.
	 */
	public boolean canBeUpgraded(ItemStack item) {
		if (item == null) return false;
		if (!cfg.contains("upgrades." + item.getType().toString())) return false;
		if (item.hasItemMeta() && item.getItemMeta().hasLore()){
			for (String tag: noupgradetags) {
				if (item.getItemMeta().getLore().contains(tag)) return false;
			}
		} 
		return true;
	}
	
	@SuppressWarnings("deprecation")
	public void upgradeItem(Player p, ItemStack preview)
	{
		// Only enchanted-book previews, the kind showPreview offers for purchase, are acted on;
		// any other clicked item is ignored.
		if (preview == null) return;
		if (preview.getType() != Material.ENCHANTED_BOOK) return;
		// A preview with no vanilla enchantments is treated as an EmeraldEnchants book, so the
		// first custom enchantment found on it decides the upgrade.
		if(preview.getEnchantments().keySet().isEmpty())
		{
			CustomEnchantment enchantment = CustomEnchantment.getEnchants(preview).get(0);
			// The level on the preview is the target level, not the current one.
			int level = enchantment.getLevel(preview);
			ItemStack item = p.getInventory().getItem(slots.get(p.getUniqueId()));
			// Price is base-cost + (level - 1) * increment; with base-cost 100, increment 50 and
			// target level 3 this gives 100 + 2 * 50 = 200.
			int cost = cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".base-cost") + (level-1) * cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".increment");
			// Nothing changes on the item unless purchase reports success.
			if (currency.purchase(p, cost))
			{
				if (enchantment != null)
				{
					FireworkShow.launchRandom(p, 2);
					List<String> lore = new ArrayList<String>();
					if (item.getItemMeta().hasLore()) lore = item.getItemMeta().getLore();
					// The lore line for the previous level is removed before the new one is added,
					// so the item keeps one line per custom enchantment; for a target of level 1
					// the removal looks for the level 0 text.
					String current = ChatColor.GRAY + enchantment.getName() + " " + RomanNumberConverter.convertNumber(level-1);
					if (lore.contains(current))
					{
						lore.remove(current);
					}
					lore.add(ChatColor.GRAY + enchantment.getName() + " " + RomanNumberConverter.convertNumber(level));
					ItemMeta im = item.getItemMeta();
					im.setLore(lore);
					item.setItemMeta(im);
					// The changed item is written back to the recorded slot before that slot entry
					// is removed, since both lines read slots.
					p.getInventory().setItem(slots.get(p.getUniqueId()), item);
					slots.remove(p.getUniqueId());
					p.closeInventory();
					main.updateScoreboard(p);
				}
			}
		}
		else {
			// Vanilla branch: the enchantment and level are taken from the first entry of the
			// preview's enchantment map.
			Enchantment enchantment = preview.getEnchantments().keySet().toArray(new Enchantment[preview.getEnchantments().keySet().size()])[0];
			int level = preview.getEnchantments().get(enchantment);
			ItemStack item = p.getInventory().getItem(slots.get(p.getUniqueId()));
			int cost = cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".base-cost") + (level-1) * cfg.getInt("upgrades." + item.getType().toString() + "." + enchantment.getName() + ".increment");
			if (currency.purchase(p, cost))
			{
				FireworkShow.launchRandom(p, 2);
				// addUnsafeEnchantment is used because the configured max can exceed vanilla
				// limits, which the unsafe variant does not enforce.
				item.addUnsafeEnchantment(enchantment, level);
				p.getInventory().setItem(slots.get(p.getUniqueId()), item);
				slots.remove(p.getUniqueId());
				p.closeInventory();
				main.updateScoreboard(p);
			}
		}
	}
	
	/**
	 * Opens the player's own inventory to pick the item to upgrade: the -1 in slots makes the next
	 * click there open showPreview(p, slot) for it.
	 */
	public void showPreview(Player p)
	{
		p.openInventory(p.getInventory());
		slots.put(p.getUniqueId(), -1);
	}
	
	/**
	 * Builds the upgrade menu for the item in the given slot: vanilla enchantments are listed
	 * first, then EmeraldEnchants ones if that plugin is enabled. An enchantment appears only when
	 * the config has a .max key for this material and its name, and its entry is a max-level pane,
	 * a clickable book, or a not-enough-gems pane.
	 */
	public void showPreview(Player p, int slot)
	{
		// The player's own inventory opened by showPreview(p) is closed before the slot is
		// recorded and the new menu opens.
		p.closeInventory();
		slots.put(p.getUniqueId(), slot);
		List<ItemStack> items = new ArrayList<ItemStack>();
		for (Enchantment enchantment: Enchantment.values())
		{
			if (cfg.contains("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".max"))
			{
				// The offered level is one above the current level, or 1 if the item lacks the
				// enchantment; with a current level of 2 and max 3, level 3 is offered, while a
				// current level of 3 gives 4 > 3 and shows the max pane.
				int level = 1;
				if (p.getInventory().getItem(slot).getEnchantments().containsKey(enchantment))
				{
					level = p.getInventory().getItem(slot).getEnchantmentLevel(enchantment) + 1;
				}
				if (level > cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".max"))
				{
					items.add(new CustomItem(Material.STAINED_GLASS_PANE, "&4Max Level reached!", 15, "&7" + StringUtils.format(enchantment.getName()))); 
				}
				else {
					int cost = cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".base-cost") + (level-1) * cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".increment");
					// The balance check here only chooses what is displayed; the actual charge
					// happens in upgradeItem through purchase.
					if (currency.getBalance(p) >= cost) {
						// Vanilla offers pass a second array holding name-level, while custom
						// offers below put the name and level as the first lore line instead.
						items.add(new CustomItem(Material.ENCHANTED_BOOK, "&eUpgrade " + StringUtils.format(enchantment.getName()), 0, 
								new String[] {
								"", 
								"&7Cost: &a" + cost + " Gems",
								"",
								"&7> Click to upgrade to Level &b" + level}, 
								new String[] {
								enchantment.getName() + "-" + level
						}));
					} else {
						items.add(new CustomItem(Material.STAINED_GLASS_PANE, local.getTranslation("item.not-enough-gems").get(0), 15, 
								"&7" + StringUtils.format(enchantment.getName()), "&7Cost: &4" + cost + " Gems")); 
					}
				}
			}
		}
		if (Bukkit.getPluginManager().isPluginEnabled("EmeraldEnchants"))
		{
			for (CustomEnchantment enchantment: CustomEnchantment.list)
			{
				if (cfg.contains("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".max"))
				{
					int level = 1;
					// getLevel above 0 is taken as the item already having the custom enchantment.
					if (enchantment.getLevel(p.getInventory().getItem(slot)) > 0)
					{
						level = enchantment.getLevel(p.getInventory().getItem(slot)) + 1;
					}
					if (level > cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".max"))
					{
						items.add(new CustomItem(Material.STAINED_GLASS_PANE, "&4Max Level reached!", 15, "&7" + StringUtils.format(enchantment.getName())));
					}
					else {
						int cost = cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".base-cost") + (level-1) * cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".increment");
						if (currency.getBalance(p) >= cost) {
							items.add(new CustomItem(Material.ENCHANTED_BOOK, "&eUpgrade " + StringUtils.format(enchantment.getName()), 0, 
									"&7" + enchantment.getName() + " " + level,
									"",
									"&7Cost: &a" + cost + " Gems",
									"",
									"&7> Click to upgrade to Level &b" + level 
							));
						} else {
							items.add(new CustomItem(Material.STAINED_GLASS_PANE, local.getTranslation("item.not-enough-gems").get(0), 15, 
									"&7" + StringUtils.format(enchantment.getName()), "&7Cost: &4" + cost + " Gems")); 
						}
					}
				}
			}
		}
		// Entries keep scan order, vanilla enchantments before custom ones, so their positions in
		// the menu vary with the config and the item.
		Menu menu = new Menu("&aChoose your Upgrade", items);
		menu.open(p);
	}
	
	@SuppressWarnings("deprecation")
	public ItemStack getUpgradeState(Player p, String upgrade)
	{	
		if (aliases.containsKey(upgrade)) upgrade = aliases.get(upgrade);
		
		// Unlike showPreview, this reads the held slot directly and does not touch slots.
		int slot = p.getInventory().getHeldItemSlot();
		if (Enchantment.getByName(upgrade) != null)
		{
			Enchantment enchantment = Enchantment.getByName(upgrade);
			int level = 1;
			if (p.getInventory().getItem(slot).getEnchantments().containsKey(enchantment))
			{
				level = p.getInventory().getItem(slot).getEnchantmentLevel(enchantment) + 1;
			}
			if (level > cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".max"))
			{
				p.sendMessage(ChatColor.DARK_RED + "Max Level reached!"); 
				return new ItemStack(Material.FIRE);
			}
			else {
				int cost = cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".base-cost") + (level-1) * cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".increment");
				if (currency.getBalance(p) >= cost) {
					return new CustomItem(Material.ENCHANTED_BOOK, "&eUpgrade " + StringUtils.format(enchantment.getName()), 0, 
							new String[] {
							"", 
							"&7Cost: &a" + cost + " Gems",
							"",
							"&7> Click to upgrade to Level &b" + level}, 
							new String[] {
							enchantment.getName() + "-" + level
					});
				} else {
					// The shortage message substitutes the full cost into %gems%, not the missing
					// difference.
					local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(cost)));
					return new ItemStack(Material.FIRE);
				}
			}
		}
		else if (Bukkit.getPluginManager().isPluginEnabled("EmeraldEnchants") && CustomEnchantment.getByName(upgrade) != null) {
			CustomEnchantment enchantment = CustomEnchantment.getByName(upgrade);
			int level = 1;
			if (enchantment.getLevel(p.getInventory().getItem(slot)) > 0)
			{
				level = enchantment.getLevel(p.getInventory().getItem(slot)) + 1;
			}
			if (level > cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".max"))
			{
				p.sendMessage(ChatColor.DARK_RED + "Max Level reached!");
				return new ItemStack(Material.FIRE);
			}
			else {
				int cost = cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".base-cost") + (level-1) * cfg.getInt("upgrades." + p.getInventory().getItem(slot).getType().toString() + "." + enchantment.getName() + ".increment");
				if (currency.getBalance(p) >= cost) {
					return new CustomItem(Material.ENCHANTED_BOOK, "&eUpgrade " + StringUtils.format(enchantment.getName()), 0, 
							"&7" + enchantment.getName() + " " + level,
							"",
							"&7Cost: &a" + cost + " Gems",
							"",
							"&7> Click to upgrade to Level &b" + level
					);
				} else {
					local.sendTranslation(p, "gems.not-enough", true, new Variable("%gems%", String.valueOf(cost)));
					return new ItemStack(Material.FIRE);
				}
			}
		}
		else return null;
	}
	
	/**
	 * Builds the backpack shop with entries at fixed list positions: null spacers and disabled
	 * tiers keep every enabled tier in the same position. Tiers 1 to 3 sit at indexes 1 to 3 and
	 * tiers 4 to 6 at 5 to 7; the soulbound tiers sit at 10 to 12 and 14 to 16.
	 */
	public void showBackpacks(Player p)
	{
		List<ItemStack> items = new ArrayList<ItemStack>();
		
		// tiered backpacks
		items.add(null);
		if (cfg.getBoolean("backpacks.tiers.1.enabled"))
		{
			int cost = cfg.getInt("backpacks.tiers.1.cost");
			// The cost is shown red when the balance is below it and green otherwise; sizes grow
			// by 9 per tier, from 9 at tier 1 to 54 at tier 6.
			items.add(new CustomItem(Material.CHEST, "&eBackpack", 0, "", "&7Size: &e9", "&7Cost: " + ((currency.getBalance(p) < cost)?"&c":"&a") + cost + " Gems", "", "&7> Click to purchase"));
		}
		else items.add(null);
		if (cfg.getBoolean("backpacks.tiers.2.enabled"))
		{
			int cost = cfg.getInt("backpacks.tiers.2.cost");
			items.add(new CustomItem(Material.CHEST, "&eBackpack", 0, "", "&7Size: &e18", "&7Cost: " + ((currency.getBalance(p) < cost)?"&c":"&a") + cost + " Gems", "", "&7> Click to purchase"));
		}
		else items.add(null);
		if (cfg.getBoolean("backpacks.tiers.3.enabled"))
		{
			int cost = cfg.getInt("backpacks.tiers.3.cost");
			items.add(new CustomItem(Material.CHEST, "&eBackpack", 0, "", "&7Size: &e27", "&7Cost: " + ((currency.getBalance(p) < cost)?"&c":"&a") + cost + " Gems", "", "&7> Click to purchase"));
		}
		else items.add(null);
		items.add(null);
		if (cfg.getBoolean("backpacks.tiers.4.enabled"))
		{
			int cost = cfg.getInt("backpacks.tiers.4.cost");
			items.add(new CustomItem(Material.CHEST, "&eBackpack", 0, "", "&7Size: &e36", "&7Cost: " + ((currency.getBalance(p) < cost)?"&c":"&a") + cost + " Gems", "", "&7> Click to purchase"));
		}
		else items.add(null);
		if (cfg.getBoolean("backpacks.tiers.5.enabled"))
		{
			int cost = cfg.getInt("backpacks.tiers.5.cost");
			items.add(new CustomItem(Material.CHEST, "&eBackpack", 0, "", "&7Size: &e45", "&7Cost: " + ((currency.getBalance(p) < cost)?"&c":"&a") + cost + " Gems", "", "&7> Click to purchase"));
		}
		else items.add(null);
		if (cfg.getBoolean("backpacks.tiers.6.enabled"))
		{
			int cost = cfg.getInt("backpacks.tiers.6.cost");
			items.add(new CustomItem(Material.CHEST, "&eBackpack", 0, "", "&7Size: &e54", "&7Cost: " + ((currency.getBalance(p) < cost)?"&c":"&a") + cost + " Gems", "", "&7> Click to purchase"));
		}
		else items.add(null);
		
		// spacing between the two rows
		items.add(null);
		items.add(null);
		
		// soulbound backpacks
		if (cfg.getBoolean("backpacks.soulbound.1.enabled"))
		{
			int cost = cfg.getInt("backpacks.soulbound.1.cost");
			// Soulbound tiers use an ender chest and carry a Soulbound lore line, but otherwise
			// mirror the tiered entries, including the same size steps.
			items.add(new CustomItem(Material.ENDER_CHEST, "&eReinforced Backpack", 0, "&bSoulbound", "", "&7Size: &e9", "&7Cost: " + ((currency.getBalance(p) < cost)?"&c":"&a") + cost + " Gems", "", "&7> Click to purchase"));
		}
		else items.add(null);
		if (cfg.getBoolean("backpacks.soulbound.2.enabled"))
		{
			int cost = cfg.getInt("backpacks.soulbound.2.cost");
			items.add(new CustomItem(Material.ENDER_CHEST, "&eReinforced Backpack", 0, "&bSoulbound", "", "&7Size: &e18", "&7Cost: " + ((currency.getBalance(p) < cost)?"&c":"&a") + cost + " Gems", "", "&7> Click to purchase"));
		}
		else items.add(null);
		if (cfg.getBoolean("backpacks.soulbound.3.enabled"))
		{
			int cost = cfg.getInt("backpacks.soulbound.3.cost");
			items.add(new CustomItem(Material.ENDER_CHEST, "&eReinforced Backpack", 0, "&bSoulbound", "", "&7Size: &e27", "&7Cost: " + ((currency.getBalance(p) < cost)?"&c":"&a") + cost + " Gems", "", "&7> Click to purchase"));
		}
		else items.add(null);
		items.add(null);
		if (cfg.getBoolean("backpacks.soulbound.4.enabled"))
		{
			int cost = cfg.getInt("backpacks.soulbound.4.cost");
			items.add(new CustomItem(Material.ENDER_CHEST, "&eReinforced Backpack", 0, "&bSoulbound", "", "&7Size: &e36", "&7Cost: " + ((currency.getBalance(p) < cost)?"&c":"&a") + cost + " Gems", "", "&7> Click to purchase"));
		}
		else items.add(null);
		if (cfg.getBoolean("backpacks.soulbound.5.enabled"))
		{
			int cost = cfg.getInt("backpacks.soulbound.5.cost");
			items.add(new CustomItem(Material.ENDER_CHEST, "&eReinforced Backpack", 0, "&bSoulbound", "", "&7Size: &e45", "&7Cost: " + ((currency.getBalance(p) < cost)?"&c":"&a") + cost + " Gems", "", "&7> Click to purchase"));
		}
		else items.add(null);
		if (cfg.getBoolean("backpacks.soulbound.6.enabled"))
		{
			int cost = cfg.getInt("backpacks.soulbound.6.cost");
			items.add(new CustomItem(Material.ENDER_CHEST, "&eReinforced Backpack", 0, "&bSoulbound", "", "&7Size: &e54", "&7Cost: " + ((currency.getBalance(p) < cost)?"&c":"&a") + cost + " Gems", "", "&7> Click to purchase"));
		}
		
		// The menu is opened with the buybackpack key, and the purchase itself is handled by
		// whatever code reacts to that key.
		Menu menu = new Menu("&7Backpacks", items);
		menu.open(p, "buybackpack");
	}

}
