// Stand-in for the Bukkit API: a titled row of slots. Items are copied in; getItem gives the held
// stack itself.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {

	private final ItemStack[] contents;
	private final String title;

	public Inventory(int size, String title) {
		this.contents = new ItemStack[size];
		this.title = title;
	}

	public String getName() {
		return title;
	}

	public int getSize() {
		return contents.length;
	}

	public ItemStack getItem(int slot) {
		return contents[slot];
	}

	public void setItem(int slot, ItemStack item) {
		contents[slot] = item == null || item.getType() == Material.AIR ? null : item.clone();
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public int firstEmpty() {
		for(int i = 0; i < contents.length; i++) {
			if(contents[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/** Tops up like stacks and fills empty slots, 64 a slot; what finds no room is returned. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for(int i = 0; i < items.length; i++) {
			ItemStack item = items[i].clone();
			for(int slot = 0; slot < contents.length && item.getAmount() > 0; slot++) {
				if(contents[slot] == null) {
					contents[slot] = item.clone();
					contents[slot].setAmount(0);
				}
				if(contents[slot].isSimilar(item)) {
					int moved = Math.min(item.getAmount(), 64 - contents[slot].getAmount());
					contents[slot].setAmount(contents[slot].getAmount() + moved);
					item.setAmount(item.getAmount() - moved);
				}
			}
			if(item.getAmount() > 0) {
				left.put(i, item);
			}
		}
		return left;
	}

	/** Takes like stacks away, from the first slot on; what was not found is returned. */
	public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for(int i = 0; i < items.length; i++) {
			ItemStack item = items[i].clone();
			for(int slot = 0; slot < contents.length && item.getAmount() > 0; slot++) {
				if(contents[slot] != null && contents[slot].isSimilar(item)) {
					int moved = Math.min(item.getAmount(), contents[slot].getAmount());
					contents[slot].setAmount(contents[slot].getAmount() - moved);
					item.setAmount(item.getAmount() - moved);
					if(contents[slot].getAmount() == 0) {
						contents[slot] = null;
					}
				}
			}
			if(item.getAmount() > 0) {
				left.put(i, item);
			}
		}
		return left;
	}
}
