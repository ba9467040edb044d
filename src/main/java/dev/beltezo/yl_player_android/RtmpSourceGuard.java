package dev.beltezo.yl_player_android;

import java.util.Locale;
import java.util.Set;

/**
 * Applies one PlaybackMarker to PlayerImpl's output and decoder state and then to its listener.
 * For RTMP and RTMPS network sources, events with a different expectedId are dropped.
 */
public final class RtmpSourceGuard extends k5.h implements s5.p_2 {

    public final Long expectedId;

    public final PlaybackMarker event;

    public final PlayerImpl owner;

    @Override
    public final Object f(final Object scope, final Object continuation) {
        final E5.z_2 z_ = (E5.z_2) scope;
        // Each invocation runs on a fresh copy with the same owner, id and event.
        final RtmpSourceGuard guard = (RtmpSourceGuard) j((i5.c_2) continuation, z_);
        final e5.l_2 unit = e5.l_2.a;
        guard.l(unit);
        return unit;
    }

    @Override
    public final i5.c_2 j(final i5.c_2 continuation, final Object o) {
        return new RtmpSourceGuard(this.owner, this.expectedId, this.event, continuation);
    }

    @Override
    public final Object l(final Object kotlinUnit) {
        e6.l_2.Y(kotlinUnit);
        final PlayerImpl owner = this.owner;
        // Once the owner is released, every event is ignored.
        if (!owner.released) {
            final E4.u0_2 source = owner.source;
            // RTMP events are only forwarded while they belong to the current session.
            if (source.a == E4.t0_2.NETWORK) {
                final Set schemes = f5.u.m0(new String[] { "rtmp", "rtmps" });
                // Lowercasing with Locale.ROOT keeps the scheme match independent of the device
                // locale.
                final String scheme = C5.j_2.X0(source.b, ':').toLowerCase(Locale.ROOT);
                t5.k_2.d("toLowerCase(...)", scheme);
                if (schemes.contains(scheme)) {
                    final PlaybackSession2 trackInfo = owner.trackInfo;
                    // With no trackInfo this is null, so the event passes only when expectedId is
                    // also null.
                    final Long n = (trackInfo != null) ? new Long(trackInfo.sessionToken) : null;
                    if (!t5.k_2.a(n, this.expectedId)) {
                        return e5.l_2.a;
                    }
                }
            }
            final PlaybackMarker event = this.event;
            if (event instanceof FrameReadyEvent) {
                final SurfaceTextureHolder output = owner.output;
                if (output != null) {
                    final E4.F0_2 geometry = ((FrameReadyEvent) event).state.videoGeometry;
                    if (geometry != null) {
                        final E4.s0_2 size = geometry.b;
                        // The size comes from the display size computed by YlVideoRenderer.
                        // Casting truncates the doubles.
                        final int width = (int) size.a;
                        final int height = (int) size.b;
                        if (!output.disposed && width > 0 && height > 0) {
                            output.textureEntry.surfaceTexture().setDefaultBufferSize(width, height);
                        }
                    }
                }
                final ProvisionStore decoderSession = owner.decoderSession;
                if (decoderSession != null) {
                    final E4.F0_2 geometry = ((FrameReadyEvent) event).state.videoGeometry;
                    ((s5.a_2) decoderSession.looperGuard.check).a();
                    if (!decoderSession.released) {
                        decoderSession.videoGeometry = geometry;
                        final YlFrameRenderer frameRenderer = decoderSession.frameRenderer;
                        if (frameRenderer != null) {
                            final YlFrameTask frameTask = (YlFrameTask) frameRenderer.frameTask;
                            if (frameTask != null) {
                                frameTask.run();
                            }
                        }
                    }
                }
            }
            if (event instanceof FirstFrameEvent) {
                final OutputIdentity snapshot = ((FirstFrameEvent) event).output;
                final SurfaceTextureHolder j_ = owner.output;
                // The callback fires only when the first frame belongs to the current output and
                // that output's binding points at the owner's port.
                if (t5.k_2.a(snapshot, (j_ != null) ? j_.outputIdentity() : null)) {
                    final SurfaceTextureHolder output2 = owner.output;
                    if (output2 != null) {
                        final YlPortBinding binding = output2.portBinding;
                        if (binding != null) {
                            final U5.d port = owner.port;
                            if (binding.port == port && binding.target != null) {
                                final YlPortCallback callback = binding.callback;
                                if (callback != null) {
                                    callback.invoke();
                                }
                            }
                        }
                    }
                }
            }
            if (event instanceof FirstFrameEvent) {
                final ProvisionStore i_2 = owner.decoderSession;
                if (i_2 != null) {
                    // With a decoder session, the first-frame event is passed to awaitFirstFrame
                    // and the listener is not called from here.
                    i_2.awaitFirstFrame(((FirstFrameEvent) event).output, new C5.g_2(owner, 7, event));
                    return e5.l_2.a;
                }
            }
            // All other events reach the listener together with the owner's identity.
            final s5.p_2 listener = owner.listener;
            if (listener != null) {
                listener.f(owner.identity, event);
            }
        }
        return e5.l_2.a;
    }

    public RtmpSourceGuard(final PlayerImpl owner, final Long expectedId, final PlaybackMarker event, final i5.c_2 continuation) {
        super(2, continuation);
        this.owner = owner;
        this.expectedId = expectedId;
        this.event = event;
    }
}
