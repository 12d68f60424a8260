// Stand-in for the Bukkit API's Server; standin.BukkitServer implements it.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {

	ConsoleCommandSender getConsoleSender();

	PluginManager getPluginManager();

	/** The online player of that name, whatever its case, or null. */
	Player getPlayer(String name);
}
