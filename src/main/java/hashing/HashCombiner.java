/*
 * Each method adds one field's hash to the running hash and multiplies the sum, so a hashCode()
 * chains calls field by field, feeding each result back in as the next hash. Int arithmetic wraps
 * on overflow. The string and boolean forms take the hash and multiplier before the value.
 */
package hashing;

import util.Equality;

/** The hash steps of the generated hashCode() methods: (hash + field hash) * multiplier. */
public final class HashCombiner {
    private HashCombiner() {
    }

    /**
     * For hash 1, value 5 and multiplier 31 the result is (1 + 5) * 31 = 186.
     */
    public static int combineInt(int value, int hash, int multiplier) {
        return (hash + Integer.hashCode(value)) * multiplier;
    }

    public static int combineLong(long value, int hash, int multiplier) {
        return (hash + Long.hashCode(value)) * multiplier;
    }

    public static int combineObject(Object value, int hash, int multiplier) {
        return (hash + Equality.hash(value)) * multiplier;
    }

    public static int combineString(int hash, int multiplier, String value) {
        return (hash + Equality.hash(value)) * multiplier;
    }

    public static int combineBoolean(int hash, int multiplier, boolean value) {
        return (hash + Boolean.hashCode(value)) * multiplier;
    }
}
