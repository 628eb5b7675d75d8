// Stand-in for the Bukkit API: a task that the stand-in Server runs on its ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		plugin.getServer().runTaskTimer(this, delay, period);
	}

	public void cancel() {
		Bukkit.getServer().cancelTask(this);
	}
}
