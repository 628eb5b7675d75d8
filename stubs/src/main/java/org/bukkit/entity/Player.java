// Stand-in for the Bukkit API: an online player with an inventory and at most one open view.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {

	private final PlayerInventory inventory = new PlayerInventory();
	private InventoryView openView;

	public Player(String name, boolean op) {
		super(name, op);
	}

	public boolean isOnline() {
		return Bukkit.getPlayerExact(getName()) == this;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/**
	 * Gives null when nothing is open, unlike Bukkit, which then gives the player's own inventory
	 * view.
	 */
	public InventoryView getOpenInventory() {
		return openView;
	}

	public InventoryView openInventory(Inventory top) {
		closeInventory();
		openView = new InventoryView(top, this);
		return openView;
	}

	public void closeInventory() {
		if(openView != null) {
			InventoryView view = openView;
			openView = null;
			Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(view));
		}
	}
}
