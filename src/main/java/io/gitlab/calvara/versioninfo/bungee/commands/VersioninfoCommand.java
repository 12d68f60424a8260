/*
 * Handles the /versioninfo command, alias /vi, on a BungeeCord proxy with the same subcommands and
 * replies as the Bukkit executor. The argument count picks the branch, and then the single
 * argument is matched against help, about and reload before being taken as a player name. Reload
 * makes sure the plugin's data folder and config.yml exist, copying the bundled file when needed,
 * then parses the YAML and compares its config-version with ConfigVersion. Player lookups go
 * through the proxy's online player list and the version number ViaVersion reports for each UUID.
 */
package io.gitlab.calvara.versioninfo.bungee.commands;

import com.google.common.io.ByteStreams;

import io.gitlab.calvara.versioninfo.ConfigVersion;
import io.gitlab.calvara.versioninfo.bungee.VImain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import us.myles.ViaVersion.api.Via;
import us.myles.ViaVersion.api.ViaAPI;

/**
 * Extends BungeeCord's Command, so the proxy calls execute directly and no return value decides
 * whether usage text is shown.
 */
public class VersioninfoCommand extends Command {

	/**
	 * Handle to the owning plugin, used only to reach the proxy console during reload.
	 */
	VImain plugin;

	/**
	 * Registers the name versioninfo with no permission node and the alias vi; a null permission
	 * leaves the proxy accepting every sender, so execute checks permissions itself.
	 */
	public VersioninfoCommand(VImain instance) {
		super("versioninfo", null, new String[] { "vi" });
		this.plugin = instance;
	}

