/*
 * Handles both the player side and the editing side of crates through Bukkit event handlers.
 * Right-clicking with an item whose display name and first lore line match a configured crate runs
 * checks, takes one item from the hand and hands a new Crate to the shared manager. Editor
 * inventories, recognised by a title made of the stripped Editing message, " - " and a crate key,
 * lock their glass panes. They write the items in CrateCommands.itemSlots to that crate's Items
 * list, either on a click on slot 53 or when the view closes.
 */
package me.sky.crate.system.crates.utils;

import java.util.ArrayList;
import java.util.List;

import me.sky.crate.main.Main;
import me.sky.crate.system.crates.Crate;
import me.sky.crate.system.crates.commands.CrateCommands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CrateListener implements Listener {

	/**
	 * Cancels every click in a view whose inventory title, with colour codes stripped, contains
	 * "SpinCrate", so nothing can be moved in or out of a spinning crate.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void OnCrateInventoryClick(InventoryClickEvent e) {
		if (e.getInventory().getName() == null)
			return;
		if (ChatColor.stripColor(e.getInventory().getName()).contains("SpinCrate")) {
			e.setCancelled(true);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void OnCrateUseEvent(PlayerInteractEvent e) {
		if (!e.getAction().equals(Action.RIGHT_CLICK_BLOCK) && !e.getAction().equals(Action.RIGHT_CLICK_AIR)) {
			return;
		}
		// Items without a custom display name can never match a crate, so they are dropped before
		// the config is scanned.
		if (e.getItem() == null || !e.getItem().hasItemMeta() || !e.getItem().getItemMeta().hasDisplayName())
			return;
		for (String s : Main.config.getConfig().getConfigurationSection("Crates").getKeys(false)) {
			// The configured DisplayName uses & colour codes, so it is translated to section-sign
			// codes before a case-insensitive comparison with the held item's name.
			if (e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&',
					Main.config.getConfig().getConfigurationSection("Crates." + s).getString("DisplayName")))) {
				// From here on the interaction stays cancelled even when the open is refused, so a
				// key never performs its normal use.
				e.setCancelled(true);
				if (Main.manager.getCrateInfo(s).hasPermission()
						&& !e.getPlayer().hasPermission(Main.manager.getCrateInfo(s).getPermission())) {
					e.getPlayer().sendMessage(
							Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NoPermissionToOpen"));
					return;
				}
				// A player with an active crate is ignored without a message, and the key stays in
				// the hand.
				if (Main.manager.getActiveCrate(e.getPlayer()) != null) {
					return;
				}
				// Opening needs exactly 13 rewards, the same count the editor requires when saving
				// with slot 53.
				if (Main.manager.getCrateInfo(s).getItems().size() != 13) {
					e.getPlayer().sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NotEnoughItems"));
					return;
				}
				if (Main.manager.getCrateInfo(s).getDisplayName().length() > 22) {
					e.getPlayer().sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NameLengthError"));
					return;
				}
				// The crate is named by the first lore line, so an item without one is no key and is
				// not taken.
				if (!e.getItem().getItemMeta().hasLore() || Main.manager
						.getCrateInfo(ChatColor.stripColor(e.getItem().getItemMeta().getLore().get(0))) == null) {
					return;
				}
				// Servers reporting 1.7 or 1.8 have a single hand, so the key is taken through
				// getItemInHand; newer versions try the main hand first and then the off hand.
				if (Bukkit.getVersion().contains("1.8") || Bukkit.getVersion().contains("1.7")) {
					// One key is consumed: a stack of 1 empties the hand, while a stack of 5 is
					// set to 4.
					if (e.getItem().getAmount() == 1) {
						if (e.getPlayer().getInventory().getItemInHand().equals(e.getItem())) {
							e.getPlayer().getInventory().setItemInHand(null);
						}
					} else {
						if (e.getPlayer().getInventory().getItemInHand().equals(e.getItem()))
							e.getPlayer().getInventory().getItemInHand()
									.setAmount(e.getItem().getAmount() - 1);
					}
				} else {
					if (e.getItem().getAmount() == 1) {
						if (e.getPlayer().getInventory().getItemInMainHand().equals(e.getItem())) {
							e.getPlayer().getInventory().setItemInMainHand(null);
						} else {
							if (e.getPlayer().getInventory().getItemInOffHand().equals(e.getItem())) {
								e.getPlayer().getInventory().setItemInOffHand(null);
							}
						}
					} else {
						if (e.getPlayer().getInventory().getItemInMainHand().equals(e.getItem())) {
							e.getPlayer().getInventory().getItemInMainHand()
									.setAmount(e.getItem().getAmount() - 1);
						} else {
							if (e.getPlayer().getInventory().getItemInOffHand().equals(e.getItem())) {
								e.getPlayer().getInventory().getItemInOffHand()
										.setAmount(e.getItem().getAmount() - 1);
							}
						}
					}
				}

				// The crate info comes from the first lore line checked above, not from the key s
				// whose display name matched.
				Crate crate = new Crate(e.getPlayer(), Main.manager
						.getCrateInfo(ChatColor.stripColor(e.getItem().getItemMeta().getLore().get(0))));
				Main.manager.addCrate(crate);
				return;
			}
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void OnEdit(InventoryClickEvent e) {
		if (e.getView().getTopInventory().getName() == null)
			return;
		// A view is an editor only if its stripped title equals the stripped Editing message plus
		// " - " plus a crate key, ignoring case.
		boolean found = false;
		for (String s : Main.config.getConfig().getConfigurationSection("Crates").getKeys(false)) {
			if (ChatColor.stripColor(e.getView().getTopInventory().getName()).equalsIgnoreCase(
					ChatColor.stripColor(Main.plugin.getMessage("Editing"))
							+ " - " + s)) {
				found = true;
				break;
			}
		}
		if (!found)
			return;

		// Only pane clicks are blocked, so other items can be moved freely to place rewards in the
		// reward slots.
		if (e.getCurrentItem() == null || e.getCurrentItem().getType() == null
				|| !e.getCurrentItem().getType().equals(Material.STAINED_GLASS_PANE)) {
			return;
		}
		e.setCancelled(true);
		Inventory inv = e.getView().getTopInventory();
		// A pane click in slot 53 stores the items of the reward slots in reward order, with glass
		// panes left out.
		if (e.getSlot() == 53) {
			for (String s : Main.config.getConfig().getConfigurationSection("Crates").getKeys(false)) {
				if (!ChatColor.stripColor(e.getView().getTopInventory().getName()).equalsIgnoreCase(
						ChatColor.stripColor(Main.plugin.getMessage("Editing"))
								+ " - " + s))
					continue;
				List<ItemStack> items = new ArrayList<>();
				for (int slot : CrateCommands.itemSlots) {
					ItemStack itm = inv.getItem(slot);
					if (itm != null) {
						if (!itm.getType().equals(Material.STAINED_GLASS_PANE)) {
							items.add(itm);
						}
					}
				}
				// A count other than 13 aborts the save and leaves the config unchanged.
				if (items.size() != 13) {
					e.getWhoClicked().sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NotEnoughItems"));
					return;
				}
				Main.config.getConfig().getConfigurationSection("Crates." + s).set("Items", items);
				Main.config.saveConfig();
				e.getWhoClicked().sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("SuccessfullInvSave"));
				return;
			}
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void OnEditFinish(InventoryCloseEvent e) {
		Inventory inv = e.getView().getTopInventory();
		if (inv == null)
			return;
		if (inv.getName() == null)
			return;
		for (String s : Main.config.getConfig().getConfigurationSection("Crates").getKeys(false)) {
			if (!ChatColor.stripColor(e.getView().getTopInventory().getName()).equalsIgnoreCase(
					ChatColor.stripColor(Main.plugin.getMessage("Editing"))
							+ " - " + s))
				continue;
			List<ItemStack> items = new ArrayList<>();
			for (int slot : CrateCommands.itemSlots) {
				ItemStack itm = inv.getItem(slot);
				if (itm != null) {
					if (!itm.getType().equals(Material.STAINED_GLASS_PANE)) {
						items.add(itm);
					}
				}
			}
			// Closing an editor saves the reward slots as slot 53 does but with no count check, so
			// a crate can be left with fewer than 13 items and will then refuse to open.
			Main.config.getConfig().getConfigurationSection("Crates." + s).set("Items", items);
			Main.config.saveConfig();
			e.getPlayer().sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("SuccessfullInvSave"));
			return;
		}
	}

}
