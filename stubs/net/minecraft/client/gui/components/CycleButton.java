// Stand-in for the game client's CycleButton: a button that steps through values when pressed.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {

    private final Builder<T> builder;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component label, Builder<T> builder,
            OnValueChange<T> onValueChange) {
        super(x, y, width, height, label);
        this.builder = builder;
        this.onValueChange = onValueChange;
        show(builder.initialValue);
    }

    public static <T> Builder<T> builder(Function<T, Component> valueToText) {
        return new Builder<>(valueToText);
    }

    public T getValue() {
        return value;
    }

    /** Moves to the next value, wrapping round, and reports it. */
    public void onPress() {
        List<T> values = builder.values;
        show(values.get((values.indexOf(value) + 1) % values.size()));
        onValueChange.onValueChange(this, value);
    }

    private void show(T newValue) {
        value = newValue;
        // The text is only the value's text and ignores the label; Minecraft's CycleButton shows
        // "label: value" unless displayOnlyValue was called.
        setMessage(builder.valueToText.apply(newValue));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueToText;
        private List<T> values = List.of();
        private T initialValue;

        private Builder(Function<T, Component> valueToText) {
            this.valueToText = valueToText;
        }

        /** The text is the value's alone; this stand-in has no other way to show it. */
        public Builder<T> displayOnlyValue() {
            return this;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            this.values = List.of(values);
            if (initialValue == null) initialValue = values[0];
            return this;
        }

        public Builder<T> withInitialValue(T value) {
            initialValue = value;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component label,
                OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, label, this, onValueChange);
        }
    }
}
