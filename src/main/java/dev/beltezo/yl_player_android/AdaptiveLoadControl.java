/*
 * Implements Media3's LoadControl around a swappable BufferProfile. The playback callbacks,
 * shouldContinueLoading and shouldStartPlayback, read the volatile activeProfile without locking.
 * The synchronized resetToDefault and setProfile replace that profile and retarget the one
 * DefaultAllocator that every callback and wrapper shares. Loading pauses once the buffered time
 * reaches the profile's maxBufferMs scaled by speed, or once allocated bytes reach its target. No
 * back buffer is kept, and the allocator is reset when the player is prepared or stopped.
 */
package dev.beltezo.yl_player_android;

public final class AdaptiveLoadControl implements androidx.media3.exoplayer.LoadControl {
    /**
     * Declared before the wrapper fields below; field initializers run in textual order, so each
     * wrapper captures this instance rather than null.
     */
    public final androidx.media3.exoplayer.upstream.DefaultAllocator allocator = new androidx.media3.exoplayer.upstream.DefaultAllocator();
    /**
     * Reused on every shouldContinueLoading call instead of allocating new lookup objects.
     */
    public final androidx.media3.common.Timeline.Period period = new androidx.media3.common.Timeline.Period();
    public final androidx.media3.common.Timeline.Window window = new androidx.media3.common.Timeline.Window();

    /**
     * Volatile because the load callbacks read it without the lock that guards writes in
     * resetToDefault and setProfile.
     */
    public volatile BufferProfile activeProfile;
    public BufferProfile defaultProfile;
    /**
     * When true, setProfile installs a reduced copy of the new profile and resetToDefault always
     * reinstalls the default.
     */
    public boolean transitioning;

    public AdaptiveLoadControl(BufferProfile profile) {
        this.defaultProfile = profile;
        this.activeProfile = profile;
        allocator.setTargetBufferSize(profile.targetBufferBytes);
    }

    @Override
    public final void onPrepared(androidx.media3.exoplayer.analytics.PlayerId playerId) {
        this.allocator.reset();
    }

    @Override
    public final androidx.media3.exoplayer.upstream.Allocator getAllocator(androidx.media3.exoplayer.analytics.PlayerId playerId) {
        return this.allocator;
    }

