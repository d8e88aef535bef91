/*
 * Exercises gem redemption, the upgrade editor, the backpack shop, upgrade and backpack signs, and
 * gem drops by feeding script lines through run. A line that starts with a player name acts as
 * that player, and any other line runs as the console. Every test calls start first, then reads
 * balances with gems, the held stack with held, and the server log with saw. Each Efficiency level
 * and each MAGNET level has its own price, so two clicks subtract two different amounts from the
 * balance. Alice can run /gems set and place signs, while Bob's upgrade and backpack signs are
 * refused.
 */
package me.mrCookieSlime.PrisonGems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.mrCookieSlime.CSCoreLibPlugin.CSCoreLib;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.Item.CustomItem;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Part 001's listener and upgrade jobs, played on the stand-in server's console as a player would. */
class PrisonGemsTest extends PluginTest {
	/** Another plugin's listener that makes every broken block worth five gems. */
	public static class FiveGems implements Listener {
		/**
		 * Registered for GemPickupEvent, this replaces whatever amount the plugin computed, so the
		 * tests can tell whether auto pickup and the dropped stack both read the amount back after
		 * listeners have run.
		 */
		@EventHandler
		public void onGems(GemPickupEvent e) {
			e.setAmount(5);
		}
	}

	/**
	 * A withdrawn gem item of four is redeemed in full and leaves slot 0 empty. A plain emerald
	 * stack of three is not taken as gems, so the balance stays 4 and the stack stays in hand.
	 */
	@Test
	void rightClickOnAWithdrawnGemPutsItOnTheAccount() throws Exception {
		start();
		server.getPlayer("Bob").setItemInHand(new CustomItem(main.gem, 4));
		run("Bob rightclick");
		assertEquals(4, gems("Bob"));
		assertTrue(saw("[Bob] + 4 Gem/s"));
		assertEquals(null, server.getPlayer("Bob").getInventory().getItem(0));
		run("Bob hold EMERALD 3", "Bob rightclick");
		assertEquals(4, gems("Bob"));
		assertEquals(3, held("Bob").getAmount());
	}

