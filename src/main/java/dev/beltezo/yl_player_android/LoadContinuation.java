/*
 * Holds the suspended state of PlaybackSession.load: the pending Deferred job, the session it runs
 * on, the last result and a state label. Resuming re-enters load with a null argument.
 */
package dev.beltezo.yl_player_android;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
  public int stateLabel;
  public kotlinx.coroutines.Deferred job;
  public final PlaybackSession player;
  public Object result;

  public LoadContinuation(PlaybackSession player, ContinuationImpl continuation) {
    super(continuation);
    this.player = player;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.stateLabel |= Integer.MIN_VALUE;
    return this.player.load(null, this);
  }
}
