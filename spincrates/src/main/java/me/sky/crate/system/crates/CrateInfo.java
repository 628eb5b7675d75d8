/*
 * Wraps one crate's section of crates.yml and reads each value from that section at the time of
 * the call, so a value set on the loaded configuration shows at once without a reload; getItems
 * casts every entry of Items to ItemStack and gives an empty list when Items is absent.
 */
package me.sky.crate.system.crates;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * A crate as crates.yml holds it under "Crates.<name>".
 */
public class CrateInfo {

	private String name;
	private ConfigurationSection section;

	public CrateInfo(String name, ConfigurationSection section) {
		this.name = name;
		this.section = section;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return ChatColor.translateAlternateColorCodes('&', section.getString("DisplayName"));
	}

	public List<ItemStack> getItems() {
		List<ItemStack> items = new ArrayList<>();
		if(section.getList("Items") != null) {
			for(Object item : section.getList("Items")) {
				items.add((ItemStack) item);
			}
		}
		return items;
	}

	public boolean hasPermission() {
		return section.getBoolean("RequiresPermission");
	}

	public String getPermission() {
		return section.getString("Permission");
	}
}
