// Stand-in for the Flutter embedding's StandardMethodCodec (io.flutter.plugin.common): the real call and envelope format.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class StandardMethodCodec implements MethodCodec {
  public static final StandardMethodCodec INSTANCE = new StandardMethodCodec(StandardMessageCodec.INSTANCE);
  private final StandardMessageCodec messageCodec;

  public StandardMethodCodec(StandardMessageCodec messageCodec) {
    this.messageCodec = messageCodec;
  }

  @Override
  public ByteBuffer encodeMethodCall(MethodCall methodCall) {
    StandardMessageCodec.ExposedByteArrayOutputStream stream =
        new StandardMessageCodec.ExposedByteArrayOutputStream();
    messageCodec.writeValue(stream, methodCall.method);
    messageCodec.writeValue(stream, methodCall.arguments);
    return toBuffer(stream);
  }

  @Override
  public MethodCall decodeMethodCall(ByteBuffer methodCall) {
    methodCall.order(ByteOrder.nativeOrder());
    Object method = messageCodec.readValue(methodCall);
    Object arguments = messageCodec.readValue(methodCall);
    if (method instanceof String && !methodCall.hasRemaining()) {
      return new MethodCall((String) method, arguments);
    }
    throw new IllegalArgumentException("Method call corrupted");
  }

  @Override
  public ByteBuffer encodeSuccessEnvelope(Object result) {
    StandardMessageCodec.ExposedByteArrayOutputStream stream =
        new StandardMessageCodec.ExposedByteArrayOutputStream();
    stream.write(0);
    messageCodec.writeValue(stream, result);
    return toBuffer(stream);
  }

  @Override
  public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
    StandardMessageCodec.ExposedByteArrayOutputStream stream =
        new StandardMessageCodec.ExposedByteArrayOutputStream();
    stream.write(1);
    messageCodec.writeValue(stream, errorCode);
    messageCodec.writeValue(stream, errorMessage);
    // A Throwable passed as errorDetails goes to messageCodec unchanged in this stub, whereas
    // Flutter's StandardMethodCodec writes the Throwable's stack trace as a string in its place.
    messageCodec.writeValue(stream, errorDetails);
    return toBuffer(stream);
  }

  @Override
  public Object decodeEnvelope(ByteBuffer envelope) {
    envelope.order(ByteOrder.nativeOrder());
    byte flag = envelope.get();
    switch (flag) {
      case 0: {
        Object result = messageCodec.readValue(envelope);
        if (!envelope.hasRemaining()) {
          return result;
        }
      }
      // Falls through intentionally.
      case 1: {
        Object code = messageCodec.readValue(envelope);
        Object message = messageCodec.readValue(envelope);
        Object details = messageCodec.readValue(envelope);
        if (code instanceof String
            && (message == null || message instanceof String)
            && !envelope.hasRemaining()) {
          throw new FlutterException((String) code, (String) message, details);
        }
      }
    }
    throw new IllegalArgumentException("Envelope corrupted");
  }

  private static ByteBuffer toBuffer(StandardMessageCodec.ExposedByteArrayOutputStream stream) {
    ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
    buffer.put(stream.buffer(), 0, stream.size());
    return buffer;
  }
}
