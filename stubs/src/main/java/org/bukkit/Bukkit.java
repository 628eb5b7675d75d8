// Stand-in for the Bukkit API: the static entry point, answered by the stand-in Server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Bukkit {

	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static String getVersion() {
		return "StandIn (MC: 1.12.2)";
	}

	public static Player getPlayerExact(String name) {
		return server.getPlayerExact(name);
	}

	public static Inventory createInventory(Object owner, int size, String title) {
		return new Inventory(size, title);
	}
}
