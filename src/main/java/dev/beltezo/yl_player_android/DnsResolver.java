/*
 * A Kotlin function reference around InetAddress.getAllByName, so DNS resolution can be passed as
 * a one-argument function. Lookup failures such as UnknownHostException come out unchanged through
 * sneakyThrow.
 */
package dev.beltezo.yl_player_android;

import java.net.InetAddress;

public final class DnsResolver extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
  /**
   * A single shared instance, which DnsLookup uses as its resolver.
   */
  public static final DnsResolver INSTANCE = new DnsResolver(1, InetAddress.class, "getAllByName",
      "getAllByName(Ljava/lang/String;)[Ljava/net/InetAddress;", 0);

  @Override
  public final Object invoke(Object host) {
    try {
      // The argument must be a String, otherwise the cast throws ClassCastException.
      return InetAddress.getAllByName((String) host);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public DnsResolver(int arity, Class owner, String name, String signature, int flags) {
    super(arity, owner, name, signature, flags);
  }

  /** Rethrows [thrown] unchanged, checked or not. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
