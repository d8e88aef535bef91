/*
 * Covers /upgrade as two steps: Alice first picks an item from a view of her own inventory, then
 * buys in a 'Choose your Upgrade' menu for that item. The backpack menu, signs, gem drops and
 * pickup are covered as well. Each test calls start and scripts players and the console with run,
 * and alice() lets tests place items in chosen slots before clicking. Click numbers past a menu
 * fall on Alice's own items, and the tests use this to show that only menu slots buy. Since a buy
 * closes the menu, tests reopen /upgrade before each further purchase.
 */
package me.mrCookieSlime.PrisonGems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.Item.CustomItem;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Part 004's jobs (upgrade picking, menus, signs, gem drops), played on the stand-in server's console as a player would. */
class PrisonGemsTest extends PluginTest {
	/**
	 * Shortcut to Alice's inventory, which is also the view opened for picking an item, as the
	 * pick test compares it with the open view.
	 */
	Inventory alice() {
		return server.getPlayer("Alice").getInventory();
	}

	@Test
	void upgradePicksAnItemThenSellsItsVanillaLevel() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice hold DIAMOND_SWORD");
		alice().setItem(4, new ItemStack(Material.DIAMOND_PICKAXE));
		run("Alice /upgrade", "Alice click 4", "Alice click 0");
		assertEquals(1, alice().getItem(4).getEnchantmentLevel(Enchantment.DIG_SPEED));
		assertTrue(held("Alice").getEnchantments().isEmpty());
		assertEquals(900, gems("Alice"));
		assertTrue(saw("[EZRanksLite] Alice %gems% = 900"));
		assertEquals(null, server.getPlayer("Alice").getOpenInventory());
	}

	@Test
	void upgradeSellsCustomLevelsAsLore() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice hold DIAMOND_PICKAXE", "Alice /upgrade", "Alice click 0", "Alice click 3");
		assertEquals("[\u00A77MAGNET I]", held("Alice").getItemMeta().getLore().toString());
		run("Alice /upgrade", "Alice click 0", "Alice click 3");
		assertEquals("[\u00A77MAGNET II]", held("Alice").getItemMeta().getLore().toString());
		assertEquals(1000 - 150 - 300, gems("Alice"));
	}

	/**
	 * An empty slot 5 is ignored without a listener error, and dirt in slot 1 is refused while the
	 * picking view stays open. The pickaxe in slot 0 then opens the upgrade menu.
	 */
	@Test
	void pickIgnoresEmptySlotsAndRefusesItemsWithoutUpgrades() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice hold DIAMOND_PICKAXE");
		alice().setItem(1, new ItemStack(Material.DIRT));
		run("Alice /upgrade", "Alice click 5", "Alice click 1");
		assertTrue(saw("[Alice] PrisonGems > This Item cannot be upgraded"));
		assertEquals(alice(), server.getPlayer("Alice").getOpenInventory());
		assertFalse(server.log.stream().anyMatch(l -> l.startsWith("Could not pass event")));
		run("Alice click 0");
		assertTrue(saw("[Alice] opens 'Choose your Upgrade'"));
	}

	/**
	 * A copy of the menu's first button is put in Alice's slot 1, so click 10, below the menu, can
	 * meet an identical item. Level 0 and 1000 gems show that buying depends on the menu slot, not
	 * on the item clicked.
	 */
	@Test
	void clickBelowTheMenuBuysNothing() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice hold DIAMOND_PICKAXE", "Alice /upgrade", "Alice click 0");
		alice().setItem(1, server.getPlayer("Alice").getOpenInventory().getItem(0).clone());
		run("Alice click 10");
		assertEquals(0, held("Alice").getEnchantmentLevel(Enchantment.DIG_SPEED));
		assertEquals(1000, gems("Alice"));
	}

	@Test
	void maxedAndUnaffordableLevelsShowPanesThatBuyNothing() throws Exception {
		start();
		ItemStack maxed = new CustomItem(Material.DIAMOND_PICKAXE, "Pick", 0, "&7MAGNET II");
		maxed.addUnsafeEnchantment(Enchantment.DIG_SPEED, 5);
		alice().setItem(0, maxed);
		alice().setItem(1, new CustomItem(Material.DIAMOND_PICKAXE, "Pick", 0, "&7MAGNET I"));
		run("/gems set Alice 90", "Alice /upgrade", "Alice click 0", "Alice click 0", "Alice click 2", "Alice click 3");
		assertTrue(saw("  slot 0: STAINED_GLASS_PANE x1 damage 15 \"Max Level reached!\" lore [Dig Speed]"));
		assertTrue(saw("  slot 2: STAINED_GLASS_PANE x1 damage 15 \"You cannot afford this!\" lore [Loot Bonus Blocks, Cost: 200 Gems]"));
		assertTrue(saw("  slot 3: STAINED_GLASS_PANE x1 damage 15 \"Max Level reached!\" lore [Magnet]"));
		run("Alice /upgrade", "Alice click 1", "Alice click 3");
		assertTrue(saw("  slot 3: STAINED_GLASS_PANE x1 damage 15 \"You cannot afford this!\" lore [Magnet, Cost: 300 Gems]"));
		assertEquals(90, gems("Alice"));
		assertEquals("[\u00A77MAGNET I]", alice().getItem(1).getItemMeta().getLore().toString());
	}

	/**
	 * Closing the picking view ends the pick, so a later click in the backpack menu must not open
	 * the upgrade menu.
	 */
	@Test
	void closingDropsThePick() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice hold DIAMOND_PICKAXE", "Alice /upgrade", "Alice close", "Alice /backpacks", "Alice click 18");
		assertFalse(saw("[Alice] opens 'Choose your Upgrade'"));
	}

	/**
	 * Slots 3, 5, 11 and 15 sell tiers 3 and 4, soulbound 2 and soulbound 5. 2200 - 300 - 400 -
	 * 400 - 1000 leaves 100, which is pushed to the placeholder.
	 */
	@Test
	void backpackMenuSellsTheTierOfTheSlot() throws Exception {
		start();
		run("/gems set Alice 2200", "Alice /backpacks", "Alice click 3", "Alice click 5", "Alice click 11", "Alice click 15");
		assertTrue(saw("[CONSOLE] /backpack Alice 3: Unknown command"));
		assertTrue(saw("[CONSOLE] /backpack Alice 4: Unknown command"));
		assertTrue(saw("[CONSOLE] /backpack Alice 2 soulbound: Unknown command"));
		assertTrue(saw("[CONSOLE] /backpack Alice 5 soulbound: Unknown command"));
		assertEquals(2200 - 300 - 400 - 400 - 1000, gems("Alice"));
		assertTrue(saw("[EZRanksLite] Alice %gems% = 100"));
	}

	/**
	 * Tier 2 is disabled, so slot 2 is empty and buys nothing. Slot 3 buys tier 3 for 300, slot 7
	 * asks 600 of the 200 left, and click 18 falls below the menu where a chest was placed, so
	 * exactly one /backpack command goes out.
	 */
	@Test
	void backpackMenuRefusesDisabledTiersShortBalancesAndClicksBelowIt() throws Exception {
		start("2: {enabled: true, cost: 200}", "2: {enabled: false, cost: 200}");
		run("/gems set Alice 500", "Alice /backpacks");
		assertEquals(null, server.getPlayer("Alice").getOpenInventory().getItem(2));
		alice().setItem(0, new ItemStack(Material.CHEST));
		run("Alice click 2", "Alice click 3", "Alice click 7", "Alice click 18");
		assertTrue(saw("[CONSOLE] /backpack Alice 3: Unknown command"));
		assertTrue(saw("[Alice] PrisonGems > You do not have enough Gems (600 Gems)"));
		assertEquals(1, server.log.stream().filter(l -> l.startsWith("[CONSOLE] /backpack")).count());
		assertEquals(200, gems("Alice"));
	}

	@Test
	void upgradeSignBuysTheNamedLevelOrOpensTheMenu() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice hold DIAMOND_PICKAXE", "Alice sign [Upgrade]|Efficiency||", "Alice use", "Bob sign [Upgrade]|Efficiency||");
		assertEquals(1, held("Alice").getEnchantmentLevel(Enchantment.DIG_SPEED));
		assertTrue(saw("[Bob] the sign is not placed"));
		run("Alice sign [Upgrade]|MAGNET||", "Alice use");
		assertEquals("[\u00A77MAGNET I]", held("Alice").getItemMeta().getLore().toString());
		run("Alice sign [Upgrade]|shiny||", "Alice use", "Alice click 0");
		assertEquals(2, held("Alice").getEnchantmentLevel(Enchantment.DIG_SPEED));
		assertEquals(1000 - 100 - 150 - 150, gems("Alice"));
	}

	/**
	 * Efficiency 5 is the maximum, Fortune asks 200 of 50, dirt cannot be upgraded, and 5 gems is
	 * under the 10-gem minimum. Fortune therefore stays 0 and the balance ends at 5.
	 */
	@Test
	void upgradeSignRefusesMaxedUnaffordableAndUnfitItems() throws Exception {
		start();
		run("/gems set Alice 50", "Alice hold DIAMOND_PICKAXE");
		held("Alice").addUnsafeEnchantment(Enchantment.DIG_SPEED, 5);
		run("Alice sign [Upgrade]|Efficiency||", "Alice use", "Alice sign [Upgrade]|Fortune||", "Alice use", "Alice hold DIRT", "Alice use");
		assertTrue(saw("[Alice] Max Level reached!"));
		assertTrue(saw("[Alice] PrisonGems > You do not have enough Gems (200 Gems)"));
		assertTrue(saw("[Alice] PrisonGems > This Item cannot be upgraded"));
		run("/gems set Alice 5", "Alice hold DIAMOND_PICKAXE", "Alice use");
		assertTrue(saw("[Alice] You need at least 10 Gems to unlock the Editor!"));
		assertEquals(0, held("Alice").getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS));
		assertEquals(5, gems("Alice"));
	}

	/**
	 * A tier-3 sign shows 27 Slots and charges 300, taking 1000 to 700, while a soulbound tier-2
	 * sign shows 18 Slots and Soulbound.
	 */
	@Test
	void backpackSignSellsTheTierItShows() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice sign [Backpack]|3||", "Alice use", "Alice sign [Backpack]|2|soulbound|", "Alice use");
		assertTrue(saw("[Alice] places a sign: [Backpack] | 27 Slots |  | "));
		assertTrue(saw("[CONSOLE] /backpack Alice 3: Unknown command"));
		assertTrue(saw("[EZRanksLite] Alice %gems% = 700"));
		assertTrue(saw("[Alice] places a sign: [Backpack] | 18 Slots | Soulbound | "));
		assertTrue(saw("[CONSOLE] /backpack Alice 2 soulbound: Unknown command"));
	}

	/**
	 * 100 is short of a tier-3 sign's 300, and big is no size, so the Backpacks menu opens
	 * instead.
	 */
	@Test
	void backpackSignRefusesOthersAndShortBalancesAndOpensTheMenuWithoutASize() throws Exception {
		start();
		run("Bob sign [Backpack]|3||", "/gems set Alice 100", "Alice sign [Backpack]|3||", "Alice use", "Alice sign [Backpack]|big||", "Alice use");
		assertTrue(saw("[Bob] the sign is not placed"));
		assertTrue(saw("[Alice] PrisonGems > You do not have enough Gems (300 Gems)"));
		assertTrue(saw("[Alice] opens 'Backpacks'"));
		assertEquals(100, gems("Alice"));
	}

	/**
	 * A world break drops one emerald item, while a creative break happens but drops nothing.
	 */
	@Test
	void brokenBlocksDropAGemExceptInBlacklistedWorlds() throws Exception {
		start();
		run("Bob break", "Bob break creative");
		assertEquals(1, server.getWorld("world").items.size());
		assertEquals(Material.EMERALD, server.getWorld("world").items.get(0).getItemStack().getType());
		assertTrue(server.getWorld("creative").items.isEmpty());
		assertTrue(saw("[Bob] breaks STONE in creative"));
	}

	/**
	 * No drop happens at chance 0.
	 */
	@Test
	void noDropWhenTheChanceIsZero() throws Exception {
		start("drop-chance: 100", "drop-chance: 0");
		run("Bob break");
		assertTrue(server.getWorld("world").items.isEmpty());
	}

	/**
	 * The dropped gem stack is raised to 7 before pickup, so all seven are credited in one message
	 * and pushed to the placeholder. The dirt dropped beside it goes to slot 0 and the ground ends
	 * empty.
	 */
	@Test
	void pickingUpGemsCreditsTheWholeStackAndLeavesOtherItems() throws Exception {
		start();
		run("Bob break");
		World world = server.getWorld("world");
		world.items.get(0).getItemStack().setAmount(7);
		world.dropItemNaturally(new Location(world, 0, 64, 0), new ItemStack(Material.DIRT));
		run("Bob pickup");
		assertEquals(7, gems("Bob"));
		assertTrue(saw("[Bob] + 7 Gem/s"));
		assertTrue(saw("[EZRanksLite] Bob %gems% = 7"));
		assertEquals(Material.DIRT, server.getPlayer("Bob").getInventory().getItem(0).getType());
		assertEquals(null, server.getPlayer("Bob").getInventory().getItem(1));
		assertTrue(world.items.isEmpty());
	}
}
