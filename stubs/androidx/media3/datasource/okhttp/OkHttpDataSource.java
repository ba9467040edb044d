// Stand-in for androidx.media3.datasource.okhttp.OkHttpDataSource (Media3); hands each request on to okhttp.
package androidx.media3.datasource.okhttp;

import android.net.Uri;
import androidx.media3.common.C;
import androidx.media3.datasource.BaseDataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.HttpDataSource;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpDataSource extends BaseDataSource implements HttpDataSource {

  public static final class Factory implements HttpDataSource.Factory {
    private final Call.Factory callFactory;

    public Factory(Call.Factory callFactory) {
      this.callFactory = callFactory;
    }

    @Override
    public OkHttpDataSource createDataSource() {
      return new OkHttpDataSource(callFactory);
    }
  }

  private final Call.Factory callFactory;
  private DataSpec dataSpec;
  private Response response;
  private InputStream responseByteStream;
  private boolean opened;

  public OkHttpDataSource(Call.Factory callFactory) {
    super(true);
    this.callFactory = callFactory;
  }

  @Override
  public Uri getUri() {
    return response != null ? Uri.parse(response.request().url().toString()) : dataSpec != null ? dataSpec.uri : null;
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    return response == null ? Collections.emptyMap() : response.headers().toMultimap();
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    this.dataSpec = dataSpec;
    transferInitializing();
    Request.Builder builder = new Request.Builder().url(dataSpec.uri.toString());
    for (Map.Entry<String, String> header : dataSpec.httpRequestHeaders.entrySet()) {
      builder.header(header.getKey(), header.getValue());
    }
    if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
      String range = "bytes=" + dataSpec.position + "-";
      if (dataSpec.length != C.LENGTH_UNSET) {
        range += dataSpec.position + dataSpec.length - 1;
      }
      builder.header("Range", range);
    }
    try {
      response = callFactory.newCall(builder.build()).execute();
    } catch (IOException e) {
      throw new HttpDataSourceException("Unable to connect", e, dataSpec);
    }
    ResponseBody body = response.body();
    int code = response.code();
    if (code < 200 || code > 299) {
      byte[] errorBody = body.bytes();
      Map<String, List<String>> headers = response.headers().toMultimap();
      closeQuietly();
      throw new InvalidResponseCodeException(code, response.message(), headers, dataSpec, errorBody);
    }
    responseByteStream = body.byteStream();
    // A 200 answer to a ranged request carries the whole resource: skip to the position.
    if (code == 200 && dataSpec.position != 0) {
      // A single skip call may skip fewer bytes than asked and then fails the open; Media3 keeps
      // reading until the whole position is passed.
      long skipped = responseByteStream.skip(dataSpec.position);
      if (skipped != dataSpec.position) {
        closeQuietly();
        throw new HttpDataSourceException("Unable to skip", null, dataSpec);
      }
    }
    long bytesToRead;
    if (dataSpec.length != C.LENGTH_UNSET) {
      bytesToRead = dataSpec.length;
    } else {
      long contentLength = body.contentLength();
      bytesToRead = contentLength == -1 ? C.LENGTH_UNSET : code == 200 ? contentLength - dataSpec.position : contentLength;
    }
    opened = true;
    transferStarted(dataSpec);
    return bytesToRead;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    if (length == 0) {
      return 0;
    }
    int read;
    try {
      // Reads are not capped at the length open returned, so a 200 answer to a ranged request runs
      // on to the end of the resource; Media3 stops at that length.
      read = responseByteStream.read(buffer, offset, length);
    } catch (IOException e) {
      throw new HttpDataSourceException("Read failed", e, dataSpec);
    }
    if (read == -1) {
      return C.RESULT_END_OF_INPUT;
    }
    bytesTransferred(read);
    return read;
  }

  @Override
  public void close() {
    if (opened) {
      opened = false;
      transferEnded();
    }
    closeQuietly();
    response = null;
    dataSpec = null;
  }

  private void closeQuietly() {
    if (response != null) {
      response.close();
    }
    responseByteStream = null;
  }
}
