// Stand-in for androidx.media3.common.Metadata (Media3); only what this project uses.
package androidx.media3.common;

public final class Metadata {
  public interface Entry {}

  public final Entry[] entries;

  public Metadata(Entry... entries) {
    this.entries = entries;
  }
}
