/*
 * Runs one DRM key session as a small state machine. The constructor checks its inputs,
 * handleEvent turns incoming DRM events into key requests, state changes or failures, and
 * requestKeys asks the bound DRM object for a key request and starts a timeout job and a
 * key-response job. Every state change goes through setState, which also posts it to
 * stateListener. Each request captures the current generation and a fresh request id for the
 * coroutines it launches. release bumps the generation while cancelling jobs, zeroing request
 * bytes and closing the binding; failWith and dispose both end through release, and keysReady is
 * the deferred callers can await.
 */
package dev.beltezo.yl_player_android;

import java.util.Arrays;

import kotlin.NoWhenBranchMatchedException;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.CompletableDeferred;
import async.EventBus;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlin.Unit;
import dispatch.CallbackContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.sync.Mutex;
import app.stream.TaskRunner;

public final class DrmSession {
    public final String mimeType;
    public final long timeoutMillis;
    public final TaskRunner drmCallback;
    public final MediaDrmCallback licenseCallback;
    public final EventBus stateListener;
    public final CoroutineScope coroutineScope;
    /**
     * Completed with Unit once keys become usable with no renewal pending, completed exceptionally
     * by failWith, and cancelled by dispose.
     */
    public CompletableDeferred<Object> keysReady;
    public Job timeoutJob;
    public DrmKeyRequest activeRequest;
    public boolean renewPending;
    /**
     * Incremented by each release; requests and timeout checks carry the value current when they
     * were launched.
     */
    public long generation;
    public final DrmSessionConfig sessionConfig;
    public final EventBus errorHandler;
    public final Mutex disposeGuard;
    public final byte[] initData;
    public KeySessionState state;
    public DrmBinding mediaDrm;

    public Job keyResponseJob;
    /**
     * Counter behind request ids. It is incremented before each key request and each USABLE to
     * AWAITING_KEYS transition, so the first id handed out is 1.
     */
    public long requestCount;

