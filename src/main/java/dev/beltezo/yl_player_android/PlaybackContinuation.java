package dev.beltezo.yl_player_android;

public final class PlaybackContinuation extends k5.c_2 {
  public final ProtectedViewService owner;
  public Object result;
  public int label;

  public PlaybackContinuation(ProtectedViewService protectedViewService, k5.c_2 continuation) {
    super(continuation);
    this.owner = protectedViewService;
  }

  @Override
  public final Object l(Object obj) {
    this.result = obj;
    // Setting the sign bit tells handle that this is a resumption.
    this.label |= Integer.MIN_VALUE;
    return this.owner.handle(null, this);
  }
}
