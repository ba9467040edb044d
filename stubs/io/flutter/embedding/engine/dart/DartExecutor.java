// Stand-in for the Flutter embedding's DartExecutor (io.flutter.embedding.engine.dart); only what this project calls.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {
  private final DartMessenger dartMessenger = new DartMessenger();

  public BinaryMessenger getBinaryMessenger() {
    return dartMessenger;
  }
}
