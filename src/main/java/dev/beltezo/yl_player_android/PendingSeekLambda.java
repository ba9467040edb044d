package dev.beltezo.yl_player_android;

import app.channel.VideoGeometry;

import java.util.LinkedHashMap;

public final class PendingSeekLambda extends t5.i_2 implements s5.q_2
{

    public final Object e(Object key, Object obj2, Object obj3)
    {
        VideoGeometry videoGeometry = (VideoGeometry) obj2;
        CueTable cueTable = (CueTable) obj3;
        PlaybackSession2 playbackSession = (PlaybackSession2) this.z;
        // put replaces any earlier entry, so each key keeps only its latest geometry and cue
        // table.
        LinkedHashMap linkedHashMap = playbackSession.pendingTimelineStates;
        // After teardown the update is dropped and nothing is published.
        if (playbackSession.disposed || playbackSession.released || playbackSession.stopped) {
            return e5.l_2.a;
        }
        // A null key discards every deferred entry. The cached info is reset and published only
        // when a live config is set.
        if (key == null) {
            linkedHashMap.clear();
            if (playbackSession.liveConfig != null) {
                playbackSession.cachedMediaInfo = null;
                playbackSession.cueTable = null;
                playbackSession.publishState();
            }
        }
        else {
            j0.C_2 exoPlaybackEngine = playbackSession.player;
            if (exoPlaybackEngine == null) {
                t5.k_2.j("exoPlayer");
                throw null;
            }
            b0.S_2 timeline = exoPlaybackEngine.C();
            t5.k_2.d("getCurrentTimeline(...)", timeline);
            // With an empty timeline the index check is skipped and the update is applied at once.
            if (!timeline.p()) {
                int periodIndex = timeline.b(key);
                j0.C_2 exoPlaybackEngine2 = playbackSession.player;
                if (exoPlaybackEngine2 != null) {
                    // An index above player.z() is stored for later. One below it is discarded.
                    // Neither case publishes.
                    if (periodIndex != exoPlaybackEngine2.z()) {
                        j0.C_2 exoPlaybackEngine3 = playbackSession.player;
                        if (exoPlaybackEngine3 != null) {
                            if (periodIndex > exoPlaybackEngine3.z()) {
                                linkedHashMap.put(key, new e5.e_2(videoGeometry, cueTable));
                            }
                        }
                        else {
                            t5.k_2.j("exoPlayer");
                            throw null;
                        }
                        return e5.l_2.a;
                    }
                }
                else {
                    t5.k_2.j("exoPlayer");
                    throw null;
                }
            }
            // This runs when the timeline is empty or the index matches. The key leaves the
            // deferred map so it is not applied twice.
            linkedHashMap.remove(key);
            playbackSession.cachedMediaInfo = videoGeometry;
            playbackSession.cueTable = cueTable;
            playbackSession.publishState();
        }
        return e5.l_2.a;
    }

    public PendingSeekLambda(int i, Object receiver, Class owner, String name, String signature, int i1, int i2) {
        super(i, receiver, owner, name, signature, i1, i2);
    }
}
