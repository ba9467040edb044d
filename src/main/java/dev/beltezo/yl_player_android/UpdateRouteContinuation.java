/*
 * Keeps PlayerImpl.updateRoute's suspended state: the PlayerImpl it resumes, the snapshot and
 * holder it was working with, the delivered value and the label. invokeSuspend stores the value
 * and re-enters updateRoute with null as the first argument, so on re-entry its inputs come from
 * these fields.
 */
package dev.beltezo.yl_player_android;

public final class UpdateRouteContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
  public final PlayerImpl owner;
  public EngineSnapshot subject;
  public SurfaceTextureHolder stateHolder;
  public Object result;
  public int label;

  public UpdateRouteContinuation(PlayerImpl controller, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
    super(continuation);
    this.owner = controller;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Setting the sign bit tells updateRoute that this is a resumption, not a fresh call.
    this.label |= Integer.MIN_VALUE;
    return this.owner.updateRoute(null, this);
  }
}
