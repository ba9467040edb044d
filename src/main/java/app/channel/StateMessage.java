/*
 * Full playback-state snapshot for a load request and a session. It holds revision and sequence
 * numbers, status, timeline, geometry, audio and video track lists, engine, decoder mode and
 * identity, metrics, failure, video selection and live-playback settings. copyWith builds a
 * variant from an existing snapshot, using a 16-bit mask to choose, field by field, whether to
 * keep the source value or take the argument. Equality and hashing cover all sixteen fields, and
 * toList and fromList move them as a sixteen-slot positional list for the channel codec.
 */
package app.channel;

import util.Equality;
import hashing.HashCombiner;
import java.util.List;
import text.Strings;
import java.util.ArrayList;

public final class StateMessage {
    public final String loadRequestId;
    public final String sessionId;
    public final long revision;
    public final long sequence;
    public final PlayerStatus status;
    public final SessionKey timeline;
    public final VideoGeometry geometry;
    /**
     * A raw List whose element type this class never checks; fromList casts it as it arrives.
     */
    public final List audioTracks;
    public final List videoTracks;
    public final CandidateEngine engine;
    public final DecoderMode decoderMode;
    public final String decoderIdentity;
    public final MetricsMessage metrics;
    public final Rejection failure;
    public final VideoSelectionMessage videoSelection;
    public final LivePlaybackConfig livePlayback;

    /**
     * Performs no null checks, so status and decoderMode can be null here even though copyWith
     * refuses them.
     */
    public StateMessage(String loadRequestId, String sessionId, long revision, long sequence, PlayerStatus status, SessionKey timeline, VideoGeometry geometry, List audioTracks, List videoTracks, CandidateEngine engine, DecoderMode decoderMode, String decoderIdentity, MetricsMessage metrics, Rejection failure, VideoSelectionMessage videoSelection, LivePlaybackConfig livePlayback) {
        this.loadRequestId = loadRequestId;
        this.sessionId = sessionId;
        this.revision = revision;
        this.sequence = sequence;
        this.status = status;
        this.timeline = timeline;
        this.geometry = geometry;
        this.audioTracks = audioTracks;
        this.videoTracks = videoTracks;
        this.engine = engine;
        this.decoderMode = decoderMode;
        this.decoderIdentity = decoderIdentity;
        this.metrics = metrics;
        this.failure = failure;
        this.videoSelection = videoSelection;
        this.livePlayback = livePlayback;
    }

