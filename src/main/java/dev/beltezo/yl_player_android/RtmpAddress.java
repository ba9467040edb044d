package dev.beltezo.yl_player_android;

/** An RTMP destination split into host, port, app context, play path and tcUrl. */
public final class RtmpAddress {
  public final String host;
  public final int port;
  public final String app;
  public final String playpath;
  public final String tcUrl;

  public RtmpAddress(String host, int port, String app, String playpath, String tcUrl) {
    // Only playpath and tcUrl are null-checked; host and app are stored as given.
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playpath, "playpath");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tcUrl, "tcUrl");
    this.host = host;
    this.port = port;
    this.app = app;
    this.playpath = playpath;
    this.tcUrl = tcUrl;
  }

  /**
   * Splits rtmp://host[:port]/app[/instance]/playpath[?query]. The port defaults to 1935. The app
   * is the first path segment, or the first two when more follow; the rest, query included, is the
   * play path. tcUrl is the URL up to and including the app. The session speaks plain TCP, so
   * rtmps and other schemes are refused.
   */
  public static RtmpAddress parse(String uri) {
    int schemeEnd = uri.indexOf("://");
    if (schemeEnd < 0 || !uri.substring(0, schemeEnd).equalsIgnoreCase("rtmp")) {
      throw sneakyThrow(new RtmpException(DecoderError.NETWORK_PROTOCOL_UNSUPPORTED, false));
    }
    int authorityStart = schemeEnd + 3;
    int pathStart = uri.indexOf('/', authorityStart);
    if (pathStart < 0) {
      throw sneakyThrow(new RtmpException(DecoderError.INVALID_SOURCE, false));
    }
    String authority = uri.substring(authorityStart, pathStart);
    String host = authority;
    int port = 1935;
    // A bracketed IPv6 literal keeps its colons; the port follows the closing bracket.
    int portColon = authority.lastIndexOf(':');
    if (portColon >= 0 && portColon > authority.lastIndexOf(']')) {
      host = authority.substring(0, portColon);
      try {
        port = Integer.parseInt(authority.substring(portColon + 1));
      } catch (NumberFormatException e) {
        port = -1;
      }
    }
    if (host.startsWith("[") && host.endsWith("]")) {
      host = host.substring(1, host.length() - 1);
    }
    // User info is not part of RTMP addressing.
    if (host.isEmpty() || authority.indexOf('@') >= 0 || port < 1 || port > 65535) {
      throw sneakyThrow(new RtmpException(DecoderError.INVALID_SOURCE, false));
    }
    String path = uri.substring(pathStart + 1);
    // Only slashes before the query separate segments.
    int queryStart = path.indexOf('?');
    int limit = queryStart < 0 ? path.length() : queryStart;
    int firstSlash = path.indexOf('/');
    if (firstSlash < 0 || firstSlash >= limit) {
      throw sneakyThrow(new RtmpException(DecoderError.INVALID_SOURCE, false));
    }
    int secondSlash = path.indexOf('/', firstSlash + 1);
    int appEnd = secondSlash >= 0 && secondSlash < limit ? secondSlash : firstSlash;
    String app = path.substring(0, appEnd);
    String playpath = path.substring(appEnd + 1);
    if (firstSlash == 0 || playpath.isEmpty()) {
      throw sneakyThrow(new RtmpException(DecoderError.INVALID_SOURCE, false));
    }
    String tcUrl = uri.substring(0, pathStart + 1) + app;
    return new RtmpAddress(host, port, app, playpath, tcUrl);
  }

  /** Rethrows [thrown] unchanged, checked or not. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  @Override
  public final int hashCode() {
    // Fields fold in the same order equals compares them (host, port, app, playpath, tcUrl), each
    // step multiplied by 31, so equal addresses hash equally.
    int result = this.host.hashCode() * 31;
    int combined =
        hashing.HashCombiner.combineString(hashing.HashCombiner.combineString(hashing.HashCombiner.combineInt(this.port, result, 31), 31, this.app), 31, this.playpath);
    return this.tcUrl.hashCode() + combined;
  }

  @Override
  public final String toString() {
    // The printed name is YlRtmpAddress, not the class name.
    StringBuilder builder = new StringBuilder("YlRtmpAddress(host=");
    builder.append(this.host);
    builder.append(", port=");
    builder.append(this.port);
    builder.append(", app=");
    text.Strings.append(builder, this.app, ", playpath=", this.playpath, ", tcUrl=");
    return text.Strings.finish(builder, this.tcUrl, ")");
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof RtmpAddress)) {
      return false;
    }
    RtmpAddress other = (RtmpAddress) obj;
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.host, other.host)) {
      return false;
    }
    if (this.port != other.port) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.app, other.app)) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.playpath, other.playpath)) {
      return false;
    }
    return kotlin.jvm.internal.Intrinsics.areEqual(this.tcUrl, other.tcUrl);
  }
}
