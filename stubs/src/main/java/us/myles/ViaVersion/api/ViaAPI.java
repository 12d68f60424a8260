// Small working replacement for ViaVersion's API: it keeps the protocol number that each player's
// client spoke when that player connected, as the stand-in hosts report it from the handshake.
package us.myles.ViaVersion.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ViaAPI<T> {

	private final Map<UUID, Integer> versions = new ConcurrentHashMap<>();

	public void connected(UUID player, int protocol) {
		versions.put(player, protocol);
	}

	/** The protocol number of the player's client, or -1 for a player that never connected. */
	public int getPlayerVersion(UUID player) {
		return versions.getOrDefault(player, -1);
	}
}
