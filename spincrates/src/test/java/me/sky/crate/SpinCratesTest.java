/*
 * Tests the plug-in end to end, each test on a new temporary folder and a newly loaded plug-in, so
 * crates.yml and messages.yml start from the jar's defaults and Main's static fields are replaced.
 * Commands are typed lines passed to Server.dispatch, and key use, clicks and menu closing reach
 * the plug-in as events or player calls. Results are checked through the messages each sender
 * keeps, the inventories, CrateManager and the crates.yml on disk. Crates with fewer than 13
 * rewards are built by closing the edit menu, since the save button and the give command refuse
 * them.
 */
package me.sky.crate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.sky.crate.main.Main;
import me.sky.crate.system.crates.commands.CrateCommands;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plug-in's jobs, run on the stand-in server with the plug-in loaded through its plugin.yml:
 * commands go through the registered executor and events through the registered listener.
 */
public class SpinCratesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Server server;
	private CommandSender console;
	private Player admin;
	private Player player;

	@Before
	public void start() throws Exception {
		// The Server constructor makes itself the server that Bukkit's static methods use; load
		// then enables Main, which replaces Main.plugin, manager, config and messages.
		server = new Server(folder.getRoot());
		server.load(getClass().getClassLoader());
		console = server.getConsoleSender();
		// Admin joins as an op and so has every permission; Steve has none until a test adds one.
		admin = server.join("Admin", true);
		player = server.join("Steve", false);
	}

	private void run(CommandSender sender, String line) {
		server.dispatch(sender, line);
	}

	/**
	 * Throws if the sender was sent nothing yet; messages are kept with their colour codes, as
	 * message builds them too.
	 */
	private String last(CommandSender sender) {
		return sender.getMessages().get(sender.getMessages().size() - 1);
	}

	/**
	 * A key missing from messages.yml gives null here, and the stub's translateAlternateColorCodes
	 * then throws a NullPointerException.
	 */
	private String message(String key) {
		return Main.plugin.getMessage("Prefix") + Main.plugin.getMessage(key);
	}

	private File cratesFile() {
		return new File(folder.getRoot(), "plugins/SpinCrates/crates.yml");
	}

	private ItemStack reward(int i) {
		// Amount i + 1 and data i make every reward differ, so equals and contains tell which one
		// a spin gave; reward(12), for example, is 13 diamonds with data 12.
		ItemStack item = new ItemStack(Material.DIAMOND, i + 1, (short) i);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName("§bReward " + i);
		meta.setLore(Arrays.asList("§7line " + i));
		item.setItemMeta(meta);
		return item;
	}

	private Inventory edit(String id) {
		run(admin, "/spincrates edit " + id);
		return admin.getOpenInventory().getTopInventory();
	}

	/** Creates a crate and puts that many rewards into its edit menu, stored when it closes. */
	private void createCrate(String id, String displayName, int rewards) {
		run(admin, "/spincrates create " + id + " " + displayName);
		Inventory inv = edit(id);
		for(int i = 0; i < rewards; i++) {
			inv.setItem(CrateCommands.itemSlots[i], reward(i));
		}
		// Closing stores whatever is in the slots, even fewer than 13 rewards, which is how the
		// refusal tests build crates the save button would reject.
		admin.closeInventory();
	}

	private void use(Player user) {
		// Given keys land in slot 0, the slot the player holds in these tests, so the key is the
		// event's item.
		server.getPluginManager().callEvent(new PlayerInteractEvent(user, Action.RIGHT_CLICK_AIR, user.getInventory().getItemInMainHand()));
	}

	private boolean click(Player clicker, int slot) {
		// True means the listener cancelled the click, so the item in that slot cannot be moved.
		return server.getPluginManager().callEvent(new InventoryClickEvent(clicker.getOpenInventory(), slot)).isCancelled();
	}

	@Test
	public void startWritesDefaultsAndRegisters() {
		assertTrue(new File(folder.getRoot(), "plugins/SpinCrates/messages.yml").isFile());
		assertTrue(cratesFile().isFile());
		// The singular spincrate must reach the same executor, which holds only if plugin.yml
		// lists it as an alias, since onEnable sets the executor on spincrates alone.
		run(admin, "/spincrate list");
		assertEquals(message("NoSpinCrateCreated"), last(admin));
	}

	@Test
	public void adminCheck() {
		run(player, "/spincrates create gold Gold");
		assertEquals(message("NoPermission"), last(player));
		assertNull(Main.manager.getCrateInfo("gold"));
		// spincrates.admin alone is enough for the admin commands, without being an op.
		player.addPermission("spincrates.admin");
		run(player, "/spincrates list");
		assertEquals(message("NoSpinCrateCreated"), last(player));
	}

	@Test
	public void help() {
		for(String line : new String[] {"/spincrates", "/spincrates get"}) {
			admin.getMessages().clear();
			run(admin, line);
			// Both the bare command and get without a crate give the 13-line help, whose third
			// line is the get usage.
			assertEquals(13, admin.getMessages().size());
			assertEquals("  >> /spincrates get <SpinCrate>", ChatColor.stripColor(admin.getMessages().get(2)));
		}
		run(console, "/spincrates");
		assertEquals(13, console.getMessages().size());
		admin.getMessages().clear();
		run(admin, "/spincrates foo bar");
		assertEquals(Main.plugin.getArrayMessage("CommandsHelp"), admin.getMessages());
	}

	@Test
	public void createSavesAtOnce() {
		run(admin, "/spincrates create gold &6Gold");
		assertTrue(last(admin).startsWith(message("SuccessfullyCreatedSpinCrate")));
		// Read from disk, not Main.config, so this shows create saves at once; DisplayName keeps
		// its & codes, translated only when read through CrateInfo.
		YamlConfiguration saved = YamlConfiguration.loadConfiguration(cratesFile());
		assertEquals("&6Gold", saved.getString("Crates.gold.DisplayName"));
		assertEquals(0, saved.getList("Crates.gold.Items").size());
		assertEquals(Boolean.FALSE, saved.get("Crates.gold.RequiresPermission"));
		assertEquals("spincrates.open.gold", saved.getString("Crates.gold.Permission"));
	}

	@Test
	public void createRefusals() {
		run(admin, "/spincrates create gold");
		assertTrue(last(admin).contains("/spincrate create <SpinCrate> <DisplayName>"));
		run(admin, "/spincrates create gold Gold");
		// GOLD matches the existing gold because getCrateInfo ignores case.
		run(admin, "/spincrates create GOLD Other");
		assertEquals(message("SpinCrateAlreadyExists"), last(admin));
		// A display name of 23 characters is refused and nothing is stored.
		run(admin, "/spincrates create long 12345678901234567890123");
		assertEquals(message("NameLengthError"), last(admin));
		assertNull(Main.manager.getCrateInfo("long"));
	}

	@Test
	public void listShowsEachCrate() {
		run(admin, "/spincrates create gold &6Gold");
		run(admin, "/spincrates create iron Iron");
		admin.getMessages().clear();
		run(admin, "/spincrates list");
		List<String> lines = admin.getMessages();
		assertEquals(message("CreatedSpinCratesList"), lines.get(0));
		assertEquals("  » gold - Gold", ChatColor.stripColor(lines.get(4)));
		assertEquals("  » iron - Iron", ChatColor.stripColor(lines.get(5)));
	}

	@Test
	public void editShowsRewardsAndSaves() {
		createCrate("gold", "Gold", 13);
		List<ItemStack> rewards = Main.manager.getCrateInfo("gold").getItems();
		Inventory inv = edit("gold");
		assertEquals(54, inv.getSize());
		assertTrue(inv.getName().contains(Main.plugin.getMessage("Editing")) && inv.getName().endsWith("gold"));
		for(int i = 0; i < 13; i++) {
			assertEquals(rewards.get(i), inv.getItem(CrateCommands.itemSlots[i]));
		}
		// Slot 0 is a filler pane with data 14 and slot 53 the save button with data 5; filler
		// clicks are cancelled while reward slots stay editable.
		assertEquals(14, inv.getItem(0).getDurability());
		assertEquals(5, inv.getItem(53).getDurability());
		assertEquals(Main.plugin.getMessage("RewardsSaveItem"), inv.getItem(53).getItemMeta().getDisplayName());
		assertTrue(click(admin, 0));
		assertFalse(click(admin, CrateCommands.itemSlots[0]));
		inv.setItem(CrateCommands.itemSlots[0], new ItemStack(Material.APPLE));
		assertTrue(click(admin, 53));
		assertEquals(message("SuccessfullInvSave"), last(admin));
		assertTrue(Main.manager.getCrateInfo("gold").getItems().contains(new ItemStack(Material.APPLE)));
	}

	@Test
	public void editRefusalsAndClose() {
		run(admin, "/spincrates edit none");
		assertEquals(message("SpinCrateNotExists"), last(admin));
		createCrate("gold", "Gold", 0);
		Inventory inv = edit("gold");
		for(int i = 0; i < 12; i++) {
			inv.setItem(CrateCommands.itemSlots[i], reward(i));
		}
		// 12 rewards are one short of the 13 that Crate cycles through, so the save button refuses
		// and stores nothing.
		click(admin, 53);
		assertEquals(message("NotEnoughItems"), last(admin));
		assertEquals(0, Main.manager.getCrateInfo("gold").getItems().size());
		// Closing saves anyway, with no minimum, and writes crates.yml.
		admin.closeInventory();
		assertEquals(message("SuccessfullInvSave"), last(admin));
		assertEquals(12, YamlConfiguration.loadConfiguration(cratesFile()).getList("Crates.gold.Items").size());
	}

	@Test
	public void getGivesCrateItem() {
		createCrate("gold", "&6Gold", 13);
		run(admin, "/spincrates get gold");
		ItemStack key = admin.getInventory().getItem(0);
		assertEquals(Material.CHEST, key.getType());
		assertEquals("§6Gold", key.getItemMeta().getDisplayName());
		assertEquals(Arrays.asList("§7§ogold"), key.getItemMeta().getLore());
	}

	@Test
	public void getRefusals() {
		run(admin, "/spincrates get none");
		assertEquals(message("SpinCrateNotExists"), last(admin));
		createCrate("gold", "Gold", 12);
		run(admin, "/spincrates get gold");
		assertEquals(message("NotEnoughItems"), last(admin));
		createCrate("iron", "Iron", 13);
		// Filling all 36 storage slots leaves no room for the key.
		for(int i = 0; i < 36; i++) {
			admin.getInventory().setItem(i, new ItemStack(Material.STONE));
		}
		run(admin, "/spincrates get iron");
		assertEquals(message("NoSpaceInInventory"), last(admin));
	}

	@Test
	public void giveFromConsoleWithAmount() {
		createCrate("gold", "Gold", 13);
		run(console, "/spincrates give gold Steve 3");
		// $p in the message becomes the target's name; the console may give keys and set an
		// amount.
		assertEquals(message("GiveSomeoneSpinCrate").replace("$p", "Steve"), last(console));
		assertEquals(3, player.getInventory().getItem(0).getAmount());
		assertEquals("Gold", player.getInventory().getItem(0).getItemMeta().getDisplayName());
	}

	@Test
	public void giveRefusals() {
		createCrate("gold", "Gold", 13);
		createCrate("iron", "Iron", 12);
		run(admin, "/spincrates give gold");
		assertTrue(last(admin).contains("/spincrate give <SpinCrate> <Player> (Amount)"));
		run(admin, "/spincrates give none Steve");
		assertEquals(message("SpinCrateNotExists"), last(admin));
		run(console, "/spincrates give gold Nobody");
		assertEquals(message("PlayerNotOnline"), last(console));
		run(console, "/spincrates give iron Steve");
		assertEquals(message("NotEnoughItems"), last(console));
		// A word as amount still gives one key after the error, so the test searches all messages
		// instead of taking the last.
		run(admin, "/spincrates give gold Steve many");
		assertTrue(admin.getMessages().contains(message("AmountMustBeNumber")));
		assertEquals(1, player.getInventory().getItem(0).getAmount());
		// Slot 0 keeps the one gold key and slots 1 to 35 are filled, so no slot is empty and the
		// give is refused.
		for(int i = 1; i < 36; i++) {
			player.getInventory().setItem(i, new ItemStack(Material.STONE));
		}
		run(console, "/spincrates give gold Steve");
		assertEquals(message("NpSpaceInTargetInventory"), last(console));
	}

	@Test
	public void removeDeletesAndSaves() {
		createCrate("gold", "Gold", 13);
		run(admin, "/spincrates remove GOLD");
		assertEquals(message("SpinCrateRemoved"), last(admin));
		assertNull(Main.manager.getCrateInfo("gold"));
		assertNull(YamlConfiguration.loadConfiguration(cratesFile()).get("Crates.gold"));
	}

	@Test
	public void openingSpinsAndGivesTheShownReward() {
		createCrate("gold", "&6Gold", 13);
		run(console, "/spincrates give gold Steve 2");
		use(player);
		assertEquals(1, player.getInventory().getItem(0).getAmount());
		Inventory spin = player.getOpenInventory().getTopInventory();
		assertEquals("SpinCrate §6Gold", spin.getName());
		assertTrue(click(player, 13));
		ItemStack shown = null;
		// The spin moves every 2 ticks and stops after 26 to 38 steps, within about 76 ticks, so
		// 200 is ample; shown is read after each tick, so it keeps slot 13 as the final run left
		// it. With 26 steps that is items.get((26 + 4) % 13), the fifth reward.
		for(int tick = 0; tick < 200 && Main.manager.getActiveCrate(player) != null; tick++) {
			server.tick(1);
			shown = spin.getItem(13);
		}
		assertNull(Main.manager.getActiveCrate(player));
		assertNull(player.getOpenInventory());
		// The reward given is a clone of slot 13's last item, so it equals one of the crate's
		// rewards and lands in slot 1 beside the remaining key.
		assertTrue(Main.manager.getCrateInfo("gold").getItems().contains(shown));
		assertEquals(shown, player.getInventory().getItem(1));
		use(player);
		assertNull(player.getInventory().getItem(0));
		assertNotNull(Main.manager.getActiveCrate(player));
	}

	@Test
	public void openRefusalsKeepTheKey() {
		createCrate("gold", "Gold", 13);
		createCrate("iron", "Iron", 13);
		createCrate("long", "Long", 13);
		// Set in memory only; CrateInfo reads the live section, so the next use sees it without a
		// save.
		Main.config.getConfig().set("Crates.gold.RequiresPermission", true);
		run(console, "/spincrates give gold Steve");
		use(player);
		assertEquals(message("NoPermissionToOpen"), last(player));
		assertNull(Main.manager.getActiveCrate(player));
		player.addPermission("spincrates.open.gold");
		use(player);
		assertNotNull(Main.manager.getActiveCrate(player));
		run(console, "/spincrates give gold Steve");
		// A second use while a spin runs is refused and the key stays.
		use(player);
		assertEquals(1, player.getInventory().getItem(0).getAmount());

		// The length limit is checked again on use, so a name changed after creation blocks
		// opening.
		Main.config.getConfig().set("Crates.long.DisplayName", "12345678901234567890123");
		for(String id : new String[] {"iron", "long"}) {
			server.join("User" + id, false);
			// Keys are given before the rewards are cut, since give refuses crates with fewer than
			// 13.
			run(console, "/spincrates give " + id + " User" + id);
		}
		Main.config.getConfig().set("Crates.iron.Items", new ArrayList<>(Main.manager.getCrateInfo("iron").getItems().subList(0, 12)));
		for(String id : new String[] {"iron", "long"}) {
			Player user = server.getPlayerExact("User" + id);
			use(user);
			assertEquals(message(id.equals("iron") ? "NotEnoughItems" : "NameLengthError"), last(user));
			assertEquals(1, user.getInventory().getItem(0).getAmount());
		}
	}

	@Test
	public void cratesComeBackAfterRestart() throws Exception {
		createCrate("gold", "&6Gold", 13);
		List<ItemStack> rewards = Main.manager.getCrateInfo("gold").getItems();
		assertTrue(rewards.contains(reward(12)));
		// A second Server on the same folder loads the plug-in again, so Main reads crates.yml
		// from disk.
		new Server(folder.getRoot()).load(getClass().getClassLoader());
		assertEquals("§6Gold", Main.manager.getCrateInfo("gold").getDisplayName());
		// equals needs name, lore, amount and data of each reward to survive the round trip
		// through crates.yml.
		assertEquals(rewards, Main.manager.getCrateInfo("gold").getItems());
	}
}
