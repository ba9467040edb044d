package dev.beltezo.yl_player_android;

public final class PlaybackContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
  public final ProtectedViewService owner;
  public Object result;
  public int label;

  public PlaybackContinuation(ProtectedViewService protectedViewService, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
    super(continuation);
    this.owner = protectedViewService;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Setting the sign bit tells handle that this is a resumption.
    this.label |= Integer.MIN_VALUE;
    return this.owner.handle(null, this);
  }
}
