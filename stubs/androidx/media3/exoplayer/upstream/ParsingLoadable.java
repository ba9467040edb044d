// Stand-in for androidx.media3.exoplayer.upstream.ParsingLoadable (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.upstream;

import android.net.Uri;
import androidx.media3.common.C;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.LoadEventInfo;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Opens a DataSpec, reads it to the end through the parser, and keeps the result. */
public final class ParsingLoadable<T> implements Loader.Loadable {

  public interface Parser<T> {
    T parse(Uri uri, InputStream inputStream) throws IOException;
  }

  public final long loadTaskId;
  public final DataSpec dataSpec;
  public final int type;
  private final DataSource dataSource;
  private final Parser<? extends T> parser;
  private volatile T result;
  private volatile long bytesLoaded;
  private volatile Uri lastOpenedUri;
  private volatile Map<String, List<String>> lastResponseHeaders = Collections.emptyMap();

  public ParsingLoadable(DataSource dataSource, Uri uri, int type, Parser<? extends T> parser) {
    this(dataSource, new DataSpec(uri), type, parser);
  }

  public ParsingLoadable(DataSource dataSource, DataSpec dataSpec, int type, Parser<? extends T> parser) {
    this.dataSource = dataSource;
    this.dataSpec = dataSpec;
    this.type = type;
    this.parser = parser;
    this.loadTaskId = LoadEventInfo.getNewId();
    this.lastOpenedUri = dataSpec.uri;
  }

  public T getResult() {
    return result;
  }

  public long bytesLoaded() {
    return bytesLoaded;
  }

  public Uri getUri() {
    return lastOpenedUri;
  }

  public Map<String, List<String>> getResponseHeaders() {
    return lastResponseHeaders;
  }

  @Override
  public void cancelLoad() {}

  @Override
  public void load() throws IOException {
    bytesLoaded = 0;
    try {
      dataSource.open(dataSpec);
      Uri uri = dataSource.getUri();
      if (uri != null) {
        lastOpenedUri = uri;
      }
      lastResponseHeaders = dataSource.getResponseHeaders();
      InputStream inputStream =
          new InputStream() {
            private final byte[] single = new byte[1];

            @Override
            public int read() throws IOException {
              int length = read(single, 0, 1);
              return length == -1 ? -1 : single[0] & 0xFF;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
              int read = dataSource.read(buffer, offset, length);
              if (read == C.RESULT_END_OF_INPUT) {
                return -1;
              }
              bytesLoaded += read;
              return read;
            }
          };
      result = parser.parse(lastOpenedUri, inputStream);
    } finally {
      // Media3 closes quietly; here an IOException from close propagates and, thrown after a
      // failed load, replaces that load's exception.
      dataSource.close();
    }
  }
}
