/*
 * Holds one CountDownLatch in a public final field, so every holder of the gate awaits or counts
 * down the same latch.
 */
package app.sync;

/** A gate app.stream.TaskRunner's default kind waits at until the latch is counted down. */
public final class ReadyGate {
    public final java.util.concurrent.CountDownLatch latch;

    public ReadyGate(java.util.concurrent.CountDownLatch latch) {
        this.latch = latch;
    }
}