    // Each set bit in mask keeps the corresponding field of source instead of the given argument.
    public static StateMessage copyWith(StateMessage source, String loadRequestId, String sessionId, long revision, long sequence, PlayerStatus status, SessionKey timeline, VideoGeometry geometry, List audioTracks, List videoTracks, CandidateEngine engine, DecoderMode decoderMode, String decoderIdentity, MetricsMessage metrics, Rejection failure, VideoSelectionMessage videoSelection, LivePlaybackConfig livePlayback, int mask) {
        // Bit n keeps the n-th field in constructor order: 1 is loadRequestId, 2 sessionId, 4
        // revision, 8 sequence, and so on up to 32768 for livePlayback. With mask 5 (1+4), the
        // result keeps source.loadRequestId and source.revision and takes every other field from
        // the arguments. With 65535, it is a field-for-field copy of source.
        String newLoadRequestId = (mask & 1) != 0 ? source.loadRequestId : loadRequestId;
        String newSessionId = (mask & 2) != 0 ? source.sessionId : sessionId;
        long newRevision = (mask & 4) != 0 ? source.revision : revision;
        long newSequence = (mask & 8) != 0 ? source.sequence : sequence;
        PlayerStatus newStatus = (mask & 16) != 0 ? source.status : status;
        SessionKey newTimeline = (mask & 32) != 0 ? source.timeline : timeline;
        VideoGeometry newGeometry = (mask & 64) != 0 ? source.geometry : geometry;
        List newAudioTracks = (mask & 128) != 0 ? source.audioTracks : audioTracks;
        List newVideoTracks = (mask & 256) != 0 ? source.videoTracks : videoTracks;
        CandidateEngine newEngine = (mask & 512) != 0 ? source.engine : engine;
        DecoderMode newDecoderMode = (mask & 1024) != 0 ? source.decoderMode : decoderMode;
        String newDecoderIdentity = (mask & 2048) != 0 ? source.decoderIdentity : decoderIdentity;
        MetricsMessage newMetrics = (mask & 4096) != 0 ? source.metrics : metrics;
        Rejection newFailure = (mask & 8192) != 0 ? source.failure : failure;
        VideoSelectionMessage newVideoSelection = (mask & 16384) != 0 ? source.videoSelection : videoSelection;
        LivePlaybackConfig newLivePlayback = (mask & 32768) != 0 ? source.livePlayback : livePlayback;
        // Dereferences source so that a null source fails even when the mask is 0 and no field was
        // read from it.
        source.getClass();
        // Status and decoder mode must end up non-null whether they came from the arguments or
        // from source, so copying a snapshot that holds a null status fails here.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newStatus, "status");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newDecoderMode, "decoderMode");
        // Lists and nested objects are passed as references, so the copy shares them with source
        // or with the caller.
        return new StateMessage(newLoadRequestId, newSessionId, newRevision, newSequence, newStatus, newTimeline, newGeometry, newAudioTracks, newVideoTracks, newEngine, newDecoderMode, newDecoderIdentity, newMetrics, newFailure, newVideoSelection, newLivePlayback);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(StateMessage.class)) {
            return false;
        }
        if (this != obj) {
            StateMessage stateMessage = (StateMessage) obj;
            // After the exact-class and identity shortcut, compares all sixteen fields in
            // declaration order; the track lists compare through Equality.equal.
            if (!Equality.equal(this.loadRequestId, stateMessage.loadRequestId) || !Equality.equal(this.sessionId, stateMessage.sessionId) || !Equality.equal(this.revision, stateMessage.revision) || !Equality.equal(this.sequence, stateMessage.sequence) || !Equality.equal(this.status, stateMessage.status) || !Equality.equal(this.timeline, stateMessage.timeline) || !Equality.equal(this.geometry, stateMessage.geometry) || !Equality.equal(this.audioTracks, stateMessage.audioTracks) || !Equality.equal(this.videoTracks, stateMessage.videoTracks) || !Equality.equal(this.engine, stateMessage.engine) || !Equality.equal(this.decoderMode, stateMessage.decoderMode) || !Equality.equal(this.decoderIdentity, stateMessage.decoderIdentity) || !Equality.equal(this.metrics, stateMessage.metrics) || !Equality.equal(this.failure, stateMessage.failure) || !Equality.equal(this.videoSelection, stateMessage.videoSelection) || !Equality.equal(this.livePlayback, stateMessage.livePlayback)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Seeds with classHash*31, folds loadRequestId and sessionId via combineString, and folds
        // revision and sequence via combineLong. It then adds each field from status through
        // decoderMode and multiplies by 31, folds decoderIdentity via combineString, and continues
        // the same way to livePlayback, which is added last.
        return Equality.hash(this.livePlayback) + ((Equality.hash(this.videoSelection) + ((Equality.hash(this.failure) + ((Equality.hash(this.metrics) + HashCombiner.combineString((Equality.hash(this.decoderMode) + ((Equality.hash(this.engine) + ((Equality.hash(this.videoTracks) + ((Equality.hash(this.audioTracks) + ((Equality.hash(this.geometry) + ((Equality.hash(this.timeline) + ((Equality.hash(this.status) + HashCombiner.combineLong(this.sequence, HashCombiner.combineLong(this.revision, HashCombiner.combineString(HashCombiner.combineString(StateMessage.class.hashCode() * 31, 31, this.loadRequestId), 31, this.sessionId), 31), 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31, 31, this.decoderIdentity)) * 31)) * 31)) * 31);
    }

    @Override
    public String toString() {
        // The output follows field order, for example AndroidStateMessage(loadRequestId=r1,
        // sessionId=s1, revision=4, sequence=9, ...).
        StringBuilder sb = Strings.concatAll("AndroidStateMessage(loadRequestId=", this.loadRequestId, ", sessionId=", this.sessionId, ", revision=");
        sb.append(this.revision);
        text.Strings.append(sb, ", sequence=", this.sequence, ", status=");
        sb.append(this.status);
        sb.append(", timeline=");
        sb.append(this.timeline);
        sb.append(", geometry=");
        sb.append(this.geometry);
        sb.append(", audioTracks=");
        sb.append(this.audioTracks);
        sb.append(", videoTracks=");
        sb.append(this.videoTracks);
        sb.append(", engine=");
        sb.append(this.engine);
        sb.append(", decoderMode=");
        sb.append(this.decoderMode);
        sb.append(", decoderIdentity=");
        sb.append(this.decoderIdentity);
        sb.append(", metrics=");
        sb.append(this.metrics);
        sb.append(", failure=");
        sb.append(this.failure);
        sb.append(", videoSelection=");
        sb.append(this.videoSelection);
        sb.append(", livePlayback=");
        sb.append(this.livePlayback);
        sb.append(")");
        return sb.toString();
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        // Sixteen slots in constructor order. fromList relies on these exact indices, so
        // reordering fields means changing both methods together.
        ArrayList<Object> list = new ArrayList<>(16);
        list.add(this.loadRequestId);
        list.add(this.sessionId);
        list.add(this.revision);
        list.add(this.sequence);
        list.add(this.status);
        list.add(this.timeline);
        list.add(this.geometry);
        list.add(this.audioTracks);
        list.add(this.videoTracks);
        list.add(this.engine);
        list.add(this.decoderMode);
        list.add(this.decoderIdentity);
        list.add(this.metrics);
        list.add(this.failure);
        list.add(this.videoSelection);
        list.add(this.livePlayback);
        return list;
    }

    public static StateMessage fromList(List<Object> list) {
        // Only slots 2 and 3 are converted, through Number.longValue, and they must be non-null.
        // Every other slot is cast directly and may be null, including status and decoderMode.
        return new StateMessage(
                (String) list.get(0),
                (String) list.get(1),
                ((Number) list.get(2)).longValue(),
                ((Number) list.get(3)).longValue(),
                (PlayerStatus) list.get(4),
                (SessionKey) list.get(5),
                (VideoGeometry) list.get(6),
                (List) list.get(7),
                (List) list.get(8),
                (CandidateEngine) list.get(9),
                (DecoderMode) list.get(10),
                (String) list.get(11),
                (MetricsMessage) list.get(12),
                (Rejection) list.get(13),
                (VideoSelectionMessage) list.get(14),
                (LivePlaybackConfig) list.get(15));
    }
}
