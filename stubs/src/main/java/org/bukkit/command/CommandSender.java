// Stand-in for the Bukkit API: the console or a player. What it is sent is printed, colour codes
// removed, and kept for tests. An op has every permission.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;

public class CommandSender {

	private final String name;
	private final boolean op;
	private final Set<String> permissions = new HashSet<>();
	private final List<String> messages = new ArrayList<>();

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	public void addPermission(String node) {
		permissions.add(node);
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[to " + name + "] " + ChatColor.stripColor(message));
	}

	public void sendMessage(String[] lines) {
		for(String line : lines) {
			sendMessage(line);
		}
	}

	public List<String> getMessages() {
		return messages;
	}
}
