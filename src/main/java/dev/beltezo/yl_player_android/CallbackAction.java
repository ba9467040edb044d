/*
 * Packs three token-checked callbacks into one Function1 and picks the body by mode. Mode 0
 * forwards an AudioFocusChange to AudioFocusManager.onFocusChanged only while the stored token
 * still equals the manager's generation. Mode 1 launches a LicenseRefreshJob on the DrmSession's
 * coroutine scope for the given DrmRequest. Any other mode works under the CloseableRegistry's
 * lock: it registers an RtmpSession there, or closes the session and fails if the token is stale.
 */
package dev.beltezo.yl_player_android;

import java.util.LinkedHashSet;

public final class CallbackAction implements kotlin.jvm.functions.Function1 {
    public final Object target;
    public final long token;
    public final int mode;

    /**
     * Constructor for focus callbacks; it always fixes mode 0.
     */
    public CallbackAction(long token, AudioFocusManager audioFocusManager) {
        this.mode = 0;
        this.token = token;
        this.target = audioFocusManager;
    }

    public CallbackAction(Object target, long token, int mode) {
        this.mode = mode;
        this.target = target;
        this.token = token;
    }

    @Override
    public final Object invoke(Object argument) {
        try {
            switch (this.mode) {
                case 0:
                    long focusToken = this.token;
                    AudioFocusManager audioFocusManager = (AudioFocusManager) this.target;
                    AudioFocusChange change = (AudioFocusChange) argument;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(change, "change");

                    // A token older than the current generation, say 4 against 5, drops the change
                    // silently and still returns Unit.
                    if (focusToken == audioFocusManager.generation)
                        audioFocusManager.onFocusChanged(change);

                    return kotlin.Unit.INSTANCE;
                case 1:
                    DrmSession drmSession = (DrmSession) this.target;
                    long requestToken = this.token;
                    DrmRequest drmRequest = (DrmRequest) argument;

                    kotlinx.coroutines.BuildersKt.launch(drmSession.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new LicenseRefreshJob(drmSession, requestToken, drmRequest, null));
                    break;
                default:
                    CloseableRegistry registry = (CloseableRegistry) this.target;
                    long token = this.token;
                    RtmpSession session = (RtmpSession) argument;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(session, "transport");

                    synchronized (registry) {
                        // The generation check and the add happen under the same lock, so no
                        // session joins the registry after the generation has moved on. A stale
                        // session is closed here before LOAD_CANCELLED is thrown.
                        if (token != registry.generation) {
                            session.close();

                            throw new RtmpException(DecoderError.LOAD_CANCELLED, false);
                        }
                        // The new session takes the registry's current enabled flag as its paused
                        // state before it is tracked.
                        session.setPaused(registry.enabled);
                        ((LinkedHashSet) registry.entries).add(session);
                    }
                    break;
            }
            return kotlin.Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked or not, instead of wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape a method that declares none; the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
