// Stand-in for Better Days' ConfigHandler: the night speed and sleep settings the addon reaches by reflection.
package betterdays.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigHandler {

    public static final Common COMMON = new Common(new ModConfigSpec.Builder());

    public static class Common {
        public final ModConfigSpec.DoubleValue nightSpeed;
        public final ModConfigSpec.BooleanValue enableSleepFeature;

        Common(ModConfigSpec.Builder builder) {
            nightSpeed = builder.defineInRange("nightSpeed", 1.0, 0.0, Double.MAX_VALUE);
            enableSleepFeature = builder.define("enableSleepFeature", true);
        }
    }
}
