// Stand-in for the game's CompoundTag: named values; a missing one reads as empty, false or 0.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stores plain Java objects rather than the game's Tag objects, so put and get take and return any
 * Object, and keys keep insertion order.
 */
public class CompoundTag {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public Set<String> getAllKeys() {
        return values.keySet();
    }

    public Object get(String key) {
        return values.get(key);
    }

    /** Used when reading a tag back from a file. */
    public void put(String key, Object value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key) {
        return values.get(key) instanceof Boolean b && b;
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public long getLong(String key) {
        return values.get(key) instanceof Number n ? n.longValue() : 0;
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }
}
