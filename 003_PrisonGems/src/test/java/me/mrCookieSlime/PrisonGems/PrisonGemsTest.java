/*
 * Covers enabling, /gems with its help list and permission checks, give, withdraw and redemption,
 * the upgrade editor with and without EmeraldEnchants, the lore tag that blocks upgrades, /repair,
 * the backpack shop and its tier settings, signs and gem drops. Nearly every test calls start,
 * drives players and the console through run, and then checks gems, held and saw. The
 * no-CS-CoreLib test and the vanilla-only editor test build their own Server to control which
 * plugins are enabled before the plugin loads. Prices agree across tests: Efficiency costs 100
 * then 150, MAGNET 150 then 300, tier 2 costs 200 and soulbound tier 2 costs 400.
 */
package me.mrCookieSlime.PrisonGems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import me.mrCookieSlime.CSCoreLibPlugin.CSCoreLib;

import org.bukkit.Console;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Part 003's jobs, played on the stand-in server's console as a player would. */
class PrisonGemsTest extends PluginTest {
	/**
	 * Only the existence of messages.yml and one gems.added key are checked.
	 */
	@Test
	void enableWritesConfigAndMessages() throws Exception {
		start();
		assertTrue(new File(dir, "plugins/PrisonGems/messages.yml").exists());
		assertTrue(new String(Files.readAllBytes(new File(dir, "plugins/PrisonGems/messages.yml").toPath()), "UTF-8").contains("gems.added"));
	}

	/**
	 * Without CS-CoreLib no config.yml is written, so loading must stop before any file is saved.
	 */
	@Test
	void withoutCSCoreLibThePluginStaysIdle() throws Exception {
		server = new Server(dir, new PrintStream(new ByteArrayOutputStream()));
		server.load(getClass().getClassLoader(), null);
		assertTrue(saw("[PrisonGems] CS-CoreLib is missing: install it, this plugin stays idle without it"));
		assertFalse(new File(dir, "plugins/PrisonGems/config.yml").exists());
	}

	/**
	 * The help list is filtered by what the sender may run: Bob sees withdraw but not set, while
	 * Alice sees set.
	 */
	@Test
	void gemsShowsOwnBalanceAndTheCommandsThePlayerMayUse() throws Exception {
		start("starter: 0", "starter: 7");
		run("Bob /gems");
		assertTrue(saw("[Bob] Gems: 7 Gems"));
		assertTrue(saw("[Bob] /gems withdraw <Amount> - Withdraws a certain Amount of Gems"));
		assertFalse(saw("[Bob] /gems set <Player> <Amount> - Sets the Amount of Gems a Player has"));
		run("Alice /gems");
		assertTrue(saw("[Alice] /gems set <Player> <Amount> - Sets the Amount of Gems a Player has"));
	}

	/**
	 * Viewing another player's balance is gated: Alice sees Bob's 12, while Bob is refused.
	 */
	@Test
	void gemsOfAnotherPlayerNeedsGemsOthers() throws Exception {
		start();
		run("/gems add Bob 12", "Alice /gems Bob", "Bob /gems Alice");
		assertTrue(saw("[Alice] Gems: 12"));
		assertTrue(saw("[Bob] PrisonGems > You are not allowed to do this"));
	}

	/**
	 * 50 + 20 - 5 = 65.
	 */
	@Test
	void setAddAndRemoveChangeTheBalance() throws Exception {
		start();
		run("/gems set Bob 50", "/gems add Bob 20", "Alice /gems remove Bob 5");
		assertEquals(65, gems("Bob"));
		assertTrue(saw("[Bob] PrisonGems > Your Balance has been set to 50 Gems"));
		assertTrue(saw("[Bob] PrisonGems > 5 Gems have been taken from you by an Admin"));
	}

