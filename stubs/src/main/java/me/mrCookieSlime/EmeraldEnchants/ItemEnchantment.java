// Stand-in for the EmeraldEnchants plugin (no registry serves it): custom enchantments of its own, only the members the parts call.
package me.mrCookieSlime.EmeraldEnchants;

public class ItemEnchantment {
	private final CustomEnchantment enchantment;
	private final int level;

	public ItemEnchantment(CustomEnchantment enchantment, int level) {
		this.enchantment = enchantment;
		this.level = level;
	}

	public CustomEnchantment getEnchantment() {
		return enchantment;
	}

	public int getLevel() {
		return level;
	}
}
