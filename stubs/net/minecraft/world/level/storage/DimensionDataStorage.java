// Stand-in for the game's DimensionDataStorage: one saved data per name, kept as <name>.dat files (TOML) in a folder.
package net.minecraft.world.level.storage;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {

    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    /** The data under this name, read from its file the first time, or new when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            Path file = folder.resolve(n + ".dat");
            if (!Files.exists(file)) return factory.constructor().get();
            CompoundTag tag = new CompoundTag();
            new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR).valueMap().forEach(tag::put);
            return factory.deserializer().apply(tag, null);
        });
    }

    /** Writes every dirty data back to its file. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag tag = data.save(new CompoundTag(), null);
            CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
            tag.getAllKeys().forEach(key -> config.valueMap().put(key, tag.get(key)));
            try {
                Files.createDirectories(folder);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            new TomlWriter().write(config, folder.resolve(name + ".dat"), WritingMode.REPLACE);
            data.setDirty(false);
        });
    }
}
