package me.sky.crate.main;

import java.util.ArrayList;
import java.util.List;

import me.sky.crate.system.crates.CrateManager;
import me.sky.crate.system.crates.commands.CrateCommands;
import me.sky.crate.system.crates.utils.CrateListener;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class. onEnable writes the default crates.yml and messages.yml into the data
 * folder when they are missing, loads them, and registers /spincrates and the CrateListener.
 */
public class Main extends JavaPlugin {

	public static Main plugin;
	public static CrateManager manager;
	public static ConfigFile config;
	public static ConfigFile messages;

	@Override
	public void onEnable() {
		plugin = this;
		config = new ConfigFile("crates.yml");
		messages = new ConfigFile("messages.yml");
		manager = new CrateManager();
		getCommand("spincrates").setExecutor(new CrateCommands());
		getServer().getPluginManager().registerEvents(new CrateListener(), this);
	}

	// Messages are written with "&" colour codes in messages.yml.
	public String getMessage(String key) {
		return ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString(key));
	}

	public List<String> getArrayMessage(String key) {
		List<String> lines = new ArrayList<>();
		for(String line : messages.getConfig().getStringList(key)) {
			lines.add(ChatColor.translateAlternateColorCodes('&', line));
		}
		return lines;
	}
}
