/*
 * Plays the Dart side of a running MainActivity from a text script. run reads each line,
 * substitutes $suffix, $texture, $cache and $http with values from earlier lines, and dispatches
 * on the line's first word. Script values go through a small recursive parser (parse, value,
 * items, skip) that shares the text and at cursor. Messages the platform sends to Dart reach the
 * handler installed with setDartSide, which prints them and answers from the answers table. After
 * each line the main looper is idled until the pending reply arrives or ten seconds pass.
 */
package com.example.tvs;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import app.channel.AndroidMessageCodec;
import app.channel.CreateReply;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start (README): Robolectric starts MainActivity, and this plays the Dart side from a script
 * (-Dscript=example/session.txt). Each script line is one of
 *   send CHANNEL VALUE            a message to the platform (Pigeon channels use the project's codec)
 *   call CHANNEL METHOD VALUE     a method-channel call
 *   answer CHANNEL-PREFIX VALUE   how Dart answers the project's messages on matching channels:
 *                                 VALUE is read for each message, $id standing for the message's
 *                                 id and b"text" for the text's bytes; none: Dart never answers
 *   decoder NAME hardware|software   the device lists an AVC decoder (up to 1080p, High profile)
 *                                 with 64 KiB input buffers
 *   file PATH [FROM]              a file at PATH under the app's cache folder ($cache): empty, or a
 *                                 copy of FROM
 *   wait MS                       the player's threads run on for MS milliseconds
 *   device API QUALIFIERS         the device's Android API level and Robolectric qualifiers from
 *                                 here on (device 28 television: an Android 9 TV)
 *   view ID VALUE                 Dart creates the yl_player_android/native_video view ID with
 *                                 VALUE as its creation params (as AndroidView does, hybrid
 *                                 composition); the view tree is printed
 *   surface ID created|destroyed  the device creates or destroys the surface of view ID's
 *                                 SurfaceView; the view tree is printed, and whether the engine
 *                                 playing draws on that surface
 *   serve DIR [HEADER]            the files under DIR are served over HTTP on 127.0.0.1; $http
 *                                 stands for the server's address from here on; with HEADER,
 *                                 each request's path and query and that header are printed
 * A VALUE is null, true, false, a number, "text", [a, b], {k: v}, Class(field, ...) for a Pigeon
 * message of app.channel, or Class.CONSTANT for a Pigeon enum. Every reply and every message the
 * project sends to Dart is printed, and every activity the app starts. $suffix in a line stands
 * for the channel suffix of the last player created, and $texture for its texture id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {dev.beltezo.yl_player_android.FfmpegFallbackTest.CodecsByName.class, dev.beltezo.yl_player_android.WidevineMediaDrm.class})
public class ExampleRunner {
  // Maps a channel prefix to the unparsed answer text. In answerFor the last matching entry in
  // iteration order wins, and re-putting an existing prefix keeps its original position.
  private final Map<String, String> answers = new LinkedHashMap<>();
  /** The message the project sent that Dart is answering ($id in an answer stands for its id). */
  private Object answering;
  // The channel the current script line sends on, so the Dart-side handler can tell its own
  // message apart. It is null for answer lines.
  private String sending;
  // Updated from the first CreateReply seen in a send reply and substituted into later lines only,
  // since substitution happens when a line is read. texture stays -1 until then.
  private String suffix = "";
  private long texture = -1;
  // The Surface handed out for each view id on "created" is kept, so a later "destroyed" passes
  // the very same object.
  private final Map<Integer, android.view.Surface> surfaces = new LinkedHashMap<>();
  // Parser cursor shared by value, items and skip. parse resets both, so one parse must finish
  // before another starts. A send value is parsed fully before send is called, so answers parsed
  // during delivery don't overlap it.
  private String text;
  private int at;
  // Written by reply callbacks, which may run on player threads, and read by the idleUntil loop,
  // hence volatile. It starts true so that lines sending nothing idle only once.
  private volatile boolean replied = true;
  // Stays empty until a serve line, so $http before that substitutes nothing.
  private String http = "";

