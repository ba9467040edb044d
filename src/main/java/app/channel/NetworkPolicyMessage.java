/*
 * Immutable network settings attached to a source: a kind plus six nullable limits, with value
 * equality and a seven-element positional list for the channel codec. The rule that
 * PLATFORM_DEFAULT comes with every limit null is kept by whoever builds the message. The
 * constructor stores whatever it is given for any kind.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Network settings of a SourceMessage; with PLATFORM_DEFAULT every limit is null.
 */
public final class NetworkPolicyMessage {
    public final NetworkPolicyKind kind;
    public final Long connectTimeoutMs;
    public final Long readTimeoutMs;
    public final Long maxRetries;
    public final Long minRetryDelayMs;
    public final Long maxRetryDelayMs;
    public final Long maxRedirects;

    /**
     * Nothing here relates minRetryDelayMs to maxRetryDelayMs or checks that the limits are
     * non-negative.
     */
    public NetworkPolicyMessage(NetworkPolicyKind kind, Long connectTimeoutMs, Long readTimeoutMs, Long maxRetries, Long minRetryDelayMs, Long maxRetryDelayMs, Long maxRedirects) {
        this.kind = kind;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.maxRetries = maxRetries;
        this.minRetryDelayMs = minRetryDelayMs;
        this.maxRetryDelayMs = maxRetryDelayMs;
        this.maxRedirects = maxRedirects;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(NetworkPolicyMessage.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        NetworkPolicyMessage that = (NetworkPolicyMessage) obj;
        // kind is compared as an enum constant through Objects.equals. The six limits are compared
        // as boxed Longs, so 0 and null count as different.
        return Objects.equals(this.kind, that.kind)
                && Objects.equals(this.connectTimeoutMs, that.connectTimeoutMs)
                && Objects.equals(this.readTimeoutMs, that.readTimeoutMs)
                && Objects.equals(this.maxRetries, that.maxRetries)
                && Objects.equals(this.minRetryDelayMs, that.minRetryDelayMs)
                && Objects.equals(this.maxRetryDelayMs, that.maxRetryDelayMs)
                && Objects.equals(this.maxRedirects, that.maxRedirects);
    }

    @Override
    public int hashCode() {
        // kind is hashed through the enum's identity hash, so, like the class seed, the result
        // holds only within one process.
        int result = NetworkPolicyMessage.class.hashCode();
        result = result * 31 + Objects.hashCode(this.kind);
        result = result * 31 + Objects.hashCode(this.connectTimeoutMs);
        result = result * 31 + Objects.hashCode(this.readTimeoutMs);
        result = result * 31 + Objects.hashCode(this.maxRetries);
        result = result * 31 + Objects.hashCode(this.minRetryDelayMs);
        result = result * 31 + Objects.hashCode(this.maxRetryDelayMs);
        result = result * 31 + Objects.hashCode(this.maxRedirects);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidNetworkPolicyMessage"
                + "(kind=" + this.kind
                + ", connectTimeoutMs=" + this.connectTimeoutMs
                + ", readTimeoutMs=" + this.readTimeoutMs
                + ", maxRetries=" + this.maxRetries
                + ", minRetryDelayMs=" + this.minRetryDelayMs
                + ", maxRetryDelayMs=" + this.maxRetryDelayMs
                + ", maxRedirects=" + this.maxRedirects
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        // Index 0 holds the kind enum itself, and indices 1 to 6 hold the limits in declaration
        // order.
        ArrayList<Object> list = new ArrayList<>(7);
        list.add(this.kind);
        list.add(this.connectTimeoutMs);
        list.add(this.readTimeoutMs);
        list.add(this.maxRetries);
        list.add(this.minRetryDelayMs);
        list.add(this.maxRetryDelayMs);
        list.add(this.maxRedirects);
        return list;
    }

    public static NetworkPolicyMessage fromList(List<Object> list) {
        // Index 0 must already be a NetworkPolicyKind rather than its wireValue, or the cast
        // throws ClassCastException. Limits go through Number.longValue, so an Integer 3 at index
        // 3 becomes maxRetries 3L, and null stays null.
        return new NetworkPolicyMessage(
                (NetworkPolicyKind) list.get(0),
                list.get(1) == null ? null : ((Number) list.get(1)).longValue(),
                list.get(2) == null ? null : ((Number) list.get(2)).longValue(),
                list.get(3) == null ? null : ((Number) list.get(3)).longValue(),
                list.get(4) == null ? null : ((Number) list.get(4)).longValue(),
                list.get(5) == null ? null : ((Number) list.get(5)).longValue(),
                list.get(6) == null ? null : ((Number) list.get(6)).longValue());
    }
}
