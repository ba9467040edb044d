/*
 * Implements Media3's DrmSession over a key session and a MediaDrm holder, and counts references
 * per event dispatcher. The first acquire launches DrmSessionSetupCoroutine on the session's own
 * scope. setErrorState and phaseChanged then move state between opening, opened, opened-with-keys
 * and error, and each change calls manager.updateSessionState. acquire and release must run on the
 * thread that dependencies.threadChecker expects. When the last reference goes, release disposes
 * the key session, closes the holder, zeroes the session id, tells the request, removes the
 * session from manager.sessions and cancels the scope.
 */
package dev.beltezo.yl_player_android;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class DrmSessionImpl implements androidx.media3.exoplayer.drm.DrmSession {
    public final long generation;
    public final DrmSessionRequest request;
    public final kotlinx.coroutines.CoroutineScope scope;
    public boolean setupStarted;
    public final DrmSessionManager manager;
    public DrmSession keySession;
    public MediaDrmHolder drmHolder;
    public androidx.media3.exoplayer.drm.FrameworkCryptoConfig cryptoConfig;
    public int referenceCount;
    public boolean released;
    public androidx.media3.exoplayer.drm.DrmSession.DrmSessionException error;
    public final PlayerDependencies dependencies;
    public final IdentityHashMap listenerCounts;
    public int state;

    public DrmSessionImpl(DrmSessionManager manager, long generation, DrmSessionRequest request) {
        this.manager = manager;
        this.generation = generation;
        this.request = request;
        this.dependencies = manager.requireDependencies();
        // SupervisorJob keeps a failing child coroutine from cancelling the scope, and cancelling
        // the scope in release stops any setup still running.
        this.scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.SupervisorKt.SupervisorJob(null).plus(dependencies.dispatcher));
        // IdentityHashMap compares dispatchers by reference and accepts a null key, so a null
        // listener is counted like any other.
        this.listenerCounts = new IdentityHashMap();
        this.state = STATE_OPENING;
    }

    public static final void setErrorState(DrmSessionImpl session, DecoderError error) {
        // Only the first error is kept; a later failure, or one after release, changes nothing and
        // notifies no one.
        if (session.released || session.state == STATE_ERROR) return;
        androidx.media3.exoplayer.drm.DrmSession.DrmSessionException drmException = DrmUtil.toDrmException(error);
        session.error = drmException;
        session.state = STATE_ERROR;
        session.manager.updateSessionState();
        Set set = session.listenerCounts.keySet();
        Intrinsics.checkNotNullExpressionValue(set, "<get-keys>(...)");
        // The keys are copied into a list before the loop, so a callback that changes
        // listenerCounts doesn't disturb the iteration, and the null key is skipped.
        for (androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher listener : (List<androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher>) kotlin.collections.CollectionsKt.toList(kotlin.collections.CollectionsKt.filterNotNull(set))) {
            Intrinsics.checkNotNullParameter(listener, "it");
            androidx.media3.exoplayer.drm.DrmSession.DrmSessionException sessionError = session.error;
            if (sessionError == null) {
                throw new IllegalStateException("Required value was null.");
            }
            listener.drmSessionManagerError(sessionError);
        }
    }

    @Override
    public final androidx.media3.exoplayer.drm.DrmSession.DrmSessionException getError() {
        androidx.media3.exoplayer.drm.DrmSession.DrmSessionException sessionError = this.error;
        if (this.state == STATE_ERROR) {
            return sessionError;
        }
        return null;
    }

    @Override
    public final androidx.media3.decoder.CryptoConfig getCryptoConfig() {
        androidx.media3.exoplayer.drm.FrameworkCryptoConfig config = this.cryptoConfig;
        int currentState = this.state;
        // The crypto config is withheld in any other state, so a decoder can't start while the
        // session is opening, failed or released.
        return currentState != STATE_OPENED && currentState != STATE_OPENED_WITH_KEYS ? null : config;
    }

    @Override
    public final int getState() {
        return this.state;
    }

    @Override
    public final UUID getSchemeUuid() {
        return DrmUtil.WIDEVINE_UUID;
    }

    @Override
    public final boolean playClearSamplesWithoutKeys() {
        // Returning false means clear samples are not played before keys are loaded.
        return false;
    }

    @Override
    public final boolean requiresSecureDecoder(String mimeType) {
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        // Every MIME type is reported as needing a secure decoder.
        return true;
    }

    @Override
    public final void acquire(androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher listener) {
        this.dependencies.threadChecker.checkThread();
        if (this.released) {
            // A released session can't be reused, and acquiring it fails with SESSION_STALE
            // instead of bringing it back.
            throw new PlayerException(DecoderError.SESSION_STALE, null);
        }
        this.referenceCount++;
        IdentityHashMap counts = this.listenerCounts;
        Integer acquired = (Integer) counts.get(listener);
        // An unknown listener starts at 0; acquiring the same dispatcher twice leaves it mapped to
        // 2, and referenceCount also goes up by 2.
        int count = acquired != null ? acquired.intValue() : 0;
        counts.put(listener, Integer.valueOf(count + 1));
        // A listener is brought up to date only the first time it is added. It gets the stored
        // error, or else, once cryptoConfig is set, the current state and then key loading if the
        // state is already 4. Before the crypto config exists it hears nothing here and waits for
        // phaseChanged.
        if (count == 0 && listener != null) {
            int currentState = this.state;
            if (currentState == STATE_ERROR) {
                androidx.media3.exoplayer.drm.DrmSession.DrmSessionException sessionError = this.error;
                if (sessionError == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                listener.drmSessionManagerError(sessionError);
            } else if (this.cryptoConfig != null) {
                listener.drmSessionAcquired(currentState);
                if (this.state == STATE_OPENED_WITH_KEYS) {
                    androidx.media3.common.util.Consumer<androidx.media3.exoplayer.drm.DrmSessionEventListener> event = androidx.media3.exoplayer.drm.DrmSessionEventListener::onDrmKeysLoaded;
                    listener.dispatch(event);
                }
            }
        }
        // Setup is launched once per session, on the first acquire, and never again, even after
        // later releases and acquires.
        if (this.setupStarted) {
            return;
        }
        this.setupStarted = true;
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DrmSessionSetupCoroutine(this, this.manager, null));
    }

    @Override
    public final void release(androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher listener) {
        ArrayList sessions;
        kotlinx.coroutines.CoroutineScope scope = this.scope;
        DrmSessionRequest request = this.request;
        DrmSessionManager manager = this.manager;
        sessions = manager.sessions;
        this.dependencies.threadChecker.checkThread();
        IdentityHashMap counts = this.listenerCounts;
        Integer acquired = (Integer) counts.get(listener);
        // Releasing a dispatcher that was never acquired returns early and leaves referenceCount
        // unchanged.
        if (acquired == null) {
            return;
        }
        int count = acquired.intValue();
        if (count == 1) {
            counts.remove(listener);
            if (listener != null) {
                listener.drmSessionReleased();
            }
        } else {
            counts.put(listener, Integer.valueOf(count - 1));
        }
        // Teardown happens only when the total count reaches zero; other listeners still holding
        // the session keep it alive.
        int remaining = this.referenceCount - 1;
        this.referenceCount = remaining;
        if (remaining != 0) {
            return;
        }
        // released is set before any cleanup, so late callbacks to setErrorState or phaseChanged
        // are ignored while the resources are torn down.
        this.released = true;
        this.state = STATE_RELEASED;
        manager.updateSessionState();
        // The nested finally blocks make the close, the zeroing, the request callback, the removal
        // and the scope cancel run even if dispose throws; an exception from close is caught and
        // dropped.
        try {
            DrmSession drmSession = this.keySession;
            if (drmSession != null) {
                drmSession.dispose();
            }
        } finally {
            try {
                MediaDrmHolder drmHolder = this.drmHolder;
                if (drmHolder != null) {
                    drmHolder.close();
                }
            } catch (Exception unused) {
                // A failing close does not stop the cleanup below.
            } finally {
                androidx.media3.exoplayer.drm.FrameworkCryptoConfig config = this.cryptoConfig;
                if (config != null) {
                    byte[] keyBytes = config.sessionId;
                    if (keyBytes != null) {
                        // The session id bytes are overwritten in place before the config is
                        // dropped.
                        kotlin.collections.ArraysKt.fill(keyBytes, (byte) 0, 0, keyBytes.length);
                    }
                }
                this.cryptoConfig = null;
                request.onSessionReleased();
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
        if (this.released || this.state == STATE_ERROR || phase == KeySessionState.FAILED || phase == KeySessionState.DISPOSED) {
            return;
        }
        // USABLE gives 4; any other phase gives 3 once cryptoConfig is set and leaves the state
        // alone before that. So a PENDING-style phase before the MediaDrm session opens changes
        // nothing.
        int next = phase == KeySessionState.USABLE ? STATE_OPENED_WITH_KEYS : (this.cryptoConfig != null ? STATE_OPENED : this.state);
        // An unchanged state returns early, so the manager is not updated and listeners hear
        // nothing twice.
        if (next == this.state) {
            return;
        }
        this.state = next;
        this.manager.updateSessionState();
        if (next == STATE_OPENED_WITH_KEYS) {
            for (Object listener : kotlin.collections.CollectionsKt.filterNotNull(this.listenerCounts.keySet())) {
                ((androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher) listener).dispatch(androidx.media3.exoplayer.drm.DrmSessionEventListener::onDrmKeysLoaded);
            }
        }
    }
}
