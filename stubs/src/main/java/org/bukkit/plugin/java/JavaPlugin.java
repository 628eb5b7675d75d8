// Stand-in for the Bukkit API: a plug-in's main class, set up and enabled by the stand-in Server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {

	private Server server;
	private File dataFolder;

	/** Called by the stand-in Server before onEnable. */
	public final void init(Server server, File dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
	}

	public void onEnable() {
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public PluginCommand getCommand(String name) {
		return server.getPluginCommand(name);
	}

	/** Copies a resource of the plug-in's jar into the data folder. */
	public void saveResource(String path, boolean replace) {
		File file = new File(dataFolder, path);
		if(file.exists() && !replace) {
			return;
		}
		file.getParentFile().mkdirs();
		try(InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
			file.delete();
			Files.copy(in, file.toPath());
		} catch(IOException e) {
			throw new IllegalStateException("Could not save " + path, e);
		}
	}
}
