// Stand-in for the game's Component: a text given by a translation key, looked up in the loaded mods' en_us.json.
package net.minecraft.network.chat;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.json.JsonFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import net.neoforged.fml.ModList;

public class Component {

    private static final Map<String, Config> LANG = new HashMap<>();

    private final String key;
    private final Object[] args;

    private Component(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    /** The first loaded mod's entry for the key with the args put in, or the key itself. */
    public String getString() {
        for (String modId : ModList.get().getModIds()) {
            Object entry = lang(modId).valueMap().get(key);
            if (entry instanceof String format) return String.format(format, args);
        }
        return key;
    }

    @Override
    public String toString() {
        return getString();
    }

    private static synchronized Config lang(String modId) {
        return LANG.computeIfAbsent(modId, id -> {
            try (InputStream in = Component.class.getResourceAsStream("/assets/" + id + "/lang/en_us.json")) {
                return in == null ? Config.inMemory() : JsonFormat.minimalInstance().createParser().parse(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
