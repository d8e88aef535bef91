// Stand-in for the Bukkit host's console (a whole server program is not rebuilt here): starts the server with the
// CS-CoreLib, EmeraldEnchants and EZRanksLite stand-ins, loads the plugin jar, then plays the lines of standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import me.clip.ezrankslite.EZRanksLite;
import me.mrCookieSlime.CSCoreLibPlugin.CSCoreLib;
import me.mrCookieSlime.CSCoreLibPlugin.currency.Currency;
import me.mrCookieSlime.EmeraldEnchants.EmeraldEnchants;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;

public class Console {
	private final Server server;
	private final Map<Player, Block> signs = new HashMap<Player, Block>();

	public Console(Server server) {
		this.server = server;
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console(new Server(new File("."), System.out));
		File jar = new File(args[0]);
		console.start(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Console.class.getClassLoader()), jar);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				console.run(line);
			} catch (RuntimeException x) {
				console.server.print("? " + line + " (" + x + ")");
			}
		}
	}

	/** Enables the three library stand-ins, then loads the plugin from the loader. */
	public void start(ClassLoader loader, File jar) throws Exception {
		server.enable(new CSCoreLib(), "CS-CoreLib", null, null);
		server.enable(new EmeraldEnchants(), "EmeraldEnchants", null, null);
		server.enable(new EZRanksLite(), "EZRanksLite", null, null);
		server.load(loader, jar);
	}

	private boolean call(Event event) {
		server.getPluginManager().callEvent(event);
		return !(event instanceof Cancellable && ((Cancellable) event).isCancelled());
	}

	/** Plays one line: see the README for the forms. */
	public void run(String line) {
		String[] w = line.trim().split(" +", 3);
		String rest = w.length > 2 ? w[2] : "";
		Player p = server.getPlayer(w[0]);
		if (w[0].isEmpty() || w[0].startsWith("#")) return;
		else if (w[0].startsWith("/")) server.dispatchCommand(server.getConsoleSender(), line.trim().substring(1));
		else if (w[0].equals("join")) server.join(w[1], rest.equals("op"));
		else if (p == null || w.length < 2) server.print("? " + line + " (join the player first)");
		else if (w[1].startsWith("/")) server.dispatchCommand(p, (w[1] + " " + rest).substring(1));
		else if (w[1].equals("hold")) {
			String[] a = rest.split(" ");
			p.setItemInHand(new ItemStack(Material.valueOf(a[0].toUpperCase()), a.length > 1 ? Integer.parseInt(a[1]) : 1));
		}
		else if (w[1].equals("sign")) {
			Block block = new Block(p.getLocation(), Material.SIGN_POST);
			String[] lines = Arrays.copyOf(rest.split("\\|", 4), 4);
			for (int i = 0; i < 4; i++) lines[i] = lines[i] == null ? "" : lines[i];
			if (call(new SignChangeEvent(block, p, lines))) {
				for (int i = 0; i < 4; i++) ((Sign) block.getState()).setLine(i, lines[i]);
				signs.put(p, block);
				server.print("[" + p.getName() + "] places a sign: " + String.join(" | ", lines));
			}
			else server.print("[" + p.getName() + "] the sign is not placed");
		}
		else if (w[1].equals("use") && signs.containsKey(p)) call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, held(p), signs.get(p)));
		else if (w[1].equals("rightclick")) call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, held(p), null));
		else if (w[1].equals("break")) {
			World world = server.getWorld(rest.isEmpty() ? "world" : rest);
			p.setLocation(new Location(world, 0, 64, 0));
			// Nothing drops and no block changes when the event goes through, whereas a server
			// would break the stone and drop what it yields.
			if (call(new BlockBreakEvent(new Block(new Location(world, 0, 63, 0), Material.STONE), p))) server.print("[" + p.getName() + "] breaks STONE in " + world.getName());
			else server.print("[" + p.getName() + "] the block stays");
		}
		else if (w[1].equals("pickup")) {
			// Every item lying in the player's world is offered at once, however far off, whereas
			// a server offers an item only when the player comes near it.
			for (Item item: new ArrayList<Item>(p.getWorld().items)) {
				if (!call(new PlayerPickupItemEvent(p, item))) continue;
				// A stack that does not wholly fit is lost, since what addItem returns is ignored
				// and the item is removed anyway; a server leaves the rest lying.
				p.getInventory().addItem(item.getItemStack());
				item.remove();
				server.print("[" + p.getName() + "] picks up " + item.getItemStack());
			}
		}
		else if (w[1].equals("click") && p.getOpenInventory() != null) call(new InventoryClickEvent(p, Integer.parseInt(rest)));
		else if (w[1].equals("close")) p.closeInventory();
		else if (w[1].equals("show")) {
			server.print("[" + p.getName() + "] holds " + held(p));
			for (Map.Entry<String, Currency> c: Currency.all.entrySet()) server.print("[" + p.getName() + "] " + c.getKey() + ": " + c.getValue().getBalance(p));
			if (p.getOpenInventory() != null) server.printSlots(p.getOpenInventory());
		}
		else server.print("? " + line + " (see the README for the lines; click needs an open inventory, use a sign: place a sign first)");
	}

	private static ItemStack held(Player p) {
		return p.getInventory().getItem(p.getInventory().getHeldItemSlot());
	}
}
