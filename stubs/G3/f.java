// Stand-in for Media3's AudioSink.AudioTrackConfig, passed through app.media.bridge.MultiCallback's audio sink listener; nothing of it is called.
package G3;

public class f {
}
