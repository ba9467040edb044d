package dev.beltezo.yl_player_android;

public final class OwnerContinuation extends k5.c_2 {
  public final PlayerImpl owner;
  public SurfaceTextureHolder stateHolder;
  public Object result;
  public int label;

  public OwnerContinuation(PlayerImpl controller, k5.c_2 continuation) {
    super(continuation);
    this.owner = controller;
  }

  @Override
  public final Object l(Object obj) {
    this.result = obj;
    // Setting the sign bit tells attachOutput that this is a resumption.
    this.label |= Integer.MIN_VALUE;
    return this.owner.attachOutput(null, this);
  }
}
