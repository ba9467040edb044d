// Stand-in for androidx.media3.datasource.TransferListener (Media3); only what the stand-in calls.
package androidx.media3.datasource;

/**
 * Lacks Media3's onTransferInitializing callback.
 */
public interface TransferListener {
  void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork);

  void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred);

  void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork);
}
