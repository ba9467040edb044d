// Stand-in for the Flutter embedding's DartMessenger (io.flutter.embedding.engine.dart): routes each message to the handler set for its channel name; no Dart VM behind it.
package io.flutter.embedding.engine.dart;

import android.util.Log;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DartMessenger implements BinaryMessenger {
  private static final String TAG = "DartMessenger";
  private final Map<String, BinaryMessageHandler> messageHandlers = new HashMap<>();
  // The Dart side: what the platform sends on a channel it has no handler for goes there.
  private DartSide dartSide;

  public interface DartSide {
    void onMessage(String channel, ByteBuffer message, BinaryReply reply);
  }

  public void setDartSide(DartSide dartSide) {
    this.dartSide = dartSide;
  }

  @Override
  public void setMessageHandler(String channel, BinaryMessageHandler handler) {
    synchronized (messageHandlers) {
      if (handler == null) {
        messageHandlers.remove(channel);
      } else {
        messageHandlers.put(channel, handler);
      }
    }
  }

  @Override
  public void send(String channel, ByteBuffer message) {
    send(channel, message, null);
  }

  @Override
  public void send(String channel, ByteBuffer message, BinaryReply callback) {
    BinaryMessageHandler handler;
    synchronized (messageHandlers) {
      handler = messageHandlers.get(channel);
    }
    Reply reply = new Reply(callback);
    // Unlike the real messenger, which hands every platform send to the Dart VM, a send here goes
    // first to a handler set on the same channel, and only an unhandled channel reaches the Dart
    // side.
    if (handler == null && dartSide != null) {
      dartSide.onMessage(channel, delivered(message), reply);
      return;
    }
    if (handler == null) {
      reply.submit(null);
      return;
    }
    try {
      // Runs at once on the sender's thread, where the real messenger posts handler calls to the
      // platform thread or a task queue.
      handler.onMessage(delivered(message), reply);
    } catch (Exception ex) {
      Log.e(TAG, "Uncaught exception in binary message listener", ex);
      if (!reply.done.get()) {
        reply.submit(null);
      }
    }
  }

  // A sender's buffer holds its message in [0, position()), as the codecs leave it; the receiver
  // gets those bytes from position 0.
  private static ByteBuffer delivered(ByteBuffer buffer) {
    if (buffer == null) {
      return null;
    }
    ByteBuffer source = buffer.duplicate();
    source.flip();
    ByteBuffer copy = ByteBuffer.allocateDirect(source.remaining());
    copy.put(source);
    copy.flip();
    return copy;
  }

  static final class Reply implements BinaryMessenger.BinaryReply {
    private final BinaryMessenger.BinaryReply callback;
    private final AtomicBoolean done = new AtomicBoolean(false);

    Reply(BinaryMessenger.BinaryReply callback) {
      this.callback = callback;
    }

    @Override
    public void reply(ByteBuffer reply) {
      if (done.get()) {
        throw new IllegalStateException("Reply already submitted");
      }
      submit(reply);
    }

    private void submit(ByteBuffer reply) {
      if (done.getAndSet(true) || callback == null) {
        return;
      }
      try {
        callback.reply(delivered(reply));
      } catch (Exception ex) {
        Log.e(TAG, "Uncaught exception in binary message reply handler", ex);
      }
    }
  }
}
