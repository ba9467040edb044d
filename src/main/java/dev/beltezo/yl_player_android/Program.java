/*
 * Immutable holders for a DASH programme's duration and its ordered list of start-to-end spans in
 * programme time.
 */
package dev.beltezo.yl_player_android;

import java.util.List;

/**
 * A DASH programme: its total duration and the scheduled entries, each a span of programme time
 * played from one period of the manifest, in period order.
 */
public final class Program {
    public final DashTime duration;
    /**
     * The list is stored as given, not copied, so later changes the caller makes to it show here.
     */
    public final List<Entry> entries;

    public Program(DashTime duration, List<Entry> entries) {
        this.duration = duration;
        this.entries = entries;
    }

    /** One scheduled span, from start to end in programme time. */
    public static final class Entry {
        /**
         * Both bounds are stored as given; their order is not checked here.
         */
        public final DashTime start;
        public final DashTime end;

        public Entry(DashTime start, DashTime end) {
            this.start = start;
            this.end = end;
        }
    }
}
