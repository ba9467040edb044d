/*
 * The saved frame of a suspended ProtectedViewService.attachView call; invokeSuspend stores the
 * value the coroutine resumed with and re-enters attachView with this frame in place of a fresh
 * argument.
 */
package dev.beltezo.yl_player_android;

public final class AttachViewContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
  public final ProtectedViewService owner;
  public Object result;
  public int label;

  public AttachViewContinuation(ProtectedViewService owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Setting the sign bit tells attachView that this is a resumption.
    this.label |= Integer.MIN_VALUE;
    return this.owner.attachView(null, this);
  }
}
