package me.sky.crate.system.crates;

import java.util.ArrayList;
import java.util.List;

import me.sky.crate.main.Main;

import org.bukkit.entity.Player;

/**
 * Reads the crates of crates.yml and keeps the crates that are spinning.
 */
public class CrateManager {

	private List<Crate> activeCrates = new ArrayList<>();

	// Ids match ignoring case, as CrateListener matches them.
	public CrateInfo getCrateInfo(String name) {
		for(String s : Main.config.getConfig().getConfigurationSection("Crates").getKeys(false)) {
			if(s.equalsIgnoreCase(name)) {
				return new CrateInfo(s, Main.config.getConfig().getConfigurationSection("Crates." + s));
			}
		}
		return null;
	}

	public Crate getActiveCrate(Player player) {
		for(Crate crate : activeCrates) {
			if(crate.getPlayer().equals(player)) {
				return crate;
			}
		}
		return null;
	}

	public void addCrate(Crate crate) {
		activeCrates.add(crate);
	}

	public void removeCrate(Crate crate) {
		activeCrates.remove(crate);
	}
}