    public DrmSession(
            DrmSessionConfig sessionConfig,
            byte[] initData,
            String mimeType,
            CallbackContext callbackContext,
            long timeoutMillis,
            TaskRunner drmCallback,
            MediaDrmCallback licenseCallback,
            EventBus errorHandler,
            EventBus stateListener) {
        this.sessionConfig = sessionConfig;
        this.mimeType = mimeType;
        this.timeoutMillis = timeoutMillis;
        this.drmCallback = drmCallback;
        this.licenseCallback = licenseCallback;
        this.errorHandler = errorHandler;
        this.stateListener = stateListener;
        this.disposeGuard = kotlinx.coroutines.sync.MutexKt.Mutex(false);
        this.coroutineScope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(callbackContext));
        // The caller's array is copied, and this copy is the one zeroed on dispose.
        this.initData = Arrays.copyOf(initData, initData.length);
        this.keysReady = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred(null);
        this.state = KeySessionState.IDLE;
        // init data is capped at 1 MiB
        if (initData.length != 0) {
            if (initData.length <= 1048576 && CollectionsKt.listOf(new String[]{"video/mp4", "audio/mp4"}).contains(mimeType)) {
                // Example: timeoutMillis 60000 passes, while 60001 or 0 fails; a negative connect
                // timeout, read timeout or retry delay, or an empty license URL, also fails.
                if (1 <= timeoutMillis && timeoutMillis < 60001 && sessionConfig.connectTimeout >= 0 && sessionConfig.readTimeout >= 0 && sessionConfig.retryDelay >= 0 && !sessionConfig.licenseUrl.isEmpty()) {
                    return;
                }
            }
        }
        // Reached by empty or oversized init data, by any mime type other than video/mp4 or
        // audio/mp4, or by any failed timing or URL check.
        throw new PlayerException(DecoderError.DRM_CONFIG_INVALID, null);
    }

    public static final void handleEvent(DrmSession drmSession, DrmRequest drmRequest) {
        // Without a bound DRM object every event is ignored, which covers events arriving after
        // release has cleared the binding.
        if (drmSession.mediaDrm != null) {
            int ordinal = drmRequest.ordinal();
            KeySessionState awaitingKeys = KeySessionState.AWAITING_KEYS;
            KeySessionState usable = KeySessionState.USABLE;
            // Ordinals 0 to 2 drive key requests and key status; ordinals 3 to 6 each fail the
            // session with a fixed error code.
            switch (ordinal) {
                case 0:
                    if (drmSession.state != KeySessionState.REQUESTING) {
                        try {
                            drmSession.requestKeys(false);
                            return;
                        } catch (Exception e) {
                            // Exceptions from requestKeys, such as the empty or oversized request
                            // checks, become a session failure instead of escaping to the event
                            // source.
                            drmSession.failWith(toErrorCode(e));
                            return;
                        }
                    }
                    // a request is already running; repeat it once the keys are usable
                    drmSession.renewPending = true;
                    return;
                case 1:
                    if (drmSession.state == awaitingKeys) {
                        Job job = drmSession.timeoutJob;
                        if (job != null) {
                            job.cancel(null);
                        }
                        drmSession.timeoutJob = null;
                        drmSession.setState(usable);
                        // A request that arrived during REQUESTING is replayed now, and keysReady
                        // is not completed on this path.
                        if (drmSession.renewPending) {
                            drmSession.renewPending = false;
                            try {
                                drmSession.requestKeys(false);
                                return;
                            } catch (Exception e) {
                                drmSession.failWith(toErrorCode(e));
                                return;
                            }
                        }
                        drmSession.keysReady.complete(Unit.INSTANCE);
                        return;
                    }
                    return;
                case 2:
                    if (drmSession.state == usable) {
                        // Moving back to AWAITING_KEYS starts only a timeout check; no new key
                        // request is sent here.
                        drmSession.setState(awaitingKeys);
                        long generation = drmSession.generation;
                        long requestId = drmSession.requestCount + 1;
                        drmSession.requestCount = requestId;
                        drmSession.timeoutJob = BuildersKt.launch(drmSession.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new LicenseTimeoutCheck(drmSession, generation, requestId, null));
                        return;
                    }
                    return;
                case 3:
                    drmSession.failWith(DecoderError.DRM_LICENSE_EXPIRED);
                    return;
                case 4:
                    drmSession.failWith(DecoderError.DRM_SESSION_ERROR);
                    return;
                case 5:
                    drmSession.failWith(DecoderError.DRM_KEY_ERROR);
                    return;
                case 6:
                    drmSession.failWith(DecoderError.DRM_INTERNAL_ERROR);
                    return;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }

    public static DecoderError toErrorCode(Exception exception) {
        // Example: a PlayerException with kind DRM_KEY_REQUEST_EMPTY maps to that kind, while an
        // IllegalStateException, or a PlayerException whose kind is null, maps to
        // DRM_INTERNAL_ERROR.
        PlayerException playerException = exception instanceof PlayerException ? (PlayerException) exception : null;
        DecoderError decoderError = playerException != null ? playerException.kind : null;
        return decoderError == null ? DecoderError.DRM_INTERNAL_ERROR : decoderError;
    }

    public final void dispose() {
        Mutex guard = this.disposeGuard;
        // tryLock does not suspend, so a concurrent or nested dispose throws instead of waiting.
        if (!guard.tryLock(null)) {
            throw new IllegalStateException("Reentrant DRM disposal");
        }
        try {
            // Once the state is DISPOSED, later calls only take and release the lock.
            if (this.state != KeySessionState.DISPOSED) {
                // release runs first, so the generation moves on and the jobs are cancelled before
                // the deferred and the scope are torn down.
                release(KeySessionState.DISPOSED);
                this.keysReady.cancel(null);
                ArraysKt.fill(this.initData, (byte) 0, 0, this.initData.length);
                kotlinx.coroutines.CoroutineScopeKt.cancel(this.coroutineScope, null);
            }
        } finally {
            guard.unlock(null);
        }
    }

    public final void failWith(DecoderError decoderError) {
        release(KeySessionState.FAILED);
        // If keysReady has already completed, this call has no effect, as with any
        // CompletableDeferred.
        this.keysReady.completeExceptionally(new PlayerException(decoderError, null));
        try {
            // Handler exceptions are swallowed, so reporting a failure cannot throw out of the
            // event path.
            this.errorHandler.post(decoderError);
        } catch (Exception ignored) {
        }
    }

    public final void release(KeySessionState keySessionState) {
        // The generation is bumped before anything else, so the new value is in place when the
        // jobs are cancelled.
        this.generation++;
        setState(keySessionState);
        Job pending = this.timeoutJob;
        if (pending != null) {
            pending.cancel(null);
        }
        this.timeoutJob = null;
        Job renewal = this.keyResponseJob;
        if (renewal != null) {
            renewal.cancel(null);
        }
        this.keyResponseJob = null;
        DrmKeyRequest drmKeyRequest = this.activeRequest;
        if (drmKeyRequest != null) {
            ArraysKt.fill(drmKeyRequest.data, (byte) 0, 0, drmKeyRequest.data.length);
        }
        this.activeRequest = null;
        this.renewPending = false;
        DrmBinding binding = this.mediaDrm;
        // The field is cleared before close, so even a failing close leaves no binding, and
        // handleEvent then ignores further events.
        this.mediaDrm = null;
        if (binding != null) {
            try {
                binding.close();
            } catch (Exception ignored) {
            }
        }
    }

    public final void requestKeys(boolean withInitData) {
        DrmBinding binding = this.mediaDrm;
        if (binding == null) {
            return;
        }
        setState(KeySessionState.REQUESTING);
        long generation = this.generation;
        long requestId = this.requestCount + 1;
        this.requestCount = requestId;
        byte[] initDataCopy;
        // handleEvent always passes false, so on that path the DRM object receives null instead of
        // init data.
        if (withInitData) {
            initDataCopy = Arrays.copyOf(this.initData, this.initData.length);
        } else {
            initDataCopy = null;
        }
        byte[] keyRequest = binding.createKeyRequest(this.mimeType, initDataCopy);
        try {
            // Validation failures throw PlayerException to the caller after the state has already
            // become REQUESTING.
            if (keyRequest.length == 0) {
                throw new PlayerException(DecoderError.DRM_KEY_REQUEST_EMPTY, null);
            }
            if (keyRequest.length > 1048576) {
                throw new PlayerException(DecoderError.DRM_KEY_REQUEST_TOO_LARGE, null);
            }
            this.activeRequest = new DrmKeyRequest(this.sessionConfig, generation, requestId, keyRequest);
        } finally {
            // The buffer returned by createKeyRequest is zeroed whether or not validation passed.
            ArraysKt.fill(keyRequest, (byte) 0, 0, keyRequest.length);
        }
        DrmKeyRequest drmKeyRequest = this.activeRequest;
        if (drmKeyRequest == null) {
            throw new IllegalStateException("Required value was null.");
        }
        // Only one timeout job is kept; any previous one is cancelled before the new one starts.
        Job pending = this.timeoutJob;
        if (pending != null) {
            pending.cancel(null);
        }
        LicenseTimeoutCoroutine licenseTimeoutCoroutine = new LicenseTimeoutCoroutine(this, generation, requestId, null);
        CoroutineScope coroutineScope = this.coroutineScope;
        this.timeoutJob = BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, licenseTimeoutCoroutine);
        // Both jobs receive the same generation and request id, and the key-response job also gets
        // the binding captured at the top.
        this.keyResponseJob = BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new KeyResponseCoroutine(this, drmKeyRequest, generation, requestId, binding, null));
    }

    /** A MediaDrm event or key status change, handed on by LicenseRefreshJob. */
    public final void onDrm(DrmRequest drmRequest) {
        handleEvent(this, drmRequest);
    }

    public final void setState(KeySessionState keySessionState) {
        this.state = keySessionState;
        // Posted on every call, even when the state is unchanged.
        this.stateListener.post(keySessionState);
    }
}
