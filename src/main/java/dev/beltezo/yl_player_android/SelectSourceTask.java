package dev.beltezo.yl_player_android;

import java.util.ArrayList;

/**
 * Runs one source selection against the session. Modes 0 and 1 both hand the id to selectTrack.
 * Any other mode builds a user override here and applies it to trackSelector.
 */
public final class SelectSourceTask implements s5.a_2 {
    public final String sourceId;
    public final PlayerImpl session;
    public final int mode;

    public SelectSourceTask(PlayerImpl playerImpl, String str, int i) {
        this.mode = i;
        this.session = playerImpl;
        this.sourceId = str;
    }

    @Override
    public final Object a() {
        e5.l_2 unit = e5.l_2.a;
        String str = this.sourceId;
        PlayerImpl playerImpl = this.session;
        switch (this.mode) {
            case 0:
                playerImpl.requireTrackInfo().selectTrack(str);
                break;
            case 1:
                playerImpl.requireTrackInfo().selectTrack(str);
                break;
            default:
                PlayerSession playerSession = playerImpl.requireTrackInfo();
                A0.s_2 trackSelector = playerSession.trackSelector;
                // A disposed or released session is rejected before its track groups or
                // capabilities are read.
                if (playerSession.disposed || playerSession.released) {
                    throw new PlayerException(DecoderError.SESSION_STALE, null);
                }
                b0.Z_2 currentTrackGroups = playerSession.currentTrackGroups();
                DecoderCapabilities caps = playerSession.decoderCapabilities;
                VideoSizeLimit sizeLimit = playerSession.videoSizeLimit.current();
                t5.k_2.e("caps", caps);
                SelectionOverride override;
                // A null source id skips the candidate search and builds the override from a fixed
                // value.
                if (str == null) {
                    override = new SelectionOverride(3, "user");
                } else {
                    ArrayList candidates = a.a_2.l(currentTrackGroups);
                    ArrayList matching = new ArrayList<>();
                    int size = candidates.size();
                    int i = 0;
                    while (i < size) {
                        Object candidate = candidates.get(i);
                        i++;
                        if (t5.k_2.a(((TrackCandidate) candidate).id, str)) {
                            matching.add(candidate);
                        }
                    }
                    // A null pick fails with SOURCE_MISSING before any format is read.
                    TrackCandidate selected = (TrackCandidate) f5.h.s0(matching);
                    if (selected == null) {
                        throw new PlayerException(DecoderError.SOURCE_MISSING, null);
                    }
                    b0.T_2 group = selected.group;
                    int trackIndex = selected.trackIndex;
                    b0.p_2 format = group.d[trackIndex];
                    t5.k_2.d("getFormat(...)", format);
                    a.a_2.Q(format);
                    TrackFormat trackFormat = a.a_2.X(format);
                    // The chosen format must pass the check against candidates, caps and
                    // sizeLimit, and the candidate must be selectable. Otherwise the task ends
                    // without building an override.
                    if (a.a_2.S(trackFormat, candidates, caps, sizeLimit) == null) {
                        a.a_2.Y();
                        throw null;
                    }
                    if (!selected.selectable) {
                        a.a_2.Y();
                        throw null;
                    }
                    override = new SelectionOverride(trackFormat, str, "user");
                }
                // New parameters are derived from the selector's current ones before the override
                // is stored and applied.
                A0.n parameters = trackSelector.e;
                t5.k_2.d("getParameters(...)", parameters);
                A0.n newParameters = a.a_2.K(parameters, currentTrackGroups, override);
                playerSession.selectionOverride = override;
                playerSession.applySelectionParameters();
                // Only an override that carries a format clears downgradeHeight. The selector
                // change comes before the track state is updated and published.
                if (override.format != null) {
                    playerSession.downgradeHeight = null;
                }
                trackSelector.c(newParameters);
                playerSession.updateTrackState();
                playerSession.publishState();
                break;
        }
        return unit;
    }
}
