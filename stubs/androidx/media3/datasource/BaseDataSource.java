// Stand-in for androidx.media3.datasource.BaseDataSource (Media3); only what this project and the stand-in use.
package androidx.media3.datasource;

import java.util.ArrayList;

public abstract class BaseDataSource implements DataSource {
  private final boolean isNetwork;
  private final ArrayList<TransferListener> listeners = new ArrayList<>(1);
  private DataSpec dataSpec;

  protected BaseDataSource(boolean isNetwork) {
    this.isNetwork = isNetwork;
  }

  @Override
  public final void addTransferListener(TransferListener transferListener) {
    if (!listeners.contains(transferListener)) {
      listeners.add(transferListener);
    }
  }

  /** This call takes no DataSpec, as no listener here reads it; nothing to report yet. */
  protected final void transferInitializing() {}

  protected final void transferStarted(DataSpec dataSpec) {
    this.dataSpec = dataSpec;
    for (TransferListener listener : listeners) {
      listener.onTransferStart(this, dataSpec, isNetwork);
    }
  }

  protected final void bytesTransferred(int bytesTransferred) {
    for (TransferListener listener : listeners) {
      listener.onBytesTransferred(this, dataSpec, isNetwork, bytesTransferred);
    }
  }

  protected final void transferEnded() {
    DataSpec dataSpec = this.dataSpec;
    for (TransferListener listener : listeners) {
      listener.onTransferEnd(this, dataSpec, isNetwork);
    }
    this.dataSpec = null;
  }
}
