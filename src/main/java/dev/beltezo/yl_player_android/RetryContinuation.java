/*
 * Resumes PlayerImpl.pollEvents: it saves the result, sets the sign bit of label as the resume
 * marker, and calls pollEvents again with this frame.
 */
package dev.beltezo.yl_player_android;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RetryContinuation extends ContinuationImpl {
  public final PlayerImpl owner;
  public int label;
  public Object result;

  public RetryContinuation(PlayerImpl owner, ContinuationImpl continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label = (this.label | Integer.MIN_VALUE);
    return this.owner.pollEvents(this);
  }
}
