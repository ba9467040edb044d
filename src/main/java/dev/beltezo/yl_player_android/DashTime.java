package dev.beltezo.yl_player_android;

import dash.DashTimes;

import java.math.BigInteger;

/**
 * A rational time value (numerator / denominator) with exact BigInteger arithmetic.
 */
public final class DashTime implements Comparable {
    public final long numerator;
    public final long denominator;

    public static final DashTime ZERO = DashTimes.of(0L, 1L);

    public DashTime(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Compares a/b with c/d as a*d against c*b in BigInteger, so the products cannot overflow
     * long. The result holds only while both denominators are positive. Example: 1/3 vs 2/5
     * compares 5 with 6, giving -1.
     */
    public int compareWith(DashTime other) {
        BigInteger access$bi = BigInteger.valueOf(this.numerator);
        BigInteger valueOf = BigInteger.valueOf(other.denominator);
        BigInteger bigInteger = access$bi.multiply(valueOf);
        BigInteger access$bi2 = BigInteger.valueOf(other.numerator);
        BigInteger valueOf2 = BigInteger.valueOf(this.denominator);
        BigInteger bigInteger2 = access$bi2.multiply(valueOf2);
        return bigInteger.compareTo(bigInteger2);
    }

    /**
     * a/b - c/d = (a*d - c*b) / (b*d). For example, 1/2 - 1/3 gives 1/6. The unreduced parts are
     * handed to DashTimes.fromBigIntegers.
     */
    public DashTime subtract2(DashTime other) {
        BigInteger access$bi = BigInteger.valueOf(this.numerator);
        BigInteger valueOf = BigInteger.valueOf(other.denominator);
        BigInteger bigInteger = access$bi.multiply(valueOf);
        BigInteger access$bi2 = BigInteger.valueOf(other.numerator);
        BigInteger valueOf2 = BigInteger.valueOf(this.denominator);
        BigInteger bigInteger2 = access$bi2.multiply(valueOf2);
        BigInteger subtract = bigInteger.subtract(bigInteger2);
        BigInteger access$bi3 = BigInteger.valueOf(this.denominator);
        BigInteger valueOf3 = BigInteger.valueOf(other.denominator);
        BigInteger bigInteger3 = access$bi3.multiply(valueOf3);
        DashTime fromBigIntegers = DashTimes.fromBigIntegers(subtract, bigInteger3);
        return fromBigIntegers;
    }

    /**
     * a/b + c/d = (a*d + c*b) / (b*d). For example, 1/2 + 1/3 gives 5/6.
     */
    public DashTime add2(DashTime other) {
        BigInteger access$bi = BigInteger.valueOf(this.numerator);
        BigInteger valueOf = BigInteger.valueOf(other.denominator);
        BigInteger bigInteger = access$bi.multiply(valueOf);
        BigInteger access$bi2 = BigInteger.valueOf(other.numerator);
        BigInteger valueOf2 = BigInteger.valueOf(this.denominator);
        BigInteger bigInteger2 = access$bi2.multiply(valueOf2);
        BigInteger add = bigInteger.add(bigInteger2);
        BigInteger access$bi3 = BigInteger.valueOf(this.denominator);
        BigInteger valueOf3 = BigInteger.valueOf(other.denominator);
        BigInteger bigInteger3 = access$bi3.multiply(valueOf3);
        DashTime fromBigIntegers = DashTimes.fromBigIntegers(add, bigInteger3);
        return fromBigIntegers;
    }

    @Override
    public int compareTo(Object other) {
        DashTime access$compareTo = (DashTime) other;
        int otherTime = compareWith(access$compareTo);
        return otherTime;
    }

    /**
     * Multiplies this time by the given count and rounds the result toward positive infinity when
     * roundUp is set, otherwise toward negative infinity.
     */
    public long toLongRounded(long chunkCount, boolean roundUp) {
        BigInteger access$bi = BigInteger.valueOf(this.numerator);
        BigInteger valueOf = BigInteger.valueOf(chunkCount);
        BigInteger bigInteger = access$bi.multiply(valueOf);
        // divideAndRemainder truncates toward zero, and its remainder takes the dividend's sign. A
        // zero denominator throws ArithmeticException.
        BigInteger[] bigIntegerArrDivideAndRemainder = bigInteger.divideAndRemainder(BigInteger.valueOf(this.denominator));
        BigInteger bigInteger2 = bigIntegerArrDivideAndRemainder[0];
        // A positive remainder with roundUp adds one, and a negative remainder without roundUp
        // subtracts one. Example: 7/2 gives 3 remainder 1, so 4 up and 3 down. -7/2 gives -3
        // remainder -1, so -3 up and -4 down.
        BigInteger bigInteger3 = (bigIntegerArrDivideAndRemainder[1].signum() <= 0 || !roundUp) ? (bigIntegerArrDivideAndRemainder[1].signum() >= 0 || roundUp) ? BigInteger.ZERO : BigInteger.ONE.negate() : BigInteger.ONE;
        BigInteger bigIntegerAdd = bigInteger2.add(bigInteger3);
        long j = DashTimes.toLong(bigIntegerAdd);
        return j;
    }

    public String toString() {
        return "YlDashTime(numerator=" + this.numerator + ", denominator=" + this.denominator + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DashTime)) {
            return false;
        }
        // Compares the raw fields, so 1/2 and 2/4 are not equal although compareTo returns 0.
        DashTime other = (DashTime) o;
        if (this.numerator != other.numerator) {
            return false;
        }
        return this.denominator == other.denominator;
    }

    public int hashCode() {
        long chunkStart = this.numerator;
        int h = Long.hashCode(chunkStart) * 31;
        return h + Long.hashCode(this.denominator);
    }

    /** The name TimedFrameDropRenderer adds by: add2. */
    public DashTime c(DashTime other) {
        return add2(other);
    }

    /** The name TimedFrameDropRenderer scales by: toLongRounded. */
    public long d(long count, boolean roundUp) {
        return toLongRounded(count, roundUp);
    }
}
