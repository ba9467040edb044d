// Stand-in for the Flutter embedding's FlutterJNI (io.flutter.embedding.engine); only what this project calls. No native engine here.
package io.flutter.embedding.engine;

public class FlutterJNI {
  private Long nativeShellHolderId;

  public boolean isAttached() {
    // Always false here, as nothing sets the id, while the real one is true once attached to a
    // native engine.
    return nativeShellHolderId != null;
  }

  public void unregisterTexture(long textureId) {
  }
}
