// Part of the stand-in hosts (the Minecraft server and the BungeeCord proxy are not here): reads typed lines.
//   join NAME PROTOCOL [PERMISSION ...]   NAME connects with a client speaking PROTOCOL, holding those permissions
//   NAME: /COMMAND ARGS                    that player types a command; what it is sent prints as "[NAME] message"
//   anything else                          typed at the console, which holds every permission
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.chat.BaseComponent;

import us.myles.ViaVersion.api.Via;

abstract class Lines<P> {

	private final Class<P> playerType;
	private final Map<String, P> players = new ConcurrentHashMap<>();
	final Object console;

	Lines(Class<P> playerType, Class<?> consoleType) {
		this.playerType = playerType;
		this.console = sender(consoleType, "CONSOLE", null, null);
	}

	/** Runs the command line, without its slash, for that sender; false when no plug-in declared it. */
	abstract boolean dispatch(Object sender, String line);

	P player(String name) {
		return players.get(name.toLowerCase(Locale.ROOT));
	}

	Collection<P> players() {
		return players.values();
	}

	void read(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (String line; (line = reader.readLine()) != null;) {
			line = line.trim();
			String[] words = line.split(" +");
			int colon = line.indexOf(": /");
			if (words[0].equals("join") && words.length >= 3) {
				UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8));
				Via.getAPI().connected(id, Integer.parseInt(words[2]));
				Set<String> permissions = new HashSet<>(Arrays.asList(words).subList(3, words.length));
				players.put(words[1].toLowerCase(Locale.ROOT), playerType.cast(sender(playerType, words[1], id, permissions)));
			} else if (colon > 0 && !line.substring(0, colon).contains(" ")) {
				P player = player(line.substring(0, colon));
				if (player == null) {
					System.out.println(line.substring(0, colon) + " is not online");
				} else if (!dispatch(player, line.substring(colon + 3))) {
					System.out.println("Unknown command");
				}
			} else if (!line.isEmpty() && !dispatch(console, line)) {
				System.out.println("Unknown command");
			}
		}
	}

	/** A player or the console (permissions null: it holds them all); it answers what the plug-ins and hosts call. */
	private static Object sender(Class<?> type, String name, UUID id, Set<String> permissions) {
		String prefix = id == null ? "" : "[" + name + "] ";
		return Proxy.newProxyInstance(Lines.class.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			switch (method.getName()) {
			case "getName":
			case "toString":
				return name;
			case "getUniqueId":
				return id;
			case "hasPermission":
				return permissions == null || permissions.contains(args[0]);
			case "sendMessage":
				Object message = args[0];
				if (message instanceof BaseComponent) {
					message = ((BaseComponent) message).toLegacyText();
				} else if (message instanceof BaseComponent[]) {
					message = BaseComponent.toLegacyText((BaseComponent[]) message);
				}
				System.out.println(prefix + message);
				return null;
			case "equals":
				return self == args[0];
			case "hashCode":
				return System.identityHashCode(self);
			default:
				// Any other method throws, where a real player or console would answer.
				throw new UnsupportedOperationException(method.getName() + " is not part of the stand-in");
			}
		});
	}
}
