/*
 * Builds DashTime fractions in lowest terms, working in BigInteger so the gcd and sign steps
 * cannot overflow before the result is narrowed back to long.
 */
package dash;

import dev.beltezo.yl_player_android.DashTime;

import java.math.BigInteger;

/**
 * Helpers that build {@link DashTime} values in lowest terms.
 */
public final class DashTimes {
    private DashTimes() {
    }

    public static DashTime of(long numerator, long denominator) {
        return fromBigIntegers(BigInteger.valueOf(numerator), BigInteger.valueOf(denominator));
    }

    /**
     * Divides both parts by their greatest common divisor and keeps the denominator positive, so
     * 2/-4 becomes -1/2.
     */
    public static DashTime fromBigIntegers(BigInteger numerator, BigInteger denominator) {
        BigInteger gcd = numerator.gcd(denominator);
        // Negating the divisor flips both signs: 6/-4 has gcd 2, and dividing by -2 gives -3/2.
        // For 0/0 the gcd is 0, so divide throws ArithmeticException.
        if (denominator.signum() < 0) {
            gcd = gcd.negate();
        }
        return new DashTime(toLong(numerator.divide(gcd)), toLong(denominator.divide(gcd)));
    }

    /** Throws ArithmeticException when the value does not fit in a long. */
    public static long toLong(BigInteger value) {
        // of(Long.MIN_VALUE, -1) divides by -1 and gives a numerator of 2^63, which fails here.
        return value.longValueExact();
    }
}
