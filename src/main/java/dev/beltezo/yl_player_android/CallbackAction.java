package dev.beltezo.yl_player_android;

import java.util.LinkedHashSet;

/**
 * One callback type with three behaviours chosen by mode. The type of target and of the argument
 * depends on mode.
 */
public final class CallbackAction implements s5.l_2 {
    public final Object target;
    public final long token;
    public final int mode;

    /**
     * This constructor always selects mode 0, the audio focus path.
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
    public final Object b(Object obj) {
        try {
            switch (this.mode) {
                case 0:
                    long focusToken = this.token;
                    AudioFocusManager audioFocusManager = (AudioFocusManager) this.target;
                    AudioFocusChange afc = (AudioFocusChange) obj;
                    t5.k_2.e("change", afc);

                    // A change is applied only when the token still equals the manager's
                    // generation. Events from a registration whose generation has moved on are
                    // dropped.
                    if (focusToken == audioFocusManager.generation)
                        audioFocusManager.onFocusChanged(afc);

                    return e5.l_2.a;
                case 1:
                    DrmSession drmSession = (DrmSession) this.target;
                    long requestToken = this.token;
                    DrmRequest drmRequest = (DrmRequest) obj;

                    // Launches the refresh job on the DRM scope and returns without waiting for
                    // it.
                    E5.C_2.o(drmSession.coroutineScope, new LicenseRefreshJob(drmSession, requestToken, drmRequest, null));
                    break;
                default:
                    CloseableRegistry registry = (CloseableRegistry) this.target;
                    long token = this.token;
                    RtmpSession session = (RtmpSession) obj;
                    t5.k_2.e("transport", session);

                    // The generation check and the add happen under one lock. A session from a
                    // superseded generation is closed first, then rejected with LOAD_CANCELLED.
                    synchronized (registry) {
                        if (token != registry.generation) {
                            session.close();

                            throw new PlayerException2(DecoderError.LOAD_CANCELLED, false);
                        }
                        session.attach(registry.active);
                        ((LinkedHashSet) registry.entries).add(session);
                    }
                    break;
            }
            return e5.l_2.a;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Rethrows checked exceptions without declaring them.
        throw (T) thrown;
    }
}
