/*
 * Compares and hashes values by content: primitive arrays go through Arrays, object arrays are
 * wrapped as lists, lists pair up by index and maps pair up by key. Both methods recurse, so
 * nested containers are compared by content at every level. Anything else falls back to equals and
 * hashCode, and null matches only null. hash walks the same cases in the same order as equal.
 */
package util;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Deep equality and hash of the Pigeon message classes: arrays by content, lists and maps element by element. */
public final class Equality {
    private Equality() {
    }

    /**
     * Both sides must fall into the same case. Otherwise control drops to the last line, so an
     * int[] against a long[], or a List against an Object[], is compared with plain equals, which
     * for arrays means identity.
     */
    public static boolean equal(Object a, Object b) {
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        if (a instanceof int[] && b instanceof int[]) {
            return Arrays.equals((int[]) a, (int[]) b);
        }
        if (a instanceof long[] && b instanceof long[]) {
            return Arrays.equals((long[]) a, (long[]) b);
        }
        if (a instanceof double[] && b instanceof double[]) {
            return Arrays.equals((double[]) a, (double[]) b);
        }
        if (a instanceof Object[] && b instanceof Object[]) {
            // Object arrays become list views, so arrays nested inside them are compared by
            // content through the List case.
            return equal(Arrays.asList((Object[]) a), Arrays.asList((Object[]) b));
        }
        if (a instanceof List && b instanceof List) {
            List<?> x = (List<?>) a;
            List<?> y = (List<?>) b;
            if (x.size() != y.size()) {
                return false;
            }
            for (int i = 0; i < x.size(); i++) {
                if (!equal(x.get(i), y.get(i))) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof Map && b instanceof Map) {
            Map<?, ?> x = (Map<?, ?>) a;
            Map<?, ?> y = (Map<?, ?>) b;
            if (x.size() != y.size()) {
                return false;
            }
            for (Map.Entry<?, ?> e : x.entrySet()) {
                // Keys are looked up with y's own containsKey and get, so only values are compared
                // deeply. Equal sizes plus every key of x found in y means the key sets match.
                if (!y.containsKey(e.getKey()) || !equal(e.getValue(), y.get(e.getKey()))) {
                    return false;
                }
            }
            return true;
        }
        return a == null ? b == null : a.equals(b);
    }

    public static int hash(Object value) {
        if (value instanceof byte[]) {
            return Arrays.hashCode((byte[]) value);
        }
        if (value instanceof int[]) {
            return Arrays.hashCode((int[]) value);
        }
        if (value instanceof long[]) {
            return Arrays.hashCode((long[]) value);
        }
        if (value instanceof double[]) {
            return Arrays.hashCode((double[]) value);
        }
        if (value instanceof Object[]) {
            return hash(Arrays.asList((Object[]) value));
        }
        if (value instanceof List) {
            int result = 1;
            for (Object item : (List<?>) value) {
                // This is the same fold as List.hashCode. For [1, 2] of Integers it gives
                // (1*31+1)*31+2 = 994.
                result = result * 31 + hash(item);
            }
            return result;
        }
        if (value instanceof Map) {
            int result = 0;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Summing makes the result independent of iteration order, so maps with the same
                // entries hash alike whatever their class.
                result += hash(e.getKey()) ^ hash(e.getValue());
            }
            return result;
        }
        return value == null ? 0 : value.hashCode();
    }
}
