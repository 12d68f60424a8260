package io.gitlab.calvara.versioninfo;

public class ConfigVersion {

	public static final int getConfigVersion() {
		final int configVersion;
		configVersion = 16;
		return configVersion;
	}
}