	public static void noPermission(CommandSender sender) {
		sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7cYou do not have permission to execute this command!");
	}
	/**
	 * Usage list shown both for a bare command and for help.
	 */
	public static void help(CommandSender sender) {
		sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76]");
		sender.sendMessage("\u00A7f/versioninfo help (or /versioninfo) - \u00A77Displays this message!");
		sender.sendMessage("\u00A7f/versioninfo about - \u00A77Shows some information about this plugin.");
		sender.sendMessage("\u00A7f/versioninfo reload - \u00A77Reloads and applys the configuration file.");
		sender.sendMessage("\u00A7f/versioninfo [playername] - \u00A77Tells you the version of a specific player.");
		sender.sendMessage("\u00A7fYou can also use \"/vi\" as a shortened version of the command.");
	}

	/**
	 * Fetched once at construction and reused for every player lookup.
	 */
	ViaAPI<?> api = Via.getAPI();

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (args.length == 0) {
			if (sender.hasPermission("versioninfo.use")) {
				help(sender);
				return;
			} else {
				noPermission(sender);
				return;
			}
		}
		// Reserved words are compared case-insensitively before the player lookup, so a player
		// named help, about or reload is never looked up.
		if (args.length == 1) {
			if (args[0].equalsIgnoreCase("help")) {
				if (sender.hasPermission("versioninfo.use")) {
					help(sender);
					return;
				} else {
					noPermission(sender);
					return;
				}
			}
			if (args[0].equalsIgnoreCase("about")) {
				if (sender.hasPermission("versioninfo.use")) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76]");
					sender.sendMessage("\u00A7fVersion: \u00A771.2.14");
					sender.sendMessage("\u00A7fAuthor: \u00A77PluginDev");
					sender.sendMessage("\u00A7fDescription: \u00A77Check the version of a specific player!");
					return;
				} else {
					noPermission(sender);
					return;
				}
			}
			if (args[0].equalsIgnoreCase("reload")) {
				// Reload uses its own permission node, versioninfo.reload.
				if (sender.hasPermission("versioninfo.reload")) {
					// The plugin is found by name through the proxy's plugin manager; mkdir
					// creates only the last folder, so the parent plugins directory has to exist
					// already.
					File dataFolder = ProxyServer.getInstance().getPluginManager().getPlugin("VersionInfo").getDataFolder();
					if (!dataFolder.exists()) {
						dataFolder.mkdir();
					}
					File configFile = new File(dataFolder, "config.yml");
					// Only a missing config.yml is replaced: the bundled resource is streamed into
					// the new file, and try-with-resources closes both streams even if the copy
					// fails.
					if (!configFile.exists()) {
						try {
							configFile.createNewFile();
							try (InputStream is = ProxyServer.getInstance().getPluginManager().getPlugin("VersionInfo").getResourceAsStream("config.yml");
									OutputStream os = new FileOutputStream(configFile)) {
								ByteStreams.copy(is, os);
							}
						} catch (IOException e) {
							// Any I/O failure here is rethrown unchecked with the cause attached,
							// which ends the command without a reply.
							throw new RuntimeException("Unable to create configuration file.", e);
						}
					}
					// Starts null only to satisfy definite assignment; a failed load throws below,
					// so config is always set when the check runs.
					Configuration config = null;
					try {
						config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFile);
					} catch (IOException e) {
						// Unlike the creation error, this one folds the cause's text into the
						// message instead of chaining it.
						throw new RuntimeException("Could not load or reload configuration file."+System.getProperty("line.separator")+e);
					}
					// Warnings go to the proxy console obtained from the plugin, not to the
					// sender.
					CommandSender console = plugin.getProxy().getConsole();
					// A missing key reads as 0, so it triggers this notice too; e.g. 15 in the
					// file against 16 prints the block below.
					if (config.getInt("config-version") != ConfigVersion.getConfigVersion()) {
						// Console lines are wrapped in TextComponent, the component form
						// BungeeCord's sendMessage accepts.
						console.sendMessage(new TextComponent("\u00A75\u00A7m-----------------------------------------------------"));
						console.sendMessage(new TextComponent("\u00A76[\u00A7eVersionInfo\u00A76]"));
						console.sendMessage(new TextComponent("\u00A7e'config-version' from config.yml is \u00A76" + config.getInt("config-version") + "\u00A7e, but it should be \u00A76" + ConfigVersion.getConfigVersion() + "\u00A7e."));
						console.sendMessage(new TextComponent("\u00A7eThis is normal to happen if you updated the plugin or if you"));
						console.sendMessage(new TextComponent("\u00A7efor some reason changed it by yourself."));
						console.sendMessage(new TextComponent("\u00A7eIF you changed it by yourself, we recommend you to change it to the"));
						console.sendMessage(new TextComponent("\u00A7eoriginal value. IF you didn't (and/or you don't know why this is"));
						console.sendMessage(new TextComponent("\u00A7ehappening), you should make a backup of your config.yml so you"));
						console.sendMessage(new TextComponent("\u00A7edon't lose your custom settings, delete it and then restart the"));
						console.sendMessage(new TextComponent("\u00A7eserver or reload the plugin, so it re-generates the config."));
						console.sendMessage(new TextComponent(" "));
						console.sendMessage(new TextComponent("\u00A7eIf you think this is an issue, report it here:"));
						console.sendMessage(new TextComponent("\u00A79https://tracker.example/versioninfo/issues"));
						console.sendMessage(new TextComponent("\u00A75\u00A7m-----------------------------------------------------"));
						// A proxied player gets one short line telling them to have the console
						// read; a console sender already has the full block.
						if (sender instanceof ProxiedPlayer) {
							sender.sendMessage(new TextComponent("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7c'config-version' from config.yml is \u00A74" + config.getInt("config-version") + "\u00A7c, but it should be \u00A74" + ConfigVersion.getConfigVersion() + "\u00A7c. Contact a server administrator about this and tell them to read the console."));
						}
					}
					// Reported whatever the check found, since the file has been read either way.
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7fConfig reloaded and applied successfully.");
					return;
				} else {
					noPermission(sender);
					return;
				}
			}
			// Any other single word is treated as a player name and needs versioninfo.use.
			if (sender.hasPermission("versioninfo.use")) {
				// Only players connected to the proxy are found; any other name returns null.
				final ProxiedPlayer player = ProxyServer.getInstance().getPlayer(args[0]);
				if (player == null) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7cThis player is not online! \u00A7fTry other.");
					return;
				}
				// The UUID is the key ViaVersion uses to report a player's version.
				final UUID PlayerUUID = ProxyServer.getInstance().getPlayer(args[0]).getUniqueId();
				// Exact values are tested one by one, each paired with the release name it prints;
				// 316, for example, answers 1.11.1/1.11.2.
				if (api.getPlayerVersion(PlayerUUID) == 47) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7fThis player is running Minecraft \u00A7b1.8.X\u00A7f.");
					return;
				}
				if (api.getPlayerVersion(PlayerUUID) == 107) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7fThis player is running Minecraft \u00A7b1.9\u00A7f.");
					return;
				}
				if (api.getPlayerVersion(PlayerUUID) == 108) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7fThis player is running Minecraft \u00A7b1.9.1\u00A7f.");
					return;
				}
				if (api.getPlayerVersion(PlayerUUID) == 109) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7fThis player is running Minecraft \u00A7b1.9.2\u00A7f.");
					return;
				}
				if (api.getPlayerVersion(PlayerUUID) == 110) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7fThis player is running Minecraft \u00A7b1.9.3\u00A7f/\u00A7b1.9.4\u00A7f.");
					return;
				}
				if (api.getPlayerVersion(PlayerUUID) == 210) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7fThis player is running Minecraft \u00A7b1.10.X\u00A7f.");
					return;
				}
				if (api.getPlayerVersion(PlayerUUID) == 315) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7fThis player is running Minecraft \u00A7b1.11\u00A7f.");
					return;
				}
				if (api.getPlayerVersion(PlayerUUID) == 316) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7fThis player is running Minecraft \u00A7b1.11.1\u00A7f/\u00A7b1.11.2\u00A7f.");
					return;
				}
				if (api.getPlayerVersion(PlayerUUID) == 335) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7fThis player is running Minecraft \u00A7b1.12\u00A7f.");
					return;
				}
				if (api.getPlayerVersion(PlayerUUID) == 338) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7fThis player is running Minecraft \u00A7b1.12.1\u00A7f.");
					return;
				}
				if (api.getPlayerVersion(PlayerUUID) == 340) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7fThis player is running Minecraft \u00A7b1.12.2\u00A7f.");
					return;
				}
				if (api.getPlayerVersion(PlayerUUID) == 393) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7fThis player is running Minecraft \u00A7b1.13\u00A7f.");
					return;
				}
				if (api.getPlayerVersion(PlayerUUID) == 401) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7fThis player is running Minecraft \u00A7b1.13.1\u00A7f.");
					return;
				}
				if (api.getPlayerVersion(PlayerUUID) == 404) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7fThis player is running Minecraft \u00A7b1.13.2\u00A7f.");
					return;
				}
				if (api.getPlayerVersion(PlayerUUID) == 477) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7fThis player is running Minecraft \u00A7b1.14\u00A7f.");
					return;
				}
				if (api.getPlayerVersion(PlayerUUID) == 480) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7fThis player is running Minecraft \u00A7b1.14.1\u00A7f.");
					return;
				}
				if (api.getPlayerVersion(PlayerUUID) == 485) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7fThis player is running Minecraft \u00A7b1.14.2\u00A7f.");
					return;
				}
				// Bounds are checked last: below 47 is reported as older than 1.8.X, above 485 as
				// newer than 1.14.2.
				if (api.getPlayerVersion(PlayerUUID) < 47) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7cCouldn't specify player's version!");
					sender.sendMessage("We know that it's lower than 1.8.X.");
					return;
				}
				if (api.getPlayerVersion(PlayerUUID) > 485) {
					sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7cCouldn't specify player's version!");
					sender.sendMessage("We know that it's higher than \u00A7b1.14.2\u00A7f.");
					return;
				}
			} else {
				noPermission(sender);
				return;
			}
		}
		// Extra arguments get a usage hint, and the method then ends with no further reply.
		if (args.length >= 2) {
			sender.sendMessage("\u00A76[\u00A7eVersionInfo\u00A76] \u00A7cIncorrect command usage! \u00A7fDo \"/versioninfo help\" to see how it works.");
		}
	}
}
