/*
 * One AtomicLong byte total, starting at zero and updatable from any thread.
 */
package stats

import java.util.concurrent.atomic.AtomicLong

/** Bytes the engine's source has loaded so far. */
class TransferStats {
    val totalBytes = AtomicLong()
}
