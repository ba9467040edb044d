/*
 * Holds one pool of decode-budget state: counters for generation, frames and bytes, plus an
 * insertion-ordered map of entries, all public fields; instance and DEFAULT name the same object.
 */
package dev.beltezo.yl_player_android;

import java.util.LinkedHashMap;

import kotlin.collections.ArrayDeque;

public final class DecodeBudgetPool {

    /**
     * Created once when the class is initialized. The constructor is public, so further instances
     * are still possible.
     */
    public static final DecodeBudgetPool instance = new DecodeBudgetPool();

    /**
     * lock refers to this same object, so locking either name locks the other as well.
     */
    public final Object monitor = new Object();
    public long generation;
    public int totalFrames;
    public final LinkedHashMap entries = new LinkedHashMap();
    /** The names YlSoftwareDecodeBudget uses: the pool's lock, its total bytes, the shared pool. */
    public final Object lock = monitor;
    public long totalBytes;
    public static final DecodeBudgetPool DEFAULT = instance;

    public DecodeBudgetPool() {
        new ArrayDeque();
    }
}
