/*
 * On enable, writes the default config.yml when absent and hands the versioninfo command to
 * VersioninfoCommand.
 */
package io.gitlab.calvara.versioninfo.bukkit;

import io.gitlab.calvara.versioninfo.bukkit.commands.VersioninfoCommand;

import org.bukkit.plugin.java.JavaPlugin;

public class VImain extends JavaPlugin {

	@Override
	public void onEnable() {
		saveDefaultConfig();
		getCommand("versioninfo").setExecutor(new VersioninfoCommand());
	}
}