	/**
	 * Carol is offline, many is not a number, and Bob may not set. A missing amount and the
	 * unknown pay action give the general usage twice, and the balance stays 0.
	 */
	@Test
	void setAddAndRemoveRefuseWrongInput() throws Exception {
		start();
		run("/gems set Carol 5", "/gems add Bob many", "Bob /gems set Bob 100", "/gems set Bob", "/gems pay Bob 5");
		assertTrue(saw("[CONSOLE] Carol is not online!"));
		assertTrue(saw("[CONSOLE] Usage: /gems add <Player> <Amount>"));
		assertTrue(saw("[Bob] PrisonGems > You are not allowed to do this"));
		assertEquals(2, server.log.stream().filter(l -> l.equals("[CONSOLE] Usage: /gems <set/add/remove/give> <Player> <Amount>")).count());
		assertEquals(0, gems("Bob"));
	}

	/**
	 * Alice ends with 30 - 10 = 20. 25 exceeds what is left and 0 is not positive, so neither is
	 * moved.
	 */
	@Test
	void giveMovesGemsFromTheSender() throws Exception {
		start();
		run("/gems set Alice 30", "Alice /gems give Bob 10", "Alice /gems give Bob 25", "Alice /gems give Bob 0");
		assertEquals(20, gems("Alice"));
		assertEquals(10, gems("Bob"));
		assertTrue(saw("[Alice] PrisonGems > You do not have enough Gems (25 Gems)"));
		assertTrue(saw("[Alice] You need to specify an amount which is greater than 0"));
	}

	/**
	 * Disabled give is dropped from the usage line and the balance stays 30.
	 */
	@Test
	void giveIsRefusedWhenDisabled() throws Exception {
		start("enable-give-command: true", "enable-give-command: false");
		run("/gems set Alice 30", "Alice /gems give Bob 10");
		assertEquals(30, gems("Alice"));
		assertTrue(saw("[Alice] Usage: /gems <set/add/remove> <Player> <Amount>"));
	}

	/**
	 * Withdrawing 4 of 10 leaves 6 and puts a stack of four items matching main.gem in hand.
	 * Right-clicking redeems the whole stack back to 10 and empties slot 0.
	 */
	@Test
	void withdrawTurnsGemsIntoItemsThatRightClickRedeems() throws Exception {
		start();
		run("/gems set Bob 10", "Bob /gems withdraw 4");
		assertEquals(6, gems("Bob"));
		assertTrue(held("Bob").isSimilar(main.gem));
		assertEquals(4, held("Bob").getAmount());
		run("Bob rightclick");
		assertEquals(10, gems("Bob"));
		assertEquals(null, server.getPlayer("Bob").getInventory().getItem(0));
	}

	/**
	 * Amounts must fit one stack: 65 and x both give the 1-64 message, 0 gives the greater-than-0
	 * one, and 4 with only 3 gems is refused, so the balance stays 3.
	 */
	@Test
	void withdrawKeepsToOneStackAndTheBalance() throws Exception {
		start();
		run("/gems set Bob 100", "Bob /gems withdraw 65", "Bob /gems withdraw 0", "Bob /gems withdraw x", "/gems set Bob 3", "Bob /gems withdraw 4");
		assertEquals(2, server.log.stream().filter(l -> l.equals("[Bob] You need to specify an Amount between 1-64")).count());
		assertTrue(saw("[Bob] You need to specify an Amount greater than 0"));
		assertTrue(saw("[Bob] You do not have that many Gems!"));
		assertEquals(3, gems("Bob"));
	}

