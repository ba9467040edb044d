/*
 * Adds only an int selector to AndroidMessageCodec. All encoding and decoding is inherited, so
 * instances differ only in the number they carry.
 */
package app.channel;

/**
 * The codec objects ModuleFactory builds; the int says which codec: ValueCodec(0), which
 * DrmFlutterApi and DrmHostApis use, is the plugin's own Pigeon codec, so the class is
 * AndroidMessageCodec; the other numbers stand for codecs of other plugins that share the
 * class.
 */
public final class ValueCodec extends AndroidMessageCodec {
    public final int selector;

    public ValueCodec(int selector) {
        this.selector = selector;
    }
}
