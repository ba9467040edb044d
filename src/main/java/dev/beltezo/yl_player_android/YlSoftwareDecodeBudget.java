/*
 * Accounts the bytes and frames one decoder reserves against a shared pool, always holding the
 * pool's lock. Reservations return leases, and native callers get numeric receipts mapped to those
 * leases. release subtracts from both this budget and the pool totals, and the budget's pool entry
 * is removed once it is closed and empty. Requests rejected through fail close the budget and
 * throw RESOURCE_EXHAUSTED.
 */
package dev.beltezo.yl_player_android;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class YlSoftwareDecodeBudget implements AutoCloseable {
    private final DecodeBudgetPool pool;
    /**
     * Once set, reserve and observe reject every request; nothing in this class clears it.
     */
    private boolean closed;
    /**
     * Outstanding bytes and frames of this budget, mirrored into the pool's totals.
     */
    private long bytes;
    private int frames;
    /**
     * The last receipt issued; receipts start at 1, so 0 can mean failure.
     */
    private long nextReceipt;
    private final Object id;
    private final Map<Long, YlDecodeBudgetLease> nativeReceipts;
    private DecodeLimits limits;

    public YlSoftwareDecodeBudget(DecodeLimits limits, DecodeBudgetPool pool) {
        this.pool = pool;
        this.id = new Object();
        this.nativeReceipts = new LinkedHashMap();
        synchronized (pool.lock) {
            throw null;
        }
    }

    /**
     * Requires an open budget, a positive byte count and a non-negative frame count; otherwise
     * fail closes the budget and throws.
     */
    public final YlDecodeBudgetLease reserve(long byteCount, int frameCount) {
        synchronized (this.pool.lock) {
            if (!this.closed) {
                if (byteCount > 0) {
                    if (frameCount >= 0) {
                        Iterator it = this.pool.entries.values().iterator();
                        if (!it.hasNext()) {
                            Iterator it2 = this.pool.entries.values().iterator();
                            if (!it2.hasNext()) {
                                DecodeBudgetPool cacheRegistry = this.pool;
                                long poolBytes = cacheRegistry.totalBytes;
                                if (byteCount <= 0 - poolBytes) {
                                    int poolFrames = cacheRegistry.totalFrames;
                                    if (frameCount <= 0 - poolFrames) {
                                        // A grant adds the same amounts to the pool and to this
                                        // budget, so releasing the lease can subtract them
                                        // symmetrically.
                                        cacheRegistry.totalBytes = poolBytes + byteCount;
                                        cacheRegistry.totalFrames = poolFrames + frameCount;
                                        this.bytes += byteCount;
                                        this.frames += frameCount;
                                        return new YlDecodeBudgetLease(this, byteCount, frameCount);
                                    }
                                }
                                fail();
                                throw new kotlin.KotlinNothingValueException();
                            }
                            if (it2.next() == null) {
                                throw null;
                            }
                            throw new ClassCastException();
                        }
                        if (it.next() == null) {
                            throw null;
                        }
                        throw new ClassCastException();
                    }
                }
            }
            fail();
            throw new kotlin.KotlinNothingValueException();
        }
    }

    public final YlDecodeBudgetLease reservePacket(int packetSize) {
        synchronized (this.pool.lock) {
            if (packetSize > 0) {
                throw null;
            }
            fail();
            throw new kotlin.KotlinNothingValueException();
        }
    }

    public final void observe(kotlin.jvm.functions.Function0 producer) {
        synchronized (this.pool.lock) {
            ProducerStats producerStats = (ProducerStats) producer.invoke();
            if (this.closed || producerStats.bytes < 0 || producerStats.frames < 0 || producerStats.packets < 0) {
                fail();
                throw new kotlin.KotlinNothingValueException();
            }
            throw null;
        }
    }

    /**
     * Returns a receipt of 1 or more on success, or 0 when reservation throws PlayerException.
     */
    public final long reserveNative(long byteCount, int frameCount) {
        long receipt;
        synchronized (this.pool.lock) {
            try {
                // At Long.MAX_VALUE no further receipt can be issued. fail closes the budget and
                // throws PlayerException, which the catch turns into 0.
                if (this.nextReceipt == Long.MAX_VALUE) {
                    fail();
                    throw new kotlin.KotlinNothingValueException();
                }
                YlDecodeBudgetLease lease = reserve(byteCount, frameCount);
                // The number is taken only after reserve succeeds, so a failed request consumes
                // none; the first success returns 1.
                receipt = this.nextReceipt + 1;
                this.nextReceipt = receipt;
                this.nativeReceipts.put(Long.valueOf(receipt), lease);
            } catch (PlayerException e) {
                receipt = 0;
            }
        }
        return receipt;
    }

    /**
     * A receipt that is unknown, already released, or 0 finds no lease and is ignored, so a
     * repeated release does nothing.
     */
    public final void releaseNative(long receipt) {
        YlDecodeBudgetLease lease;
        synchronized (this.pool.lock) {
            lease = this.nativeReceipts.remove(Long.valueOf(receipt));
        }
        if (lease != null) {
            // The lease is closed after the lock is released.
            lease.close();
        }
    }

    /**
     * Subtracts a lease's amounts from both this budget and the pool, then drops the pool entry if
     * the budget is closed and now empty.
     */
    final void release(long byteCount, int frameCount) {
        synchronized (this.pool.lock) {
            this.bytes -= byteCount;
            this.frames -= frameCount;
            DecodeBudgetPool cacheRegistry = this.pool;
            cacheRegistry.totalBytes -= byteCount;
            cacheRegistry.totalFrames -= frameCount;
            removeEmpty();
        }
    }

    @Override
    public final void close() {
        synchronized (this.pool.lock) {
            this.closed = true;
            removeEmpty();
        }
    }

    private final void removeEmpty() {
        if (this.closed && this.bytes == 0 && this.frames == 0) {
            this.pool.entries.remove(this.id);
        }
    }

    /**
     * Closes the budget, removes its entry if empty, and throws RESOURCE_EXHAUSTED through
     * exhausted, so it never returns normally.
     */
    private final Void fail() {
        this.closed = true;
        removeEmpty();
        exhausted();
        throw new kotlin.KotlinNothingValueException();
    }

    private final Void exhausted() {
        throw new PlayerException(DecoderError.RESOURCE_EXHAUSTED, null);
    }

    /**
     * Bit 2 of mask selects DecodeBudgetPool.DEFAULT in place of pool.
     */
    public YlSoftwareDecodeBudget(DecodeLimits limits, DecodeBudgetPool pool, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // When the mask has the value-2 bit set, DEFAULT replaces the given pool: mask 2 selects
        // DEFAULT, while mask 1 keeps pool.
        this(limits, (mask & 2) != 0 ? DecodeBudgetPool.DEFAULT : pool);
    }
}
