// Stand-in for androidx.media3.common.DrmInitData (Media3); only what this project uses.
package androidx.media3.common;

import java.util.UUID;

public final class DrmInitData {
  public final String schemeType;
  public final int schemeDataCount;
  private final SchemeData[] schemeDatas;

  /**
   * Media3 copies and sorts the scheme data; here the caller's array is kept as given.
   */
  public DrmInitData(String schemeType, SchemeData... schemeDatas) {
    this.schemeType = schemeType;
    this.schemeDatas = schemeDatas;
    this.schemeDataCount = schemeDatas.length;
  }

  public SchemeData get(int index) {
    return schemeDatas[index];
  }

  public static final class SchemeData {
    public final UUID uuid;
    public final String mimeType;
    public final byte[] data;

    public SchemeData(UUID uuid, String mimeType, byte[] data) {
      this.uuid = uuid;
      this.mimeType = mimeType;
      this.data = data;
    }
  }
}
