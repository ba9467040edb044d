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
    t5.k_2.e("playpath", playpath);
    t5.k_2.e("tcUrl", tcUrl);
    this.host = host;
    this.port = port;
    this.app = app;
    this.playpath = playpath;
    this.tcUrl = tcUrl;
  }

  @Override
  public final int hashCode() {
    // Fields fold in the same order equals compares them (host, port, app, playpath, tcUrl), each
    // step multiplied by 31, so equal addresses hash equally.
    int result = this.host.hashCode() * 31;
    int combined =
        U3.a_2.h(U3.a_2.h(U3.a_2.z(this.port, result, 31), 31, this.app), 31, this.playpath);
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
    io.flutter.view.g_2.m(builder, this.app, ", playpath=", this.playpath, ", tcUrl=");
    return io.flutter.view.g_2.g(builder, this.tcUrl, ")");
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
    if (!t5.k_2.a(this.host, other.host)) {
      return false;
    }
    if (this.port != other.port) {
      return false;
    }
    if (!t5.k_2.a(this.app, other.app)) {
      return false;
    }
    if (!t5.k_2.a(this.playpath, other.playpath)) {
      return false;
    }
    return t5.k_2.a(this.tcUrl, other.tcUrl);
  }
}
