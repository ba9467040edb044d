package app.channel;

/**
 * The codec objects ModuleFactory builds. The int is the merged-class number R8 gave them:
 * ValueCodec(0), which DrmFlutterApi and DrmHostApis use, is the plugin's own Pigeon codec, so the
 * class is AndroidMessageCodec; the other numbers stood for codecs of other plugins merged into
 * the same class.
 */
public final class ValueCodec extends AndroidMessageCodec {
    public final int selector;

    public ValueCodec(int selector) {
        this.selector = selector;
    }
}
