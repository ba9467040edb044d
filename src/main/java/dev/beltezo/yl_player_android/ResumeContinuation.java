/*
 * Resumes PlaybackSession.updateRoute: it saves the result, sets the sign bit of label (the resume
 * marker used by Kotlin suspend state machines) and calls updateRoute again with this frame.
 */
package dev.beltezo.yl_player_android;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
  public final PlaybackSession owner;
  public int label;
  public SurfaceTextureHolder job;
  public Object result;

  public ResumeContinuation(PlaybackSession owner, ContinuationImpl continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label = (this.label | Integer.MIN_VALUE);
    return this.owner.updateRoute(null, this);
  }
}
