// Stand-in for an interface of the Flutter embedding's editing package that R8 merged into app.media.bridge.MultiCallback's header; nothing of it is called.
package io.flutter.plugin.editing;

public interface b_2 {
}
