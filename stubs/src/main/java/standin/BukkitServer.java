// Stand-in for a Bukkit/Spigot Minecraft server (the host is not rebuilt here). It loads each plug-in jar of
// the folder it is given as Bukkit does (plugin.yml, a class loader over the jar, data folder FOLDER/NAME,
// the declared commands and aliases, then onEnable), then reads the typed lines of standin.Lines.
//   java -cp 'stubs/target/lib/*' standin.BukkitServer FOLDER
package standin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarFile;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class BukkitServer extends Lines<Player> implements Server {

	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<>();

	BukkitServer() {
		super(Player.class, ConsoleCommandSender.class);
	}

	public static void main(String[] args) throws Exception {
		BukkitServer server = new BukkitServer();
		Bukkit.setServer(server);
		File folder = new File(args[0]);
		for (File jar : folder.listFiles((dir, name) -> name.endsWith(".jar"))) {
			server.load(jar, folder);
		}
		server.read(System.in);
	}

	@SuppressWarnings("unchecked")
	private void load(File jar, File folder) throws Exception {
		Map<String, Object> description;
		try (JarFile file = new JarFile(jar); InputStream in = file.getInputStream(file.getEntry("plugin.yml"))) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).newInstance();
		Map<String, PluginCommand> declared = new HashMap<>();
		Map<String, Map<String, Object>> entries = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Collections.emptyMap());
		for (Map.Entry<String, Map<String, Object>> entry : entries.entrySet()) {
			PluginCommand command = new PluginCommand();
			declared.put(entry.getKey(), command);
			commands.put(entry.getKey().toLowerCase(Locale.ROOT), command);
			Map<String, Object> settings = entry.getValue() == null ? Collections.emptyMap() : entry.getValue();
			for (Object alias : (List<Object>) settings.getOrDefault("aliases", Collections.emptyList())) {
				commands.put(alias.toString().toLowerCase(Locale.ROOT), command);
			}
		}
		plugin.init(new File(folder, name), declared);
		pluginManager.addPlugin(name, plugin);
		plugin.onEnable();
	}

	@Override
	boolean dispatch(Object sender, String line) {
		String[] words = line.split(" ");
		PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
		if (command == null) {
			return false;
		}
		// The executor's false result is dropped here, whereas Bukkit then sends the command's
		// plugin.yml usage text.
		command.execute((CommandSender) sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		return true;
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return (ConsoleCommandSender) console;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Only an exact, case-insensitive name matches here, unlike Bukkit, whose getPlayer also
	 * accepts the closest name starting with the text.
	 */
	@Override
	public Player getPlayer(String name) {
		return player(name);
	}
}
