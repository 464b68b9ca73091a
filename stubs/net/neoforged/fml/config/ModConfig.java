// Stand-in for the loader's ModConfig: only the config types the mod registers.
package net.neoforged.fml.config;

public class ModConfig {

    public enum Type {
        COMMON
    }
}
