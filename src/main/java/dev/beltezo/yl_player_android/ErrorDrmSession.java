/*
 * A Media3 DRM session fixed in failure: it reports the state and error it was built with and the
 * Widevine scheme, offers no crypto config, needs no secure decoder, and ignores acquire and
 * release.
 */
package dev.beltezo.yl_player_android;

import androidx.media3.exoplayer.drm.DrmSessionEventListener;

import java.util.UUID;

/**
 * The session DrmSessionManager hands out when it cannot open one: it stays in its state with its
 * error, holds no keys and needs no release.
 */
public final class ErrorDrmSession implements androidx.media3.exoplayer.drm.DrmSession {
    public final int state;
    public final DrmSessionException error;

    public ErrorDrmSession(int state, DrmSessionException error) {
        this.state = state;
        this.error = error;
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public boolean playClearSamplesWithoutKeys() {
        // False, so Media3 does not play clear samples from this session ahead of keys.
        return false;
    }

    @Override
    public DrmSessionException getError() {
        return this.error;
    }

    @Override
    public UUID getSchemeUuid() {
        return DrmUtil.WIDEVINE_UUID;
    }

    @Override
    public androidx.media3.decoder.CryptoConfig getCryptoConfig() {
        return null;
    }

    @Override
    public boolean requiresSecureDecoder(String mimeType) {
        return false;
    }

    /**
     * No reference count is kept, so unbalanced acquire and release calls change nothing.
     */
    @Override
    public void acquire(DrmSessionEventListener.EventDispatcher eventDispatcher) {
    }

    @Override
    public void release(DrmSessionEventListener.EventDispatcher eventDispatcher) {
    }
}
