/*
 * Covers enabling, the /gems balance and admin commands, give, /upgrade, /repair, /backpacks,
 * signs, gem drops and the %gems% placeholder pushed to EZRanksLite. Most tests call start and
 * then script players and the console through run. The enable and placeholder tests instead build
 * a Server by hand, so they can choose which plugins are enabled before load. A placeholder update
 * shows in the log as an [EZRanksLite] line with the player's new balance, so balance changes are
 * checked both with gems and with that line.
 */
package me.mrCookieSlime.PrisonGems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Scanner;

import me.clip.ezrankslite.EZRanksLite;
import me.mrCookieSlime.CSCoreLibPlugin.CSCoreLib;
import me.mrCookieSlime.EmeraldEnchants.EmeraldEnchants;

import org.bukkit.Console;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Part 002's jobs, played on the stand-in server's console as a player would. */
class PrisonGemsTest extends PluginTest {
	/**
	 * Reads a file the plugin wrote into its data folder under dir as UTF-8 text, so tests can
	 * compare exact content, line breaks included.
	 */
	String file(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, "plugins/PrisonGems/" + name).toPath()), "UTF-8");
	}

	/**
	 * The \A delimiter makes Scanner return the whole bundled config.yml as one token, so the
	 * written config must match the resource text exactly. messages.yml is checked only for one
	 * admin.remove entry in YAML list form.
	 */
	@Test
	void enableWritesConfigAndMessages() throws Exception {
		server = new Server(dir, new PrintStream(new ByteArrayOutputStream()));
		new Console(server).start(getClass().getClassLoader(), null);
		assertEquals(new Scanner(getClass().getResourceAsStream("/config.yml"), "UTF-8").useDelimiter("\\A").next(), file("config.yml"));
		assertTrue(file("messages.yml").contains("admin.remove:\n- '&a%gems% Gems &7have been taken from you by an Admin'"));
	}

	/**
	 * With no CS-CoreLib enabled before load, the plugin logs why it stays idle and never creates
	 * its data folder.
	 */
	@Test
	void withoutCSCoreLibThePluginStaysIdle() throws Exception {
		server = new Server(dir, new PrintStream(new ByteArrayOutputStream()));
		server.load(getClass().getClassLoader(), null);
		assertTrue(saw("[PrisonGems] CS-CoreLib is missing: install it, this plugin stays idle without it"));
		assertFalse(new File(dir, "plugins/PrisonGems").exists());
	}

	/**
	 * A player sees their own balance (7, from the starter setting), while the console has no
	 * balance and is refused.
	 */
	@Test
	void gemsShowsOwnBalanceToPlayersOnly() throws Exception {
		start("starter: 0", "starter: 7");
		run("Bob /gems", "/gems");
		assertTrue(saw("[Bob] Gems: 7"));
		assertTrue(saw("[CONSOLE] Only Players can use this Command"));
	}

	/**
	 * Only /gems with a single name shows another player's balance (12). Three arguments with an
	 * unknown action, Bob or Carol, fall through to the general usage line, which is counted
	 * twice.
	 */
	@Test
	void balanceOfAnotherPlayerTakesThreeArguments() throws Exception {
		start();
		run("/gems add Bob 12", "Alice /gems Bob Bob 1", "Alice /gems Bob", "Alice /gems Carol Bob 1");
		assertTrue(saw("[Alice] Gems: 12"));
		assertEquals(2, server.log.stream().filter(l -> l.equals("[Alice] Usage: /gems <set/add/remove/give> <Player> <Amount>")).count());
	}

	/**
	 * The balance goes 50, 70, 65. Each step pushes the new value to the placeholder and tells Bob
	 * which admin action changed it.
	 */
	@Test
	void setAddAndRemoveChangeTheBalanceAndPlaceholder() throws Exception {
		start();
		run("/gems set Bob 50", "/gems add Bob 20", "Alice /gems remove Bob 5");
		assertEquals(65, gems("Bob"));
		assertTrue(saw("[Bob] PrisonGems > Your Balance has been set to 50 Gems"));
		assertTrue(saw("[Bob] PrisonGems > You have been given 20 Gems by an Admin"));
		assertTrue(saw("[Bob] PrisonGems > 5 Gems have been taken from you by an Admin"));
		assertTrue(saw("[EZRanksLite] Bob %gems% = 50") && saw("[EZRanksLite] Bob %gems% = 70") && saw("[EZRanksLite] Bob %gems% = 65"));
	}

	/**
	 * For each action, a non-numeric amount gives that action's usage and Bob trying it is
	 * refused, three refusals in all. An offline target gets the offline notice, a missing amount
	 * or an extra argument gets the general usage (twice), and Bob's balance stays 0.
	 */
	@Test
	void setAddAndRemoveRefuseWrongInput() throws Exception {
		start();
		for (String action: new String[] {"set", "add", "remove"}) {
			run("/gems " + action + " Bob many", "Bob /gems " + action + " Bob 100");
			assertTrue(saw("[CONSOLE] Usage: /gems " + action + " <Player> <Amount>"));
		}
		run("/gems set Carol 5", "/gems set Bob", "/gems set Bob 1 2");
		assertEquals(3, server.log.stream().filter(l -> l.equals("[Bob] PrisonGems > You are not allowed to do this")).count());
		assertTrue(saw("[CONSOLE] Carol is not online!"));
		assertEquals(2, server.log.stream().filter(l -> l.equals("[CONSOLE] Usage: /gems <set/add/remove/give> <Player> <Amount>")).count());
		assertEquals(0, gems("Bob"));
	}

	/**
	 * Alice goes from 30 to 20 and Bob from 0 to 10 on the one valid give. 25 exceeds her
	 * remaining 20, 0 is rejected as not positive, x gets the give usage, and the console cannot
	 * give at all.
	 */
	@Test
	void giveMovesGemsFromTheSender() throws Exception {
		start();
		run("/gems set Alice 30", "Alice /gems give Bob 10", "Alice /gems give Bob 25", "Alice /gems give Bob 0", "Alice /gems give Bob x", "/gems give Bob 1");
		assertEquals(20, gems("Alice"));
		assertEquals(10, gems("Bob"));
		assertTrue(saw("[EZRanksLite] Alice %gems% = 20") && saw("[EZRanksLite] Bob %gems% = 10"));
		assertTrue(saw("[Alice] PrisonGems > You do not have enough Gems (25 Gems)"));
		assertTrue(saw("[Alice] You need to specify an amount which is greater than 0"));
		assertTrue(saw("[Alice] Usage: /gems give <Player> <Amount>"));
		assertTrue(saw("[CONSOLE] Only Players can use this Command"));
	}

	/**
	 * With give disabled, the usage line drops give from its list and the balance is untouched.
	 */
	@Test
	void giveIsRefusedWhenDisabled() throws Exception {
		start("enable-give-command: true", "enable-give-command: false");
		run("/gems set Alice 30", "Alice /gems give Bob 10");
		assertEquals(30, gems("Alice"));
		assertTrue(saw("[Alice] Usage: /gems <set/add/remove> <Player> <Amount>"));
	}

	@Test
	void upgradeOpensTheEditorAndAClickBuys() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice hold DIAMOND_PICKAXE", "Alice /upgrade", "Alice click 0");
		assertEquals(1, held("Alice").getEnchantmentLevel(Enchantment.DIG_SPEED));
		assertEquals(900, gems("Alice"));
	}

	/**
	 * 9 gems is one short of the 10 needed to open the editor, dirt cannot be upgraded, and the
	 * console cannot use the command. With exactly 10 the editor opens, so the minimum is
	 * inclusive.
	 */
	@Test
	void upgradeNeedsAnUpgradeableItemAndEnoughGems() throws Exception {
		start();
		run("/gems set Alice 9", "Alice hold DIAMOND_PICKAXE", "Alice /upgrade", "Alice hold DIRT", "Alice /upgrade", "/upgrade");
		assertTrue(saw("[Alice] You need at least 10 Gems to unlock the Editor!"));
		assertTrue(saw("[Alice] PrisonGems > This Item cannot be upgraded"));
		assertTrue(saw("[CONSOLE] Only Players can use this Command"));
		assertEquals(null, server.getPlayer("Alice").getOpenInventory());
		run("/gems set Alice 10", "Alice hold DIAMOND_PICKAXE", "Alice /upgrade");
		assertTrue(saw("[Alice] opens 'Choose an Upgrade'"));
	}

	/**
	 * Repair resets durability 300 to 0 for 50 gems, 60 → 10. After that, 10 is too few, dirt
	 * cannot be repaired, Bob is not allowed and the console is refused, all leaving the reset 60
	 * intact.
	 */
	@Test
	void repairMendsTheHeldToolForGems() throws Exception {
		start();
		run("/gems set Alice 60", "Alice hold DIAMOND_PICKAXE");
		held("Alice").setDurability((short) 300);
		run("Alice /repair");
		assertEquals(0, held("Alice").getDurability());
		assertEquals(10, gems("Alice"));
		assertTrue(saw("[EZRanksLite] Alice %gems% = 10"));
		run("Alice /repair", "/gems set Alice 60", "Alice hold DIRT", "Alice /repair", "Bob /repair", "/repair");
		assertTrue(saw("[Alice] You need at least 50 Gems to repair your Item"));
		assertTrue(saw("[Alice] You cannot repair this Item!"));
		assertTrue(saw("[Bob] PrisonGems > You are not allowed to do this"));
		assertTrue(saw("[CONSOLE] Only Players can use this Command"));
		assertEquals(60, gems("Alice"));
	}

	/**
	 * Slot 2 buys tier 2 for 200 through a console /backpack command, and the console itself
	 * cannot open the shop.
	 */
	@Test
	void backpacksShopClickBuys() throws Exception {
		start();
		run("/gems set Alice 1000", "Alice /backpacks", "Alice click 2", "/backpacks");
		assertTrue(saw("[CONSOLE] /backpack Alice 2: Unknown command"));
		assertEquals(800, gems("Alice"));
		assertTrue(saw("[CONSOLE] Only Players can use this Command"));
	}

	/**
	 * A sign naming Efficiency still needs the 10-gem editor minimum. With 1000 it buys level 1
	 * for 100, an unknown name opens the editor, and holding dirt is refused.
	 */
	@Test
	void upgradeSignNeedsGemsSignAndBuysWhatItNames() throws Exception {
		start();
		run("Bob sign [Upgrade]|Efficiency||", "/gems set Alice 9", "Alice hold DIAMOND_PICKAXE", "Alice sign [Upgrade]|Efficiency||", "Alice use");
		assertTrue(saw("[Bob] the sign is not placed"));
		assertTrue(saw("[Alice] You need at least 10 Gems to unlock the Editor!"));
		run("/gems set Alice 1000", "Alice use");
		assertEquals(1, held("Alice").getEnchantmentLevel(Enchantment.DIG_SPEED));
		assertEquals(900, gems("Alice"));
		run("Alice sign [Upgrade]|shiny||", "Alice use");
		assertEquals("Choose an Upgrade", server.getPlayer("Alice").getOpenInventory().getTitle().substring(2));
		run("Alice hold DIRT", "Alice use");
		assertTrue(saw("[Alice] PrisonGems > This Item cannot be upgraded"));
	}

	/**
	 * Bob cannot place the sign, while Alice's use charges 200 and pushes 800 to the placeholder.
	 * With 100 the same sign is refused, big opens the shop, and a third line of soulbound is
	 * rewritten and sends the soulbound command.
	 */
	@Test
	void backpackSignSellsItsTierAndUpdatesThePlaceholder() throws Exception {
		start();
		run("Bob sign [Backpack]|2||", "/gems set Alice 1000", "Alice sign [Backpack]|2||", "Alice use");
		assertTrue(saw("[Bob] the sign is not placed"));
		assertTrue(saw("[CONSOLE] /backpack Alice 2: Unknown command"));
		assertEquals(800, gems("Alice"));
		assertTrue(saw("[EZRanksLite] Alice %gems% = 800"));
		run("/gems set Alice 100", "Alice use", "Alice sign [Backpack]|big||", "Alice use");
		assertTrue(saw("[Alice] PrisonGems > You do not have enough Gems (200 Gems)"));
		assertEquals("Backpack Shop", server.getPlayer("Alice").getOpenInventory().getTitle().substring(2));
		assertEquals(100, gems("Alice"));
		run("/gems set Alice 1000", "Alice sign [Backpack]|2|soulbound|", "Alice use");
		assertTrue(saw("[Alice] places a sign: [Backpack] | 18 Slots | Soulbound | "));
		assertTrue(saw("[CONSOLE] /backpack Alice 2 soulbound: Unknown command"));
	}

	/**
	 * Two breaks in world drop two gems and the creative break drops none. The dirt beside Bob is
	 * picked up into slot 0, while the gems only raise the balance to 2 and slot 1 stays empty.
	 */
	@Test
	void brokenBlocksDropGemsThatPickupCredits() throws Exception {
		start();
		run("Bob break creative", "Bob break", "Bob break");
		assertTrue(server.getWorld("creative").items.isEmpty());
		server.getWorld("world").dropItemNaturally(server.getPlayer("Bob").getLocation(), new ItemStack(Material.DIRT));
		run("Bob pickup");
		assertEquals(2, gems("Bob"));
		assertTrue(saw("[Bob] + 1 Gem/s") && saw("[EZRanksLite] Bob %gems% = 2"));
		assertEquals(Material.DIRT, server.getPlayer("Bob").getInventory().getItem(0).getType());
		assertEquals(null, server.getPlayer("Bob").getInventory().getItem(1));
	}

	/**
	 * Auto pickup credits the world break at once and the creative break adds nothing, so the
	 * balance is 1.
	 */
	@Test
	void autoPickupCreditsAtOnce() throws Exception {
		start("auto-pickup: false", "auto-pickup: true");
		run("Bob break", "Bob break creative");
		assertEquals(1, gems("Bob"));
		assertTrue(saw("[Bob] + 1 Gem/s") && saw("[EZRanksLite] Bob %gems% = 1"));
		assertTrue(server.getWorld("world").items.isEmpty());
	}

	/**
	 * With chance 0 the break itself still happens and is logged, but no item appears.
	 */
	@Test
	void noGemDropsAtDropChanceZero() throws Exception {
		start("drop-chance: 100", "drop-chance: 0");
		run("Bob break");
		assertTrue(saw("[Bob] breaks STONE in world"));
		assertTrue(server.getWorld("world").items.isEmpty());
	}

	/**
	 * CS-CoreLib and EZRanksLite are enabled and Alice joins before the plugin loads, so enabling
	 * must push her 0 balance. After /gems set 4, a rejoin pushes 4 again as the very last log
	 * line, which shows that joining sets it.
	 */
	@Test
	void placeholderIsSetOnEnableAndOnJoin() throws Exception {
		server = new Server(dir, new PrintStream(new ByteArrayOutputStream()));
		server.enable(new CSCoreLib(), "CS-CoreLib", null, null);
		server.enable(new EZRanksLite(), "EZRanksLite", null, null);
		server.join("Alice", true);
		server.load(getClass().getClassLoader(), null);
		assertTrue(saw("[EZRanksLite] Alice %gems% = 0"));
		// run sends its lines through console, so a Console is bound to this hand-built server
		// before scripting.
		console = new Console(server);
		run("/gems set Alice 4", "join Alice");
		assertEquals("[EZRanksLite] Alice %gems% = 4", server.log.get(server.log.size() - 1));
	}

	/**
	 * EZRanksLite is initialised but never enabled, so no placeholder line may appear and no
	 * listener may throw. Adding 5 plus one picked-up gem makes 6, and /repair also runs without
	 * an error.
	 */
	@Test
	void placeholderIsNotSetWithoutEZRanksLite() throws Exception {
		server = new Server(dir, new PrintStream(new ByteArrayOutputStream()));
		server.enable(new CSCoreLib(), "CS-CoreLib", null, null);
		server.enable(new EmeraldEnchants(), "EmeraldEnchants", null, null);
		new EZRanksLite().init(server, "EZRanksLite", dir, null, null); // installed, not enabled
		server.load(getClass().getClassLoader(), null);
		console = new Console(server);
		run("join Alice op", "/gems add Alice 5", "Alice break", "Alice pickup", "Alice /repair");
		assertEquals(6, gems("Alice"));
		assertTrue(server.log.stream().noneMatch(l -> l.startsWith("[EZRanksLite]") || l.startsWith("Could not pass")));
	}
}
