/*
 * The saved frame of a suspended PlayerImpl.attachOutput call: it keeps the state machine's label,
 * the value it resumed with and a SurfaceTextureHolder across the suspension. On resume it calls
 * attachOutput again with itself, so the function continues from label.
 */
package dev.beltezo.yl_player_android;

public final class AttachOutputContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
  public final PlayerImpl owner;
  public SurfaceTextureHolder stateHolder;
  public Object result;
  public int label;

  public AttachOutputContinuation(PlayerImpl controller, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
    super(continuation);
    this.owner = controller;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Setting the sign bit tells attachOutput that this is a resumption.
    this.label |= Integer.MIN_VALUE;
    return this.owner.attachOutput(null, this);
  }
}
