// Stand-in for the Bukkit API: 36 slots, the main hand on a hotbar slot and the off hand. An
// empty hand reads as an AIR stack, as on a server.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

	private ItemStack offHand;
	private int heldItemSlot;

	public PlayerInventory() {
		super(36, "Inventory");
	}

	public int getHeldItemSlot() {
		return heldItemSlot;
	}

	public void setHeldItemSlot(int slot) {
		heldItemSlot = slot;
	}

	public ItemStack getItemInMainHand() {
		ItemStack item = getItem(heldItemSlot);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	public void setItemInMainHand(ItemStack item) {
		setItem(heldItemSlot, item);
	}

	public ItemStack getItemInOffHand() {
		return offHand == null ? new ItemStack(Material.AIR) : offHand;
	}

	public void setItemInOffHand(ItemStack item) {
		offHand = item == null ? null : item.clone();
	}

	@Deprecated
	public ItemStack getItemInHand() {
		return getItemInMainHand();
	}

	@Deprecated
	public void setItemInHand(ItemStack item) {
		setItemInMainHand(item);
	}
}
