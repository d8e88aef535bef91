// Stand-in for the Bukkit API (the host, not served by any registry): calls each @EventHandler whose parameter
// fits the event, by priority, and knows which plugins are enabled.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<Object[]> handlers = new ArrayList<Object[]>();
	private final Map<String, JavaPlugin> enabled = new HashMap<String, JavaPlugin>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Only public methods are found, and ignoreCancelled is never read, so handlers get
		// cancelled events, unlike Bukkit, which skips ignoreCancelled handlers for those.
		for (Method method: listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler == null || method.getParameterTypes().length != 1) continue;
			int at = handlers.size();
			while (at > 0 && ((EventHandler) handlers.get(at - 1)[2]).priority().compareTo(handler.priority()) > 0) at--;
			handlers.add(at, new Object[] {listener, method, handler, plugin});
		}
	}

	public void callEvent(Event event) {
		for (Object[] h: new ArrayList<Object[]>(handlers)) {
			Method method = (Method) h[1];
			if (!method.getParameterTypes()[0].isInstance(event)) continue;
			try {
				method.invoke(h[0], event);
			} catch (InvocationTargetException x) {
				Bukkit.getServer().print("Could not pass event " + event.getClass().getSimpleName() + " to " + ((JavaPlugin) h[3]).getName() + ": " + x.getCause());
				x.getCause().printStackTrace();
			} catch (IllegalAccessException x) {
				throw new IllegalStateException(x);
			}
		}
	}

	public boolean isPluginEnabled(String name) {
		return enabled.containsKey(name);
	}

	public void enable(String name, JavaPlugin plugin) {
		enabled.put(name, plugin);
		plugin.onEnable();
	}
}
