// Stand-in for the CS-CoreLib library (no registry serves it): only the members the parts call, doing the work.
package me.mrCookieSlime.CSCoreLibPlugin.general.String;

public class StringUtils {
	/** "DIG_SPEED" becomes "Dig Speed". */
	public static String format(String name) {
		StringBuilder text = new StringBuilder();
		for (String word: name.toLowerCase().split("_")) {
			if (word.isEmpty()) continue;
			if (text.length() > 0) text.append(' ');
			text.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return text.toString();
	}
}
