/*
 * A Media3 data source that streams from an RTMP URI through an RtmpSession. open parses the URI,
 * creates the session, stores it in connection, tells the listener, runs a startup task under
 * runGuarded, and then reports the start of the transfer with an unknown length. read copies bytes
 * out through runGuarded and afterwards pauses the session's timeout. close tears the session
 * down, removes it from bufferPool and ends the transfer. Any failure in open or read closes the
 * session before the exception is rethrown.
 */
package dev.beltezo.yl_player_android;

import android.net.Uri;
import androidx.media3.datasource.BaseDataSource;
import androidx.media3.datasource.DataSpec;
import app.stream.TaskRunner;
import java.util.concurrent.atomic.AtomicLong;

public final class RtmpDataSource extends BaseDataSource {
  public final String uri;
  public final CallbackAction listener;
  public final async.SessionExecutor bufferPool;
  public final AtomicLong counter;
  /**
   * volatile, so a null written by close is seen by a read on another thread, and that read then
   * fails with LOAD_CANCELLED.
   */
  public volatile RtmpSession connection;
  /**
   * Ensures transferEnded is reported only after transferStarted, and only once.
   */
  public boolean opened;

  public RtmpDataSource(String uri, CallbackAction listener, async.SessionExecutor bufferPool,
      AtomicLong counter) {
    // true marks the source as a network source for Media3 transfer listeners.
    super(true);
    this.uri = uri;
    this.listener = listener;
    this.bufferPool = bufferPool;
    this.counter = counter;
  }

  @Override
  public final long open(DataSpec dataSpec) {
    try {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dataSpec, "dataSpec");
      // A data spec with a nonzero position is rejected before any connection is made.
      if (dataSpec.position != 0L) {
        throw new RtmpException(DecoderError.POLICY_UNSUPPORTED, false);
      }
      // Called before the URI is parsed, so a malformed URI fails after transferInitializing but
      // before any transferStarted.
      transferInitializing();
      RtmpSession rtmpSession = new RtmpSession(RtmpAddress.parse(this.uri), this.counter);
      this.connection = rtmpSession;
      try {
        this.listener.invoke(rtmpSession);
        rtmpSession.runGuarded(new TaskRunner(9, rtmpSession));
        this.opened = true;
        transferStarted(dataSpec);
        // -1 is Media3's unset length, since the stream length is unknown.
        return -1L;
      } catch (Exception e) {
        // Undoes the whole open. With connection nulled and opened still false, a later close does
        // nothing and sends no transferEnded.
        rtmpSession.close();
        rtmpSession.clearBuffers();
        this.bufferPool.removeSession(rtmpSession);
        this.connection = null;
        throw e;
      }
    } catch (Throwable thrown) {
      // Rethrows checked exceptions unchanged, without wrapping them.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public final int read(byte[] buffer, int offset, int length) {
    try {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(buffer, "buffer");
      RtmpSession rtmpSession = this.connection;
      if (rtmpSession == null) {
        throw new RtmpException(DecoderError.LOAD_CANCELLED, false);
      }
      try {
        int bytesRead;
        try {
          bytesRead = ((Number) rtmpSession.runGuarded(
                  new ByteRangeCopier(rtmpSession, length, buffer, offset)))
                  .intValue();
        } finally {
          // The read is over, whether it succeeded or not.
          synchronized (rtmpSession) {
            rtmpSession.pauseTimeout();
            rtmpSession.consuming = false;
          }
        }
        // A count of zero or less, such as -1 at end of input, is passed back without being
        // counted as transferred bytes.
        if (bytesRead <= 0) {
          return bytesRead;
        }
        bytesTransferred(bytesRead);
        return bytesRead;
      } catch (Exception e) {
        // connection stays set here, so it is the later close that removes the session from
        // bufferPool.
        rtmpSession.close();
        rtmpSession.clearBuffers();
        throw e;
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public final Uri getUri() {
    if (this.connection != null) {
      return Uri.parse(this.uri);
    }
    return null;
  }

  @Override
  public final void close() {
    // Reads the session and clears the field first, so a read that starts during close finds null.
    RtmpSession rtmpSession = this.connection;
    this.connection = null;
    if (rtmpSession != null) {
      rtmpSession.close();
      rtmpSession.clearBuffers();
      this.bufferPool.removeSession(rtmpSession);
    }
    if (this.opened) {
      this.opened = false;
      transferEnded();
    }
  }

  /** Rethrows [thrown] unchanged, checked or not. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
