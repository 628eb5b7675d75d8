// Stand-in for the Bukkit API: a configuration read from and written to YAML through SnakeYAML.
// Sections become maps, and ItemStacks maps tagged "==".
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Any map with an "==" key is read back as an ItemStack here, whatever class it names, while
 * Bukkit looks up the serializable class the tag names.
 */
public class YamlConfiguration extends FileConfiguration {

	/** Reads the file; one that is missing or unreadable gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try(Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			Object root = new Yaml().load(reader);
			if(root instanceof Map) {
				read(config, (Map<?, ?>) root);
			}
		} catch(IOException e) {
			System.err.println("Could not load " + file + ": " + e);
		}
		return config;
	}

	@Override
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try(Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(toYaml(this), writer);
		}
	}

	private static void read(ConfigurationSection section, Map<?, ?> map) {
		for(Map.Entry<?, ?> entry : map.entrySet()) {
			section.set(String.valueOf(entry.getKey()), fromYaml(entry.getValue()));
		}
	}

	@SuppressWarnings("unchecked")
	private static Object fromYaml(Object value) {
		if(value instanceof Map && ((Map<?, ?>) value).containsKey("==")) {
			return ItemStack.deserialize((Map<String, Object>) value);
		}
		if(value instanceof Map) {
			ConfigurationSection section = new ConfigurationSection();
			read(section, (Map<?, ?>) value);
			return section;
		}
		if(value instanceof List) {
			List<Object> list = new ArrayList<>();
			for(Object element : (List<?>) value) {
				list.add(fromYaml(element));
			}
			return list;
		}
		return value;
	}

	private static Object toYaml(Object value) {
		if(value instanceof ConfigurationSection) {
			ConfigurationSection section = (ConfigurationSection) value;
			Map<String, Object> map = new LinkedHashMap<>();
			for(String key : section.getKeys(false)) {
				map.put(key, toYaml(section.get(key)));
			}
			return map;
		}
		if(value instanceof ItemStack) {
			return ((ItemStack) value).serialize();
		}
		if(value instanceof List) {
			List<Object> list = new ArrayList<>();
			for(Object element : (List<?>) value) {
				list.add(toYaml(element));
			}
			return list;
		}
		return value;
	}
}
