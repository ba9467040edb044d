package dev.beltezo.yl_player_android;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

public final class YlRenderersFactory extends D0.g_2 {

    public final PlaybackObserver observer;

    public boolean enableLibraryAudio;

    /**
     * When true, the audio sink is built from a customized sink builder instead of the default one.
     */
    public boolean useCustomAudioSink;

    public YlRenderersFactory(
            final Context context,
            final PlaybackObserver playbackObserver
    ) {
        super(context);
        t5.k_2.e("context", context);
        t5.k_2.e("observer", playbackObserver);
        observer = playbackObserver;
    }

    @Override
    public final void b(
            final Context context,
            final s0.r_2 r_2,
            final boolean enableDecoderFallback,
            final l0.x x,
            final Handler handler,
            final j0.x x_2,
            final ArrayList arrayList
    ) {
        t5.k_2.e("context", context);
        // A FrameDropState sink is created by d only while observer.formatSink is set. In that
        // case TimedFrameDropRenderer is the only audio renderer added, and both the default
        // renderers and the library renderer are skipped.
        if (!(x instanceof FrameDropState)) {
            super.b(context, r_2, enableDecoderFallback, x, handler, x_2, arrayList);
            // The library audio renderer is added after the default ones, so it comes later in the
            // list.
            if (this.enableLibraryAudio) {
                arrayList.add(new YlLibraryAudioRenderer(handler, x_2, x));
            }
        } else {
            arrayList.add(new TimedFrameDropRenderer(
                context,
                handler,
                x_2,
                x,
                (n0.u) A,
                r_2,
                enableDecoderFallback
            ));
        }
    }

    @Override
    public final l0.x d(final Context context) {
        t5.k_2.e("context", context);
        final l0.x x;
        if (useCustomAudioSink) {
            final l0.N_2 sinkBuilder = new l0.N_2(context);
            sinkBuilder.e = new YlCallbacks(6);
            x = sinkBuilder.a();
        } else {
            x = super.d(context);
        }
        // The wrap is applied after either sink branch, so a custom sink is also wrapped whenever
        // formatSink is non-null.
        return (observer.formatSink != null) ? new FrameDropState((l0.Q_2) x) : x;
    }

    @Override
    public final void e(
            final Context context,
            final s0.r_2 r_2,
            final boolean b,
            final Handler handler,
            final j0.x x,
            final ArrayList arrayList
    ) {
        // super.e is never called, so the only video renderer in the list is the YlVideoRenderer
        // built here.
        t5.k_2.e("context", context);
        final E0.l_2 builder_2 = new E0.l_2(context);
        builder_2.d = (n0.u) A;
        builder_2.c = r_2;
        builder_2.e = 5000L;
        builder_2.f = b;
        builder_2.g = handler;
        builder_2.h = x;
        builder_2.i = 50;
        arrayList.add(new YlVideoRenderer(
                builder_2,
                observer
        ));
    }
}