	@Test
	void upgradeEditorClickBuysTheNextVanillaLevel() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice hold DIAMOND_PICKAXE", "Alice /upgrade", "Alice click 0", "Alice click 0");
		assertEquals(2, held("Alice").getEnchantmentLevel(Enchantment.DIG_SPEED));
		assertEquals(1000 - 100 - 150, gems("Alice"));
	}

	/**
	 * MAGNET is stored as a grey lore line, not as an enchantment. After I (150) and II (300), a
	 * third click finds a black pane saying the maximum is reached, so only 1000 - 150 - 300 = 550
	 * is spent.
	 */
	@Test
	void upgradeEditorSellsMagnetThroughTheRegistryUpToItsMax() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice hold DIAMOND_PICKAXE", "Alice /upgrade", "Alice click 3");
		assertEquals("[\u00A77MAGNET I]", held("Alice").getItemMeta().getLore().toString());
		run("Alice click 3", "Alice click 3");
		assertEquals("[\u00A77MAGNET II]", held("Alice").getItemMeta().getLore().toString());
		assertTrue(saw("  slot 3: STAINED_GLASS_PANE x1 damage 15 \"Max Level reached!\" lore [MAGNET III]"));
		assertEquals(1000 - 150 - 300, gems("Alice"));
	}

	/**
	 * With 90 gems the Efficiency (100) and MAGNET (150) buttons become black panes, and clicking
	 * them must leave the balance, enchantments and lore untouched.
	 */
	@Test
	void upgradeEditorPanesForWhatCannotBeBoughtDoNothing() throws Exception {
		start();
		run("/gems set Alice 90", "Alice hold DIAMOND_PICKAXE", "Alice /upgrade", "Alice click 0", "Alice click 3");
		assertTrue(saw("  slot 0: STAINED_GLASS_PANE x1 damage 15 \"You cannot afford this!\" lore [Dig Speed, Cost: 100 Gems]"));
		assertTrue(saw("  slot 3: STAINED_GLASS_PANE x1 damage 15 \"You cannot afford this!\" lore [Cost: 150 Gems, MAGNET I]"));
		assertEquals(90, gems("Alice"));
		assertTrue(held("Alice").getEnchantments().isEmpty());
		assertFalse(held("Alice").getItemMeta().hasLore());
	}

	/**
	 * Slot 2 buys tier 2 for 200 and slot 11 buys soulbound tier 2 for 400. Each is sent as a
	 * /backpack console command, which the log reports as unknown, and each buy closes the shop.
	 * Slot 7 needs 600 with only 400 left, so it is refused, no tier-6 command is sent and the
	 * shop stays open.
	 */
	@Test
	void backpackShopSellsTiersAndSoulboundTiers() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice /backpacks", "Alice click 2", "Alice /backpacks", "Alice click 11");
		assertTrue(saw("[CONSOLE] /backpack Alice 2: Unknown command"));
		assertTrue(saw("[CONSOLE] /backpack Alice 2 soulbound: Unknown command"));
		assertEquals(null, server.getPlayer("Alice").getOpenInventory());
		run("Alice /backpacks", "Alice click 7");
		assertTrue(saw("[Alice] PrisonGems > You do not have enough Gems (600 Gems)"));
		assertFalse(saw("[CONSOLE] /backpack Alice 6: Unknown command"));
		assertEquals(1000 - 200 - 400, gems("Alice"));
		assertTrue(server.getPlayer("Alice").getOpenInventory() != null);
	}

	/**
	 * Bob cannot place an [Upgrade] sign, while an ordinary sign goes up unchanged. Alice's
	 * lower-case [upgrade] is placed with its first line rewritten as [Upgrade].
	 */
	@Test
	void upgradeSignNeedsGemsSignToPlace() throws Exception {
		start();
		run("Bob sign [Upgrade]|Efficiency||", "Bob sign Hello|||", "Alice sign [upgrade]|Efficiency||");
		assertTrue(saw("[Bob] the sign is not placed"));
		assertTrue(saw("[Bob] places a sign: Hello |  |  | "));
		assertTrue(saw("[Alice] places a sign: [Upgrade] | Efficiency |  | "));
	}

	/**
	 * Each use of an Efficiency sign buys one level, and a MAGNET sign buys the lore level, 100 +
	 * 150 + 150 in all, with no menu opened.
	 */
	@Test
	void upgradeSignBuysTheNextLevelOfTheEnchantmentItNames() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice hold DIAMOND_PICKAXE", "Alice sign [Upgrade]|Efficiency||", "Alice use", "Alice use");
		assertEquals(2, held("Alice").getEnchantmentLevel(Enchantment.DIG_SPEED));
		run("Alice sign [Upgrade]|MAGNET||", "Alice use");
		assertEquals("[\u00A77MAGNET I]", held("Alice").getItemMeta().getLore().toString());
		assertEquals(1000 - 100 - 150 - 150, gems("Alice"));
		assertEquals(null, server.getPlayer("Alice").getOpenInventory());
		assertUpgradeSignRefusesMaxLevelAndShortGems();
	}

	/**
	 * An unrecognised second line opens the upgrade editor instead. The editor's refusals also
	 * hold: dirt cannot be upgraded and 5 gems is under the 10 needed to open it, so nothing opens
	 * and the balance stays 5.
	 */
	@Test
	void upgradeSignWithAnUnknownNameOpensTheEditorAndRefusesWhatTheEditorWould() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice hold DIAMOND_PICKAXE", "Alice sign [Upgrade]|shiny||", "Alice use");
		assertEquals("Choose an Upgrade", server.getPlayer("Alice").getOpenInventory().getTitle().substring(2));
		run("Alice close", "Alice hold DIRT", "Alice use", "/gems set Alice 5", "Alice hold DIAMOND_PICKAXE", "Alice use");
		assertTrue(saw("[Alice] PrisonGems > This Item cannot be upgraded"));
		assertTrue(saw("[Alice] You need at least 10 Gems to unlock the Editor!"));
		assertEquals(null, server.getPlayer("Alice").getOpenInventory());
		assertEquals(5, gems("Alice"));
	}

	/**
	 * The tier number is rewritten as a slot count (2 × 9 = 18) and the third line as Soulbound.
	 * Using the sign sends the soulbound command and charges 200, while Bob's sign is refused.
	 */
	@Test
	void backpackSignShowsItsSlotsAndSellsItsTier() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice sign [Backpack]|2|soulbound|", "Alice use", "Bob sign [Backpack]|2||");
		assertTrue(saw("[Alice] places a sign: [Backpack] | 18 Slots | Soulbound | "));
		assertTrue(saw("[CONSOLE] /backpack Alice 2 soulbound: Unknown command"));
		assertEquals(1000 - 200, gems("Alice"));
		assertTrue(saw("[Bob] the sign is not placed"));
	}

	/**
	 * With 100 gems, a tier-3 sign (27 slots) asking 300 is refused. A second line that is not a
	 * usable tier, here big or 0, opens the Backpack Shop, and 0 sends no /backpack command.
	 */
	@Test
	void backpackSignRefusesTooFewGemsAndOpensTheShopForOtherText() throws Exception {
		start();
		run("/gems set Alice 100", "Alice sign [Backpack]|3||", "Alice use");
		assertTrue(saw("[Alice] places a sign: [Backpack] | 27 Slots |  | "));
		assertTrue(saw("[Alice] PrisonGems > You do not have enough Gems (300 Gems)"));
		assertEquals(100, gems("Alice"));
		run("Alice sign [Backpack]|big||", "Alice use");
		assertTrue(saw("[Alice] places a sign: [Backpack] | big |  | "));
		assertEquals("Backpack Shop", server.getPlayer("Alice").getOpenInventory().getTitle().substring(2));
		run("Alice close", "Alice sign [Backpack]|0||", "Alice use");
		assertEquals("Backpack Shop", server.getPlayer("Alice").getOpenInventory().getTitle().substring(2));
		assertFalse(saw("[CONSOLE] /backpack Alice 0: Unknown command"));
	}

	/**
	 * A break in world drops one named emerald at the block instead of crediting it, while the
	 * creative world gets no drop.
	 */
	@Test
	void brokenBlocksDropAGemOutsideBlacklistedWorlds() throws Exception {
		start();
		run("Bob break", "Bob break creative");
		assertEquals(1, server.getWorld("world").items.size());
		assertTrue(server.getWorld("creative").items.isEmpty());
		assertTrue(saw("* dropped EMERALD x1 \"Gem - How you get this???\" at world 0.0,63.0,0.0"));
		assertEquals(0, gems("Bob"));
	}

	/**
	 * Started with a drop chance of 0 instead of 100, so three breaks drop nothing.
	 */
	@Test
	void noGemsDropAtDropChanceZero() throws Exception {
		start("drop-chance: 100", "drop-chance: 0");
		run("Bob break", "Bob break", "Bob break");
		assertTrue(server.getWorld("world").items.isEmpty());
		assertEquals(0, gems("Bob"));
	}

	/**
	 * With auto pickup on, the gem goes straight onto the account and nothing lies on the ground.
	 */
	@Test
	void autoPickupCreditsAtOnce() throws Exception {
		start("auto-pickup: false", "auto-pickup: true");
		run("Bob break");
		assertEquals(1, gems("Bob"));
		assertTrue(saw("[Bob] + 1 Gem/s"));
		assertTrue(server.getWorld("world").items.isEmpty());
	}

	/**
	 * The FiveGems listener turns the single gem into five before auto pickup credits it.
	 */
	@Test
	void gemPickupListenerSetsWhatAutoPickupCredits() throws Exception {
		start("auto-pickup: false", "auto-pickup: true");
		server.getPluginManager().registerEvents(new FiveGems(), new CSCoreLib());
		run("Bob break");
		assertEquals(5, gems("Bob"));
		assertTrue(saw("[Bob] + 5 Gem/s"));
	}

	/**
	 * The listener's five also sets the size of the dropped stack, and picking that stack up
	 * credits all five.
	 */
	@Test
	void gemPickupListenerSetsTheSizeOfTheDroppedStack() throws Exception {
		start();
		server.getPluginManager().registerEvents(new FiveGems(), new CSCoreLib());
		run("Bob break");
		assertEquals(5, server.getWorld("world").items.get(0).getItemStack().getAmount());
		run("Bob pickup");
		assertEquals(5, gems("Bob"));
	}

	/**
	 * A plain emerald stack of two lies beside two dropped gems. Pickup credits only the gems,
	 * each as + 1, and the plain emeralds land in slot 0 with slot 1 left empty, so picked-up gems
	 * never enter the inventory.
	 */
	@Test
	void pickedUpGemsGoOnTheAccountNotInTheInventory() throws Exception {
		start();
		server.getWorld("world").dropItemNaturally(new Location(server.getWorld("world"), 0, 63, 0), new ItemStack(Material.EMERALD, 2));
		run("Bob break", "Bob break", "Bob pickup");
		assertEquals(2, gems("Bob"));
		assertTrue(saw("[Bob] + 1 Gem/s"));
		assertTrue(server.getWorld("world").items.isEmpty());
		assertEquals(2, server.getPlayer("Bob").getInventory().getItem(0).getAmount());
		assertEquals(null, server.getPlayer("Bob").getInventory().getItem(1));
	}
}
