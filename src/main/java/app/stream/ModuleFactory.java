/*
 * A zero-argument function whose result depends on the selector fixed at construction. Most
 * selectors yield a new ValueCodec with a preset code; the others return a constant number, an
 * empty descriptor array, a main-looper check, a pair of the SDK level and Widevine support, a new
 * Widevine MediaDrm or a PlayerMessage. Apart from the constant cases, each invoke builds a new
 * object. Any throwable, checked ones included, leaves invoke unchanged through sneakyThrow.
 */
package app.stream;

import app.channel.ValueCodec;

import app.decoding.DecoderMode;
import app.decoding.PlayerMessage;
import app.decoding.WindowMessage;

import android.media.MediaDrm;
import android.os.Build;
import android.os.Looper;

import dev.beltezo.yl_player_android.DrmUtil;

import kotlin.Result;
import kotlin.Pair;
import kotlin.Unit;


import app.media.DefaultSink;

import app.descriptors.Descriptor;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;

public final class ModuleFactory implements Function0
{
    public final int selector;

    public ModuleFactory(int selector) {
        this.selector = selector;
    }

    /**
     * The message argument is never read; this constructor only selects the descriptor-array case
     * 6.
     */
    public ModuleFactory(WindowMessage windowMessage) {
        this.selector = 6;
    }

    @Override
    public final Object invoke()
    {
        try {
            switch (selector) {
                case 0: return 33554432;
                case 1: return new ValueCodec(0);
                case 2: return new ValueCodec(0);
                case 3: return new ValueCodec(0);
                case 4: return new ValueCodec(0);
                case 5: return new ValueCodec(0);
                case 6: {
                    // The list starts empty, so values becomes null and the method falls through
                    // to DecoderMode.EMPTY rather than building a zero-length array.
                    Collection values = new ArrayList(0);
                    if (values.isEmpty()) {
                        values = null;
                    }
                    Descriptor[] result;
                    if (values != null) {
                        result = (Descriptor[]) values.toArray(new Descriptor[0]);
                        if (result != null) return result;
                    }
                    result = DecoderMode.EMPTY;
                    return result;
                }
                case 7: return new ValueCodec(1);
                case 8: return new ValueCodec(2);
                case 9: return new ValueCodec(3);
                case 10: return new ValueCodec(3);
                case 11: return new ValueCodec(4);
                case 12: return new ValueCodec(5);
                case 13: return new ValueCodec(6);
                case 14: {
                    // Cases 14 and 15 make the same main-thread check and differ only in the
                    // exception message.
                    if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) throw new IllegalStateException("Main looper required");
                    return Unit.INSTANCE;
                }
                case 15: {
                    if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) throw new IllegalStateException("Check failed.");
                    return Unit.INSTANCE;
                }
                case 16: {
                    Integer sdk = Integer.valueOf(Build.VERSION.SDK_INT);
                    Object supported;
                    // Any throwable from the support query is wrapped as a Result failure, which
                    // the next line turns into false, so a failing query yields (SDK level, false)
                    // instead of an exception.
                    try { supported = Boolean.valueOf(MediaDrm.isCryptoSchemeSupported(DrmUtil.WIDEVINE_UUID)); } catch (Throwable t) { supported = kotlin.ResultKt.createFailure(t); }
                    if (supported instanceof Result.Failure) supported = Boolean.FALSE;
                    return new Pair(sdk, supported);
                }
                case 17: {
                    return new MediaDrm(DrmUtil.WIDEVINE_UUID);
                }
                case 18: {
                    return new PlayerMessage(DefaultSink.INSTANCE);
                }
            }
            // Any selector outside 0 to 18, negative ones included, falls through to
            // ValueCodec(7).
            return new ValueCodec(7);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
