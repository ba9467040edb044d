package dev.beltezo.yl_player_android;

import android.content.Context;

import audio.AudioCandidateSelector;
import e5.Pair;
import formats.FormatFilter;
import s5.Function1;
import selection.VideoTrackPicker;
import t5.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Track selector that can override the audio and video choice and can limit video to one format
 * type through formatFilter. The volatile fields make a value written on another thread visible to
 * the next selection pass.
 */
public final class AndroidTrackSelector extends A0.s_2 {
    public volatile AudioIntent parameters;
    public FormatFilter formatFilter;
    public volatile VideoSelectionRequest overrideSelection;
    public Function1 trackPredicate;

    public AndroidTrackSelector(Context context) {
        super(context);
    }

    @Override
    public final void m(A0.t_2[] outputs, A0.w_2 mappedTrackInfo, int[][][] support, int[] mixedMimeTypeAdaptationSupport, A0.n params) throws j0.j_2 {
        Intrinsics.e("params", params);
        // Collect the track groups of every renderer.
        ArrayList allGroups = new ArrayList();
        Iterator rendererIterator = e6.d.X(0, mappedTrackInfo.a).iterator();
        while (((z5.b_2) rendererIterator).A) {
            x0.z0_2 rendererGroups = mappedTrackInfo.c[((z5.b_2) rendererIterator).nextInt()];
            Intrinsics.d("getTrackGroups(...)", rendererGroups);
            z5.a_2 groupIndices = e6.d.X(0, rendererGroups.a);
            ArrayList groups = new ArrayList(f5.j_2.c0(groupIndices, 10));
            Iterator groupIterator = groupIndices.iterator();
            while (((z5.b_2) groupIterator).A) {
                groups.add(rendererGroups.a(((z5.b_2) groupIterator).nextInt()));
            }
            f5.n.d0(groups, allGroups);
        }
        // An empty group list never takes the shortcut, so the overrides still run when there are
        // no groups.
        if (!allGroups.isEmpty()) {
            // trackPredicate is called without a null check, so it must be set whenever any
            // renderer has groups.
            Function1 trackPredicate = this.trackPredicate;
            boolean allAccepted = true;
            for (int i = 0; i < allGroups.size(); i++) {
                if (!((Boolean) trackPredicate.b(allGroups.get(i)))) {
                    allAccepted = false;
                    break;
                }
            }
            // Every group passes the predicate: the default selection is used unchanged.
            if (allAccepted) {
                super.m(outputs, mappedTrackInfo, support, mixedMimeTypeAdaptationSupport, params);
                return;
            }
        }
        AudioIntent audioIntent = this.parameters;
        if (audioIntent != null) {
            try {
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                for (int i = 0; i < mappedTrackInfo.a; i++) {
                    if (mappedTrackInfo.b[i] == 1) {
                        x0.z0_2 audioGroups = mappedTrackInfo.c[i];
                        Intrinsics.d("getTrackGroups(...)", audioGroups);
                        for (int i2 = 0; i2 < audioGroups.a; i2++) {
                            b0.T_2 group = audioGroups.a(i2);
                            ArrayList arrayList3 = new ArrayList();
                            Iterator trackIterator = e6.d.X(0, group.a).iterator();
                            while (((z5.b_2) trackIterator).A) {
                                Object track = ((z5.b_2) trackIterator).next();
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
                x0.z0_2 unmappedGroups = mappedTrackInfo.f;
                for (int i4 = 0; i4 < unmappedGroups.a; i4++) {
                    b0.T_2 unmappedGroup = unmappedGroups.a(i4);
                    if (unmappedGroup.c == 1) {
                        // Unmapped groups of type 1 join with an empty track list and renderer
                        // index -1.
                        arrayList.add(new Pair(unmappedGroup, f5.p_2.y));
                        arrayList2.add(-1);
                    }
                }
                ArrayList candidates = AudioCandidateSelector.toCandidates(arrayList, audioIntent.dash);
                AudioCandidate bestCandidate = AudioCandidateSelector.choose(audioIntent.id, candidates);
                // Every type 1 output is cleared, so the chosen candidate ends up as the only
                // audio selection.
                int length = outputs.length;
                for (int i5 = 0; i5 < length; i5++) {
                    if (mappedTrackInfo.b[i5] == 1) {
                        outputs[i5] = null;
                    }
                }
                // indexOf finds the candidate's position in the parallel list, so candidates must
                // keep one entry per group, in the order of arrayList.
                int rendererIndex = ((Number) arrayList2.get(candidates.indexOf(bestCandidate))).intValue();
                outputs[rendererIndex] = new A0.t_2(0, bestCandidate.group, new int[]{bestCandidate.selectBest()});
            } catch (PlayerException e) {
                // A PlayerException from the audio stage is rethrown wrapped with code 1004; the
                // video and filter stages do the same.
                throw j0.j_2.b(e, 1004);
            }
        }
        Integer selectedVideoRenderer = null;
        VideoSelectionRequest videoRequest = this.overrideSelection;
        if (videoRequest != null) {
            try {
                ArrayList videoCandidates = new ArrayList();
                for (int i6 = 0; i6 < mappedTrackInfo.a; i6++) {
                    if (mappedTrackInfo.b[i6] == 2) {
                        x0.z0_2 videoGroups = mappedTrackInfo.c[i6];
                        Intrinsics.d("getTrackGroups(...)", videoGroups);
                        for (int i7 = 0; i7 < videoGroups.a; i7++) {
                            b0.T_2 group = videoGroups.a(i7);
                            int i8 = group.a;
                            for (int i9 = 0; i9 < i8; i9++) {
                                b0.p_2 format = group.d[i9];
                                String id = format.a;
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
                x0.z0_2 unmappedVideoGroups = mappedTrackInfo.f;
                for (int i10 = 0; i10 < unmappedVideoGroups.a; i10++) {
                    b0.T_2 group = unmappedVideoGroups.a(i10);
                    if (group.c == 2) {
                        int i11 = group.a;
                        for (int i12 = 0; i12 < i11; i12++) {
                            b0.p_2 unmappedFormat = group.d[i12];
                            String id2 = unmappedFormat.a;
                            if (id2 == null) {
                                id2 = "unmapped-" + i12;
                            }
                            // Unmapped video candidates are always flagged as not playable.
                            videoCandidates.add(new Pair(-1, new YlVideoCandidate(id2, group, i12, false)));
                        }
                    }
                }
                ArrayList candidateList = new ArrayList(f5.j_2.c0(videoCandidates, 10));
                for (int i = 0; i < videoCandidates.size(); i++) {
                    candidateList.add((YlVideoCandidate) ((Pair) videoCandidates.get(i)).z);
                }
                // A null pick leaves the video outputs as they were.
                YlVideoCandidate picked = VideoTrackPicker.pick(videoRequest.quality, candidateList, videoRequest.limits, videoRequest.options);
                if (picked != null) {
                    int length2 = outputs.length;
                    for (int i13 = 0; i13 < length2; i13++) {
                        if (mappedTrackInfo.b[i13] == 2) {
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
                        if (((Pair) entry).z == picked) {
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
                    int rendererIndex = ((Number) ((Pair) match).y).intValue();
                    outputs[rendererIndex] = new A0.t_2(0, picked.group, new int[]{picked.trackIndex});
                    // Remembered so the filter stage keeps this renderer's selection instead of
                    // clearing it.
                    selectedVideoRenderer = Integer.valueOf(rendererIndex);
                }
            } catch (PlayerException e) {
                throw j0.j_2.b(e, 1004);
            }
        }
        // The default pass fills the outputs that are still empty; with no formatFilter this is
        // the final result.
        super.m(outputs, mappedTrackInfo, support, mixedMimeTypeAdaptationSupport, params);
        FormatFilter filter = this.formatFilter;
        if (filter == null) {
            return;
        }
        try {
            ArrayList videoRenderers = new ArrayList();
            for (int i = 0; i < outputs.length; i++) {
                if (mappedTrackInfo.b[i] == 2) {
                    videoRenderers.add(Integer.valueOf(i));
                }
            }
            // Without a chosen type yet, take it from the first selected video track.
            if ((String) filter.selectedType == null) {
                A0.t_2 firstSelection = null;
                for (int i = 0; i < videoRenderers.size(); i++) {
                    A0.t_2 selection = outputs[((Number) videoRenderers.get(i)).intValue()];
                    if (selection != null) {
                        firstSelection = selection;
                        break;
                    }
                }
                if (firstSelection != null) {
                    // The chosen type comes from the first track of that selection.
                    b0.p_2 firstFormat = firstSelection.a.d[firstSelection.b[0]];
                    Intrinsics.d("getFormat(...)", firstFormat);
                    filter.record(firstFormat);
                }
            }
            // Support is copied group by group, so marking formats unsupported never changes the
            // caller's array.
            int[][][] filteredSupport = new int[mappedTrackInfo.a][][];
            for (int i14 = 0; i14 < mappedTrackInfo.a; i14++) {
                int i15 = mappedTrackInfo.c[i14].a;
                filteredSupport[i14] = new int[i15][];
                for (int i16 = 0; i16 < i15; i16++) {
                    filteredSupport[i14][i16] = (int[]) support[i14][i16].clone();
                }
            }
            boolean zRequestImage = false;
            for (Object rendererEntry : videoRenderers) {
                int rendererIndex = ((Number) rendererEntry).intValue();
                x0.z0_2 videoGroups = mappedTrackInfo.c[rendererIndex];
                Intrinsics.d("getTrackGroups(...)", videoGroups);
                int i17 = videoGroups.a;
                for (int i18 = 0; i18 < i17; i18++) {
                    int i19 = videoGroups.a(i18).a;
                    for (int i20 = 0; i20 < i19; i20++) {
                        b0.p_2 videoFormat = videoGroups.a(i18).d[i20];
                        Intrinsics.d("getFormat(...)", videoFormat);
                        // Formats of another type than the chosen one are marked unsupported.
                        boolean markUnsupported = true;
                        try {
                            // If typeOf throws, markUnsupported stays true and the format is
                            // marked unsupported; a null type or no chosen type keeps it
                            // supported.
                            String type = FormatFilter.typeOf(videoFormat);
                            if (type == null || (String) filter.selectedType == null || Intrinsics.a((String) filter.selectedType, type)) {
                                markUnsupported = false;
                            }
                        } catch (PlayerException unused) {
                        }
                        if (markUnsupported) {
                            filteredSupport[rendererIndex][i18][i20] = j0.m0_2.D(1, 0, 0, 0);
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
                    A0.t_2 selection = outputs[rendererIndex];
                    if (selection != null) {
                        int[] tracks = selection.b;
                        Intrinsics.d("tracks", tracks);
                        for (int track : tracks) {
                            b0.p_2 selectedFormat = selection.a.d[track];
                            Intrinsics.d("getFormat(...)", selectedFormat);
                            filter.record(selectedFormat);
                        }
                    }
                }
            }
            A0.m_2 builder = new A0.m_2(params);
            builder.B = false;
            // The second pass uses filteredSupport and a copy of params, and fills the outputs
            // cleared above.
            super.m(outputs, mappedTrackInfo, filteredSupport, mixedMimeTypeAdaptationSupport, new A0.n(builder));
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
                A0.t_2 selection = outputs[((Number) it.next()).intValue()];
                if (selection != null) {
                    int[] tracks = selection.b;
                    Intrinsics.d("tracks", tracks);
                    for (int track : tracks) {
                        b0.p_2 selectedFormat = selection.a.d[track];
                        Intrinsics.d("getFormat(...)", selectedFormat);
                        filter.record(selectedFormat);
                    }
                }
            }
        } catch (PlayerException e) {
            throw j0.j_2.b(e, 1004);
        }
    }

    /**
     * An equal intent returns early, so setting the same value again does not call a(null).
     */
    public final void setParameters(AudioIntent parameters) {
        if (Intrinsics.a(this.parameters, parameters)) {
            return;
        }
        this.parameters = parameters;
        a(null);
    }
}
