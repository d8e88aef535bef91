// Stand-in for the EmeraldEnchants plugin (no registry serves it): custom enchantments of its own, only the members the parts call.
package me.mrCookieSlime.EmeraldEnchants;

import org.bukkit.plugin.java.JavaPlugin;

public class EmeraldEnchants extends JavaPlugin {
	private static EmeraldEnchants instance;
	private final EnchantmentRegistry registry = new EnchantmentRegistry();

	public EmeraldEnchants() {
		instance = this;
	}

	public static EmeraldEnchants getInstance() {
		return instance;
	}

	public EnchantmentRegistry getRegistry() {
		return registry;
	}
}
