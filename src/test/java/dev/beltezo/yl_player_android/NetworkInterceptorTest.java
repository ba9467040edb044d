/*
 * Runs an OkHttp client with NetworkInterceptor installed as a network interceptor against a local
 * mock server. A 503 must reach the caller as 599 with its body intact while the request's
 * RetryTag records 503. A 200 must pass unchanged, with the tag's code left at 0.
 */
package dev.beltezo.yl_player_android;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;

import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;

public class NetworkInterceptorTest {
  @Test
  public void turns503Into599KeepingTheOriginalCodeAndPasses200() throws Exception {
    MockWebServer server = new MockWebServer();
    // The server answers in enqueue order, so the first call gets the 503 and the second the 200.
    server.enqueue(new MockResponse.Builder().code(503).body("busy").build());
    server.enqueue(new MockResponse.Builder().code(200).body("ok").build());
    server.start(InetAddress.getByName("127.0.0.1"), 0);
    try {
      HttpCallFactory owner = new HttpCallFactory(null, null, null, null, null);
      OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new NetworkInterceptor(owner, 1)).build();

      RetryTag busyTag = new RetryTag();
      // The tag is attached under RetryTag.class, which is where the interceptor finds it to store
      // the status it replaced.
      Request busy = new Request.Builder().url(server.url("/busy")).tag(RetryTag.class, busyTag).build();
      try (Response response = client.newCall(busy).execute()) {
        assertEquals(599, response.code());
        assertEquals(503, busyTag.code);
        assertEquals("busy", response.body().string());
      }

      RetryTag okTag = new RetryTag();
      Request ok = new Request.Builder().url(server.url("/ok")).tag(RetryTag.class, okTag).build();
      try (Response response = client.newCall(ok).execute()) {
        assertEquals(200, response.code());
        assertEquals(0, okTag.code);
        assertEquals("ok", response.body().string());
      }
    } finally {
      server.close();
    }
  }
}
