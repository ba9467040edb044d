package dev.beltezo.yl_player_android;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * The check step MediaUtils.replaceSurface runs before it swaps the surface (a suspend () -> Unit),
 * as its continuation (AttachSurfaceContinuation) keeps it across the suspension.
 */
public interface SurfaceTarget extends Function1<Continuation<? super Unit>, Object> {
}
