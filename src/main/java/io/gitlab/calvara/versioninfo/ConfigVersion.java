/*
 * Holds the config-version number both command handlers compare against config.yml.
 */
package io.gitlab.calvara.versioninfo;

public class ConfigVersion {

	public static final int getConfigVersion() {
		return 16;
	}
}