	/**
	 * Two clicks cost 100 and then 150.
	 */
	@Test
	void upgradeEditorSellsTheNextLevel() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice hold DIAMOND_PICKAXE", "Alice /upgrade", "Alice click 0", "Alice click 0");
		assertEquals(2, held("Alice").getEnchantmentLevel(Enchantment.DIG_SPEED));
		assertEquals(1000 - 100 - 150, gems("Alice"));
	}

	@Test
	void upgradeEditorSellsCustomEnchantments() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice hold DIAMOND_PICKAXE", "Alice /upgrade", "Alice click 3", "Alice click 3", "Alice click 3");
		assertEquals("[\u00A77MAGNET II]", held("Alice").getItemMeta().getLore().toString());
		assertEquals(1000 - 150 - 300, gems("Alice"));
		assertTrue(saw("  slot 3: STAINED_GLASS_PANE x1 damage 15 \"Max Level reached!\" lore [Magnet]"));
	}

	/**
	 * start is followed by a fresh Server with only CS-CoreLib, so EmeraldEnchants is absent and
	 * the nine-slot editor leaves slot 3, where MAGNET otherwise sits, empty.
	 */
	@Test
	void upgradeEditorOffersOnlyVanillaWithoutEmeraldEnchants() throws Exception {
		start();
		server = new Server(dir, new PrintStream(new ByteArrayOutputStream()));
		server.enable(new CSCoreLib(), "CS-CoreLib", null, null);
		server.load(getClass().getClassLoader(), null);
		console = new Console(server);
		run("join Alice op", "/gems set Alice 1000", "Alice hold DIAMOND_PICKAXE", "Alice /upgrade");
		assertEquals(9, server.getPlayer("Alice").getOpenInventory().getSize());
		assertEquals(null, server.getPlayer("Alice").getOpenInventory().getItem(3));
	}

	/**
	 * With 90 gems the Efficiency button is a pane and clicking it costs nothing. 5 gems is under
	 * the 10-gem minimum, and dirt cannot be upgraded.
	 */
	@Test
	void upgradeEditorShowsWhatCannotBeBought() throws Exception {
		start();
		run("/gems set Alice 90", "Alice hold DIAMOND_PICKAXE", "Alice /upgrade", "Alice click 0");
		assertTrue(saw("  slot 0: STAINED_GLASS_PANE x1 damage 15 \"You cannot afford this!\" lore [Dig Speed, Cost: 100 Gems]"));
		assertEquals(90, gems("Alice"));
		run("/gems set Alice 5", "Alice close", "Alice /upgrade");
		assertTrue(saw("[Alice] You need at least 10 Gems to unlock the Editor!"));
		run("Alice hold DIRT", "Alice /upgrade");
		assertTrue(saw("[Alice] PrisonGems > This Item cannot be upgraded"));
	}

	/**
	 * A pickaxe whose lore reads Not upgradeable is refused and no editor opens, even with 1000
	 * gems.
	 */
	@Test
	void noUpgradeLoreTagBlocksTheItem() throws Exception {
		start();
		Player alice = server.getPlayer("Alice");
		alice.setItemInHand(new me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.Item.CustomItem(org.bukkit.Material.DIAMOND_PICKAXE, "Pick", 0, "&cNot upgradeable"));
		run("/gems set Alice 1000", "Alice /upgrade");
		assertTrue(saw("[Alice] PrisonGems > This Item cannot be upgraded"));
		assertEquals(null, alice.getOpenInventory());
	}

	/**
	 * Durability 300 is reset to 0 for 50 gems. The later refusals leave 60, read here straight
	 * from the currency of UpgradeManager instead of through gems.
	 */
	@Test
	void repairMendsTheHeldToolForGems() throws Exception {
		start();
		Player alice = server.getPlayer("Alice");
		run("/gems set Alice 60", "Alice hold DIAMOND_PICKAXE");
		held("Alice").setDurability((short) 300);
		run("Alice /repair");
		assertEquals(0, held("Alice").getDurability());
		assertEquals(10, gems("Alice"));
		run("Alice /repair", "/gems set Alice 60", "Alice hold DIRT", "Alice /repair", "Bob /repair");
		assertTrue(saw("[Alice] You need at least 50 Gems to repair your Item"));
		assertTrue(saw("[Alice] You cannot repair this Item!"));
		assertTrue(saw("[Bob] PrisonGems > You are not allowed to do this"));
		assertEquals(60, UpgradeManager.getManager().currency.getBalance(alice));
	}

	/**
	 * Tier 2 (200) and soulbound tier 2 (400) are bought out of 1000, and slot 7 asks 600 of the
	 * 400 left, so it is refused.
	 */
	@Test
	void backpackShopSellsTiers() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice /backpacks", "Alice click 2", "Alice /backpacks", "Alice click 11", "Alice /backpacks", "Alice click 7");
		assertTrue(saw("[CONSOLE] /backpack Alice 2: Unknown command"));
		assertTrue(saw("[CONSOLE] /backpack Alice 2 soulbound: Unknown command"));
		assertTrue(saw("[Alice] PrisonGems > You do not have enough Gems (600 Gems)"));
		assertEquals(1000 - 200 - 400, gems("Alice"));
	}

	/**
	 * Setting tier 2 to disabled leaves its shop slot empty.
	 */
	@Test
	void disabledTierIsNotOffered() throws Exception {
		start("2: {enabled: true, cost: 200}", "2: {enabled: false, cost: 200}");
		run("Alice /backpacks");
		assertEquals(null, server.getPlayer("Alice").getOpenInventory().getItem(2));
	}

	/**
	 * Runs Efficiency twice, then MAGNET as lore, then the shared max-level and short-gems checks,
	 * and finally an unknown name opens the editor.
	 */
	@Test
	void upgradeSignBuysTheLevelItNames() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice hold DIAMOND_PICKAXE", "Alice sign [Upgrade]|Efficiency||", "Alice use", "Alice use");
		assertTrue(saw("[Alice] places a sign: [Upgrade] | Efficiency |  | "));
		assertEquals(2, held("Alice").getEnchantmentLevel(Enchantment.DIG_SPEED));
		run("Alice sign [Upgrade]|MAGNET||", "Alice use");
		assertEquals("[\u00A77MAGNET I]", held("Alice").getItemMeta().getLore().toString());
		assertUpgradeSignRefusesMaxLevelAndShortGems();
		run("Alice sign [Upgrade]|shiny||", "Alice use");
		assertEquals("Choose an Upgrade", server.getPlayer("Alice").getOpenInventory().getTitle().substring(2));
	}

	@Test
	void upgradeSignNeedsGemsSignToPlace() throws Exception {
		start();
		run("Bob sign [Upgrade]|Efficiency||");
		assertTrue(saw("[Bob] the sign is not placed"));
	}

	/**
	 * The tier 2 is shown as 18 Slots and soulbound as Soulbound, and using the sign sends the
	 * soulbound tier command.
	 */
	@Test
	void backpackSignSellsItsTier() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice sign [Backpack]|2|soulbound|", "Alice use", "Bob sign [Backpack]|2||");
		assertTrue(saw("[Alice] places a sign: [Backpack] | 18 Slots | Soulbound | "));
		assertTrue(saw("[CONSOLE] /backpack Alice 2 soulbound: Unknown command"));
		assertTrue(saw("[Bob] the sign is not placed"));
	}

	/**
	 * Two world breaks and one creative break yield 2 gems after pickup, with nothing added to the
	 * inventory.
	 */
	@Test
	void brokenBlocksDropGemsThatPickupCredits() throws Exception {
		start();
		run("Bob break", "Bob break creative", "Bob break", "Bob pickup");
		assertEquals(2, gems("Bob"));
		assertEquals(null, server.getPlayer("Bob").getInventory().getItem(0));
	}

	/**
	 * Auto pickup credits 1 and leaves the ground empty.
	 */
	@Test
	void autoPickupCreditsAtOnce() throws Exception {
		start("auto-pickup: false", "auto-pickup: true");
		run("Bob break");
		assertEquals(1, gems("Bob"));
		assertTrue(saw("[Bob] + 1 Gem/s"));
		assertTrue(server.getWorld("world").items.isEmpty());
	}
}
