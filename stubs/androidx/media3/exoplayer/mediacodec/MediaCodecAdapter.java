// Stand-in for androidx.media3.exoplayer.mediacodec.MediaCodecAdapter (Media3); only the types this project names.
package androidx.media3.exoplayer.mediacodec;

public interface MediaCodecAdapter {
  /**
   * Empty in this stub; Media3's Factory declares createAdapter.
   */
  interface Factory {}

  void releaseOutputBuffer(int index, long renderTimeStampNs);
}
