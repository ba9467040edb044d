package dev.beltezo.yl_player_android;

public final class BufferPolicyHolder {
  public final E4.l_2 policy;
  public E5.r_2 allocator;

  public BufferPolicyHolder(E4.l_2 policy) {
    t5.k_2.e("policy", policy);
    this.policy = policy;
    // Each holder starts with its own new allocator, which can be replaced later.
    this.allocator = new E5.r_2();
  }
}
