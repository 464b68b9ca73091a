/*
 * Persists this addon's per-world state as one SavedData entry in the overworld's data storage,
 * created empty on first access and otherwise read back through load. Every setter marks the data
 * dirty, so the game writes it on its next save. Mode is stored as the enum name, and empty text
 * means not yet chosen.
 */
package io.github.valtetor.purificationnight;

import io.github.valtetor.psychovillagers.PurgeConfig;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;

public class PurgeNightSavedData extends SavedData {
    public static final String DATA_NAME = "purification_night_data";

    private String mode = ""; // empty = not yet chosen
    private boolean portalSealed = false;
    private boolean won = false;
    /**
     * Holds -1 until the first daily roll; because every day index is >= 0, the check that the
     * rolled day is before the current day passes on the first eligible day.
     */
    private long randomRolledDay = -1;
    private long randomPurgeDay = -1; // day of the active random purge event, -1 if none
    /**
     * Incremented each time an event starts and compared against the purgeNightsAmount cap.
     */
    private int purgeNights = 0;

    public static PurgeNightSavedData get(ServerLevel overworld) {
        return overworld.getDataStorage().computeIfAbsent(factory(), DATA_NAME);
    }

    public static Factory<PurgeNightSavedData> factory() {
        return new Factory<>(
                PurgeNightSavedData::new,
                (tag, registries) -> load(tag),
                DataFixTypes.SAVED_DATA_RANDOM_SEQUENCES
        );
    }

    /**
     * Missing keys fall back to the field defaults: getString gives empty text and getBoolean
     * false, while the explicit contains checks keep -1 and 0 for data saved without those keys.
     */
    public static PurgeNightSavedData load(CompoundTag tag) {
        PurgeNightSavedData data = new PurgeNightSavedData();
        data.mode = tag.getString("Mode");
        data.portalSealed = tag.getBoolean("PortalSealed");
        data.won = tag.getBoolean("Won");
        data.randomRolledDay = tag.contains("RandomRolledDay") ? tag.getLong("RandomRolledDay") : -1;
        data.randomPurgeDay = tag.contains("RandomPurgeDay") ? tag.getLong("RandomPurgeDay") : -1;
        data.purgeNights = tag.contains("PurgeNights") ? tag.getInt("PurgeNights") : 0;
        return data;
    }

    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("Mode", mode);
        tag.putBoolean("PortalSealed", portalSealed);
        tag.putBoolean("Won", won);
        tag.putLong("RandomRolledDay", randomRolledDay);
        tag.putLong("RandomPurgeDay", randomPurgeDay);
        tag.putInt("PurgeNights", purgeNights);
        return tag;
    }

    public boolean hasStoredMode() {
        return !mode.isEmpty();
    }

    public PurgeConfig.PurgeMode getMode() {
        try {
            // Empty or unrecognized text makes valueOf throw, so a world with no stored mode reads
            // as RANDOM; hasStoredMode tells that case apart from a stored RANDOM.
            return PurgeConfig.PurgeMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            return PurgeConfig.PurgeMode.RANDOM;
        }
    }

    public void setMode(PurgeConfig.PurgeMode value) {
        this.mode = value.name();
        setDirty();
    }

    public boolean isPortalSealed() {
        return portalSealed;
    }

    public void setPortalSealed(boolean value) {
        this.portalSealed = value;
        setDirty();
    }

    public boolean isWon() {
        return won;
    }

    public void setWon(boolean value) {
        this.won = value;
        setDirty();
    }

    public long getRandomRolledDay() {
        return randomRolledDay;
    }

    public void setRandomRolledDay(long value) {
        this.randomRolledDay = value;
        setDirty();
    }

    public long getRandomPurgeDay() {
        return randomPurgeDay;
    }

    public void setRandomPurgeDay(long value) {
        this.randomPurgeDay = value;
        setDirty();
    }

    public int getPurgeNights() {
        return purgeNights;
    }

    public void setPurgeNights(int value) {
        this.purgeNights = value;
        setDirty();
    }
}
