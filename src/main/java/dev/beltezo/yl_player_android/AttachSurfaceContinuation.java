/*
 * Holds the suspended state of MediaUtils.replaceSurface: the texture holder, target, frame
 * callback and Surface in flight, plus the last result and a state label.
 */
package dev.beltezo.yl_player_android;

import android.view.Surface;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import media.util.MediaUtils;

/**
 * `MediaUtils.replaceSurface`의 중단 상태를 보관하는 continuation.
 */
public final class AttachSurfaceContinuation extends ContinuationImpl {
  public SurfaceTextureHolder textureHolder;
  public SurfaceTarget surfaceTarget;
  public kotlin.jvm.functions.Function3 onFrame;
  public Surface surface;
  public Object result;
  public int stateLabel;

  public AttachSurfaceContinuation(Continuation continuation) {
    super(continuation);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // On every resume the sign bit is set before replaceSurface is re-entered with null arguments
    // and this object.
    this.stateLabel |= Integer.MIN_VALUE;
    return MediaUtils.replaceSurface(null, null, null, null, this);
  }
}
