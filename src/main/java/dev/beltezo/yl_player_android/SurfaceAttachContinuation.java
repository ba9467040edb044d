/*
 * Coroutine body that moves an FfmpegPlayer's video output onto a fresh Surface built from the
 * current holder's texture, and does nothing without a holder. The old surface is parked in
 * retiredSurfaces under the new one, and the holder's generation is bumped unless frozen. The
 * decoder is then pointed at the new surface, and only after that is the old one released and the
 * holder's snapshot stored in player.listener. invoke creates a fresh instance and runs it to the
 * end at once, since the body has no suspension point.
 */
package dev.beltezo.yl_player_android;

import android.view.Surface;

import java.util.Map;

public final class SurfaceAttachContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final FfmpegPlayer player;

    public SurfaceAttachContinuation(FfmpegPlayer player, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.player = player;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) value;
        SurfaceAttachContinuation continuation = (SurfaceAttachContinuation) create(scope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new SurfaceAttachContinuation(this.player, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        FfmpegPlayer player = this.player;
        SurfaceTextureHolder holder = player.currentMedia;
        if (holder != null) {
            Map retiredSurfaces = holder.retiredSurfaces;
            Surface newSurface = new Surface(holder.textureEntry.surfaceTexture());
            Surface previousSurface = holder.surface;
            if (previousSurface != null) {
                // Keying the old surface by the new one lets the release step below find exactly
                // the surface this swap replaced.
                retiredSurfaces.put(newSurface, previousSurface);
            }
            holder.surface = newSurface;
            GenerationCounter generation = holder.generation;
            if (!generation.frozen) {
                generation.value++;
            }
            VideoDecoder videoDecoder = player.bitstreamFilter;
            if (videoDecoder != null) {
                videoDecoder.codec.setOutputSurface(newSurface);
            } else if (player.videoStream != null) {
                player.requireSession();
                throw new IllegalStateException("Required value was null.");
            }
            // Releasing only after setOutputSurface means the codec is never left writing to a
            // surface that has already been released.
            Surface retiredSurface = (Surface) retiredSurfaces.remove(newSurface);
            if (retiredSurface != null) {
                retiredSurface.release();
            }
            player.listener = holder.snapshot();
        }
        return kotlin.Unit.INSTANCE;
    }
}
