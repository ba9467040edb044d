package dev.beltezo.yl_player_android;

import android.content.Context;

import audio.AudioCandidateSelector;
import kotlin.Pair;
import formats.FormatFilter;
import kotlin.jvm.functions.Function1;
import selection.VideoTrackPicker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Track selector that can override the audio and video choice and can limit video to one format
 * type through formatFilter. The volatile fields make a value written on another thread visible to
 * the next selection pass.
 */
public final class AndroidTrackSelector extends androidx.media3.exoplayer.trackselection.DefaultTrackSelector {
    public volatile AudioIntent parameters;
    public FormatFilter formatFilter;
    public volatile VideoSelectionRequest overrideSelection;
    public Function1 trackPredicate;

    public AndroidTrackSelector(Context context) {
        super(context);
    }

    @Override
    public final void selectAllTracks(androidx.media3.exoplayer.trackselection.ExoTrackSelection.Definition[] outputs, androidx.media3.exoplayer.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int[][][] support, int[] mixedMimeTypeAdaptationSupport, androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters params) throws androidx.media3.exoplayer.ExoPlaybackException {
        Intrinsics.checkNotNullParameter(params, "params");
        // Collect the track groups of every renderer.
        ArrayList allGroups = new ArrayList();
        Iterator rendererIterator = kotlin.ranges.RangesKt.until(0, mappedTrackInfo.rendererCount).iterator();
        while (((kotlin.collections.IntIterator) rendererIterator).hasNext()) {
            androidx.media3.exoplayer.source.TrackGroupArray rendererGroups = mappedTrackInfo.rendererTrackGroups[((kotlin.collections.IntIterator) rendererIterator).nextInt()];
            Intrinsics.checkNotNullExpressionValue(rendererGroups, "getTrackGroups(...)");
            kotlin.ranges.IntRange groupIndices = kotlin.ranges.RangesKt.until(0, rendererGroups.length);
            ArrayList groups = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(groupIndices, 10));
            Iterator groupIterator = groupIndices.iterator();
            while (((kotlin.collections.IntIterator) groupIterator).hasNext()) {
                groups.add(rendererGroups.get(((kotlin.collections.IntIterator) groupIterator).nextInt()));
            }
            kotlin.collections.CollectionsKt.addAll(allGroups, groups);
        }
        // An empty group list never takes the shortcut, so the overrides still run when there are
        // no groups.
        if (!allGroups.isEmpty()) {
            // trackPredicate is called without a null check, so it must be set whenever any
            // renderer has groups.
            Function1 trackPredicate = this.trackPredicate;
            boolean allAccepted = true;
            for (int i = 0; i < allGroups.size(); i++) {
                if (!((Boolean) trackPredicate.invoke(allGroups.get(i)))) {
                    allAccepted = false;
                    break;
                }
            }
            // Every group passes the predicate: the default selection is used unchanged.
            if (allAccepted) {
                super.selectAllTracks(outputs, mappedTrackInfo, support, mixedMimeTypeAdaptationSupport, params);
                return;
            }
        }
        AudioIntent audioIntent = this.parameters;
        if (audioIntent != null) {
            try {
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                for (int i = 0; i < mappedTrackInfo.rendererCount; i++) {
                    if (mappedTrackInfo.rendererTrackTypes[i] == 1) {
                        androidx.media3.exoplayer.source.TrackGroupArray audioGroups = mappedTrackInfo.rendererTrackGroups[i];
                        Intrinsics.checkNotNullExpressionValue(audioGroups, "getTrackGroups(...)");
                        for (int i2 = 0; i2 < audioGroups.length; i2++) {
                            androidx.media3.common.TrackGroup group = audioGroups.get(i2);
                            ArrayList arrayList3 = new ArrayList();
                            Iterator trackIterator = kotlin.ranges.RangesKt.until(0, group.length).iterator();
                            while (((kotlin.collections.IntIterator) trackIterator).hasNext()) {
                                Object track = ((kotlin.collections.IntIterator) trackIterator).next();
                                // Only tracks whose low three support bits equal 4 go into the
                                // candidate's track list.
                                if ((support[i][i2][((Number) track).intValue()] & 7) == 4) {
                                    arrayList3.add(track);
                                }
                            }
                            // arrayList and arrayList2 stay parallel: entry k of one pairs with
                            // the renderer index at entry k of the other.
                            arrayList.add(new Pair(group, arrayList3));
                            arrayList2.add(Integer.valueOf(i));
                        }
                    }
                }
                androidx.media3.exoplayer.source.TrackGroupArray unmappedGroups = mappedTrackInfo.unmappedTrackGroups;
                for (int i4 = 0; i4 < unmappedGroups.length; i4++) {
                    androidx.media3.common.TrackGroup unmappedGroup = unmappedGroups.get(i4);
                    if (unmappedGroup.type == 1) {
                        // Unmapped groups of type 1 join with an empty track list and renderer
                        // index -1.
                        arrayList.add(new Pair(unmappedGroup, kotlin.collections.EmptyList.INSTANCE));
                        arrayList2.add(-1);
                    }
                }
                ArrayList candidates = AudioCandidateSelector.toCandidates(arrayList, audioIntent.dash);
                AudioCandidate bestCandidate = AudioCandidateSelector.choose(audioIntent.id, candidates);
                // Every type 1 output is cleared, so the chosen candidate ends up as the only
                // audio selection.
                int length = outputs.length;
                for (int i5 = 0; i5 < length; i5++) {
                    if (mappedTrackInfo.rendererTrackTypes[i5] == 1) {
                        outputs[i5] = null;
                    }
                }
                // indexOf finds the candidate's position in the parallel list, so candidates must
                // keep one entry per group, in the order of arrayList.
                int rendererIndex = ((Number) arrayList2.get(candidates.indexOf(bestCandidate))).intValue();
                outputs[rendererIndex] = new androidx.media3.exoplayer.trackselection.ExoTrackSelection.Definition(bestCandidate.group, new int[]{bestCandidate.selectBest()});
            } catch (PlayerException e) {
                // A PlayerException from the audio stage is rethrown wrapped with code 1004; the
                // video and filter stages do the same.
                throw androidx.media3.exoplayer.ExoPlaybackException.createForUnexpected(e, 1004);
            }
        }
        Integer selectedVideoRenderer = null;
        VideoSelectionRequest videoRequest = this.overrideSelection;
        if (videoRequest != null) {
            try {
                ArrayList videoCandidates = new ArrayList();
                for (int i6 = 0; i6 < mappedTrackInfo.rendererCount; i6++) {
                    if (mappedTrackInfo.rendererTrackTypes[i6] == 2) {
                        androidx.media3.exoplayer.source.TrackGroupArray videoGroups = mappedTrackInfo.rendererTrackGroups[i6];
                        Intrinsics.checkNotNullExpressionValue(videoGroups, "getTrackGroups(...)");
                        for (int i7 = 0; i7 < videoGroups.length; i7++) {
                            androidx.media3.common.TrackGroup group = videoGroups.get(i7);
                            int i8 = group.length;
                            for (int i9 = 0; i9 < i8; i9++) {
                                androidx.media3.common.Format format = group.formats[i9];
                                String id = format.id;
                                if (id == null) {
                                    // A format without an id gets one built from its group and
                                    // track index, e.g. group 1, track 3 gives "video-1-3".
                                    id = "video-" + i7 + '-' + i9;
                                }
                                videoCandidates.add(new Pair(Integer.valueOf(i6), new YlVideoCandidate(id, group, i9, (support[i6][i7][i9] & 7) == 4)));
                            }
                        }
                    }
                }
                androidx.media3.exoplayer.source.TrackGroupArray unmappedVideoGroups = mappedTrackInfo.unmappedTrackGroups;
                for (int i10 = 0; i10 < unmappedVideoGroups.length; i10++) {
                    androidx.media3.common.TrackGroup group = unmappedVideoGroups.get(i10);
                    if (group.type == 2) {
                        int i11 = group.length;
                        for (int i12 = 0; i12 < i11; i12++) {
                            androidx.media3.common.Format unmappedFormat = group.formats[i12];
                            String id2 = unmappedFormat.id;
                            if (id2 == null) {
                                id2 = "unmapped-" + i12;
                            }
                            // Unmapped video candidates are always flagged as not playable.
                            videoCandidates.add(new Pair(-1, new YlVideoCandidate(id2, group, i12, false)));
                        }
                    }
                }
                ArrayList candidateList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(videoCandidates, 10));
                for (int i = 0; i < videoCandidates.size(); i++) {
                    candidateList.add((YlVideoCandidate) ((Pair) videoCandidates.get(i)).getSecond());
                }
                // A null pick leaves the video outputs as they were.
                YlVideoCandidate picked = VideoTrackPicker.pick(videoRequest.quality, candidateList, videoRequest.limits, videoRequest.options);
                if (picked != null) {
                    int length2 = outputs.length;
                    for (int i13 = 0; i13 < length2; i13++) {
                        if (mappedTrackInfo.rendererTrackTypes[i13] == 2) {
                            outputs[i13] = null;
                        }
                    }
                    // Exactly one entry must hold the picked candidate.
                    Object match = null;
                    boolean found = false;
                    for (int i = 0; i < videoCandidates.size(); i++) {
                        Object entry = videoCandidates.get(i);
                        // The match uses identity, so picked must be one of the instances placed
                        // in candidateList.
                        if (((Pair) entry).getSecond() == picked) {
                            if (found) {
                                throw new IllegalArgumentException("Collection contains more than one matching element.");
                            }
                            match = entry;
                            found = true;
                        }
                    }
                    if (!found) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    int rendererIndex = ((Number) ((Pair) match).getFirst()).intValue();
                    outputs[rendererIndex] = new androidx.media3.exoplayer.trackselection.ExoTrackSelection.Definition(picked.group, new int[]{picked.index});
                    // Remembered so the filter stage keeps this renderer's selection instead of
                    // clearing it.
                    selectedVideoRenderer = Integer.valueOf(rendererIndex);
                }
            } catch (PlayerException e) {
                throw androidx.media3.exoplayer.ExoPlaybackException.createForUnexpected(e, 1004);
            }
        }
        // The default pass fills the outputs that are still empty; with no formatFilter this is
        // the final result.
        super.selectAllTracks(outputs, mappedTrackInfo, support, mixedMimeTypeAdaptationSupport, params);
        FormatFilter filter = this.formatFilter;
        if (filter == null) {
            return;
        }
        try {
            ArrayList videoRenderers = new ArrayList();
            for (int i = 0; i < outputs.length; i++) {
                if (mappedTrackInfo.rendererTrackTypes[i] == 2) {
                    videoRenderers.add(Integer.valueOf(i));
                }
            }
            // Without a chosen type yet, take it from the first selected video track.
            if ((String) filter.selectedType == null) {
                androidx.media3.exoplayer.trackselection.ExoTrackSelection.Definition firstSelection = null;
                for (int i = 0; i < videoRenderers.size(); i++) {
                    androidx.media3.exoplayer.trackselection.ExoTrackSelection.Definition selection = outputs[((Number) videoRenderers.get(i)).intValue()];
                    if (selection != null) {
                        firstSelection = selection;
                        break;
                    }
                }
                if (firstSelection != null) {
                    // The chosen type comes from the first track of that selection.
                    androidx.media3.common.Format firstFormat = firstSelection.group.formats[firstSelection.tracks[0]];
                    Intrinsics.checkNotNullExpressionValue(firstFormat, "getFormat(...)");
                    filter.record(firstFormat);
                }
            }
            // Support is copied group by group, so marking formats unsupported never changes the
            // caller's array.
            int[][][] filteredSupport = new int[mappedTrackInfo.rendererCount][][];
            for (int i14 = 0; i14 < mappedTrackInfo.rendererCount; i14++) {
                int i15 = mappedTrackInfo.rendererTrackGroups[i14].length;
                filteredSupport[i14] = new int[i15][];
                for (int i16 = 0; i16 < i15; i16++) {
                    filteredSupport[i14][i16] = (int[]) support[i14][i16].clone();
                }
            }
            boolean zRequestImage = false;
            for (Object rendererEntry : videoRenderers) {
                int rendererIndex = ((Number) rendererEntry).intValue();
                androidx.media3.exoplayer.source.TrackGroupArray videoGroups = mappedTrackInfo.rendererTrackGroups[rendererIndex];
                Intrinsics.checkNotNullExpressionValue(videoGroups, "getTrackGroups(...)");
                int i17 = videoGroups.length;
                for (int i18 = 0; i18 < i17; i18++) {
                    int i19 = videoGroups.get(i18).length;
                    for (int i20 = 0; i20 < i19; i20++) {
                        androidx.media3.common.Format videoFormat = videoGroups.get(i18).formats[i20];
                        Intrinsics.checkNotNullExpressionValue(videoFormat, "getFormat(...)");
                        // Formats of another type than the chosen one are marked unsupported.
                        boolean markUnsupported = true;
                        try {
                            // If typeOf throws, markUnsupported stays true and the format is
                            // marked unsupported; a null type or no chosen type keeps it
                            // supported.
                            String type = FormatFilter.typeOf(videoFormat);
                            if (type == null || (String) filter.selectedType == null || Intrinsics.areEqual((String) filter.selectedType, type)) {
                                markUnsupported = false;
                            }
                        } catch (PlayerException unused) {
                        }
                        if (markUnsupported) {
                            filteredSupport[rendererIndex][i18][i20] = androidx.media3.exoplayer.RendererCapabilities.create(1, 0, 0, 0);
                        }
                        // Set once any video format exists, so the no-video check below runs only
                        // when there was something to choose from.
                        zRequestImage = true;
                    }
                }
                // Video renderers other than the override renderer are cleared so the second pass
                // selects them again against the filtered support; the override keeps its tracks,
                // which are recorded.
                if (selectedVideoRenderer == null || rendererIndex != selectedVideoRenderer.intValue()) {
                    outputs[rendererIndex] = null;
                } else {
                    androidx.media3.exoplayer.trackselection.ExoTrackSelection.Definition selection = outputs[rendererIndex];
                    if (selection != null) {
                        int[] tracks = selection.tracks;
                        Intrinsics.checkNotNullExpressionValue(tracks, "tracks");
                        for (int track : tracks) {
                            androidx.media3.common.Format selectedFormat = selection.group.formats[track];
                            Intrinsics.checkNotNullExpressionValue(selectedFormat, "getFormat(...)");
                            filter.record(selectedFormat);
                        }
                    }
                }
            }
            androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters.Builder builder = new androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters.Builder(params);
            builder.exceedRendererCapabilitiesIfNecessary = false;
            // The second pass uses filteredSupport and a copy of params, and fills the outputs
            // cleared above.
            super.selectAllTracks(outputs, mappedTrackInfo, filteredSupport, mixedMimeTypeAdaptationSupport, new androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters(builder));
            if (zRequestImage) {
                boolean anySelected = false;
                for (int i = 0; i < videoRenderers.size(); i++) {
                    if (outputs[((Number) videoRenderers.get(i)).intValue()] != null) {
                        anySelected = true;
                        break;
                    }
                }
                // Video formats existed but none was selected after filtering, so selection fails.
                if (!anySelected) {
                    throw new PlayerException(DecoderError.NO_VIDEO_TRACK, null);
                }
            }
            // Every final video selection is recorded in the filter.
            Iterator it = videoRenderers.iterator();
            while (it.hasNext()) {
                androidx.media3.exoplayer.trackselection.ExoTrackSelection.Definition selection = outputs[((Number) it.next()).intValue()];
                if (selection != null) {
                    int[] tracks = selection.tracks;
                    Intrinsics.checkNotNullExpressionValue(tracks, "tracks");
                    for (int track : tracks) {
                        androidx.media3.common.Format selectedFormat = selection.group.formats[track];
                        Intrinsics.checkNotNullExpressionValue(selectedFormat, "getFormat(...)");
                        filter.record(selectedFormat);
                    }
                }
            }
        } catch (PlayerException e) {
            throw androidx.media3.exoplayer.ExoPlaybackException.createForUnexpected(e, 1004);
        }
    }

    /**
     * An equal intent returns early, so setting the same value again does not call a(null).
     */
    public final void setParameters(AudioIntent parameters) {
        if (Intrinsics.areEqual(this.parameters, parameters)) {
            return;
        }
        this.parameters = parameters;
        invalidateForRendererCapabilitiesChange(null);
    }

    /** The gap-group test under the name ExoPlayerSession sets it by; trackPredicate hands on to it. */
    public volatile Function1 gapGroupPredicate;

    /** The pinned video track and the limits it was checked against, while one is pinned. */
    public volatile SelectionContext selectionContext;

    {
        trackPredicate = new Function1() {
            @Override
            public Object invoke(Object group) {
                return gapGroupPredicate.invoke(group);
            }
        };
    }

    /** ExoPlayerSession's audio choice: it becomes the audio intent of the next selections. */
    public final void applyAudioOverride(AudioTrackOverride override) {
        setParameters(new AudioIntent(override.trackId, override.dash));
    }

    /** The name PlayerTask's reset sets the audio intent by (null clears it): setParameters. */
    public final void q(AudioIntent intent) {
        setParameters(intent);
    }

    /**
     * Makes the player select tracks again, as a change of renderer capabilities does (the
     * TrackSelector's a(null) of setParameters, under the name app.stream.TaskRunner kind 2 calls).
     */
    public final void clearOverrides(androidx.media3.exoplayer.Renderer renderer) {
        invalidateForRendererCapabilitiesChange(renderer);
    }
}
