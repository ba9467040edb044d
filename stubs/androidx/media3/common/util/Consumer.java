// Stand-in for androidx.media3.common.util.Consumer (Media3); the event type of DRM event dispatch.
package androidx.media3.common.util;

public interface Consumer<T> {
  void accept(T t);
}
