/*
 * Deferred track-selection job that runs against the current session of PlayerImpl. Modes 0 and 1
 * both pass the source id to selectTrack. Any other mode picks a video track inline. It rejects a
 * disposed or released session and turns the id into a SelectionOverride. It then builds new
 * selector parameters from the current ones, records the override on the session, pushes the
 * parameters and republishes state.
 */
package dev.beltezo.yl_player_android;

import java.util.ArrayList;

public final class SelectSourceTask implements kotlin.jvm.functions.Function0 {
    public final String sourceId;
    public final PlayerImpl session;
    public final int mode;

    public SelectSourceTask(PlayerImpl session, String sourceId, int mode) {
        this.mode = mode;
        this.session = session;
        this.sourceId = sourceId;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        String sourceId = this.sourceId;
        PlayerImpl session = this.session;
        switch (this.mode) {
            case 0:
                session.requireSession().selectTrack(sourceId);
                break;
            case 1:
                session.requireSession().selectTrack(sourceId);
                break;
            default:
                ExoPlayerSession playerSession = session.requireSession();
                androidx.media3.exoplayer.trackselection.DefaultTrackSelector trackSelector = playerSession.trackSelector;
                // A disposed or released session fails with SESSION_STALE before any track data is
                // read.
                if (playerSession.disposed || playerSession.released) {
                    throw new PlayerException(DecoderError.SESSION_STALE, null);
                }
                androidx.media3.common.Tracks currentTrackGroups = playerSession.currentTrackGroups();
                DeviceProfile caps = playerSession.deviceProfile;
                VideoSizeLimit sizeLimit = playerSession.videoSizeLimit.current();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(caps, "caps");
                SelectionOverride override;
                if (sourceId == null) {
                    override = new SelectionOverride(3, "user");
                } else {
                    // Keeps only the candidates whose id equals sourceId. If there are none, or
                    // two share the id, singleOrNull yields null and the call fails with
                    // SOURCE_MISSING.
                    ArrayList candidates = trackselection.VideoSelection.videoCandidates(currentTrackGroups);
                    ArrayList matching = new ArrayList<>();
                    int size = candidates.size();
                    int i = 0;
                    while (i < size) {
                        Object candidate = candidates.get(i);
                        i++;
                        if (kotlin.jvm.internal.Intrinsics.areEqual(((TrackCandidate) candidate).id, sourceId)) {
                            matching.add(candidate);
                        }
                    }
                    TrackCandidate selected = (TrackCandidate) kotlin.collections.CollectionsKt.singleOrNull(matching);
                    if (selected == null) {
                        throw new PlayerException(DecoderError.SOURCE_MISSING, null);
                    }
                    androidx.media3.common.TrackGroup group = selected.group;
                    int trackIndex = selected.trackIndex;
                    // The chosen format comes from the candidate's group at its trackIndex, and it
                    // must pass requireVideoFormat before conversion.
                    androidx.media3.common.Format format = group.formats[trackIndex];
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "getFormat(...)");
                    trackselection.VideoSelection.requireVideoFormat(format);
                    TrackFormat trackFormat = trackselection.VideoSelection.toTrackFormat(format);
                    // The converted format must be offered among all candidates for this device
                    // profile and size limit, and the candidate must be selectable; otherwise
                    // rejectVideoTrack runs.
                    if (trackselection.VideoSelection.offeredFormat(trackFormat, candidates, caps, sizeLimit) == null) {
                        trackselection.VideoSelection.rejectVideoTrack();
                        throw null;
                    }
                    if (!selected.selectable) {
                        trackselection.VideoSelection.rejectVideoTrack();
                        throw null;
                    }
                    override = new SelectionOverride(trackFormat, sourceId, "user");
                }
                androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(parameters, "getParameters(...)");
                // The new parameters come from the selector's current ones and the track groups
                // read above, before the session is touched.
                androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters newParameters = trackselection.VideoSelection.toParameters(parameters, currentTrackGroups, override);
                // The override is recorded and applySelectionParameters runs before the selector
                // receives the new parameters.
                playerSession.playbackState = override;
                playerSession.applySelectionParameters();
                // Picking a specific format clears any stored downgradeHeight.
                if (override.format != null) {
                    playerSession.downgradeHeight = null;
                }
                trackSelector.setParameters(newParameters);
                // Track state is refreshed and then published, after the selector holds the new
                // parameters.
                playerSession.updateTrackState();
                playerSession.publishState();
                break;
        }
        return unit;
    }
}
