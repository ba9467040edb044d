package dev.beltezo.yl_player_android;

import java.util.LinkedHashMap;

import kotlin.collections.ArrayDeque;

public final class CacheRegistry {

    /**
     * Created once when the class is initialized. The constructor is public, so further instances
     * are still possible.
     */
    public static final CacheRegistry instance = new CacheRegistry();

    public final Object sessions = new Object();
    public long generation;
    public int count;
    public final LinkedHashMap entries = new LinkedHashMap();
    /** The names YlSoftwareDecodeBudget uses: the pool's lock, its total bytes, the shared pool. */
    public final Object lock = sessions;
    public long sequence;
    public static final CacheRegistry DEFAULT = instance;

    public CacheRegistry() {
        new ArrayDeque();
    }
}
