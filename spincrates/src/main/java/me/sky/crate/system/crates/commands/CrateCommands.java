/*
 * Runs the spincrate admin command: it sorts senders into players and everyone else, sends the
 * first argument to a subcommand, and reads or writes crate definitions through Main.manager and
 * the "Crates" section of Main.config. Players need the spincrates.admin permission or operator
 * status, and they can get, give, list, create, edit or remove crates. Any other sender reaches a
 * second switch that handles only give. A crate is handed out as a chest item that shows the
 * crate's display name and carries its name as a lore line. The edit subcommand only builds and
 * opens a 54-slot menu and writes nothing back to the configuration.
 */
package me.sky.crate.system.crates.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.sky.crate.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Registered as the executor of the spincrate command, so Bukkit calls onCommand with the words
 * that follow the label already split on spaces.
 */
public class CrateCommands implements CommandExecutor  {

	// Slots of the edit menu that hold the crate's 13 rewards, in reward order
	public static int[] itemSlots = {47, 37, 28, 19, 11, 12, 13, 14, 15, 25, 34, 43, 51};
	
	@Override
	public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
		if(commandSender instanceof Player) {
			Player player = (Player) commandSender;

			// Operators pass even without the permission node, and a refused player gets the
			// NoPermission message.
			if(!player.hasPermission("spincrates.admin") && !player.isOp()) {
				player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NoPermission"));
				return false;
			}

			// Every subcommand except list reads args[1], so a call with no arguments, or with one
			// argument other than list, shows the help instead. For example, "/spincrate get" has
			// length 1 and ends here.
			if(args.length == 0) {
				sendHelpMessage(player);
				return false;
			}
			if(args.length == 1 &&
					!args[0].equalsIgnoreCase("list")) {
				sendHelpMessage(player);
				return false;
			}

			// The subcommand is lower-cased first, so "GET" and "get" reach the same case.
			switch(args[0].toLowerCase()) {

				case "get":

					if(!(commandSender instanceof Player)) {
						commandSender.sendMessage("§4This command can be only executed by a player!");
						return false;
					}

					// getCrateInfo gives null for a name it does not know, and this check runs
					// before any of its getters are called.
					if(Main.manager.getCrateInfo(args[1]) == null) {
						player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("SpinCrateNotExists"));
						break;
					}
					if(player.getInventory().firstEmpty() == -1) {
						player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NoSpaceInInventory"));
						break;
					}

					// A crate can be handed out only when it holds exactly 13 rewards, one for
					// each entry in itemSlots.
					if(Main.manager.getCrateInfo(args[1]).getItems().size() != 13) {
						player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NotEnoughItems"));
						break;
					}

					// The crate item is a single chest whose display name is the crate's display
					// name and whose lore line is the crate name in grey italics.
					ItemStack item = new ItemStack(Material.CHEST);
					ItemMeta meta = item.getItemMeta();
					meta.setDisplayName(Main.manager.getCrateInfo(args[1]).getDisplayName());
					List<String> lore = new ArrayList<>();
					lore.add("§7§o" + Main.manager.getCrateInfo(args[1]).getName());
					meta.setLore(lore);
					item.setItemMeta(meta);
					player.getInventory().addItem(item);

					break;
				case "list":

					if(!(commandSender instanceof Player)) {
						commandSender.sendMessage("§4This command can be only executed by a player!");
						return false;
					}

					// The list is empty when the "Crates" section has no direct keys.
					// getKeys(false) skips nested keys such as DisplayName or Items.
					if(Main.config.getConfig().getConfigurationSection("Crates").getKeys(false).size() == 0) {
						player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NoSpinCrateCreated"));
						break;
					}
					player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("CreatedSpinCratesList"));
					player.sendMessage("");
					player.sendMessage("   §7§o" + ChatColor.stripColor(Main.plugin.getMessage("Listing")) + ": " + ChatColor.stripColor(Main.plugin.getMessage("ID")) + " §m§o-§r §7§o" + ChatColor.stripColor(Main.plugin.getMessage("DisplayName")));
					player.sendMessage("");
					// Each top-level key is looked up again through getCrateInfo, so the name and
					// display name shown come from the manager and not from the raw key.
					for(String crate : Main.config.getConfig().getConfigurationSection("Crates").getKeys(false)) {
						player.sendMessage("  §7§m»§r §a" + Main.manager.getCrateInfo(crate).getName() + " §7§l§m-§r " + Main.manager.getCrateInfo(crate).getDisplayName());
					}

