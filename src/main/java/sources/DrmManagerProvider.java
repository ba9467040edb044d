/*
 * Supplies Media3 with a DRM session manager for each media item, chosen by kind.
 */
package sources;

/**
 * The plugin's lambdas on a receiver, in one class; kind picks the lambda. Kind 19
 * is MediaSourceBuilder's DRM session manager provider for the stock DASH factory: every item
 * gets the builder's external session manager.
 */
public final class DrmManagerProvider implements androidx.media3.exoplayer.drm.DrmSessionManagerProvider {
    public final int kind;
    public final Object receiver;

    public DrmManagerProvider(int kind, Object receiver) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final androidx.media3.exoplayer.drm.DrmSessionManager get(androidx.media3.common.MediaItem mediaItem) {
        switch (this.kind) {
            case 19:
                // The media item is ignored: every call returns whatever the builder's
                // drmSessionManager field holds at that moment.
                return ((dev.beltezo.yl_player_android.MediaSourceBuilder) this.receiver).drmSessionManager;
            default:
                // Other kinds throw at the first get call, not at construction.
                throw new IllegalStateException("DrmManagerProvider kind " + this.kind);
        }
    }
}
