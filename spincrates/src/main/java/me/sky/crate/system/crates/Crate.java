package me.sky.crate.system.crates;

import java.util.List;
import java.util.Random;

import me.sky.crate.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The spin of a crate: a 27-slot view titled "SpinCrate <display name>" whose middle row shows 9
 * of the 13 rewards, moved on by one every 2 ticks. After a random number of steps the reward in
 * the middle slot, marked by a pane above and below, goes to the player and the crate leaves the
 * manager.
 */
public class Crate extends BukkitRunnable {

	private Player player;
	private List<ItemStack> items;
	private Inventory inv;
	private int step = 0;
	// Each reward reaches the middle slot once in 13 steps, so each has the same chance.
	private int steps = 26 + new Random().nextInt(13);

	public Crate(Player player, CrateInfo info) {
		this.player = player;
		this.items = info.getItems();
		inv = Bukkit.createInventory(null, 27, "SpinCrate " + info.getDisplayName());
		ItemStack pane = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)5);
		inv.setItem(4, pane);
		inv.setItem(22, pane);
		showItems();
		player.openInventory(inv);
		runTaskTimer(Main.plugin, 2, 2);
	}

	public Player getPlayer() {
		return player;
	}

	@Override
	public void run() {
		step++;
		showItems();
		if(step < steps) {
			return;
		}
		cancel();
		player.getInventory().addItem(inv.getItem(13).clone());
		player.closeInventory();
		Main.manager.removeCrate(this);
	}

	private void showItems() {
		for(int i = 0; i < 9; i++) {
			inv.setItem(9 + i, items.get((step + i) % 13));
		}
	}
}
