package me.mrCookieSlime.PrisonGems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Scanner;

import me.mrCookieSlime.CSCoreLibPlugin.currency.Currency;

import org.bukkit.Console;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.io.TempDir;

/** What every part's tests share: a part started on the stand-in server and played on its console. */
public abstract class PluginTest {
	@TempDir
	protected File dir;
	protected Server server;
	protected Console console;

	/** Starts the server as the console does, after replacing text in config.yml (old, new, ...). */
	protected void start(String... changes) throws Exception {
		String config = new Scanner(getClass().getResourceAsStream("/config.yml"), "UTF-8").useDelimiter("\\A").next();
		for (int i = 0; i < changes.length; i += 2) config = config.replace(changes[i], changes[i + 1]);
		File folder = new File(dir, "plugins/PrisonGems");
		folder.mkdirs();
		Files.write(new File(folder, "config.yml").toPath(), config.getBytes("UTF-8"));
		server = new Server(dir, new PrintStream(new ByteArrayOutputStream()));
		console = new Console(server);
		console.start(getClass().getClassLoader(), null);
		run("join Alice op", "join Bob");
	}

	protected void run(String... lines) {
		for (String line: lines) console.run(line);
	}

	protected boolean saw(String line) {
		return server.log.contains(line);
	}

	/** The player's balance in the part's "Balance" currency. */
	protected double gems(String player) {
		return Currency.all.get("Balance").getBalance(server.getPlayer(player));
	}

	protected ItemStack held(String player) {
		return server.getPlayer(player).getItemInHand();
	}

	/**
	 * Parts 001 and 003, Alice holding a pickaxe with Efficiency II and MAGNET I, and her sign naming MAGNET:
	 * a use at the max level and one short of gems buy nothing and log no error.
	 */
	protected void assertUpgradeSignRefusesMaxLevelAndShortGems() {
		run("Alice use", "Alice use", "/gems set Alice 20", "Alice sign [Upgrade]|Efficiency||", "Alice use");
		assertTrue(saw("[Alice] Max Level reached!"));
		assertTrue(saw("[Alice] PrisonGems > You do not have enough Gems (200 Gems)"));
		assertEquals("[\u00A77MAGNET II]", held("Alice").getItemMeta().getLore().toString());
		assertEquals(2, held("Alice").getEnchantmentLevel(Enchantment.DIG_SPEED));
		assertEquals(20, gems("Alice"));
		assertFalse(server.log.stream().anyMatch(l -> l.startsWith("Could not pass event")));
	}
}
