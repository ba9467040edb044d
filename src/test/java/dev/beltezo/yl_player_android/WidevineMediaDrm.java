// A device stand-in, not Widevine: Robolectric has no android.media.MediaDrm, so the start
// (ExampleRunner) and the DRM test install this shadow in its place. Only what the project calls.
package dev.beltezo.yl_player_android;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Handler;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A device whose MediaDrm supports Widevine: sessions open and close; a key request's data is
 * computed from the init data it was given (its SHA-256); once a licence response is provided,
 * the session's key (named by that request) is usable, and the key status listener is told so on
 * its handler. Any response counts as a licence: the licence is whatever Dart answered.
 */
@Implements(MediaDrm.class)
public class WidevineMediaDrm {
  private static final UUID WIDEVINE = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");
  /**
   * Static, so ids keep rising across every instance in the JVM and are never reset by close or
   * release; pre-increment means the first session ever opened is 1 and 0 is never handed out.
   */
  private static int lastSessionId;

  /**
   * The MediaDrm this shadow backs, passed to the key status listener as the drm the change came
   * from.
   */
  @RealObject private MediaDrm realDrm;
  /** The open sessions by id, each with its last key request's data (null before the first). */
  private final Map<ByteBuffer, byte[]> sessions = new LinkedHashMap<>();
  /**
   * Set together with the handler; close clears only the listener, and with it null no key status
   * change is posted.
   */
  private MediaDrm.OnKeyStatusChangeListener keyStatusListener;
  private Handler keyStatusHandler;

  /**
   * Robolectric routes the static MediaDrm.isCryptoSchemeSupported here; only Widevine's id
   * passes, so any other scheme, or null, gives false.
   */
  @Implementation
  protected static boolean isCryptoSchemeSupported(UUID uuid) {
    return WIDEVINE.equals(uuid);
  }

  /**
   * Runs in place of the MediaDrm(UUID) constructor, so building one for any other scheme throws
   * UnsupportedSchemeException.
   */
  @Implementation
  protected void __constructor__(UUID uuid) throws UnsupportedSchemeException {
    if (!WIDEVINE.equals(uuid)) {
      throw new UnsupportedSchemeException("unsupported scheme " + uuid);
    }
  }

  /** This device sends no session events (provisioning, expiry): the listener is not called. */
  @Implementation
  protected void setOnEventListener(MediaDrm.OnEventListener listener, Handler handler) {}

  @Implementation
  protected void setOnKeyStatusChangeListener(MediaDrm.OnKeyStatusChangeListener listener, Handler handler) {
    // A later call replaces the earlier listener and handler.
    keyStatusListener = listener;
    keyStatusHandler = handler;
  }

  @Implementation
  protected byte[] openSession() {
    // The id is the counter as four big-endian bytes: the third session opened gets {0, 0, 0, 3}.
    byte[] sessionId = ByteBuffer.allocate(4).putInt(++lastSessionId).array();
    // The key wraps a copy, so a caller changing the returned array can't alter the stored key;
    // ByteBuffer equality compares contents, so later calls find the session from any array with
    // the same bytes. Null marks a session with no key request yet.
    sessions.put(ByteBuffer.wrap(sessionId.clone()), null);
    return sessionId;
  }

  @Implementation
  protected void closeSession(byte[] sessionId) {
    // Closing an id that isn't open does nothing, whereas getKeyRequest and provideKeyResponse
    // throw for it.
    sessions.remove(ByteBuffer.wrap(sessionId));
  }

  @Implementation
  protected MediaDrm.KeyRequest getKeyRequest(byte[] sessionId, byte[] initData, String mimeType, int keyType,
      java.util.HashMap<String, String> optionalParameters) {
    // Throws IllegalStateException unless the session is open.
    ByteBuffer session = open(sessionId);
    // A renewal (no init data) asks again for the keys of the session's last request.
    byte[] data = initData != null ? sha256(initData) : sessions.get(session);
    // A first request without init data finds the null placed by openSession and fails here.
    if (data == null) {
      throw new IllegalStateException("no init data for the session's first key request");
    }
    // Remembered so a later renewal and provideKeyResponse use this request's data.
    sessions.put(session, data);
    // KeyRequest is built by reflection and its fields set directly; the data is cloned so the
    // caller can't change the stored hash.
    MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
    ReflectionHelpers.setField(request, "mData", data.clone());
    ReflectionHelpers.setField(request, "mDefaultUrl", "");
    return request;
  }

  @Implementation
  protected byte[] provideKeyResponse(byte[] sessionId, byte[] response) {
    // The key id is the first 16 of the 32 SHA-256 bytes of the last request; this must follow a
    // key request on the session, since before one the stored data is null and Arrays.copyOf
    // throws NullPointerException.
    byte[] keyId = Arrays.copyOf(sessions.get(open(sessionId)), 16);
    if (response == null || response.length == 0) {
      throw new IllegalArgumentException("empty key response");
    }
    // KeyStatus is also made by reflection, through its (byte[], int) constructor, marking that
    // key usable.
    MediaDrm.KeyStatus usable = ReflectionHelpers.callConstructor(MediaDrm.KeyStatus.class,
        ClassParameter.from(byte[].class, keyId), ClassParameter.from(int.class, MediaDrm.KeyStatus.STATUS_USABLE));
    // The listener and a copy of the id are captured now, so a later close or a caller reusing the
    // array doesn't change what the posted callback delivers.
    MediaDrm.OnKeyStatusChangeListener listener = keyStatusListener;
    byte[] id = sessionId.clone();
    if (listener != null) {
      // Posted to the handler rather than called inline, so it arrives only when that handler's
      // looper runs; the final true reports a new usable key.
      keyStatusHandler.post(() -> listener.onKeyStatusChange(realDrm, id, Collections.singletonList(usable), true));
    }
    return null;
  }

  @Implementation
  protected void close() {
    // Drops every session, so later calls with their ids throw "session not open".
    sessions.clear();
    keyStatusListener = null;
  }

  @Implementation
  protected void release() {
    // Release clears the same state as close, whichever the caller uses.
    close();
  }

  /**
   * Returns the map key for an open session; getKeyRequest and provideKeyResponse check through
   * it.
   */
  private ByteBuffer open(byte[] sessionId) {
    ByteBuffer session = ByteBuffer.wrap(sessionId);
    if (!sessions.containsKey(session)) {
      throw new IllegalStateException("session not open");
    }
    return session;
  }

  /**
   * Every Java platform must provide SHA-256, so the checked exception is turned into an
   * AssertionError rather than declared.
   */
  private static byte[] sha256(byte[] data) {
    try {
      return MessageDigest.getInstance("SHA-256").digest(data);
    } catch (NoSuchAlgorithmException e) {
      throw new AssertionError(e);
    }
  }
}
