// Stand-in for androidx.media3.exoplayer.analytics.PlayerId (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.analytics;

public final class PlayerId {
  public static final PlayerId UNSET = new PlayerId("");

  public final String name;

  public PlayerId(String playerName) {
    this.name = playerName;
  }
}
