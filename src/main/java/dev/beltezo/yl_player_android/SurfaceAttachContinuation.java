package dev.beltezo.yl_player_android;

import android.view.Surface;

import java.util.Map;

public final class SurfaceAttachContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final FfmpegPlayer player;

    public SurfaceAttachContinuation(FfmpegPlayer ffmpegPlayer, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.player = ffmpegPlayer;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        SurfaceAttachContinuation continuation = (SurfaceAttachContinuation) create(scope, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new SurfaceAttachContinuation(this.player, continuation);
    }

    /**
     * Swaps in a fresh Surface on the same texture. The previous one stays in retiredSurfaces,
     * keyed by the new one, until the decoder has moved over.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        FfmpegPlayer player = this.player;
        SurfaceTextureHolder surfaceTextureHolder = player.currentMedia;
        if (surfaceTextureHolder != null) {
            Map map = surfaceTextureHolder.retiredSurfaces;
            Surface surface = new Surface(surfaceTextureHolder.textureEntry.surfaceTexture());
            Surface surface2 = surfaceTextureHolder.surface;
            if (surface2 != null) {
                map.put(surface, surface2);
            }
            surfaceTextureHolder.surface = surface;
            GenerationCounter generation = surfaceTextureHolder.generation;
            // A frozen counter keeps its value across surface swaps.
            if (!generation.frozen) {
                generation.value++;
            }
            VideoDecoder videoDecoder = player.bitstreamFilter;
            if (videoDecoder != null) {
                // The decoder is switched before the old surface is released, so it never renders
                // into a released surface.
                videoDecoder.codec.setOutputSurface(surface);
            } else if (player.videoStream != null) {
                player.requireSession();
                throw new IllegalStateException("Required value was null.");
            }
            // Removing by the new surface yields the previous one, released only after the switch.
            // With no previous surface there is nothing to release.
            Surface surface3 = (Surface) map.remove(surface);
            if (surface3 != null) {
                surface3.release();
            }
            // Taken after the swap and generation bump.
            player.listener = surfaceTextureHolder.snapshot();
        }
        return kotlin.Unit.INSTANCE;
    }
}