					break;

				case "create":

					if(!(commandSender instanceof Player)) {
						commandSender.sendMessage("§4This command can be only executed by a player!");
						return false;
					}

					// Exactly three words are needed, so a display name containing spaces is split
					// into extra arguments and rejected here.
					if(args.length != 3) {
						player.sendMessage(Main.plugin.getMessage("Prefix") + "§c§o" + Main.plugin.getMessage("Usage") + ": §7/spincrate create <SpinCrate> <DisplayName>");
						break;
					}
					if(Main.manager.getCrateInfo(args[1]) != null) {
						player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("SpinCrateAlreadyExists"));
						break;
					}
					String name = args[1];
					// Only the display name is capped, at 22 characters. The crate name in args[1]
					// has no length check.
					if(args[2].length() > 22) {
						player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NameLengthError"));
						break;
					}
					// The new crate gets a display name, an empty reward list, no permission
					// requirement and the permission "spincrates.open.<name>". saveConfig then
					// writes these values out.
					Main.config.getConfig().getConfigurationSection("Crates").createSection(name);
					Main.config.getConfig().getConfigurationSection("Crates." + name).set("DisplayName", args[2]);
					Main.config.getConfig().getConfigurationSection("Crates." + name).set("Items", new ArrayList<>());
					Main.config.getConfig().getConfigurationSection("Crates." + name).set("RequiresPermission", false);
					Main.config.getConfig().getConfigurationSection("Crates." + name).set("Permission", "spincrates.open." + name);
					Main.config.saveConfig();
					player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("SuccessfullyCreatedSpinCrate") + " §8(§7§o" + name + "§8)");

					break;

				case "give":

					if(args.length < 3) {
						commandSender.sendMessage(Main.plugin.getMessage("Prefix") + "§c§o" + Main.plugin.getMessage("Usage") + ": §7/spincrate give <SpinCrate> <Player> (Amount)");
						break;
					}

					if(Main.manager.getCrateInfo(args[1]) == null) {
						commandSender.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("SpinCrateNotExists"));
						break;
					}
					// getPlayerExact matches the full name only, so a partial name counts as not
					// online.
					if(Bukkit.getPlayerExact(args[2]) == null || !Bukkit.getPlayerExact(args[2]).isOnline()) {
						commandSender.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("PlayerNotOnline"));
						break;
					}

					if(Main.manager.getCrateInfo(args[1]).getItems().size() != 13) {
						commandSender.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NotEnoughItems"));
						break;
					}

					Player target = Bukkit.getPlayerExact(args[2]);
					// Only one free slot is checked here; an amount that does not fit is taken back below.
					if(target.getInventory().firstEmpty() == -1) {
						commandSender.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NpSpaceInTargetInventory"));
						break;
					}

					ItemStack crateItem = new ItemStack(Material.CHEST);
					ItemMeta crateMeta = crateItem.getItemMeta();
					crateMeta.setDisplayName(Main.manager.getCrateInfo(args[1]).getDisplayName());
					List<String> crateLore = new ArrayList<>();
					crateLore.add("§7§o" + Main.manager.getCrateInfo(args[1]).getName());
					crateMeta.setLore(crateLore);
					crateItem.setItemMeta(crateMeta);

					// The optional fourth argument sets the stack size. If it does not parse, the
					// message is sent and the give goes on with the default amount of 1.
					if(args.length == 4) {
						try {
							crateItem.setAmount(Integer.parseInt(args[3]));
						} catch(NumberFormatException e) {
							commandSender.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("AmountMustBeNumber"));
						}
					}

					// addItem takes a clone and returns the parts it could not place, keyed by
					// argument index, so key 0 is the only entry. Example: for an amount of 100
					// with 30 left over, crateItem becomes 70 and removeItem takes those 70 back
					// out, so nothing is given.
					HashMap<Integer, ItemStack> left = target.getInventory().addItem(crateItem.clone());
					if(!left.isEmpty()) {
						crateItem.setAmount(crateItem.getAmount() - left.get(0).getAmount());
						target.getInventory().removeItem(crateItem);
						commandSender.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NpSpaceInTargetInventory"));
						break;
					}
					// The $p placeholder in the configured message is replaced with the target's
					// name.
					commandSender.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("GiveSomeoneSpinCrate").replace("$p", target.getName()));

					break;
				case "edit":

					if(!(commandSender instanceof Player)) {
						commandSender.sendMessage("§4This command can be only executed by a player!");
						return false;
					}

					if(Main.manager.getCrateInfo(args[1]) == null) {
						player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("SpinCrateNotExists"));
						break;
					}

					// Six rows of nine slots, with a title built from the Editing message and the
					// crate name.
					Inventory inv = Bukkit.createInventory(null, 54,  "§o" + Main.plugin.getMessage("Editing") + " - §r" + Main.manager.getCrateInfo(args[1]).getName());

					// Slots outside itemSlots are filled with this damage-value-14 pane. A List is
					// made from the array so that contains() can be used below.
					ItemStack fillerPane = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)14);
					List<Integer> slots = new ArrayList<>();
					for(int i : itemSlots) {
						slots.add(i);
					}

					// Reward i goes into slot itemSlots[i]. A crate with 5 rewards fills slots 47,
					// 37, 28, 19 and 11 and leaves the other reward slots empty, and null rewards
					// also stay empty.
					for(int i = 0; i < slots.size(); i++) {

						if(Main.manager.getCrateInfo(args[1]).getItems().size() > i) {
							if(Main.manager.getCrateInfo(args[1]).getItems().get(i) != null) {
								inv.setItem(slots.get(i), Main.manager.getCrateInfo(args[1]).getItems().get(i));
							}
						}
					}

					// This pass also covers slot 53, so the save item has to be placed after it or
					// the filler would overwrite it.
					for(int i = 0; i < inv.getSize(); i++) {
						if(!slots.contains(i)) {
							inv.setItem(i, fillerPane);
						}
					}

					// Save button: a damage-value-5 pane named by the RewardsSaveItem message,
					// placed in the last slot.
					ItemStack saveItem = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)5);
					ItemMeta saveMeta = saveItem.getItemMeta();
					saveMeta.setDisplayName(Main.plugin.getMessage("RewardsSaveItem"));
					saveItem.setItemMeta(saveMeta);
					inv.setItem(53, saveItem);

					player.openInventory(inv);

					break;
				case "remove":
					if(!(commandSender instanceof Player)) {
						commandSender.sendMessage("§4This command can be only executed by a player!");
						return false;
					}

					if(args.length != 2) {
						player.sendMessage(Main.plugin.getMessage("Prefix") + "§c§o" + Main.plugin.getMessage("Usage") + ": §7/spincrate remove <SpinCrate>");
						break;
					}
					if(Main.manager.getCrateInfo(args[1]) == null) {
						player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("SpinCrateNotExists"));
						break;
					}

					// Setting the crate's key to null drops its whole section, and the change is
					// saved to the configuration right away.
					Main.config.getConfig().getConfigurationSection("Crates").set(Main.manager.getCrateInfo(args[1]).getName(), null);
					Main.config.saveConfig();
					player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("SpinCrateRemoved"));

					break;
				// An unknown subcommand prints the configured CommandsHelp lines, not the built-in
				// help from sendHelpMessage.
				default:

					if(!(commandSender instanceof Player)) {
						commandSender.sendMessage("§4This command can be only executed by a player!");
						return false;
					}
					for(String message : Main.plugin.getArrayMessage("CommandsHelp")) {
						player.sendMessage(message);
					}

					break;
			}
		} else {

			// Non-player senders go through the same argument check, but this branch acts only on
			// give.
			if(args.length == 0) {
				sendHelpMessage(commandSender);
				return false;
			}
			if(args.length == 1 &&
					!args[0].equalsIgnoreCase("list")) {
				sendHelpMessage(commandSender);
				return false;
			}

			switch(args[0].toLowerCase()) {

				// Same steps as the player give: checks, the chest item, the optional amount, and
				// taking back a stack that does not fit.
				case "give":

					if(args.length < 3) {
						commandSender.sendMessage(Main.plugin.getMessage("Prefix") + "§c§o" + Main.plugin.getMessage("Usage") + ": §7/spincrate give <SpinCrate> <Player> (Amount)");
						break;
					}

					if(Main.manager.getCrateInfo(args[1]) == null) {
						commandSender.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("SpinCrateNotExists"));
						break;
					}
					if(Bukkit.getPlayerExact(args[2]) == null || !Bukkit.getPlayerExact(args[2]).isOnline()) {
						commandSender.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("PlayerNotOnline"));
						break;
					}

					if(Main.manager.getCrateInfo(args[1]).getItems().size() != 13) {
						commandSender.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NotEnoughItems"));
						break;
					}

					Player target = Bukkit.getPlayerExact(args[2]);
					// Only one free slot is checked here. An amount that does not fit is taken
					// back after addItem.
					if(target.getInventory().firstEmpty() == -1) {
						commandSender.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NpSpaceInTargetInventory"));
						break;
					}

					ItemStack crateItem = new ItemStack(Material.CHEST);
					ItemMeta crateMeta = crateItem.getItemMeta();
					crateMeta.setDisplayName(Main.manager.getCrateInfo(args[1]).getDisplayName());
					List<String> crateLore = new ArrayList<>();
					crateLore.add("§7§o" + Main.manager.getCrateInfo(args[1]).getName());
					crateMeta.setLore(crateLore);
					crateItem.setItemMeta(crateMeta);

					if(args.length == 4) {
						try {
							crateItem.setAmount(Integer.parseInt(args[3]));
						} catch(NumberFormatException e) {
							commandSender.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("AmountMustBeNumber"));
						}
					}

					HashMap<Integer, ItemStack> left = target.getInventory().addItem(crateItem.clone());
					if(!left.isEmpty()) {
						crateItem.setAmount(crateItem.getAmount() - left.get(0).getAmount());
						target.getInventory().removeItem(crateItem);
						commandSender.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NpSpaceInTargetInventory"));
						break;
					}
					commandSender.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("GiveSomeoneSpinCrate").replace("$p", target.getName()));

					break;
				// Any other subcommand does nothing for a non-player sender and still returns
				// true, so no usage text is shown.
				default:
					break;
			}

		}
		// Bukkit sends the command's usage text when this returns false, so a handled command
		// returns true.
		return true;
	}
	/**
	 * Java picks this overload for a Player argument because it is the more specific type. The
	 * array form of sendMessage shows each string as its own chat line.
	 */
	private void sendHelpMessage(Player player) {
		player.sendMessage(new String[]{
				"§b§l§m----------------------------",
				"",
				"  §7§m>>§r §d/spincrates get <SpinCrate>",
				"  §7§m>>§r §d/spincrates give <SpinCrate> <" + Main.plugin.getMessage("Player") + "> (" + Main.plugin.getMessage("Amount") + ")",
				"  §7§m>>§r §d/spincrates edit <SpinCrate>",
				"  §7§m>>§r §d/spincrates list",
				"  §7§m>>§r §d/spincrates create <SpinCrate> <" + Main.plugin.getMessage("DisplayName") + ">",
				"  §7§m>>§r §d/spincrates remove <SpinCrate>",
				"",
				"  §7§m>>§r §7§o" + Main.plugin.getMessage("Required") + ": <>,",
				"  §7§m>>§r §7§o" + Main.plugin.getMessage("Optional") + ": (),",
				"",
				"§b§l§m----------------------------"
		});
	}
	/**
	 * Used for non-player senders. It sends the same lines as the Player overload, with the
	 * placeholder words taken from the message file.
	 */
	private void sendHelpMessage(CommandSender sender) {
		sender.sendMessage(new String[]{
				"§b§l§m----------------------------",
				"",
				"  §7§m>>§r §d/spincrates get <SpinCrate>",
				"  §7§m>>§r §d/spincrates give <SpinCrate> <" + Main.plugin.getMessage("Player") + "> (" + Main.plugin.getMessage("Amount") + ")",
				"  §7§m>>§r §d/spincrates edit <SpinCrate>",
				"  §7§m>>§r §d/spincrates list",
				"  §7§m>>§r §d/spincrates create <SpinCrate> <" + Main.plugin.getMessage("DisplayName") + ">",
				"  §7§m>>§r §d/spincrates remove <SpinCrate>",
				"",
				"  §7§m>>§r §7§o" + Main.plugin.getMessage("Required") + ": <>,",
				"  §7§m>>§r §7§o" + Main.plugin.getMessage("Optional") + ": (),",
				"",
				"§b§l§m----------------------------"
		});
	}

}
