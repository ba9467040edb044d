/*
 * Holds six network settings as immutable values, with value-based equals, hashCode and toString
 * over all of them. Nothing here checks their ranges or how they relate, such as baseRetryDelayMs
 * against maxRetryDelayMs.
 */
package dev.beltezo.yl_player_android;

public final class NetworkConfiguration {
    public final int connectTimeoutMs;

    public final int readTimeoutMs;

    public final int maxRetries;

    public final long baseRetryDelayMs;

    public final long maxRetryDelayMs;

    public final int maxRedirects;

    public NetworkConfiguration(
            int connectTimeoutMs,
            int readTimeoutMs,
            int maxRetries,
            long baseRetryDelayMs,
            long maxRetryDelayMs,
            int maxRedirects
    ) {
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.maxRetries = maxRetries;
        this.baseRetryDelayMs = baseRetryDelayMs;
        this.maxRetryDelayMs = maxRetryDelayMs;
        this.maxRedirects = maxRedirects;
    }

    public final int hashCode() {
        // Folds the fields in declaration order, connectTimeoutMs first and maxRedirects added
        // last, passing 31 as the multiplier at each step; since equals compares exactly these six
        // fields, equal configurations hash alike.
        return Integer.hashCode(this.maxRedirects)
                + hashing.HashCombiner.combineLong(
                this.maxRetryDelayMs,
                hashing.HashCombiner.combineLong(
                        this.baseRetryDelayMs,
                        hashing.HashCombiner.combineInt(this.maxRetries,
                                hashing.HashCombiner.combineInt(this.readTimeoutMs, Integer.hashCode(this.connectTimeoutMs) * 31,
                                        31), 31), 31), 31);
    }

    public final String toString() {
        // Builds the text field by field in declaration order, each label naming its field, and
        // ends it with a closing parenthesis.
        StringBuilder builder = new StringBuilder("NetworkConfiguration(connectTimeoutMs=");
        builder.append(this.connectTimeoutMs);
        builder.append(", readTimeoutMs=");
        builder.append(this.readTimeoutMs);
        builder.append(", maxRetries=");
        builder.append(this.maxRetries);
        builder.append(", baseRetryDelayMs=");
        builder.append(this.baseRetryDelayMs);
        text.Strings.append(builder, ", maxRetryDelayMs=", this.maxRetryDelayMs, ", maxRedirects=");
        return builder.append(this.maxRedirects).append(")").toString();
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NetworkConfiguration)) {
            return false;
        }
        NetworkConfiguration networkConfiguration = (NetworkConfiguration) obj;
        // Every field is a primitive compared with ==, so no null handling is needed; an object of
        // another class is never equal.
        return this.connectTimeoutMs == networkConfiguration.connectTimeoutMs
                && this.readTimeoutMs == networkConfiguration.readTimeoutMs
                && this.maxRetries == networkConfiguration.maxRetries
                && this.baseRetryDelayMs == networkConfiguration.baseRetryDelayMs
                && this.maxRetryDelayMs == networkConfiguration.maxRetryDelayMs
                && this.maxRedirects == networkConfiguration.maxRedirects;
    }
}
