/*
 * Creates a player through the factory channel and takes it through attach, stop and dispose,
 * using the app's real binary messenger with no Dart side installed. send encodes its arguments as
 * one list and sends them. It then idles the Robolectric main looper, so the handlers queued there
 * run and the reply callback fills the holder before the decoded reply is returned. A second test
 * checks that the factory refuses an unsupported schema version.
 */
package dev.beltezo.yl_player_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.channel.AndroidMessageCodec;
import app.channel.CreateReply;
import app.channel.CreateRequest;
import app.channel.DecoderPolicy;
import app.channel.ManagementMode;
import app.channel.PlayerOptionsMessage;
import app.channel.SessionCommand;
import com.example.tvs.MainActivity;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The plugin as the app starts it: a player is created, attached, stopped and disposed. */
@RunWith(RobolectricTestRunner.class)
public class PlayerLifecycleTest {
  private static final String FACTORY = "dev.flutter.pigeon.yl_player_android.AndroidPlayerFactoryHostApi.create";
  private static final String PLAYER = "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.";
  private BinaryMessenger messenger;

  @Before
  public void startApp() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    messenger = activity.provideFlutterEngine(activity).getDartExecutor().getBinaryMessenger();
  }

  /** Sends one Pigeon message as Dart does; the decoded reply, or null when nobody answered. */
  private Object send(String channel, Object... arguments) {
    // A one-element array serves as a mutable holder, because the lambda can only capture
    // effectively final locals.
    Object[] reply = new Object[1];
    ByteBuffer message = AndroidMessageCodec.INSTANCE.encodeMessage(new ArrayList<>(Arrays.asList(arguments)));
    messenger.send(channel, message, bytes -> reply[0] = AndroidMessageCodec.INSTANCE.decodeMessage(bytes));
    // Only work queued on the main looper runs here; a reply that arrives later is not seen, and
    // null is returned.
    ShadowLooper.idleMainLooper();
    return reply[0];
  }

  private static CreateRequest request(long schemaMajor) {
    // Only schemaMajor varies between the tests; 8 is accepted and 7 is refused.
    return new CreateRequest(schemaMajor, new PlayerOptionsMessage(DecoderPolicy.SYSTEM_DEFAULT, ManagementMode.APP_MANAGED, 500L));
  }

  @Test
  public void createAttachStopDispose() {
    List<?> created = (List<?>) send(FACTORY, request(8));
    assertEquals(1, created.size());
    CreateReply reply = (CreateReply) created.get(0);
    assertEquals(8L, reply.schemaMajor);
    // The player counter is the process's: other tests in this JVM may have created players first.
    assertTrue(reply.channelSuffix, reply.channelSuffix.matches("p\\d+-.+"));

    // Attach answers with a one-element list.
    assertEquals(1, ((List<?>) send(PLAYER + "attach." + reply.channelSuffix)).size());
    // No source was loaded, so a stop names no session of this player and is refused.
    assertEquals("session.stale", ((List<?>) send(PLAYER + "stop." + reply.channelSuffix, new SessionCommand("none"))).get(0));
    assertEquals(1, ((List<?>) send(PLAYER + "dispose." + reply.channelSuffix)).size());
    // After dispose the player's channels are gone.
    assertNull(send(PLAYER + "attach." + reply.channelSuffix));
  }

  @Test
  public void anotherSchemaIsRefusedWithAnError() {
    // A schema major of 7 is refused instead of creating a player.
    List<?> reply = (List<?>) send(FACTORY, request(7));
    // A Pigeon error: code, message, details.
    assertEquals(3, reply.size());
  }
}
