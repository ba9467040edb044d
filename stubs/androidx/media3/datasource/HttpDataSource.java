// Stand-in for androidx.media3.datasource.HttpDataSource (Media3); only what this project and the stand-in use.
package androidx.media3.datasource;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface HttpDataSource extends DataSource {

  interface Factory extends DataSource.Factory {
    @Override
    HttpDataSource createDataSource();
  }

  /**
   * Extends IOException directly and carries no type or error code; Media3's version extends
   * DataSourceException and records both.
   */
  class HttpDataSourceException extends IOException {
    public final DataSpec dataSpec;

    public HttpDataSourceException(String message, Throwable cause, DataSpec dataSpec) {
      super(message, cause);
      this.dataSpec = dataSpec;
    }
  }

  final class InvalidResponseCodeException extends HttpDataSourceException {
    public final int responseCode;
    public final String responseMessage;
    public final Map<String, List<String>> headerFields;
    public final byte[] responseBody;

    public InvalidResponseCodeException(int responseCode, String responseMessage,
        Map<String, List<String>> headerFields, DataSpec dataSpec, byte[] responseBody) {
      super("Response code: " + responseCode, null, dataSpec);
      this.responseCode = responseCode;
      this.responseMessage = responseMessage;
      this.headerFields = headerFields;
      this.responseBody = responseBody;
    }
  }
}
