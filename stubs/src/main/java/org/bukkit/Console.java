// Stand-in for a Minecraft server's console: the README's start. It loads the plug-in jar named
// on the command line through a ClassLoader of its own into the stand-in Server, with the data
// folder plugins/<name> under the current folder, and reads lines from standard input (see
// README.md) until they end.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Console {

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader()));
		System.out.println("Loaded " + args[0]);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for(String line = in.readLine(); line != null; line = in.readLine()) {
			if(line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				run(server, line.trim());
			} catch(RuntimeException e) {
				System.out.println("Could not run that line: " + e);
			}
		}
	}

	private static void run(Server server, String line) {
		String[] words = line.split(" +");
		Player player = server.getPlayerExact(words[0]);
		if(line.startsWith("/")) {
			server.dispatch(server.getConsoleSender(), line);
		} else if(words[0].equals("join") && words.length > 1) {
			server.join(words[1], words.length > 2 && words[2].equals("op"));
			System.out.println(words[1] + " joined the game");
		} else if(words[0].equals("perm") && words.length == 3 && server.getPlayerExact(words[1]) != null) {
			server.getPlayerExact(words[1]).addPermission(words[2]);
		} else if(words[0].equals("wait") && words.length == 2) {
			server.tick(Integer.parseInt(words[1]));
		} else if(player != null && words.length > 1 && words[1].startsWith("/")) {
			server.dispatch(player, line.substring(words[0].length()).trim());
		} else if(player == null || words.length < 2 || !runForPlayer(server, player, words)) {
			System.out.println("Unknown line, skipped: " + line);
		}
	}

	private static boolean runForPlayer(Server server, Player player, String[] words) {
		InventoryView view = player.getOpenInventory();
		switch(words[1]) {
			case "put":
				view.getTopInventory().setItem(Integer.parseInt(words[2]), new ItemStack(Material.valueOf(words[3].toUpperCase()), words.length > 4 ? Integer.parseInt(words[4]) : 1));
				return true;
			case "click":
				InventoryClickEvent click = server.getPluginManager().callEvent(new InventoryClickEvent(view, Integer.parseInt(words[2])));
				System.out.println("Click " + (click.isCancelled() ? "cancelled" : "allowed"));
				return true;
			case "close":
				player.closeInventory();
				return true;
			case "hold":
				player.getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
				return true;
			case "use":
				ItemStack hand = player.getInventory().getItemInMainHand();
				server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, hand.getType() == Material.AIR ? null : hand));
				return true;
			case "inv":
				print(player.getInventory());
				if(view != null) {
					print(view.getTopInventory());
				}
				return true;
			default:
				return false;
		}
	}

	private static void print(Inventory inventory) {
		System.out.println(ChatColor.stripColor(inventory.getName()) + ":");
		for(int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if(item != null) {
				ItemMeta meta = item.getItemMeta();
				System.out.println("  " + slot + ": " + item.getType() + " x" + item.getAmount() + " data " + item.getDurability()
						+ (meta.hasDisplayName() ? " name \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"" : "")
						+ (meta.hasLore() ? " lore " + ChatColor.stripColor(String.join(" | ", meta.getLore())) : ""));
			}
		}
	}
}