    @Override
    public final void onTracksSelected(androidx.media3.exoplayer.LoadControl.Parameters loadInfo, androidx.media3.exoplayer.source.TrackGroupArray trackGroups, androidx.media3.exoplayer.trackselection.ExoTrackSelection[] trackSelections) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(trackGroups, "trackGroups");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(trackSelections, "trackSelections");
    }

    @Override
    public final void onStopped(androidx.media3.exoplayer.analytics.PlayerId playerId) {
        this.allocator.reset();
    }

    @Override
    public final void onReleased(androidx.media3.exoplayer.analytics.PlayerId playerId) {
    }

    @Override
    public final boolean retainBackBufferFromKeyframe(androidx.media3.exoplayer.analytics.PlayerId playerId) {
        return false;
    }

    @Override
    public final boolean shouldContinueLoading(androidx.media3.exoplayer.LoadControl.Parameters loadInfo) {
        float playbackSpeed;
        long bufferedMs = loadInfo.bufferedDurationUs / 1000;
        boolean isAd = loadInfo.mediaPeriodId.isAd();
        androidx.media3.common.Timeline.Period period = this.period;
        androidx.media3.common.Timeline.Window window = this.window;
        // Ads and empty timelines have no content period to inspect, so they count as normal
        // speed.
        if (isAd || loadInfo.timeline.isEmpty()) {
            playbackSpeed = 1.0f;
        } else {
            int periodIndex = loadInfo.timeline.getIndexOfPeriod(loadInfo.mediaPeriodId.periodUid);
            if (periodIndex == -1) {
                playbackSpeed = 1.0f;
            } else {
                loadInfo.timeline.getPeriod(periodIndex, period, false);
                loadInfo.timeline.getWindow(period.windowIndex, window, 0L);
                // Live or dynamic windows ignore the user speed, so their limit is never scaled.
                playbackSpeed = (window.isLive() || window.isDynamic) ? 1.0f : loadInfo.playbackSpeed;
            }
        }
        int allocatedBytes = this.allocator.getTotalBytesAllocated();
        BufferProfile profile = this.activeProfile;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(profile, "profile");
        // The byte target stops loading on its own, whatever duration is buffered.
        boolean targetReached = allocatedBytes >= profile.targetBufferBytes;
        float absSpeed = Math.abs(playbackSpeed);
        // Scale the buffer limit by playback speed, clamped to [1, 2].
        float speedFactor = 1.0f;
        // Trace: speed 1.5 gives factor 1.5; 0.5 gives 1.0; 3.0 is capped at 2.0; NaN and infinity
        // fail the first test and give 1.0. With maxBufferMs 50000 at 1.5x the limit is 75000 ms.
        if (absSpeed <= Float.MAX_VALUE && !(playbackSpeed < 1.0f)) {
            speedFactor = 2.0f;
            if (playbackSpeed <= 2.0f) {
                speedFactor = playbackSpeed;
            }
        }
        return !(bufferedMs >= ((double) profile.maxBufferMs) * ((double) speedFactor)) && !targetReached;
    }

    @Override
    public final boolean shouldStartPlayback(androidx.media3.exoplayer.LoadControl.Parameters loadInfo) {
        long bufferedMs = loadInfo.bufferedDurationUs / 1000;
        float speed = loadInfo.playbackSpeed;
        boolean rebuffering = loadInfo.rebuffering;
        BufferProfile profile = this.activeProfile;
        int allocatedBytes = this.allocator.getTotalBytesAllocated();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(profile, "profile");
        // Buffered time is divided by speed when the speed is above 1, so 3000 ms at 2x counts as
        // 1500. The threshold is the profile's minBufferMs capped at 1000 ms, or at 2000 ms while
        // rebuffering; with minBufferMs 500 it stays 500.
        if (((long) (bufferedMs / Math.max(1.0f, speed))) >= Math.min(rebuffering ? 2000 : 1000, profile.minBufferMs)) {
            return true;
        }
        // Fallback: with any media buffered and a positive byte target already met, playback
        // starts even if the time threshold is not.
        if (bufferedMs > 0) {
            int targetBytes = profile.targetBufferBytes;
            if (targetBytes > 0 && allocatedBytes >= targetBytes) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final long getBackBufferDurationUs(androidx.media3.exoplayer.analytics.PlayerId playerId) {
        return 0L;
    }

    public synchronized void resetToDefault() {
        // Nothing changes when not transitioning and the active profile equals the default by
        // equals; unlike setProfile, this path sets the target without calling trim.
        if (this.transitioning || !kotlin.jvm.internal.Intrinsics.areEqual(this.activeProfile, this.defaultProfile)) {
            this.transitioning = false;
            BufferProfile profile = this.defaultProfile;
            this.activeProfile = profile;
            this.allocator.setTargetBufferSize(profile.targetBufferBytes);
        }
    }

    public synchronized void setProfile(BufferProfile profile) {
        this.defaultProfile = profile;
        // While transitioning, three quarters of the target is used, dividing first: 16000000
        // becomes 12000000 and 10 becomes 6. The new profile is still stored as the default, so
        // resetToDefault restores it in full.
        BufferProfile effectiveProfile = this.transitioning
                ? BufferProfile.withTargetBuffer(profile, (profile.targetBufferBytes / 4) * 3)
                : profile;
        this.activeProfile = effectiveProfile;
        this.allocator.setTargetBufferSize(effectiveProfile.targetBufferBytes);
        // trim frees cached allocations above the new target now, instead of keeping them until
        // the next reset.
        this.allocator.trim();
    }

    /** The name ExoPlayerSession.startPlayback uses: loading starts from the full profile. */
    public final void activate() {
        resetToDefault();
    }

    /** The name ExoPlayerSession uses when the live settings pick a new profile. */
    public final void reconfigure(BufferProfile profile) {
        setProfile(profile);
    }

    /** The allocator's target under the name PlayerTask shrinks it by. */
    public final AllocatorTarget allocatorTarget = new AllocatorTarget(allocator);

    /** Sets the allocator's target size (setTargetBytes) and trims it to that (commit), as setProfile does. */
    public static final class AllocatorTarget {
        private final androidx.media3.exoplayer.upstream.DefaultAllocator allocator;

        AllocatorTarget(androidx.media3.exoplayer.upstream.DefaultAllocator allocator) {
            this.allocator = allocator;
        }

        public final void setTargetBytes(int targetBytes) {
            allocator.setTargetBufferSize(targetBytes);
        }

        public final void commit() {
            allocator.trim();
        }
    }

    /** The allocator as ExoPlayerSession's periodic check reads it: allocatedBytes.get() is the bytes allocated. */
    public final AllocatedBytes allocatedBytes = new AllocatedBytes(allocator);

    /** The active profile's target bytes (targetBytes.value), as of the last refreshTargetBytes. */
    public final TargetBytes targetBytes = new TargetBytes();

    /** Copies the active profile's target into targetBytes; ExoPlayerSession calls it before each periodic check reads targetBytes.value. */
    public final void refreshTargetBytes() {
        // Reads the volatile field once, so the copy reflects whichever profile is active at this
        // moment.
        targetBytes.value = activeProfile.targetBufferBytes;
    }

    public static final class AllocatedBytes {
        private final androidx.media3.exoplayer.upstream.DefaultAllocator allocator;

        AllocatedBytes(androidx.media3.exoplayer.upstream.DefaultAllocator allocator) {
            this.allocator = allocator;
        }

        public final int get() {
            return allocator.getTotalBytesAllocated();
        }
    }

    public static final class TargetBytes {
        public int value;
    }
}
