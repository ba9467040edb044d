/*
 * Joins any number of values into strings by appending each one to a StringBuilder in turn.
 */
package text;

/** The string building steps of the generated toString() methods and channel names. */
public final class Strings {
    private Strings() {
    }

    public static String concat(Object... parts) {
        return concatAll(parts).toString();
    }

    public static StringBuilder concatAll(Object... parts) {
        return append(new StringBuilder(), parts);
    }

    public static StringBuilder append(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            // append(Object) uses String.valueOf, so a null part appears as null; an empty parts
            // array leaves the builder unchanged.
            builder.append(part);
        }
        return builder;
    }

    public static String finish(StringBuilder builder, Object... parts) {
        return append(builder, parts).toString();
    }
}
