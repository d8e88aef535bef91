// Stand-in for the CS-CoreLib library (no registry serves it): only the members the parts call, doing the work.
package me.mrCookieSlime.CSCoreLibPlugin.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** The plugin's messages, kept in messages.yml in its data folder: one or more lines a key. */
public class Localization {
	private final File file;
	private final Map<String, List<String>> messages = new LinkedHashMap<String, List<String>>();

	public Localization(JavaPlugin plugin) {
		file = new File(plugin.getDataFolder(), "messages.yml");
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				Map<?, ?> saved = new Yaml().load(in);
				if (saved != null) {
					for (Map.Entry<?, ?> entry: saved.entrySet()) {
						List<String> lines = new ArrayList<String>();
						for (Object line: entry.getValue() instanceof List ? (List<?>) entry.getValue() : Arrays.asList(entry.getValue())) lines.add(String.valueOf(line));
						messages.put(String.valueOf(entry.getKey()), lines);
					}
				}
			} catch (IOException x) {
				throw new UncheckedIOException(x);
			}
		}
	}

	public void setDefault(String key, String... lines) {
		if (!messages.containsKey(key)) messages.put(key, Arrays.asList(lines));
	}

	public void save() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file)) {
			new Yaml(options).dump(messages, out);
		} catch (IOException x) {
			throw new UncheckedIOException(x);
		}
	}

	/** The lines of a key, colour codes untranslated; a missing key stands for itself. */
	public List<String> getTranslation(String key) {
		return messages.containsKey(key) ? messages.get(key) : Arrays.asList(key);
	}

	public void sendTranslation(CommandSender sender, String key, boolean prefix, Variable... variables) {
		for (String line: getTranslation(key)) {
			for (Variable variable: variables) line = variable.apply(line);
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix ? getTranslation("prefix").get(0) : "") + line));
		}
	}
}
