// Stand-in for the Bukkit API: the item types that the plug-in names, and a few rewards.
package org.bukkit;

public enum Material {
	AIR, CHEST, STAINED_GLASS_PANE, DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, COAL, APPLE, BREAD, ARROW, STONE
}
