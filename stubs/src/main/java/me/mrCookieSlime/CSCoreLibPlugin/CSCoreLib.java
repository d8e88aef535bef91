// Stand-in for the CS-CoreLib plugin (no registry serves it): once enabled, it hands menu clicks to the menus.
package me.mrCookieSlime.CSCoreLibPlugin;

import me.mrCookieSlime.CSCoreLibPlugin.events.MenuClickEvent;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu.MenuClickHandler;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ClickAction;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.Menu;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.java.JavaPlugin;

public class CSCoreLib extends JavaPlugin implements Listener {
	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
	}

	/** A ChestMenu slot calls its handler, and a false answer cancels the click; a Menu fires MenuClickEvent. */
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		InventoryHolder holder = e.getInventory().getHolder();
		if (holder instanceof ChestMenu && e.getRawSlot() < e.getInventory().getSize()) {
			MenuClickHandler handler = ((ChestMenu) holder).getMenuClickHandler(e.getSlot());
			if (handler != null && !handler.onClick(e.getWhoClicked(), e.getSlot(), e.getCurrentItem(), new ClickAction())) e.setCancelled(true);
		}
		else if (holder instanceof Menu) {
			e.setCancelled(true);
			Bukkit.getPluginManager().callEvent(new MenuClickEvent(((Menu) holder).getKey(), e));
		}
	}
}
