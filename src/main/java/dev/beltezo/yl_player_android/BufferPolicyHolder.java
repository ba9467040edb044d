package dev.beltezo.yl_player_android;

public final class BufferPolicyHolder {
  public final app.channel.DecoderPolicy policy;
  public kotlinx.coroutines.CompletableDeferred pendingPrepare;

  public BufferPolicyHolder(app.channel.DecoderPolicy policy) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(policy, "policy");
    this.policy = policy;
    // Each holder starts with its own new deferred, which can be replaced later.
    this.pendingPrepare = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred(null);
  }
}
