/*
 * Extends Media3's DefaultTrackSelector so that track choice can be steered by an audio intent, a
 * requested video selection and a format filter. selectAllTracks first gathers every renderer's
 * track groups and, when there are some and each one passes trackPredicate, hands straight to the
 * superclass. Otherwise it places one audio definition chosen by AudioCandidateSelector, places
 * one video definition chosen by VideoTrackPicker, runs the superclass, and then, with a
 * formatFilter set, marks video formats of other types unsupported and runs the superclass again.
 * The volatile fields are set from outside; setAudioIntent and clearOverrides ask the player to
 * select again.
 */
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

public final class AndroidTrackSelector extends androidx.media3.exoplayer.trackselection.DefaultTrackSelector {
    /**
     * Read once into a local at the start of each selection, so a change made during one selection
     * takes effect in the next one.
     */
    public volatile AudioIntent audioIntent;
    public FormatFilter formatFilter;
    public volatile VideoSelectionRequest overrideSelection;
    /**
     * Set by the instance initializer to a function that forwards to gapGroupPredicate at call
     * time, so gapGroupPredicate has to be set before a selection sees any track groups.
     */
    public Function1 trackPredicate;

    public AndroidTrackSelector(Context context) {
        super(context);
    }

    @Override
    public final void selectAllTracks(androidx.media3.exoplayer.trackselection.ExoTrackSelection.Definition[] outputs, androidx.media3.exoplayer.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int[][][] support, int[] mixedMimeTypeAdaptationSupport, androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters params) throws androidx.media3.exoplayer.ExoPlaybackException {
        Intrinsics.checkNotNullParameter(params, "params");
        // Collect the track groups of every renderer.
        ArrayList allGroups = new ArrayList();
        // rendererTrackGroups is indexed by renderer, so this walks 0 to rendererCount−1 and
        // flattens every renderer's groups into allGroups in renderer order.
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
        // With no groups at all the shortcut is skipped, and the override and filter steps below
        // still run.
        if (!allGroups.isEmpty()) {
            Function1 trackPredicate = this.trackPredicate;
            boolean allAccepted = true;
            for (int i = 0; i < allGroups.size(); i++) {
                // The loop stops at the first group the predicate rejects; one rejection is enough
                // to leave the shortcut.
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
        AudioIntent audioIntent = this.audioIntent;
        if (audioIntent != null) {
            try {
                ArrayList groupTracks = new ArrayList();
                ArrayList groupRenderers = new ArrayList();
                for (int i = 0; i < mappedTrackInfo.rendererCount; i++) {
                    // Track type 1 is C.TRACK_TYPE_AUDIO, so only audio renderers add groups here.
                    if (mappedTrackInfo.rendererTrackTypes[i] == 1) {
                        androidx.media3.exoplayer.source.TrackGroupArray audioGroups = mappedTrackInfo.rendererTrackGroups[i];
                        Intrinsics.checkNotNullExpressionValue(audioGroups, "getTrackGroups(...)");
                        for (int groupIndex = 0; groupIndex < audioGroups.length; groupIndex++) {
                            androidx.media3.common.TrackGroup group = audioGroups.get(groupIndex);
                            ArrayList playableTracks = new ArrayList();
                            Iterator trackIterator = kotlin.ranges.RangesKt.until(0, group.length).iterator();
                            while (((kotlin.collections.IntIterator) trackIterator).hasNext()) {
                                Object track = ((kotlin.collections.IntIterator) trackIterator).next();
                                // The low three bits of a support value are the format-support
                                // field, and 4 is C.FORMAT_HANDLED, so only tracks the renderer
                                // reports as handled are kept; a group with none still gets an
                                // entry, with an empty track list.
                                if ((support[i][groupIndex][((Number) track).intValue()] & 7) == 4) {
                                    playableTracks.add(track);
                                }
                            }
                            // groupTracks and groupRenderers stay parallel: entry k of one pairs with
                            // the renderer index at entry k of the other.
                            groupTracks.add(new Pair(group, playableTracks));
                            groupRenderers.add(Integer.valueOf(i));
                        }
                    }
                }
                androidx.media3.exoplayer.source.TrackGroupArray unmappedGroups = mappedTrackInfo.unmappedTrackGroups;
                for (int groupIndex = 0; groupIndex < unmappedGroups.length; groupIndex++) {
                    androidx.media3.common.TrackGroup unmappedGroup = unmappedGroups.get(groupIndex);
                    // Unmapped audio groups can still be chosen by id, but they get no playable
                    // tracks and renderer index −1.
                    if (unmappedGroup.type == 1) {
                        groupTracks.add(new Pair(unmappedGroup, kotlin.collections.EmptyList.INSTANCE));
                        groupRenderers.add(-1);
                    }
                }
                ArrayList candidates = AudioCandidateSelector.toCandidates(groupTracks, audioIntent.dash);
                // Both steps receive every group in groupTracks order, and choose matches against
                // the intent's id.
                AudioCandidate bestCandidate = AudioCandidateSelector.choose(audioIntent.id, candidates);
                int length = outputs.length;
                // Every audio renderer's output is cleared first, so the chosen candidate's
                // definition is the only audio selection left in the array.
                for (int renderer = 0; renderer < length; renderer++) {
                    if (mappedTrackInfo.rendererTrackTypes[renderer] == 1) {
                        outputs[renderer] = null;
                    }
                }
                // indexOf finds the candidate's position in the parallel list, so candidates must
                // keep one entry per group, in the order of groupTracks.
                int rendererIndex = ((Number) groupRenderers.get(candidates.indexOf(bestCandidate))).intValue();
                // The definition holds one track only, the index that selectBest returns for the
                // chosen group.
                outputs[rendererIndex] = new androidx.media3.exoplayer.trackselection.ExoTrackSelection.Definition(bestCandidate.group, new int[]{bestCandidate.selectBest()});
            } catch (PlayerException e) {
                // A PlayerException from candidate building or choosing reaches the player as an
                // ExoPlaybackException made by createForUnexpected.
                throw androidx.media3.exoplayer.ExoPlaybackException.createForUnexpected(e, 1004);
            }
        }
        Integer selectedVideoRenderer = null;
        VideoSelectionRequest videoRequest = this.overrideSelection;
        if (videoRequest != null) {
            try {
                ArrayList videoCandidates = new ArrayList();
                for (int renderer = 0; renderer < mappedTrackInfo.rendererCount; renderer++) {
                    // Track type 2 is C.TRACK_TYPE_VIDEO. Every track becomes a candidate,
                    // including unhandled ones, and the last flag records whether the support bits
                    // equal FORMAT_HANDLED (4).
                    if (mappedTrackInfo.rendererTrackTypes[renderer] == 2) {
                        androidx.media3.exoplayer.source.TrackGroupArray videoGroups = mappedTrackInfo.rendererTrackGroups[renderer];
                        Intrinsics.checkNotNullExpressionValue(videoGroups, "getTrackGroups(...)");
                        for (int groupIndex = 0; groupIndex < videoGroups.length; groupIndex++) {
                            androidx.media3.common.TrackGroup group = videoGroups.get(groupIndex);
                            int trackCount = group.length;
                            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                                androidx.media3.common.Format format = group.formats[trackIndex];
                                String id = format.id;
                                if (id == null) {
                                    // A format without an id gets one from its position; track 2
                                    // of group 0 becomes "video-0-2".
                                    id = "video-" + groupIndex + '-' + trackIndex;
                                }
                                videoCandidates.add(new Pair(Integer.valueOf(renderer), new YlVideoCandidate(id, group, trackIndex, (support[renderer][groupIndex][trackIndex] & 7) == 4)));
                            }
                        }
                    }
                }
                androidx.media3.exoplayer.source.TrackGroupArray unmappedVideoGroups = mappedTrackInfo.unmappedTrackGroups;
                for (int groupIndex = 0; groupIndex < unmappedVideoGroups.length; groupIndex++) {
                    androidx.media3.common.TrackGroup group = unmappedVideoGroups.get(groupIndex);
                    if (group.type == 2) {
                        int trackCount = group.length;
                        for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                            androidx.media3.common.Format unmappedFormat = group.formats[trackIndex];
                            String unmappedId = unmappedFormat.id;
                            if (unmappedId == null) {
                                // The fallback id here uses only the track index, so track 3
                                // becomes "unmapped-3" whichever unmapped group it is in.
                                unmappedId = "unmapped-" + trackIndex;
                            }
                            // Unmapped video candidates are always flagged unsupported and carry
                            // renderer index −1.
                            videoCandidates.add(new Pair(-1, new YlVideoCandidate(unmappedId, group, trackIndex, false)));
                        }
                    }
                }
                ArrayList candidateList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(videoCandidates, 10));
                for (int i = 0; i < videoCandidates.size(); i++) {
                    // candidateList keeps the order of videoCandidates and holds the same
                    // candidate objects, so the pick can be traced back to its renderer by
                    // identity.
                    candidateList.add((YlVideoCandidate) ((Pair) videoCandidates.get(i)).getSecond());
                }
                YlVideoCandidate picked = VideoTrackPicker.pick(videoRequest.quality, candidateList, videoRequest.limits, videoRequest.options);
                // A null pick leaves the video outputs as they are and leaves
                // selectedVideoRenderer null, which matters to the filter pass below.
                if (picked != null) {
                    int length = outputs.length;
                    for (int renderer = 0; renderer < length; renderer++) {
                        if (mappedTrackInfo.rendererTrackTypes[renderer] == 2) {
                            outputs[renderer] = null;
                        }
                    }
                    // Exactly one entry must hold the picked candidate.
                    Object match = null;
                    boolean found = false;
                    for (int i = 0; i < videoCandidates.size(); i++) {
                        Object entry = videoCandidates.get(i);
                        // The match uses reference equality (==), not equals, so only the very
                        // object that pick returned counts.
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
                    // The filter pass below clears every other video renderer's output, and it
                    // keeps the output of this renderer only.
                    selectedVideoRenderer = Integer.valueOf(rendererIndex);
                }
            } catch (PlayerException e) {
                throw androidx.media3.exoplayer.ExoPlaybackException.createForUnexpected(e, 1004);
            }
        }
        // This first call gets the unmodified support table and the caller's parameters, and the
        // outputs already set above are passed to it as they stand.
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
                    // Only the first track of the first video renderer that has a selection is
                    // recorded, and it comes from the pass that has just run.
                    androidx.media3.common.Format firstFormat = firstSelection.group.formats[firstSelection.tracks[0]];
                    Intrinsics.checkNotNullExpressionValue(firstFormat, "getFormat(...)");
                    filter.record(firstFormat);
                }
            }
            // The support table is deep-copied, one cloned int[] per group, so marking formats
            // unsupported never changes the caller's array.
            int[][][] filteredSupport = new int[mappedTrackInfo.rendererCount][][];
            for (int renderer = 0; renderer < mappedTrackInfo.rendererCount; renderer++) {
                int groupCount = mappedTrackInfo.rendererTrackGroups[renderer].length;
                filteredSupport[renderer] = new int[groupCount][];
                for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                    filteredSupport[renderer][groupIndex] = (int[]) support[renderer][groupIndex].clone();
                }
            }
            boolean anyVideoFormat = false;
            for (Object rendererEntry : videoRenderers) {
                int rendererIndex = ((Number) rendererEntry).intValue();
                androidx.media3.exoplayer.source.TrackGroupArray videoGroups = mappedTrackInfo.rendererTrackGroups[rendererIndex];
                Intrinsics.checkNotNullExpressionValue(videoGroups, "getTrackGroups(...)");
                int groupCount = videoGroups.length;
                for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                    int trackCount = videoGroups.get(groupIndex).length;
                    for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                        androidx.media3.common.Format videoFormat = videoGroups.get(groupIndex).formats[trackIndex];
                        Intrinsics.checkNotNullExpressionValue(videoFormat, "getFormat(...)");
                        // Formats of another type than the chosen one are marked unsupported.
                        boolean markUnsupported = true;
                        try {
                            String type = FormatFilter.typeOf(videoFormat);
                            // A format stays as it is when its type can't be told, when no type
                            // has been chosen, or when it matches the chosen one; if typeOf
                            // throws, the flag stays true and the format is marked unsupported.
                            if (type == null || (String) filter.selectedType == null || Intrinsics.areEqual((String) filter.selectedType, type)) {
                                markUnsupported = false;
                            }
                        } catch (PlayerException unused) {
                        }
                        if (markUnsupported) {
                            // The new value has format support 1, so the handled test (support & 7
                            // == 4) no longer holds for this format.
                            filteredSupport[rendererIndex][groupIndex][trackIndex] = androidx.media3.exoplayer.RendererCapabilities.create(1, 0, 0, 0);
                        }
                        // Set for every video format that is seen, marked or not, so the check
                        // below only applies when some video track exists.
                        anyVideoFormat = true;
                    }
                }
                // The second superclass call re-selects every video renderer except the one the
                // requested selection placed a track on; that one keeps its definition, and its
                // formats are recorded at once.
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
            // With this flag off, the superclass may not fall back to tracks beyond renderer
            // capabilities, so the formats marked unsupported above can't be chosen.
            builder.exceedRendererCapabilitiesIfNecessary = false;
            // The caller's params are copied through the Builder, so only this one setting differs
            // from the caller's parameters.
            super.selectAllTracks(outputs, mappedTrackInfo, filteredSupport, mixedMimeTypeAdaptationSupport, new androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters(builder));
            if (anyVideoFormat) {
                boolean anySelected = false;
                for (int i = 0; i < videoRenderers.size(); i++) {
                    if (outputs[((Number) videoRenderers.get(i)).intValue()] != null) {
                        anySelected = true;
                        break;
                    }
                }
                // Video tracks existed but every video output is null after filtering, so the
                // selection fails with NO_VIDEO_TRACK instead of playing without video.
                if (!anySelected) {
                    throw new PlayerException(DecoderError.NO_VIDEO_TRACK, null);
                }
            }
            // Every final video selection is recorded, so the pinned renderer's formats are
            // recorded a second time.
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
     * An equal intent returns early, so setting the same value again does not call invalidateForRendererCapabilitiesChange(null).
     */
    public final void setAudioIntent(AudioIntent audioIntent) {
        if (Intrinsics.areEqual(this.audioIntent, audioIntent)) {
            return;
        }
        this.audioIntent = audioIntent;
        // Passing null asks the player to run track selection again, and the next selection reads
        // the new intent.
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
                // gapGroupPredicate is read at each call, so assigning it later changes what
                // trackPredicate returns without replacing trackPredicate.
                return gapGroupPredicate.invoke(group);
            }
        };
    }

    /** ExoPlayerSession's audio choice: it becomes the audio intent of the next selections. */
    public final void applyAudioOverride(AudioTrackOverride override) {
        // setAudioIntent compares intents with areEqual, so an override that builds an intent
        // equal to the current one triggers no new selection.
        setAudioIntent(new AudioIntent(override.trackId, override.dash));
    }

    /**
     * Makes the player select tracks again, as a change of renderer capabilities does (the
     * TrackSelector's invalidateForRendererCapabilitiesChange(null) of setAudioIntent, under the name app.stream.TaskRunner kind 2 calls).
     */
    public final void clearOverrides(androidx.media3.exoplayer.Renderer renderer) {
        invalidateForRendererCapabilitiesChange(renderer);
    }
}
