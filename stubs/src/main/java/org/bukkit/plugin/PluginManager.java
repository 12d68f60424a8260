// Stand-in for the Bukkit API's PluginManager: the enabled plug-ins by name.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {

	private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();

	public void addPlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}
}
