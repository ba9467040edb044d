/*
 * Turns a raw wire integer back into an enum constant by scanning the given constants in order. id
 * is only stored and plays no part in the lookup.
 */
package wire;

import java.util.function.ToIntFunction;

/**
 * Companion of the Pigeon enums in app.channel (their {@code Companion} or {@code codec} field).
 * The int each enum passes in is a number of the companion's; lookups do not
 * depend on it.
 */
public final class EnumCodec {
    public final int id;

    public EnumCodec(int id) {
        this.id = id;
    }

    /** Returns the constant of values whose wire value is raw, or null when none has it. */
    public static <E extends Enum<E>> E ofRaw(E[] values, ToIntFunction<E> wireValue, int raw) {
        // The first match in array order wins, so when two constants share a wire value the
        // earlier one is returned.
        for (E value : values) {
            if (wireValue.applyAsInt(value) == raw) {
                return value;
            }
        }
        return null;
    }
}
