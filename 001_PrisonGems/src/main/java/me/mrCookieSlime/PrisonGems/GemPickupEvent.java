package me.mrCookieSlime.PrisonGems;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a broken block yields gems, before they are credited or dropped. Listeners may
 * change the amount.
 */
public class GemPickupEvent extends Event {
	
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private int amount;
	
	public GemPickupEvent(Player player, int amount) {
		this.player = player;
		this.amount = amount;
	}
	
	public Player getPlayer() {
		return player;
	}
	
	public int getAmount() {
		return amount;
	}
	
	public void setAmount(int amount) {
		this.amount = amount;
	}
	
	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
	
	public static HandlerList getHandlerList() {
		return handlers;
	}

}
