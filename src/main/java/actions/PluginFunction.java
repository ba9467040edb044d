/*
 * Holds only a kind and applies the matching step to its single argument on each invoke. No step
 * keeps state, so one instance can be reused for any number of values. Kinds 10, 11, 12, 1 and 2
 * turn Media3 track groups into formats, bitrates and tests on them, while 8 and 19 stand alone.
 * An unknown kind throws IllegalStateException only when invoked.
 */
package actions;

/**
 * The plugin's one-argument lambdas, in one class; kind picks the lambda. Kind 19
 * is the diagnostic log of MultiCallback kind 13: it writes each line it is given to the log.
 * Kinds 1, 2, 10, 11 and 12 build ExoPlayerSession's list of video bitrates; kind 8 is
 * AndroidTrackSelector's first gap-group test.
 */
public final class PluginFunction implements kotlin.jvm.functions.Function1 {
    public final int kind;

    public PluginFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 1:
                // ExoPlayerSession's bitrate list: an unknown bitrate is left out.
                return value == null;
            case 2:
                // ExoPlayerSession's bitrate list: bitrates are told apart by their value.
                return value;
            case 8:
                // AndroidTrackSelector's gap-group test before ExoPlayerSession sets the real one:
                // no group is a gap.
                return false;
            case 10: {
                // ExoPlayerSession's bitrate list: a track group gives the formats of its tracks.
                androidx.media3.common.Tracks.Group group = (androidx.media3.common.Tracks.Group) value;
                // Formats keep the group's track order, from index 0 to length - 1, and an empty
                // group yields an empty list.
                java.util.ArrayList formats = new java.util.ArrayList(group.length);
                for (int i = 0; i < group.length; i++) {
                    formats.add(group.getTrackFormat(i));
                }
                return formats;
            }
            case 11: {
                // ExoPlayerSession's bitrate list: each format gives its bitrate, null when -1.
                java.util.ArrayList bitrates = new java.util.ArrayList();
                for (Object format : (Iterable) value) {
                    int bitrate = ((androidx.media3.common.Format) format).bitrate;
                    // -1 is Media3's Format.NO_VALUE, and turning it into null lets kind 1 single
                    // it out: formats with bitrates 800000 and -1 give [800000, null].
                    bitrates.add(bitrate == -1 ? null : Integer.valueOf(bitrate));
                }
                return bitrates;
            }
            case 12:
                // ExoPlayerSession's bitrate list: only video groups.
                return ((androidx.media3.common.Tracks.Group) value).mediaTrackGroup.type == androidx.media3.common.C.TRACK_TYPE_VIDEO;
            case 19:
                // The cast expects a String, and any other value fails with ClassCastException
                // before anything is logged; lines go out at warning level under the plugin's tag.
                android.util.Log.w("yl_player_android", (String) value);
                return kotlin.Unit.INSTANCE;
            default:
                throw new IllegalStateException("PluginFunction kind " + this.kind);
        }
    }
}
