/*
 * Runs the admin-only /spincrate command, choosing a subcommand by its first argument. get and
 * give build a chest item from the crate info that Main.manager returns, list prints every key
 * under the Crates config section, create writes a new section and saves the config, and edit
 * opens a 54-slot editor showing the crate's items. Checks run in a fixed order: the sender must
 * be a player, then hold the permission or be op, then pass the argument-count checks, and only
 * then is a subcommand chosen. The shared itemSlots array fixes 13 reward positions, which matches
 * the exactly-13-items rule enforced by get and give.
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

public class CrateCommands implements CommandExecutor {

    /**
     * Item i of a crate's list goes to slot itemSlots[i]. The slots trace an arch: from 47 up the
     * left column (37, 28, 19), across the second row (11 to 15) and down the right column (25,
     * 34, 43) to 51.
     */
    private int[] itemSlots = {47, 37, 28, 19, 11, 12, 13, 14, 15, 25, 34, 43, 51};

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if (commandSender instanceof Player) {
            Player player = (Player) commandSender;
            // Either the spincrate.admin permission or operator status is enough. Returning false
            // also makes Bukkit print the command's usage text.
            if (!player.hasPermission("spincrate.admin") && !player.isOp()) {
                player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NoPermission"));
                return false;
            }

            if (args.length == 0) {
                for (String message : Main.plugin.getArrayMessage("CommandsHelp")) {
                    player.sendMessage(message);
                }
                return false;
            }

            // With a single argument only list is accepted. This keeps get, edit and the other
            // subcommands from reading args[1] when it does not exist.
            if (args.length == 1) {
                if (!args[0].equalsIgnoreCase("list")) {
                    for (String message : Main.plugin.getArrayMessage("CommandsHelp")) {
                        player.sendMessage(message);
                    }
                    return false;
                }
            }

            switch (args[0].toLowerCase()) {
                case "get": {
                    // get needs an existing crate, at least one free slot (firstEmpty returns -1
                    // when the inventory is full) and exactly 13 items, so that every editor slot
                    // holds a reward.
                    if (Main.manager.getCrateInfo(args[1]) == null) {
                        player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("SpinCrateNotExists"));
                        return false;
                    }

                    if (player.getInventory().firstEmpty() == -1) {
                        player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NoSpaceInInventory"));
                        return false;
                    }

                    if (Main.manager.getCrateInfo(args[1]).getItems().size() != 13) {
                        player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NotEnoughItems"));
                        return false;
                    }

                    // The crate item is a chest named with the crate's display name. Its only lore
                    // line is the crate's name in grey italics, built the same way as in give.
                    ItemStack crateItem = new ItemStack(Material.CHEST);
                    ItemMeta crateItemMeta = crateItem.getItemMeta();
                    crateItemMeta.setDisplayName(Main.manager.getCrateInfo(args[1]).getDisplayName());
                    List<String> crateItemLore = new ArrayList<>();
                    crateItemLore.add("§7§o" + Main.manager.getCrateInfo(args[1]).getName());
                    crateItemMeta.setLore(crateItemLore);
                    crateItem.setItemMeta(crateItemMeta);

                    player.getInventory().addItem(crateItem);
                    break;
                }

                case "list":
                    // Crate keys come straight from the config section, and each key is then
                    // looked up through getCrateInfo to get its name and display name.
                    if (Main.config.getConfig().getConfigurationSection("Crates").getKeys(false).size() == 0) {
                        player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NoSpinCrateCreated"));
                    } else {
                        player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("CreatedSpinCratesList"));
                        player.sendMessage("");
                        // stripColor removes colour codes from the configured words, so the header
                        // shows only its own grey italic formatting.
                        player.sendMessage("   §7§o" + ChatColor.stripColor(Main.plugin.getMessage("Listing")) + ": " + ChatColor.stripColor(Main.plugin.getMessage("ID")) + " §m§o-§r §7§o" + ChatColor.stripColor(Main.plugin.getMessage("DisplayName")));
                        player.sendMessage("");
                        for (String crate : Main.config.getConfig().getConfigurationSection("Crates").getKeys(false)) {
                            player.sendMessage("  §7§m»§r §a" + Main.manager.getCrateInfo(crate).getName() + " §7§l§m-§r " + Main.manager.getCrateInfo(crate).getDisplayName());
                        }
                    }
                    break;

                case "create":
                    // Bukkit splits arguments on spaces, so the display name here can only be a
                    // single word.
                    if (args.length != 3) {
                        player.sendMessage(Main.plugin.getMessage("Prefix") + "§c§o" + Main.plugin.getMessage("Usages") + ": §7/spincrate create <SpinCrate> <DisplayName>");
                        return false;
                    }

                    if (Main.manager.getCrateInfo(args[1]) != null) {
                        player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("SpinCrateAlreadyExists"));
                        return false;
                    }

                    String crateName = args[1];
                    // The section must be created first, because getConfigurationSection on
                    // "Crates.<name>" only finds it once it exists. DisplayName and an empty Items
                    // list are then set, and saveConfig writes the file.
                    Main.config.getConfig().getConfigurationSection("Crates").createSection(crateName);
                    Main.config.getConfig().getConfigurationSection("Crates." + crateName).set("DisplayName", args[2]);
                    Main.config.getConfig().getConfigurationSection("Crates." + crateName).set("Items", new ArrayList<ItemStack>());
                    Main.config.saveConfig();

                    player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("SuccessfullyCreatedSpinCrate") + " §8(§7§o" + crateName + "§8)");
                    break;

                case "give":
                    // The amount is optional and is read only when exactly four arguments are
                    // given.
                    if (args.length < 3) {
                        player.sendMessage(Main.plugin.getMessage("Prefix") + "§c§o" + Main.plugin.getMessage("Usage") + ": §7/spincrate give <SpinCrate> <Player> (Amount)");
                        return false;
                    }

                    if (Main.manager.getCrateInfo(args[1]) == null) {
                        player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("SpinCrateNotExists"));
                        return false;
                    }

                    // getPlayerExact matches only a player's full name.
                    if (Bukkit.getPlayerExact(args[2]) == null || !Bukkit.getPlayerExact(args[2]).isOnline()) {
                        player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("PlayerNotOnline"));
                        return false;
                    }

                    if (Main.manager.getCrateInfo(args[1]).getItems().size() != 13) {
                        player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NotEnoughItems"));
                        return false;
                    }

                    Player target = Bukkit.getPlayerExact(args[2]);

                    // firstEmpty guarantees just one free slot, so a larger amount can still
                    // overflow; the leftover check below handles that case.
                    if (target.getInventory().firstEmpty() == -1) {
                        player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NpSpaceInTargetInventory"));
                        return false;
                    }

                    ItemStack crate = new ItemStack(Material.CHEST);
                    ItemMeta crateMeta = crate.getItemMeta();
                    crateMeta.setDisplayName(Main.manager.getCrateInfo(args[1]).getDisplayName());
                    List<String> lore = new ArrayList<>();
                    lore.add("§7§o" + Main.manager.getCrateInfo(args[1]).getName());
                    crateMeta.setLore(lore);
                    crate.setItemMeta(crateMeta);

                    if (args.length == 4) {
                        // If the amount is not a number, the message is sent and the stack keeps
                        // its amount of one, and the give carries on.
                        try {
                            crate.setAmount(Integer.parseInt(args[3]));
                        } catch (NumberFormatException ex) {
                            player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("AmountMustBeNumber"));
                        }
                    }

                    // A clone is added so crate keeps the requested amount. addItem returns
                    // leftovers keyed by argument position, and only one item is passed, so key 0
                    // is the only possible key. For example, if 10 are requested and 4 do not fit,
                    // crate becomes 6, and removeItem takes back the 6 that were added, leaving
                    // the target with none.
                    HashMap<Integer, ItemStack> left = target.getInventory().addItem(crate.clone());
                    if (!left.isEmpty()) {
                        crate.setAmount(crate.getAmount() - left.get(0).getAmount());
                        target.getInventory().removeItem(crate);
                        player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("NpSpaceInTargetInventory"));
                        return false;
                    }
                    player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("GiveSomeoneSpinCrate").replace("$p", target.getName()));
                    break;

                case "edit":
                    if (Main.manager.getCrateInfo(args[1]) == null) {
                        player.sendMessage(Main.plugin.getMessage("Prefix") + Main.plugin.getMessage("SpinCrateNotExists"));
                        return false;
                    }

                    // Fifty-four slots make six rows of nine. The crate's name follows a reset
                    // code in the title.
                    Inventory inv = Bukkit.createInventory(null, 54, "§o" + Main.plugin.getMessage("Editing") + " - §r" + Main.manager.getCrateInfo(args[1]).getName());

                    // The short damage value chooses the pane's colour variant, which differs from
                    // the save item's value of 5.
                    ItemStack fillerPane = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);

                    List<Integer> slots = new ArrayList<>();
                    for (int index : itemSlots) {
                        slots.add(index);
                    }
                    // Item i is placed in itemSlots[i]. Missing or null entries leave that slot
                    // empty, so a crate with fewer than 13 items shows gaps.
                    for (int index = 0; index < slots.size(); index++) {
                        if (Main.manager.getCrateInfo(args[1]).getItems().size() > index && Main.manager.getCrateInfo(args[1]).getItems().get(index) != null) {
                            inv.setItem(slots.get(index), Main.manager.getCrateInfo(args[1]).getItems().get(index));
                        }
                    }
                    // Every slot outside itemSlots gets a filler pane, including slot 53, which
                    // the save item overwrites next.
                    for (int index = 0; index < inv.getSize(); index++)
                        if (!slots.contains(index))
                            inv.setItem(index, fillerPane);

                    ItemStack saveItem = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5);
                    ItemMeta saveMeta = saveItem.getItemMeta();
                    saveMeta.setDisplayName(Main.plugin.getMessage("RewardsSaveItem"));
                    saveItem.setItemMeta(saveMeta);

                    // The save item sits in the last slot, the bottom-right corner of the six
                    // rows.
                    inv.setItem(53, saveItem);

                    player.openInventory(inv);
                    break;

                // An unknown subcommand prints the help lines and then falls through to the final
                // return true.
                default:
                    for (String message : Main.plugin.getArrayMessage("CommandsHelp")) {
                        player.sendMessage(message);
                    }
            }
        } else {
            // Console and other non-player senders get only this message; no subcommand runs for
            // them.
            commandSender.sendMessage("§4This command can be only executed by a player!");
        }
        // Reached after every subcommand that completes, after the help output for unknown
        // subcommands, and after the non-player message.
        return true;
    }
}
