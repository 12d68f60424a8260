// Stand-in for the Bukkit API's FileConfiguration: a YAML file's top-level values, read with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<?, ?> values;

	public FileConfiguration(File file) throws IOException {
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			Map<?, ?> read = new Yaml().load(reader);
			values = read == null ? Collections.emptyMap() : read;
		}
	}

	/** The number at that key, or 0 where there is none, as Bukkit answers. */
	public int getInt(String path) {
		// Top-level keys only, where Bukkit also resolves dotted paths.
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}
