// Stand-in for the CS-CoreLib library (no registry serves it): only the members the parts call, doing the work.
package me.mrCookieSlime.CSCoreLibPlugin.Configuration;

public class Variable {
	private final String placeholder, value;

	public Variable(String placeholder, String value) {
		this.placeholder = placeholder;
		this.value = value;
	}

	String apply(String text) {
		return text.replace(placeholder, value);
	}
}
