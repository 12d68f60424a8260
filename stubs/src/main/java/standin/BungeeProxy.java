// Stand-in for a BungeeCord proxy (the proxy is not served here), over the real bungeecord-api: its
// PluginManager loads the plug-in jars of the folder it is given and dispatches the commands of the typed
// lines of standin.Lines. What the plug-ins and the PluginManager don't call answers plainly.
//   java -cp 'stubs/target/lib/*' standin.BungeeProxy FOLDER
package standin;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeProxy extends ProxyServer {

	private final File folder;
	private final Logger logger = Logger.getLogger("BungeeCord");
	private final PluginManager pluginManager = new PluginManager(this);
	/**
	 * Each boolean setting answers false and every other one null, where BungeeCord reads them
	 * from its config.yml.
	 */
	private final ProxyConfig config = (ProxyConfig) Proxy.newProxyInstance(ProxyConfig.class.getClassLoader(),
			new Class<?>[] { ProxyConfig.class }, (self, method, args) -> method.getReturnType() == boolean.class ? false : null);
	private final Lines<ProxiedPlayer> lines = new Lines<ProxiedPlayer>(ProxiedPlayer.class, CommandSender.class) {
		@Override
		boolean dispatch(Object sender, String line) {
			return pluginManager.dispatchCommand((CommandSender) sender, line);
		}
	};

	BungeeProxy(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws Exception {
		BungeeProxy proxy = new BungeeProxy(new File(args[0]));
		ProxyServer.setInstance(proxy);
		proxy.pluginManager.detectPlugins(proxy.folder);
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();
		proxy.lines.read(System.in);
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		return lines.player(name);
	}

	@Override
	public ProxiedPlayer getPlayer(UUID id) {
		return lines.players().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return lines.players();
	}

	@Override
	public CommandSender getConsole() {
		return (CommandSender) lines.console;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public File getPluginsFolder() {
		return folder;
	}

	@Override
	public ProxyConfig getConfig() {
		return config;
	}

	@Override
	public Collection<String> getDisabledCommands() {
		return Collections.emptyList();
	}

	/**
	 * Gives back the key itself, ignoring the arguments, unlike BungeeCord, which looks the key up
	 * in its message bundle and formats them in.
	 */
	@Override
	public String getTranslation(String name, Object... args) {
		return name;
	}

	@Override
	public String getName() {
		return "BungeeCord stand-in";
	}

	@Override
	public String getVersion() {
		return "1.16-R0.4";
	}

	@Override
	public int getOnlineCount() {
		return lines.players().size();
	}

	/**
	 * Only an exact name matches here; BungeeCord's matchPlayer also gives every player whose name
	 * starts with the text.
	 */
	@Override
	public Collection<ProxiedPlayer> matchPlayer(String name) {
		ProxiedPlayer player = getPlayer(name);
		return player == null ? Collections.emptyList() : Collections.singletonList(player);
	}

	@Override
	public Map<String, ServerInfo> getServers() {
		return Collections.emptyMap();
	}

	@Override
	public ServerInfo getServerInfo(String name) {
		return null;
	}

	@Override
	public ConfigurationAdapter getConfigurationAdapter() {
		return null;
	}

	@Override
	public void setConfigurationAdapter(ConfigurationAdapter adapter) {
	}

	@Override
	public ReconnectHandler getReconnectHandler() {
		return null;
	}

	@Override
	public void setReconnectHandler(ReconnectHandler handler) {
	}

	@Override
	public void stop() {
	}

	@Override
	public void stop(String reason) {
	}

	@Override
	public void registerChannel(String channel) {
	}

	@Override
	public void unregisterChannel(String channel) {
	}

	@Override
	public Collection<String> getChannels() {
		return Collections.emptyList();
	}

	@Override
	public String getGameVersion() {
		return null;
	}

	/**
	 * Answers 0, not the protocol number BungeeCord reports.
	 */
	@Override
	public int getProtocolVersion() {
		return 0;
	}

	@Override
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
		return null;
	}

	@Override
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
		return null;
	}

	@Override
	public TaskScheduler getScheduler() {
		return null;
	}

	@Override
	public void broadcast(String message) {
	}

	@Override
	public void broadcast(BaseComponent... message) {
	}

	@Override
	public void broadcast(BaseComponent message) {
	}

	@Override
	public Title createTitle() {
		return null;
	}
}
