// Stand-in for the EmeraldEnchants plugin (no registry serves it): custom enchantments of its own, only the members the parts call.
package me.mrCookieSlime.EmeraldEnchants;

public class RomanNumberConverter {
	private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
	private static final String[] NUMERALS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

	/** 3 becomes "III"; 0 and below give "". */
	public static String convertNumber(int number) {
		StringBuilder roman = new StringBuilder();
		for (int i = 0; i < VALUES.length; i++) {
			for (; number >= VALUES[i]; number -= VALUES[i]) roman.append(NUMERALS[i]);
		}
		return roman.toString();
	}

	/** A level as written on an item, in roman numerals or digits; 0 when it is neither. */
	static int parse(String level) {
		if (level.matches("[0-9]+")) return Integer.parseInt(level);
		int number = 0;
		for (int i = 0; i < VALUES.length; i++) {
			while (level.startsWith(NUMERALS[i])) {
				number += VALUES[i];
				level = level.substring(NUMERALS[i].length());
			}
		}
		return level.isEmpty() ? number : 0;
	}
}
