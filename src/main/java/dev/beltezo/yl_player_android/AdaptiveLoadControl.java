package dev.beltezo.yl_player_android;

/**
 * Load control whose BufferProfile can be swapped while loading runs. activeProfile is volatile
 * for the readers, and writes happen in the synchronized methods.
 */
public final class AdaptiveLoadControl implements j0.N_2 {
    public final B0.f allocator = new B0.f();
    public final b0.P_2 period = new b0.P_2();
    public final b0.Q_2 window = new b0.Q_2();

    public volatile BufferProfile activeProfile;
    public BufferProfile defaultProfile;
    public boolean transitioning;

    public AdaptiveLoadControl(BufferProfile profile) {
        this.defaultProfile = profile;
        this.activeProfile = profile;
        allocator.d(profile.targetBufferBytes);
    }

    @Override
    public final void a(k0.q_2 eventTime) {
        this.allocator.c();
    }

    @Override
    public final B0.b_2 b(k0.q_2 eventTime) {
        return this.allocator;
    }

    @Override
    public final void d(j0.M_2 loadInfo, x0.z0_2 trackGroups, A0.u[] trackSelections) {
        t5.k_2.e("trackGroups", trackGroups);
        t5.k_2.e("trackSelections", trackSelections);
    }

    @Override
    public final void e(k0.q_2 eventTime) {
        this.allocator.c();
    }

    @Override
    public final void f(k0.q_2 eventTime) {
    }

    @Override
    public final boolean g(k0.q_2 eventTime) {
        return false;
    }

    @Override
    public final boolean h(j0.M_2 loadInfo) {
        float playbackSpeed;
        long bufferedMs = loadInfo.d / 1000;
        boolean isAd = loadInfo.c.c();
        b0.P_2 period = this.period;
        b0.Q_2 window = this.window;
        if (isAd || loadInfo.b.p()) {
            playbackSpeed = 1.0f;
        } else {
            int periodIndex = loadInfo.b.b(loadInfo.c.a);
            if (periodIndex == -1) {
                playbackSpeed = 1.0f;
            } else {
                loadInfo.b.f(periodIndex, period, false);
                loadInfo.b.m(period.c, window, 0L);
                // Ads, an empty timeline, an unknown period, and either window condition all fall
                // back to speed 1.
                playbackSpeed = (window.a() || window.i) ? 1.0f : loadInfo.e;
            }
        }
        int allocatedBytes = this.allocator.a();
        BufferProfile profile = this.activeProfile;
        t5.k_2.e("profile", profile);
        boolean targetReached = allocatedBytes >= profile.targetBufferBytes;
        float absSpeed = Math.abs(playbackSpeed);
        // Scale the buffer limit by playback speed, clamped to [1, 2].
        float speedFactor = 1.0f;
        // NaN, infinite speeds and speeds below 1 keep factor 1, and speeds above 2 are capped at
        // 2. For example, with maxBufferMs 50000 at speed 1.5, loading stops at 75000 ms buffered.
        if (absSpeed <= Float.MAX_VALUE && !(playbackSpeed < 1.0f)) {
            speedFactor = 2.0f;
            if (playbackSpeed <= 2.0f) {
                speedFactor = playbackSpeed;
            }
        }
        // Loading continues only while the buffer is under both the time limit and the byte
        // target.
        return !(bufferedMs >= ((double) profile.maxBufferMs) * ((double) speedFactor)) && !targetReached;
    }

    @Override
    public final boolean i(j0.M_2 loadInfo) {
        long bufferedMs = loadInfo.d / 1000;
        float speed = loadInfo.e;
        boolean rebuffering = loadInfo.f;
        BufferProfile profile = this.activeProfile;
        int allocatedBytes = this.allocator.a();
        t5.k_2.e("profile", profile);
        // Buffered time is divided by the speed, floored at 1, and compared with min(1000, or 2000
        // when rebuffering, minBufferMs). For example, 3000 ms at 2x gives 1500, which is enough
        // to start unless rebuffering.
        if (((long) (bufferedMs / Math.max(1.0f, speed))) >= Math.min(rebuffering ? 2000 : 1000, profile.minBufferMs)) {
            return true;
        }
        // Reaching a positive byte target also allows playback, but only once something is
        // buffered.
        if (bufferedMs > 0) {
            int targetBytes = profile.targetBufferBytes;
            if (targetBytes > 0 && allocatedBytes >= targetBytes) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final long j(k0.q_2 eventTime) {
        return 0L;
    }

    public synchronized void resetToDefault() {
        // Resets only when transitioning or when the active profile differs from the default.
        // Otherwise the allocator target is left untouched.
        if (this.transitioning || !t5.k_2.a(this.activeProfile, this.defaultProfile)) {
            this.transitioning = false;
            BufferProfile profile = this.defaultProfile;
            this.activeProfile = profile;
            this.allocator.d(profile.targetBufferBytes);
        }
    }

    public synchronized void setProfile(BufferProfile profile) {
        this.defaultProfile = profile;
        // While transitioning, the target is three quarters of the profile's, with the division
        // done first. For example, 10 bytes gives (10 / 4) * 3 = 6, not 7.5.
        BufferProfile effectiveProfile = this.transitioning
                ? BufferProfile.withTargetBuffer(profile, (profile.targetBufferBytes / 4) * 3)
                : profile;
        this.activeProfile = effectiveProfile;
        this.allocator.d(effectiveProfile.targetBufferBytes);
        this.allocator.b();
    }
}
