/*
 * On enable, registers a VersioninfoCommand, given this plug-in, with the proxy's plug-in manager.
 */
package io.gitlab.calvara.versioninfo.bungee;

import io.gitlab.calvara.versioninfo.bungee.commands.VersioninfoCommand;

import net.md_5.bungee.api.plugin.Plugin;

public class VImain extends Plugin {

	@Override
	public void onEnable() {
		getProxy().getPluginManager().registerCommand(this, new VersioninfoCommand(this));
	}
}
