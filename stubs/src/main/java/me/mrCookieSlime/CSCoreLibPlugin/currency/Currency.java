// Stand-in for the CS-CoreLib library (no registry serves it): only the members the parts call, doing the work.
package me.mrCookieSlime.CSCoreLibPlugin.currency;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** A balance per player, kept in NAME.properties in the plugin's data folder; a new account gets the starter amount. */
public class Currency {
	/** The currencies made on this server, by name, for the console to show. */
	public static final Map<String, Currency> all = new LinkedHashMap<String, Currency>();
	private final File file;
	private final Properties balances = new Properties();
	private final double scale, starter;

	public Currency(JavaPlugin plugin, String name, int decimals, double starter) {
		this.file = new File(plugin.getDataFolder(), name + ".properties");
		this.scale = Math.pow(10, decimals);
		this.starter = starter;
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				balances.load(in);
			} catch (IOException x) {
				throw new UncheckedIOException(x);
			}
		}
		all.put(name, this);
	}

	public double getBalance(Player p) {
		String balance = balances.getProperty(p.getUniqueId().toString());
		if (balance != null) return Double.parseDouble(balance);
		setBalance(p, starter);
		return starter;
	}

	/** Rounded to the currency's decimals. */
	public void setBalance(Player p, double amount) {
		balances.setProperty(p.getUniqueId().toString(), String.valueOf(Math.round(amount * scale) / scale));
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			balances.store(out, null);
		} catch (IOException x) {
			throw new UncheckedIOException(x);
		}
	}

	public void addBalance(Player p, double amount) {
		setBalance(p, getBalance(p) + amount);
	}

	public void removeBalance(Player p, double amount) {
		setBalance(p, getBalance(p) - amount);
	}

	/** Takes the amount only when the balance covers it. */
	public boolean purchase(Player p, double amount) {
		if (getBalance(p) < amount) return false;
		removeBalance(p, amount);
		return true;
	}
}
