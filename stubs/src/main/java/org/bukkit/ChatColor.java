// Stand-in for the Bukkit API: colour codes ("§" and a code character).
package org.bukkit;

public final class ChatColor {

	private static final String CODES = "0123456789abcdefklmnorABCDEFKLMNOR";

	private ChatColor() {
	}

	public static String stripColor(String text) {
		return text == null ? null : text.replaceAll("§[" + CODES + "]", "");
	}

	public static String translateAlternateColorCodes(char code, String text) {
		char[] chars = text.toCharArray();
		for(int i = 0; i + 1 < chars.length; i++) {
			if(chars[i] == code && CODES.indexOf(chars[i + 1]) != -1) {
				// Bukkit also lowercases the code character that follows; this stub keeps its
				// case.
				chars[i] = '§';
			}
		}
		return new String(chars);
	}
}
