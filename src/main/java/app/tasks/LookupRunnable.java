/*
 * Runs one host lookup through the DnsLookup's resolver and hands the outcome to a
 * CompletableFuture, so a caller on another thread can wait for it or chain on it. run does the
 * same lookup whatever kind holds.
 */
package app.tasks;

import dev.beltezo.yl_player_android.DnsLookup;
import java.util.concurrent.CompletableFuture;

/**
 * A lookup job chosen by kind. Kind 12, the only one used, resolves an RTMP host on the DNS
 * executor: the future gets every address (InetAddress[]) or the lookup's failure.
 */
public final class LookupRunnable implements Runnable {
    public final CompletableFuture future;
    public final DnsLookup dns;
    public final String host;
    public final int kind;

    public LookupRunnable(CompletableFuture future, DnsLookup dns, String host, int kind) {
        this.future = future;
        this.dns = dns;
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any Throwable from the resolver, errors included, completes the future exceptionally
        // instead of leaving run, so a waiter sees the failure.
        try {
            this.future.complete(this.dns.resolver.invoke(this.host));
        } catch (Throwable e) {
            this.future.completeExceptionally(e);
        }
    }
}
