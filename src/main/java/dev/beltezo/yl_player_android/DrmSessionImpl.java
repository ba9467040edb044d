package dev.beltezo.yl_player_android;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

/**
 * Reference-counted session. State is 2 at creation, 1 after an error, 0 after the last release;
 * cryptoConfig is exposed only in states 3 and 4.
 */
public final class DrmSessionImpl implements androidx.media3.exoplayer.drm.DrmSession {
    public final long timeoutMs;
    public final LicenseCallback sessionOwner;
    public final kotlinx.coroutines.CoroutineScope scope;
    public boolean keepAliveStarted;
    public final DrmSessionManager manager;
    public DrmSession sessionHandle;
    public LicenseResponse mediaDrm;
    public androidx.media3.exoplayer.drm.FrameworkCryptoConfig cryptoConfig;
    public int referenceCount;
    public boolean released;
    public androidx.media3.exoplayer.drm.DrmSession.DrmSessionException error;
    public final PlayerDependencies playbackLooper;
    /**
     * Identity-keyed count per listener; referenceCount counts every acquire, including those with
     * a null listener.
     */
    public final IdentityHashMap listenerCounts;
    public int state;

    public DrmSessionImpl(DrmSessionManager manager, long timeoutMs, LicenseCallback sessionOwner) {
        this.manager = manager;
        this.timeoutMs = timeoutMs;
        this.sessionOwner = sessionOwner;
        this.playbackLooper = manager.requireDrmHandle();
        this.scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.SupervisorKt.SupervisorJob(null).plus(playbackLooper.dispatcher));
        this.listenerCounts = new IdentityHashMap();
        this.state = 2;
    }

    /**
     * Does nothing once released or already in state 1, so each listener receives the error at
     * most once from here.
     */
    public static final void setErrorState(DrmSessionImpl session, DecoderError error) {
        if (session.released || session.state == 1) return;
        androidx.media3.exoplayer.drm.DrmSession.DrmSessionException drmException = DrmErrors.toDrmException(error);
        session.error = drmException;
        session.state = 1;
        session.manager.updateSessionState();
        Set set = session.listenerCounts.keySet();
        Intrinsics.checkNotNullExpressionValue(set, "<get-keys>(...)");
        for (androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher listener : (List<androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher>) kotlin.collections.CollectionsKt.toList(kotlin.collections.CollectionsKt.filterNotNull(set))) {
            Intrinsics.checkNotNullParameter(listener, "it");
            androidx.media3.exoplayer.drm.DrmSession.DrmSessionException sessionError = session.error;
            if (sessionError == null) {
                throw new IllegalStateException("Required value was null.");
            }
            listener.drmSessionManagerError(sessionError);
        }
    }

    @Override // o0.d
    public final androidx.media3.exoplayer.drm.DrmSession.DrmSessionException getError() {
        androidx.media3.exoplayer.drm.DrmSession.DrmSessionException sessionError = this.error;
        if (this.state == 1) {
            return sessionError;
        }
        return null;
    }

    @Override // o0.d
    public final androidx.media3.decoder.CryptoConfig getCryptoConfig() {
        androidx.media3.exoplayer.drm.FrameworkCryptoConfig config = this.cryptoConfig;
        int currentState = this.state;
        return currentState != 3 && currentState != 4 ? null : config;
    }

    @Override // o0.d
    public final int getState() {
        return this.state;
    }

    @Override // o0.d
    public final UUID getSchemeUuid() {
        return DrmErrors.SCHEME_UUID;
    }

    @Override // o0.d
    public final boolean playClearSamplesWithoutKeys() {
        return false;
    }

    @Override // o0.d
    public final boolean requiresSecureDecoder(String mimeType) {
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        return true;
    }

    @Override // o0.d
    public final void acquire(androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher listener) {
        this.playbackLooper.threadChecker.check();
        if (this.released) {
            // A session is never reused after its last release; acquiring it again throws
            // SESSION_STALE.
            throw new PlayerException(DecoderError.SESSION_STALE, null);
        }
        this.referenceCount++;
        IdentityHashMap identityHashMap = this.listenerCounts;
        Integer num = (Integer) identityHashMap.get(listener);
        int count = num != null ? num.intValue() : 0;
        identityHashMap.put(listener, Integer.valueOf(count + 1));
        // Only a listener's first acquire replays the current state: the error in state 1,
        // otherwise the state once cryptoConfig is set, plus an event in state 4.
        if (count == 0 && listener != null) {
            int currentState = this.state;
            if (currentState == 1) {
                androidx.media3.exoplayer.drm.DrmSession.DrmSessionException sessionError = this.error;
                if (sessionError == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                listener.drmSessionManagerError(sessionError);
            } else if (this.cryptoConfig != null) {
                listener.drmSessionAcquired(currentState);
                if (this.state == 4) {
                    androidx.media3.common.util.Consumer<androidx.media3.exoplayer.drm.DrmSessionEventListener> event = androidx.media3.exoplayer.drm.DrmSessionEventListener::onDrmKeysLoaded;
                    listener.dispatch(event);
                }
            }
        }
        // The setup coroutine is launched once, on the first acquire.
        if (this.keepAliveStarted) {
            return;
        }
        this.keepAliveStarted = true;
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DrmSessionSetupCoroutine(this, this.manager, null));
    }

    @Override // o0.d
    public final void release(androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher listener) {
        ArrayList sessions;
        kotlinx.coroutines.CoroutineScope scope = this.scope;
        LicenseCallback sessionOwner = this.sessionOwner;
        DrmSessionManager manager = this.manager;
        sessions = manager.sessions;
        this.playbackLooper.threadChecker.check();
        IdentityHashMap identityHashMap = this.listenerCounts;
        Integer num = (Integer) identityHashMap.get(listener);
        // Releasing a listener that was never acquired does nothing and leaves referenceCount
        // unchanged.
        if (num == null) {
            return;
        }
        int count = num.intValue();
        if (count == 1) {
            identityHashMap.remove(listener);
            if (listener != null) {
                listener.drmSessionReleased();
            }
        } else {
            identityHashMap.put(listener, Integer.valueOf(count - 1));
        }
        int i = this.referenceCount - 1;
        this.referenceCount = i;
        if (i != 0) {
            return;
        }
        // Marked released with state 0 before teardown, so a later acquire fails instead of
        // reviving the session.
        this.released = true;
        this.state = 0;
        manager.updateSessionState();
        // The nested finally blocks make sure the owner is notified, the session leaves the
        // manager's list and the scope is ended, even if dispose or close throws.
        try {
            DrmSession drmSession = this.sessionHandle;
            if (drmSession != null) {
                drmSession.dispose();
            }
        } finally {
            try {
                LicenseResponse licenseResponse = this.mediaDrm;
                if (licenseResponse != null) {
                    licenseResponse.close();
                }
            } catch (Exception unused) {
                // A failing close does not stop the cleanup below.
            } finally {
                androidx.media3.exoplayer.drm.FrameworkCryptoConfig config = this.cryptoConfig;
                if (config != null) {
                    byte[] keyBytes = config.sessionId;
                    if (keyBytes != null) {
                        kotlin.collections.ArraysKt.fill(keyBytes, (byte) 0, 0, keyBytes.length);
                    }
                }
                this.cryptoConfig = null;
                sessionOwner.onSessionReleased();
                sessions.remove(this);
                kotlinx.coroutines.CoroutineScopeKt.cancel(scope, null);
            }
        }
    }

    /** The DrmSession's fatal error (its errorHandler): this session fails with it. */
    public final void fail(DecoderError error) {
        setErrorState(this, error);
    }

    /** setErrorState on this session, as DrmSessionSetupCoroutine calls it. */
    public final void setErrorState(DecoderError error) {
        setErrorState(this, error);
    }

    /**
     * The DrmSession's state changes (its stateListener): usable keys make this session 4, any
     * other live key state leaves it 3 once the MediaDrm session is open. A failure comes through
     * fail and a release through release, so FAILED and DISPOSED change nothing here; nor does
     * anything once released or in error. Listeners hear of the keys when they turn usable.
     */
    public final void phaseChanged(KeySessionState phase) {
        if (this.released || this.state == 1 || phase == KeySessionState.FAILED || phase == KeySessionState.DISPOSED) {
            return;
        }
        int next = phase == KeySessionState.USABLE ? 4 : (this.cryptoConfig != null ? 3 : this.state);
        if (next == this.state) {
            return;
        }
        this.state = next;
        this.manager.updateSessionState();
        if (next == 4) {
            for (Object listener : kotlin.collections.CollectionsKt.filterNotNull(this.listenerCounts.keySet())) {
                ((androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher) listener).dispatch(androidx.media3.exoplayer.drm.DrmSessionEventListener::onDrmKeysLoaded);
            }
        }
    }
}
