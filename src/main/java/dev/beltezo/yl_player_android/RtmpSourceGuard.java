/*
 * Runs as a coroutine body that delivers one player event on behalf of PlayerImpl. invoke builds a
 * fresh copy through create and runs invokeSuspend on it to completion, returning Unit. Nothing
 * happens once the owner is released. For network sources whose locator scheme is rtmp or rtmps,
 * the event is discarded unless the captured expectedId equals the current session token. A
 * frame-ready event resizes the output surface texture and updates the decoder session's geometry.
 * A first-frame event may fire the port binding callback and, when a decoder session exists, is
 * handed to it instead of the listener.
 */
package dev.beltezo.yl_player_android;

import java.util.Locale;
import java.util.Set;

/**
 * Applies one PlayerEvent to PlayerImpl's output and decoder state and then to its listener.
 * For RTMP and RTMPS network sources, events with a different expectedId are dropped.
 */
public final class RtmpSourceGuard extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    /**
     * Session token the event was tagged with; it is consulted only for rtmp and rtmps network
     * sources.
     */
    public final Long expectedId;

    public final PlayerEvent event;

    /**
     * Player whose released flag, source, session, output, decoder session and listener are read
     * fresh on each run rather than captured at construction.
     */
    public final PlayerImpl owner;

    /**
     * Function2 entry point: it casts the scope and continuation, creates a new instance sharing
     * owner, expectedId and event, and runs its body to completion before returning Unit.
     */
    @Override
    public final Object invoke(final Object scope, final Object continuation) {
        final kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        final RtmpSourceGuard guard = (RtmpSourceGuard) create(coroutineScope, (kotlin.coroutines.Continuation) continuation);
        final kotlin.Unit unit = kotlin.Unit.INSTANCE;
        guard.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation create(final Object value, final kotlin.coroutines.Continuation continuation) {
        // Each call yields a new instance with the same captured owner, expectedId and event; the
        // value argument is not stored.
        return new RtmpSourceGuard(this.owner, this.expectedId, this.event, continuation);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // Rethrows if the resumed result carries a failure, before any player state is touched.
        kotlin.ResultKt.throwOnFailure(result);
        final PlayerImpl owner = this.owner;
        // A released player ignores every event, including the listener call.
        if (!owner.released) {
            final app.channel.SourceMessage source = owner.source;
            // RTMP events are only forwarded while they belong to the current session.
            if (source.kind == app.channel.SourceKind.NETWORK) {
                final Set schemes = kotlin.collections.SetsKt.setOf(new String[] { "rtmp", "rtmps" });
                final String scheme = kotlin.text.StringsKt.substringBefore(source.locator, ':', source.locator).toLowerCase(Locale.ROOT);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(scheme, "toLowerCase(...)");
                if (schemes.contains(scheme)) {
                    final ExoPlayerSession session = owner.session;
                    // With no session this is null, so the event passes only when expectedId is
                    // also null.
                    final Long sessionToken = (session != null) ? new Long(session.sessionToken) : null;
                    // Mismatch example: with expectedId 4 and a current token of 5 this returns
                    // here, so neither the output, the decoder session nor the listener sees the
                    // event.
                    if (!kotlin.jvm.internal.Intrinsics.areEqual(sessionToken, this.expectedId)) {
                        return kotlin.Unit.INSTANCE;
                    }
                }
            }
            final PlayerEvent event = this.event;
            // The output surface and the decoder session are updated independently from the
            // snapshot geometry, each only if it is present.
            if (event instanceof FrameReadyEvent) {
                final SurfaceTextureHolder output = owner.output;
                if (output != null) {
                    final app.channel.VideoGeometry geometry = ((FrameReadyEvent) event).snapshot.geometry;
                    if (geometry != null) {
                        final app.channel.SizeMessage size = geometry.displaySize;
                        // The display size is cast to int, so any fraction is truncated; a zero or
                        // negative result leaves the buffer size unchanged.
                        final int width = (int) size.width;
                        final int height = (int) size.height;
                        // A disposed output is skipped so that its surface texture is not resized.
                        if (!output.disposed && width > 0 && height > 0) {
                            output.textureEntry.surfaceTexture().setDefaultBufferSize(width, height);
                        }
                    }
                }
                final ProvisionStore decoderSession = owner.decoderSession;
                if (decoderSession != null) {
                    final app.channel.VideoGeometry geometry = ((FrameReadyEvent) event).snapshot.geometry;
                    ((kotlin.jvm.functions.Function0) decoderSession.looperGuard.check).invoke();
                    if (!decoderSession.released) {
                        // Geometry may be null here and is stored as is, unlike the output path,
                        // which skips null geometry.
                        decoderSession.videoGeometry = geometry;
                        final YlFrameRenderer frameRenderer = decoderSession.frameRenderer;
                        if (frameRenderer != null) {
                            final YlFrameTask frameTask = frameRenderer.frameTask;
                            if (frameTask != null) {
                                // Any pending frame task of the renderer is run right after the
                                // new geometry is stored.
                                frameTask.run();
                            }
                        }
                    }
                }
            }
            // The port callback fires only when the event's output identity equals that of the
            // currently attached output, so a first frame from a replaced output does not trigger
            // it.
            if (event instanceof FirstFrameEvent) {
                final OutputIdentity snapshot = ((FirstFrameEvent) event).output;
                final SurfaceTextureHolder current = owner.output;
                if (kotlin.jvm.internal.Intrinsics.areEqual(snapshot, (current != null) ? current.outputIdentity() : null)) {
                    final SurfaceTextureHolder output = owner.output;
                    if (output != null) {
                        final YlPortBinding binding = output.portBinding;
                        if (binding != null) {
                            final app.media.bridge.MultiCallback port = owner.port;
                            // The binding must belong to the owner's current port by reference and
                            // must still have a target.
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
            // When a decoder session exists, it takes over the first-frame event through
            // awaitFirstFrame with a PlayerAction, and the listener is not called from here.
            if (event instanceof FirstFrameEvent) {
                final ProvisionStore decoderSession = owner.decoderSession;
                if (decoderSession != null) {
                    decoderSession.awaitFirstFrame(((FirstFrameEvent) event).output, new actions.PlayerAction(owner, 7, event));
                    return kotlin.Unit.INSTANCE;
                }
            }
            // All other cases reach the listener with the owner's identity, including frame-ready
            // events.
            final kotlin.jvm.functions.Function2 listener = owner.getListener();
            if (listener != null) {
                listener.invoke(owner.identity, event);
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    public RtmpSourceGuard(final PlayerImpl owner, final Long expectedId, final PlayerEvent event, final kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
        this.expectedId = expectedId;
        this.event = event;
    }
}
