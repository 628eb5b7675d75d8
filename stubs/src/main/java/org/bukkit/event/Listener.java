// Stand-in for the Bukkit API: a class whose @EventHandler methods are called with events.
package org.bukkit.event;

public interface Listener {
}