  @Test
  public void run() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    DartMessenger messenger =
        (DartMessenger) activity.provideFlutterEngine(activity).getDartExecutor().getBinaryMessenger();
    // Every message the platform sends toward Dart lands here. When answerFor returns NO_ANSWER,
    // reply is never called and the sender keeps waiting.
    messenger.setDartSide(
        (channel, message, reply) -> {
          if (channel.equals(sending)) {
            // The script's own message found no handler on the platform.
            reply.reply(null);
            return;
          }
          Object value = codecFor(channel).decodeMessage(message);
          System.out.println("to Dart   " + channel + " " + value);
          Object answer = answerFor(channel, value);
          if (answer != NO_ANSWER) {
            reply.reply(codecFor(channel).encodeMessage(answer));
          }
        });
    // The script path comes from the script system property, with example/session.txt as the
    // default.
    for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "example/session.txt")))) {
      line = line.trim().replace("$suffix", suffix).replace("$texture", Long.toString(texture)).replace("$cache", activity.getCacheDir().getPath()).replace("$http", http);
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      // Example: "call com.example.tvs/node anyMethod" gives command "call", channel
      // "com.example.tvs/node" and value "anyMethod". A line with no value after the channel gets
      // "null".
      String[] parts = line.split(" ", 2);
      String rest = parts.length > 1 ? parts[1] : "";
      String[] head = rest.split(" ", 2);
      String channel = head[0];
      String value = head.length > 1 ? head[1] : "null";
      sending = parts[0].equals("answer") ? null : channel;
      // Each line starts as if already answered. Only send, call, wait and surface clear the flag,
      // so the idle after the switch waits only for those.
      replied = true;
      switch (parts[0]) {
        case "answer":
          answers.put(channel, value);
          break;
        case "decoder":
          // Any word other than "hardware" yields a software-only decoder.
          ShadowMediaCodecList.addCodec(MainActivityChannelsTest.avcDecoder(channel, value.equals("hardware")));
          // Its input buffers take a frame as a device's do (Robolectric's default is 512 bytes).
          org.robolectric.shadows.ShadowMediaCodec.addDecoder(channel,
              new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> in.position(in.limit())));
          break;
        case "file":
          {
            File file = new File(activity.getCacheDir(), channel);
            file.getParentFile().mkdirs();
            // createNewFile does nothing when the file already exists. With FROM given, the copy
            // then replaces whatever is there.
            file.createNewFile();
            if (head.length > 1) {
              Files.copy(Paths.get(head[1]), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            break;
          }
        case "send":
          {
            MessageCodec<Object> codec = codecFor(channel);
            replied = false;
            messenger.send(channel, codec.encodeMessage(parse(value)), bytes -> {
              replied = true;
              Object reply = codec.decodeMessage(bytes);
              System.out.println("reply     " + channel + " " + reply);
              // Only a Pigeon reply whose first element is a CreateReply changes suffix and
              // texture. Other replies leave them as they were.
              if (reply instanceof List && !((List<?>) reply).isEmpty() && ((List<?>) reply).get(0) instanceof CreateReply) {
                suffix = ((CreateReply) ((List<?>) reply).get(0)).channelSuffix;
                texture = ((CreateReply) ((List<?>) reply).get(0)).textureId;
              }
            });
            break;
          }
        case "call":
          {
            // The value holds the method name and then an optional argument value, which defaults
            // to null.
            String[] call = value.split(" ", 2);
            MethodCall methodCall = new MethodCall(call[0], parse(call.length > 1 ? call[1] : "null"));
            replied = false;
            messenger.send(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(methodCall), bytes -> {
              replied = true;
              System.out.println("reply     " + channel + " " + call[0] + " " + decodeEnvelope(bytes));
            });
            break;
          }
        case "wait":
          {
            // Lets the player's threads run for the given milliseconds.
            replied = false;
            // Nothing sets replied back to true during this wait, so idleUntil runs for the full
            // number of milliseconds.
            idleUntil(System.currentTimeMillis() + Long.parseLong(channel));
            replied = true;
            break;
          }
        case "device":
          // SDK_INT is overwritten through reflection. The "+" prefix adds the qualifiers to the
          // current configuration instead of replacing it.
          ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", Integer.parseInt(channel));
          RuntimeEnvironment.setQualifiers("+" + value);
          break;
        case "view":
          {
            ByteBuffer params = StandardMessageCodec.INSTANCE.encodeMessage(parse(value));
            // encodeMessage leaves the buffer positioned after the written bytes. position() gives
            // their count, and flip followed by get copies exactly those bytes.
            byte[] bytes = new byte[params.position()];
            params.flip();
            params.get(bytes);
            // The arguments of a platform_views "create" call as AndroidView sends them with
            // hybrid composition, carrying the creation params as encoded bytes.
            Map<String, Object> create = new LinkedHashMap<>();
            create.put("id", Integer.parseInt(channel));
            create.put("viewType", "yl_player_android/native_video");
            create.put("direction", 0);
            create.put("hybrid", true);
            create.put("params", bytes);
            messenger.send("flutter/platform_views", StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("create", create)),
                bytes2 -> System.out.println("reply     flutter/platform_views create " + decodeEnvelope(bytes2)));
            // The tree is printed right after sending, so it shows whatever view the create call
            // produced synchronously.
            System.out.println("view      " + channel + " " + tree(activity, Integer.parseInt(channel)));
            break;
          }
        case "surface":
          {
            int id = Integer.parseInt(channel);
            View view = activity.provideFlutterEngine(activity).getPlatformViewsController().getPlatformViewById(id);
            // This assumes the platform view is a ViewGroup whose first child is the SurfaceView.
            SurfaceView surfaceView = (SurfaceView) ((ViewGroup) view).getChildAt(0);
            if (value.equals("created")) {
              surfaces.put(id, new android.view.Surface(new android.graphics.SurfaceTexture(0)));
            }
            // For "destroyed" this is the Surface stored at creation, or null if no "created" line
            // came first for this id.
            android.view.Surface surface = surfaces.get(id);
            // The holder the device hands the callbacks; Robolectric's own has no surface.
            SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
              @Override
              public android.view.Surface getSurface() {
                return surface;
              }
            };
            // A copy of the callback list is iterated, so a callback that adds or removes
            // callbacks doesn't disturb the loop.
            for (SurfaceHolder.Callback callback : new ArrayList<>(Shadows.shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks())) {
              if (value.equals("created")) {
                callback.surfaceCreated(holder);
              } else {
                callback.surfaceDestroyed(holder);
              }
            }
            replied = false;
            // A fixed 200 ms lets the player threads react to the surface change before the tree
            // and the drawing state are read.
            idleUntil(System.currentTimeMillis() + 200);
            replied = true;
            System.out.println("surface   " + id + " " + value + " " + tree(activity, id) + ", the engine draws on it: " + drawsOn(surfaceView, surface));
            break;
          }
        case "serve":
          {
            java.nio.file.Path root = Paths.get(channel);
            mockwebserver3.MockWebServer server = new mockwebserver3.MockWebServer();
            server.setDispatcher(new mockwebserver3.Dispatcher() {
              @Override
              public mockwebserver3.MockResponse dispatch(mockwebserver3.RecordedRequest request) {
                // head[1] is the optional HEADER argument of the serve line. The lambda captures
                // this line's head array.
                if (head.length > 1) {
                  System.out.println("request   " + request.getUrl().encodedPath() + "?" + request.getUrl().encodedQuery()
                      + " " + head[1] + ": " + request.getHeaders().get(head[1]));
                }
                // The leading slash of the request path is dropped, so /a/b.mpd resolves to
                // DIR/a/b.mpd.
                java.nio.file.Path file = root.resolve(request.getUrl().encodedPath().substring(1));
                try {
                  String name = file.getFileName().toString();
                  // The Content-Type is chosen from the file name's extension, with
                  // application/octet-stream for anything other than .mpd or .m3u8.
                  String type = name.endsWith(".mpd") ? "application/dash+xml"
                      : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "application/octet-stream";
                  return new mockwebserver3.MockResponse.Builder().code(200).setHeader("Content-Type", type)
                      .body(new okio.Buffer().write(Files.readAllBytes(file))).build();
                } catch (java.io.IOException missing) {
                  return new mockwebserver3.MockResponse.Builder().code(404).build();
                }
              }
            });
            // Port 0 lets the system pick a free port, and getPort reports the one actually bound.
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            http = "http://127.0.0.1:" + server.getPort();
            System.out.println("serving   " + root + " at " + http);
            break;
          }
        default:
          // An unknown command ends the whole run with an exception.
          throw new IllegalArgumentException("unknown script line: " + line);
      }
      // A reply may come from the player's threads: the main looper runs until it does (10 s at most).
      idleUntil(System.currentTimeMillis() + 10_000);
      // getNextStartedActivity takes one started activity per script line. Any others wait for
      // later lines.
      Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
      if (started != null) {
        System.out.println("started   " + started.getAction() + " " + started.getData() + " flags " + started.getFlags());
      }
    }
  }

  /** A platform view's tree: each view's class, its colour when it has one, and whether it is hidden. */
  private static String tree(MainActivity activity, int id) {
    View view = activity.provideFlutterEngine(activity).getPlatformViewsController().getPlatformViewById(id);
    // Prints "none" when no view with that id exists.
    return view == null ? "none" : tree(view);
  }

  private static String tree(View view) {
    StringBuilder text = new StringBuilder(view.getClass().getSimpleName());
    if (view.getBackground() instanceof ColorDrawable) {
      // The colour is printed as eight hex digits of the packed ARGB int.
      text.append(String.format(" #%08x", ((ColorDrawable) view.getBackground()).getColor()));
    }
    if (view.getVisibility() != View.VISIBLE) {
      text.append(view.getVisibility() == View.INVISIBLE ? " invisible" : " gone");
    }
    if (view instanceof ViewGroup) {
      List<String> children = new ArrayList<>();
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        children.add(tree(((ViewGroup) view).getChildAt(i)));
      }
      // Children are appended in List.toString form, e.g. "FrameLayout [SurfaceView]".
      text.append(" ").append(children);
    }
    return text.toString();
  }

  /** Whether the engine behind a native view's controller draws on [surface] (the Media3 stand-in's video surface). */
  private static boolean drawsOn(SurfaceView surfaceView, android.view.Surface surface) {
    // Each callback is cast to SurfaceCallback. The first one whose controller has a non-null port
    // decides the answer, and the Surface is compared by identity.
    for (SurfaceHolder.Callback callback : Shadows.shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
      app.media.bridge.MultiCallback port = ((dev.beltezo.yl_player_android.SurfaceCallback) callback).controller.port;
      if (port != null) {
        dev.beltezo.yl_player_android.ExoPlayerSession session = ((dev.beltezo.yl_player_android.PlayerImpl) port.target).session;
        return session != null && session.player != null && session.player.videoSurface == surface;
      }
    }
    return false;
  }

  private void idleUntil(long deadline) throws InterruptedException {
    // The first idle always runs, so work already queued is processed even when a reply has
    // arrived.
    ShadowLooper.idleMainLooper();
    // Each round sleeps 10 ms of real time and then advances the looper clock by 10 ms. Delayed
    // messages therefore fall due at about the same pace on both clocks.
    while (!replied && System.currentTimeMillis() < deadline) {
      Thread.sleep(10);
      // The device clock moves with the real one, so that delayed work on the player's threads runs.
      ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
  }

  private static MessageCodec<Object> codecFor(String channel) {
    // Channels starting with dev.flutter.pigeon. use the project's codec, and every other channel
    // uses StandardMessageCodec. A null channel gets the standard codec.
    return channel != null && channel.startsWith("dev.flutter.pigeon.") ? AndroidMessageCodec.INSTANCE : StandardMessageCodec.INSTANCE;
  }

  // A sentinel distinct from null, because null is a valid answer to send.
  private static final Object NO_ANSWER = new Object();

  /** The script's answer to [message] on [channel], parsed now; "none": Dart never answers. */
  private Object answerFor(String channel, Object message) {
    String answer = null;
    for (Map.Entry<String, String> entry : answers.entrySet()) {
      // Every matching prefix overwrites the previous one, so the last match in the map's order
      // wins.
      if (channel != null && channel.startsWith(entry.getKey())) {
        answer = entry.getValue();
      }
    }
    if (answer == null) {
      // With no scripted answer, Pigeon channels get an empty list and other channels get null.
      return channel != null && channel.startsWith("dev.flutter.pigeon.") ? new ArrayList<>() : null;
    }
    if (answer.equals("none")) {
      return NO_ANSWER;
    }
    // Pigeon messages arrive as a list of arguments. Its first element, or the message itself when
    // it isn't a non-empty list, becomes the object whose public id field $id reads.
    answering = message instanceof List && !((List<?>) message).isEmpty() ? ((List<?>) message).get(0) : message;
    try {
      return parse(answer);
    } catch (Exception e) {
      throw new IllegalArgumentException("bad answer: " + answer, e);
    }
  }

  private static Object decodeEnvelope(ByteBuffer bytes) {
    // A null reply envelope is how a method channel reports an unimplemented method.
    if (bytes == null) {
      return "not implemented";
    }
    try {
      return StandardMethodCodec.INSTANCE.decodeEnvelope(bytes);
    } catch (RuntimeException error) {
      // decodeEnvelope throws on an error envelope, and the error is printed instead of ending the
      // run.
      return "error " + error.getMessage();
    }
  }

  private Object parse(String value) throws Exception {
    text = value;
    at = 0;
    return value();
  }

  private Object value() throws Exception {
    skip();
    char c = text.charAt(at);
    // The b prefix is skipped, and the quoted string that follows is read and turned into its
    // UTF-8 bytes.
    if (c == 'b' && at + 1 < text.length() && text.charAt(at + 1) == '"') {
      // b"text": the text's bytes (a Pigeon Uint8List).
      at++;
      return ((String) value()).getBytes(StandardCharsets.UTF_8);
    }
    if (c == '"') {
      // Strings have no escapes: they end at the next double quote.
      int end = text.indexOf('"', at + 1);
      String s = text.substring(at + 1, end);
      at = end + 1;
      return s;
    }
    if (c == '[') {
      at++;
      return items(']');
    }
    if (c == '{') {
      at++;
      Map<Object, Object> map = new LinkedHashMap<>();
      skip();
      while (text.charAt(at) != '}') {
        Object key = value();
        skip();
        // The character after the key is taken to be the colon without checking it.
        at++; // ':'
        map.put(key, value());
        skip();
        // Commas between entries are optional, and the loop ends only at the closing brace, which
        // is then consumed.
        if (text.charAt(at) == ',') {
          at++;
        }
        skip();
      }
      at++;
      return map;
    }
    int start = at;
    // A bare word runs until one of ()[]{},: or a space, or the end of the text.
    while (at < text.length() && "()[]{},: ".indexOf(text.charAt(at)) < 0) {
      at++;
    }
    String word = text.substring(start, at);
    // Class(field, ...) is read as a list and turned into a Pigeon message through that class's
    // static fromList.
    if (at < text.length() && text.charAt(at) == '(') {
      at++;
      Class<?> type = Class.forName("app.channel." + word);
      Method fromList = type.getMethod("fromList", List.class);
      return fromList.invoke(null, items(')'));
    }
    switch (word) {
      case "$id":
        return answering.getClass().getField("id").get(answering);
      case "null":
        return null;
      case "true":
        return true;
      case "false":
        return false;
      default:
        break;
    }
    // A word starting with a digit or '-' is a number: with a dot it becomes a Double, otherwise a
    // Long narrowed to Integer when it fits. For example, 5 becomes Integer 5 and 3000000000 stays
    // a Long.
    if (Character.isDigit(word.charAt(0)) || word.charAt(0) == '-') {
      if (word.contains(".")) {
        return Double.parseDouble(word);
      }
      long number = Long.parseLong(word);
      // As Dart's codec writes them: 32 bits when the value fits.
      return number == (int) number ? (Object) (int) number : (Object) number;
    }
    // The text before the last dot names a class in app.channel, and the text after it is passed
    // to that class's valueOf.
    int dot = word.lastIndexOf('.');
    Class<?> type = Class.forName("app.channel." + word.substring(0, dot));
    return type.getMethod("valueOf", String.class).invoke(null, word.substring(dot + 1));
  }

  private List<Object> items(char close) throws Exception {
    List<Object> list = new ArrayList<>();
    skip();
    // The closing character ends the list and is consumed. Commas between items are optional.
    while (text.charAt(at) != close) {
      list.add(value());
      skip();
      if (text.charAt(at) == ',') {
        at++;
      }
      skip();
    }
    at++;
    return list;
  }

  private void skip() {
    // Only spaces are skipped. Tabs and other whitespace count as part of a word.
    while (at < text.length() && text.charAt(at) == ' ') {
      at++;
    }
  }
}
