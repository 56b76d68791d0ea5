// Stand-in for the Bukkit API: values under dotted paths, kept in a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final File file;
    private final Map<String, Object> values = new LinkedHashMap<>(), defaults = new LinkedHashMap<>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    /**
     * A read error throws here, where Bukkit's loadConfiguration logs it and goes on with an empty
     * config.
     */
    public FileConfiguration(File file) {
        this.file = file;
        if (file.exists())
            try (Reader reader = new FileReader(file)) {
                load("", new Yaml().load(reader));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
    }

    private void load(String prefix, Map<?, ?> section) {
        if (section != null)
            for (Map.Entry<?, ?> entry : section.entrySet()) {
                if (entry.getValue() instanceof Map) load(prefix + entry.getKey() + ".", (Map<?, ?>) entry.getValue());
                else values.put(prefix + entry.getKey(), entry.getValue());
            }
    }

    public FileConfigurationOptions options() { return options; }
    public void addDefault(String path, Object value) { defaults.put(path, value); }
    public void set(String path, Object value) { values.put(path, value); }
    public double getDouble(String path) { return number(path).doubleValue(); }
    public int getInt(String path) { return number(path).intValue(); }

    private Number number(String path) {
        Object value = values.containsKey(path) ? values.get(path) : defaults.get(path);
        // A value that is not a number gives 0 here; Bukkit falls back to the default's value
        // instead.
        return value instanceof Number ? (Number) value : 0;
    }

    @SuppressWarnings("unchecked")
    public void save() {
        Map<String, Object> all = new LinkedHashMap<>(), tree = new LinkedHashMap<>();
        if (options.copyDefaults()) all.putAll(defaults);
        all.putAll(values);
        for (Map.Entry<String, Object> entry : all.entrySet()) {
            String[] keys = entry.getKey().split("\\.");
            Map<String, Object> section = tree;
            for (int i = 0; i < keys.length - 1; i++) section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
            section.put(keys[keys.length - 1], entry.getValue());
        }
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file)) {
            new Yaml().dump(tree, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
