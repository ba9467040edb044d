/*
 * Exact rational time arithmetic on a long numerator over a long denominator, stored exactly as
 * given to the constructor. compareWith, add and subtract cross-multiply in BigInteger so
 * intermediate products cannot overflow, and add and subtract hand the result back through
 * DashTimes.fromBigIntegers. equals and hashCode compare the raw fields, so 1/2 and 2/4 are not
 * equal even though compareTo returns 0 for them.
 */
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
     * Compares a/b with c/d by comparing a*d with c*b: for 1/3 against 1/2 it compares 2 with 3
     * and returns a negative value. This matches numeric order only while both denominators are
     * positive, because a negative denominator flips the sign of the cross product.
     */
    public int compareWith(DashTime other) {
        BigInteger thisNumerator = BigInteger.valueOf(this.numerator);
        BigInteger otherDenominator = BigInteger.valueOf(other.denominator);
        BigInteger thisScaled = thisNumerator.multiply(otherDenominator);
        BigInteger otherNumerator = BigInteger.valueOf(other.numerator);
        BigInteger thisDenominator = BigInteger.valueOf(this.denominator);
        BigInteger otherScaled = otherNumerator.multiply(thisDenominator);
        return thisScaled.compareTo(otherScaled);
    }

    /**
     * a/b - c/d = (a*d - c*b) / (b*d). For example, 1/2 - 1/3 gives 1/6. The unreduced parts are
     * handed to DashTimes.fromBigIntegers.
     */
    public DashTime subtract(DashTime other) {
        BigInteger thisNumerator = BigInteger.valueOf(this.numerator);
        BigInteger otherDenominator = BigInteger.valueOf(other.denominator);
        BigInteger thisScaled = thisNumerator.multiply(otherDenominator);
        BigInteger otherNumerator = BigInteger.valueOf(other.numerator);
        BigInteger thisDenominator = BigInteger.valueOf(this.denominator);
        BigInteger otherScaled = otherNumerator.multiply(thisDenominator);
        BigInteger difference = thisScaled.subtract(otherScaled);
        BigInteger leftDenominator = BigInteger.valueOf(this.denominator);
        BigInteger rightDenominator = BigInteger.valueOf(other.denominator);
        BigInteger commonDenominator = leftDenominator.multiply(rightDenominator);
        return DashTimes.fromBigIntegers(difference, commonDenominator);
    }

    /**
     * a/b + c/d = (a*d + c*b) / (b*d), so 1/2 + 1/3 gives 5/6 before DashTimes.fromBigIntegers
     * sees it.
     */
    public DashTime add(DashTime other) {
        BigInteger thisNumerator = BigInteger.valueOf(this.numerator);
        BigInteger otherDenominator = BigInteger.valueOf(other.denominator);
        BigInteger thisScaled = thisNumerator.multiply(otherDenominator);
        BigInteger otherNumerator = BigInteger.valueOf(other.numerator);
        BigInteger thisDenominator = BigInteger.valueOf(this.denominator);
        BigInteger otherScaled = otherNumerator.multiply(thisDenominator);
        BigInteger sum = thisScaled.add(otherScaled);
        BigInteger leftDenominator = BigInteger.valueOf(this.denominator);
        BigInteger rightDenominator = BigInteger.valueOf(other.denominator);
        BigInteger commonDenominator = leftDenominator.multiply(rightDenominator);
        return DashTimes.fromBigIntegers(sum, commonDenominator);
    }

    /**
     * Delegates to compareWith; an argument that is not a DashTime throws ClassCastException.
     */
    @Override
    public int compareTo(Object other) {
        DashTime otherTime = (DashTime) other;
        return compareWith(otherTime);
    }

    /**
     * Multiplies this time by the given count and rounds the result toward positive infinity when
     * roundUp is set, otherwise toward negative infinity.
     */
    public long toLongRounded(long factor, boolean roundUp) {
        BigInteger thisNumerator = BigInteger.valueOf(this.numerator);
        BigInteger factorValue = BigInteger.valueOf(factor);
        BigInteger product = thisNumerator.multiply(factorValue);
        // BigInteger division truncates toward zero, so the remainder carries the sign of the
        // product and the quotient must be corrected below for the requested direction.
        BigInteger[] quotientAndRemainder = product.divideAndRemainder(BigInteger.valueOf(this.denominator));
        BigInteger quotient = quotientAndRemainder[0];
        // A positive remainder with roundUp adds 1, a negative remainder without roundUp subtracts
        // 1, and everything else leaves the truncated quotient. For 7/2 and factor 1: quotient 3,
        // remainder 1, giving 4 or 3. For -7/2: quotient -3, remainder -1, giving -3 when rounding
        // up or -4 otherwise.
        BigInteger adjustment = (quotientAndRemainder[1].signum() <= 0 || !roundUp) ? (quotientAndRemainder[1].signum() >= 0 || roundUp) ? BigInteger.ZERO : BigInteger.ONE.negate() : BigInteger.ONE;
        BigInteger rounded = quotient.add(adjustment);
        return DashTimes.toLong(rounded);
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
        DashTime other = (DashTime) o;
        if (this.numerator != other.numerator) {
            return false;
        }
        return this.denominator == other.denominator;
    }

    /**
     * Mixes the same two raw fields that equals checks, with multiplier 31, so objects equal by
     * equals hash alike.
     */
    public int hashCode() {
        long numeratorValue = this.numerator;
        int h = Long.hashCode(numeratorValue) * 31;
        return h + Long.hashCode(this.denominator);
    }
}
