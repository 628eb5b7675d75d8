package me.sky.crate.main;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML file in the plug-in's data folder, written from the jar's default the first time.
 */
public class ConfigFile {

	private File file;
	private FileConfiguration configuration;

	public ConfigFile(String name) {
		file = new File(Main.plugin.getDataFolder(), name);
		if(!file.exists()) {
			Main.plugin.saveResource(name, false);
		}
		configuration = YamlConfiguration.loadConfiguration(file);
	}

	public FileConfiguration getConfig() {
		return configuration;
	}

	public void saveConfig() {
		try {
			configuration.save(file);
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
}
