/*
 * Holds one suspended openStream call of a PlaybackSession between suspensions. invokeSuspend
 * stores the value it resumes with in result, then calls owner.openStream again with a null
 * argument and this same object. That way the saved label and the Deferred kept in job travel with
 * the call.
 */
package dev.beltezo.yl_player_android;

import kotlinx.coroutines.Deferred;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OpenStreamContinuation extends ContinuationImpl {
  public final PlaybackSession owner;
  public int label;
  public Deferred job;
  public Object result;

  public OpenStreamContinuation(PlaybackSession owner, ContinuationImpl continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Setting the top bit marks this as a resumption, so openStream continues from the saved label
    // instead of starting again.
    this.label = (this.label | Integer.MIN_VALUE);
    return this.owner.openStream(null, this);
  }
}
