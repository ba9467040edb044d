/*
 * Runs the client side of an RTMP playback session over one socket. readMessage pulls chunks
 * through the ChunkReader, reassembles whole messages, answers protocol control and user control
 * messages, and drives the connect, createStream and play exchange through connectState. It also
 * turns validated AVC video and AAC audio into FLV tags. Before playback starts, sequence-header
 * tags are held back; when the first keyframe arrives they are queued in pendingTags behind an FLV
 * header, and later media tags are returned directly. A stall timer on a shared scheduler is
 * paused, resumed and reset under the object's monitor, checkState turns closure, the timedOut
 * flag or a passed deadline into an RtmpException, and runGuarded wraps work so any failure closes
 * the socket and drops buffered data.
 */
package dev.beltezo.yl_player_android;

import amf.AmfUtils;
import output.BufferLengthWriter;
import input.ChunkReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import kotlin.jvm.internal.Intrinsics;
import output.MessageWriter;
import ping.PingResponder;
import app.protocol.ProtocolUtils;
import tasks.TimeoutTask;

public final class RtmpSession implements AutoCloseable {
    /**
     * One scheduler thread is shared by every session for stall timers. Since pause, reset and
     * close cancel timers often, cancelled tasks are removed from its queue instead of waiting
     * there until their delay ends.
     */
    public static final ScheduledThreadPoolExecutor TIMEOUT_EXECUTOR;
    public final RtmpAddress address;
    public final DnsLookup dns;
    public final long connectTimeoutMs;
    public final long stallTimeoutMs;
    public final Socket socket;
    public final AtomicLong counter;
    public ScheduledFuture timeoutFuture;
    /**
     * Monotonic System.nanoTime deadline of the armed stall timer. Long.MAX_VALUE means no timer
     * is armed, so the deadline test in checkState cannot trip.
     */
    public volatile long deadlineNanos;
    /**
     * The volatile flags are read by checkState on any thread without taking the lock; timer and
     * socket state change only in the synchronized methods.
     */
    public volatile boolean closed;
    public volatile boolean playing;
    public volatile boolean timedOut;
    /**
     * Stall time to use when the timer is next started. pauseTimeout saves the unused part here,
     * and onPlaybackStarted refills it to the full stall timeout.
     */
    public long remainingTimeoutNanos;
    /**
     * bytesReceived and lastAckedBytes are compared against windowAckSize in the window
     * acknowledgement handler to decide when an acknowledgement is due.
     */
    public long bytesReceived;
    public long lastAckedBytes;
    public long windowAckSize;
    /**
     * The stall timer runs only while playing is true, consuming is true and paused is false.
     */
    public boolean paused;
    public boolean consuming;
    public RingBufferOutputStream flow;
    public ChunkReader reader;
    public MessageWriter writer;
    public int streamId;
    /**
     * Handshake progress: 0 waits for the connect reply, 1 waits for the createStream reply, 2
     * means play was sent on streamId, and 3 means NetStream.Play.Start arrived and media is
     * accepted.
     */
    public int connectState;
    public final FlvMuxer tracks;
    /**
     * Byte arrays queued in output order at playback start: the FLV header, the held video header
     * tag, the held audio header tag if any, then the first keyframe tag.
     */
    public final kotlin.collections.ArrayDeque pendingTags;
    /**
     * Latest sequence-header tags seen before playback starts; both are cleared once they are
     * queued.
     */
    public byte[] videoHeaderTag;
    public byte[] audioHeaderTag;
    public byte[] partialTag;
    public int readOffset;

    static {
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1, new NamedDaemonThreadFactory(2));
        // With remove-on-cancel set, a timer cancelled by pauseTimeout, scheduleTimeout or
        // closeSocket leaves the shared queue at once.
        scheduledThreadPoolExecutor.setRemoveOnCancelPolicy(true);
        TIMEOUT_EXECUTOR = scheduledThreadPoolExecutor;
    }

    public RtmpSession(RtmpAddress address, AtomicLong counter) {
        DnsLookup dns = new DnsLookup();
        Socket socket = new Socket();
        this.address = address;
        this.dns = dns;
        // connectTimeoutMs is 10 s and stallTimeoutMs is 15 s; remainingTimeoutNanos below starts
        // at the same 15 s as the stall timeout.
        this.connectTimeoutMs = 10000L;
        this.stallTimeoutMs = 15000L;
        this.socket = socket;
        this.counter = counter;
        // No timer is armed until scheduleTimeout sets a real deadline.
        this.deadlineNanos = Long.MAX_VALUE;
        this.tracks = new FlvMuxer();
        this.pendingTags = new kotlin.collections.ArrayDeque();
        this.remainingTimeoutNanos = TimeUnit.MILLISECONDS.toNanos(15000L);
    }

    /**
     * Requires the payload to be exactly the given size, for example 4 bytes for Set Chunk Size;
     * any other size is rejected through ProtocolUtils.fail.
     */
    public static final void checkLength(RtmpMessage message, int length) {
        if (message.payload.length != length) {
            ProtocolUtils.fail();
            throw null;
        }
    }

    // Stops the stall timer and remembers how much of it was left.
    public final synchronized void pauseTimeout() {
        // Outside playback nothing is paused, so any timer armed before playback keeps running.
        if (this.playing) {
            if (this.deadlineNanos != Long.MAX_VALUE) {
                // The time left is clamped at zero. Resuming with zero sets a deadline of now, so
                // the next checkState fails at once instead of granting fresh time.
                long nanoTime = this.deadlineNanos - System.nanoTime();
                if (nanoTime < 0) {
                    nanoTime = 0;
                }
                this.remainingTimeoutNanos = nanoTime;
            }
            ScheduledFuture pending = this.timeoutFuture;
            if (pending != null) {
                pending.cancel(false);
            }
            this.timeoutFuture = null;
            this.deadlineNanos = Long.MAX_VALUE;
        }
    }

    /**
     * checkState runs first so no timer is armed for a session that is already closed or timed
     * out. Any pending timer is cancelled before the new one is scheduled, so at most one
     * TimeoutTask per session is waiting.
     */
    public final synchronized void scheduleTimeout(long timeoutNanos) {
        checkState();
        this.deadlineNanos = System.nanoTime() + timeoutNanos;
        ScheduledFuture pending = this.timeoutFuture;
        if (pending != null) {
            pending.cancel(false);
        }
        this.timeoutFuture = TIMEOUT_EXECUTOR.schedule(new TimeoutTask(16, this), timeoutNanos, TimeUnit.NANOSECONDS);
    }

    public final void checkState() {
        try {
            // Closure is tested first, so a cancelled load reports LOAD_CANCELLED even when the
            // deadline has also passed.
            if (this.closed) {
                throw new RtmpException(DecoderError.LOAD_CANCELLED, false);
            }
            // Once playback has started, an expired timer reports STOPPED; before that it reports
            // TIMED_OUT.
            if (this.timedOut || System.nanoTime() >= this.deadlineNanos) {
                throw new RtmpException(this.playing ? DecoderError.STOPPED : DecoderError.TIMED_OUT, true);
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets the RtmpException leave a method that has no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    @Override // java.lang.AutoCloseable
    public final synchronized void close() {
        // closed is set before the socket is closed. A reader that wakes up with an I/O error then
        // sees closed in runGuarded's checkState and reports LOAD_CANCELLED rather than a timeout.
        this.closed = true;
        closeSocket();
    }

    /**
     * Drops every buffered byte the session holds. The ring buffer gets an empty array with its
     * indexes zeroed, and all chunk streams are forgotten with bufferedBytes set back to zero to
     * match. Queued and held tags and partialTag are also dropped. This method is not
     * synchronized; runGuarded calls it after closeSocket.
     */
    public final void clearBuffers() {
        RingBufferOutputStream flowController = this.flow;
        if (flowController != null) {
            flowController.buffer = new byte[0];
            flowController.readIndex = 0;
            flowController.count = 0;
        }
        ChunkReader chunkReader = this.reader;
        if (chunkReader != null) {
            ((LinkedHashMap) chunkReader.chunkStreams).clear();
            chunkReader.bufferedBytes = 0;
        }
        this.pendingTags.clear();
        this.partialTag = null;
        this.videoHeaderTag = null;
        this.audioHeaderTag = null;
    }

    // Sends an AMF0 command message on the given message stream.
    public final void sendCommand(int messageStreamId, Object... values) {
        // Checks run before and after the write, so a close or timeout during a blocking send
        // surfaces as an RtmpException.
        checkState();
        MessageWriter messageWriter = this.writer;
        Iterable iterable = kotlin.collections.ArraysKt.toList(values);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        // Each argument is AMF0-encoded in order; a Java null is passed to AmfUtils as is, for the
        // command-object slot.
        for (Object value : iterable) {
            AmfUtils.writeValue(dataOutputStream, value);
        }
        // An encoded command above 65536 bytes is rejected, the same cap readMessage puts on
        // incoming non-media messages.
        if (byteArrayOutputStream.size() > 65536) {
            ProtocolUtils.failOverflow();
            throw null;
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Commands go out as message type 20, the AMF0 command type, with timestamp 0.
        MessageWriter.send(messageWriter, new RtmpMessage(0L, byteArray, 20, messageStreamId));
        checkState();
    }

    public final void sendControl(int type, kotlin.jvm.functions.Function1 body) {
        checkState();
        MessageWriter messageWriter = this.writer;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The callback writes the raw control payload. The message goes on message stream 0 with
        // the given type, for example 4 for user control.
        body.invoke(byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        MessageWriter.send(messageWriter, new RtmpMessage(0L, byteArray, type, 0));
        checkState();
    }

    // Runs the block and turns any failure into a RtmpException, tearing down the session.
    public final Object runGuarded(kotlin.jvm.functions.Function0 block) {
        try {
            try {
                // Failing here means the block never runs on a session that is already closed or
                // expired.
                checkState();
                return block.invoke();
            } catch (Throwable e) {
                RtmpException error;
                // OutOfMemoryError becomes RESOURCE_EXHAUSTED. An existing RtmpException passes
                // through unchanged.
                if (!(e instanceof OutOfMemoryError)) {
                    if (!(e instanceof RtmpException)) {
                        try {
                            // A generic failure, such as an I/O error after the socket was closed,
                            // is first checked against session state so closure yields
                            // LOAD_CANCELLED. Otherwise it is reported as STOPPED or TIMED_OUT
                            // with the flag set to true, like a timer expiry.
                            checkState();
                            error = new RtmpException(this.playing ? DecoderError.STOPPED : DecoderError.TIMED_OUT, true);
                        } catch (Throwable stateError) {
                            if (!(stateError instanceof RtmpException)) {
                                throw stateError;
                            }
                            error = (RtmpException) stateError;
                        }
                    } else {
                        error = (RtmpException) e;
                    }
                } else {
                    error = new RtmpException(DecoderError.RESOURCE_EXHAUSTED, false);
                }
                // Closing first cancels the timer and stops further socket use. Clearing
                // afterwards frees chunk payloads and queued tags before the error propagates.
                closeSocket();
                clearBuffers();
                throw error;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Called when playback begins and again on each later media frame that carries data, so each
     * such frame restarts the full 15 s stall window. The timer armed before playback is cancelled
     * first.
     */
    public final synchronized void onPlaybackStarted() {
        checkState();
        ScheduledFuture scheduledFuture = this.timeoutFuture;
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }
        this.timeoutFuture = null;
        this.deadlineNanos = Long.MAX_VALUE;
        this.playing = true;
        long timeoutNanos = this.remainingTimeoutNanos = TimeUnit.MILLISECONDS.toNanos(this.stallTimeoutMs);
        // The new timer starts only if the consumer is reading and has not paused; otherwise
        // startTimeout or setPaused arms it later with the refilled budget.
        if (this.consuming && !this.paused) {
            scheduleTimeout(timeoutNanos);
        }
    }

    // Reads chunks until one message is complete; returns an FLV tag for media messages, else null.
    public final byte[] readMessage() {
        try {
            checkState();
            ChunkReader chunkReader = this.reader;
            // Header state and any partly filled payload are kept per chunk stream id in this map,
            // so chunks of different chunk streams may interleave.
            LinkedHashMap chunkStreams = (LinkedHashMap) chunkReader.chunkStreams;
            InputStream chunkInput = chunkReader.input;
            ChunkState chunk;
            int count;
            byte[] payload;
            // Each pass reads one chunk. The loop ends only when the chunk just read completes its
            // message's payload.
            do {
                // Basic header: format in the top two bits, chunk stream id in the rest
                int header = ProtocolUtils.readU8(chunkInput);
                // Format 0 to 3 selects the header size. Id 0 means a 2-byte basic header and id 1
                // a 3-byte one. For example, byte 0x41 gives format 1 and id 1, and the next bytes
                // 0x10 and 0x02 give 16 + 64 + 512 = 592.
                int format = header >>> 6;
                int chunkStreamId = header & 0x3f;
                if (chunkStreamId != 0) {
                    if (chunkStreamId == 1) {
                        chunkStreamId = ProtocolUtils.readU8(chunkInput) + 64 + (ProtocolUtils.readU8(chunkInput) << 8);
                    }
                } else {
                    chunkStreamId = ProtocolUtils.readU8(chunkInput) + 64;
                }
                chunk = (ChunkState) chunkStreams.get(chunkStreamId);
                // Formats 1 to 3 reuse fields from an earlier header, so a chunk stream seen for
                // the first time must open with a full format 0 header.
                if (chunk == null && format != 0) {
                    ProtocolUtils.fail();
                    throw null;
                }
                if (chunk == null) {
                    chunk = new ChunkState();
                    chunk.timestamp = 0L;
                    chunk.delta = 0L;
                    chunk.length = 0;
                    chunk.type = 0;
                    chunk.stream = 0;
                    chunk.extended = false;
                    chunk.extendedValue = 0L;
                    chunk.payload = null;
                    chunk.filled = 0;
                    // At most 32 chunk streams are tracked; a 33rd distinct id fails as an
                    // overflow.
                    if (chunkStreams.size() >= 32) {
                        ProtocolUtils.failOverflow();
                        throw null;
                    }
                    chunkStreams.put(chunkStreamId, chunk);
                }
                boolean continuing = chunk.payload != null;
                // A message already being filled may only continue with format 3 chunks; a new
                // header in the middle of a message is rejected.
                if (continuing && format != 3) {
                    ProtocolUtils.fail();
                    throw null;
                }
                if (format != 3) {
                    // 24-bit big-endian timestamp, or a timestamp delta for formats 1 and 2.
                    int timestampField = ProtocolUtils.readU8(chunkInput) << 16 | ProtocolUtils.readU8(chunkInput) << 8 | ProtocolUtils.readU8(chunkInput);
                    if (format < 2) {
                        // Formats 0 and 1 carry the message length and type; format 2 keeps the
                        // previous ones.
                        chunk.length = ProtocolUtils.readU8(chunkInput) << 16 | ProtocolUtils.readU8(chunkInput) << 8 | ProtocolUtils.readU8(chunkInput);
                        chunk.type = ProtocolUtils.readU8(chunkInput);
                    }
                    // The message stream id is 4 bytes little-endian. A value read as negative,
                    // meaning its top bit is set, is rejected.
                    if (format == 0 && (chunk.stream = ProtocolUtils.readU8(chunkInput) | ProtocolUtils.readU8(chunkInput) << 8 | ProtocolUtils.readU8(chunkInput) << 16 | ProtocolUtils.readU8(chunkInput) << 24) < 0) {
                        ProtocolUtils.fail();
                        throw null;
                    }
                    // 0xFFFFFF in the 24-bit field means the real value follows as a 4-byte
                    // extended timestamp.
                    boolean extended = timestampField == 16777215;
                    chunk.extended = extended;
                    long time = extended ? ProtocolUtils.readU32(chunkInput) : timestampField;
                    chunk.extendedValue = time;
                    // The value is saved as the delta that a later format 3 chunk may apply again.
                    // Formats 1 and 2 add it to the previous timestamp modulo 2^32; for example, a
                    // delta of 40 on 1000 gives 1040.
                    chunk.delta = time;
                    if (format != 0) {
                        time = (chunk.timestamp + time) & 0xffffffffL;
                    }
                    chunk.timestamp = time;
                } else {
                    // Under an extended timestamp, a format 3 chunk repeats the 4-byte value, and
                    // it must match the one stored.
                    if (chunk.extended && ProtocolUtils.readU32(chunkInput) != chunk.extendedValue) {
                        ProtocolUtils.fail();
                        throw null;
                    }
                    if (!continuing) {
                        // A format 3 chunk that starts a new message advances the timestamp by the
                        // last delta again; for example, 1040 with delta 40 becomes 1080.
                        chunk.timestamp = (chunk.timestamp + chunk.delta) & 0xffffffffL;
                    }
                }
                if (!continuing) {
                    // Only message types 1 to 6, 8, 9, 18 and 20 are allowed; any other type fails
                    // before memory is reserved.
                    if (!kotlin.collections.SetsKt.setOf(new Integer[]{1, 2, 3, 4, 5, 6, 8, 9, 18, 20}).contains(chunk.type)) {
                        ProtocolUtils.fail();
                        throw null;
                    }
                    int chunkType = chunk.type;
                    // Audio (8) and video (9) messages may be up to 4 MiB and all others up to 64
                    // KiB.
                    int maxLength = chunkType != 8 && chunkType != 9 ? 65536 : 4194304;
                    int length = chunk.length;
                    if (length > maxLength) {
                        ProtocolUtils.failOverflow();
                        throw null;
                    }
                    int buffered = chunkReader.bufferedBytes;
                    // Across all chunk streams, partly received payloads may hold at most 8 MiB.
                    // The reservation is added to bufferedBytes and given back when the message
                    // completes or is aborted.
                    if ((long) buffered + length > 8388608L) {
                        ProtocolUtils.failOverflow();
                        throw null;
                    }
                    chunk.payload = new byte[length];
                    chunkReader.bufferedBytes = buffered + length;
                    chunk.filled = 0;
                }
                payload = chunk.payload;
                if (payload == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                // Reads at most one chunk's worth per pass. With chunk size 128, a 300-byte
                // message arrives as chunks of 128, 128 and 44 bytes.
                count = Math.min(chunkReader.chunkSize, payload.length - chunk.filled);
                ProtocolUtils.readFully(chunkInput, payload, chunk.filled, count);
            } while ((chunk.filled += count) != payload.length);
            int type = chunk.type;
            int messageStreamId = chunk.stream;
            long timestamp = chunk.timestamp;
            RtmpMessage message = new RtmpMessage(timestamp, payload, type, messageStreamId);
            byte[] completed = chunk.payload;
            if (completed != null) {
                // The finished payload's reservation is released, and the chunk stream is reset so
                // its next chunk starts a new message.
                chunkReader.bufferedBytes -= completed.length;
            }
            chunk.payload = null;
            chunk.filled = 0;
            // A checkState after the message is complete catches a close or timeout that happened
            // during the blocking reads.
            checkState();
            // Types 1 to 6 are control messages handled after this branch; here the type is 8, 9,
            // 18 or 20.
            if (type > 6) {
                if (type == 20) {
                    // An AMF0 command must start with a string name and a numeric transaction id;
                    // otherwise it is rejected.
                    List values = AmfUtils.decode(payload);
                    Object first = kotlin.collections.CollectionsKt.getOrNull(values, 0);
                    String command = first instanceof String ? (String) first : null;
                    if (command == null) {
                        ProtocolUtils.fail();
                        throw null;
                    }
                    Object second = kotlin.collections.CollectionsKt.getOrNull(values, 1);
                    Double transaction = second instanceof Double ? (Double) second : null;
                    if (transaction == null) {
                        ProtocolUtils.fail();
                        throw null;
                    }
                    double transactionId = transaction;
                    // Any _error reply ends the session as stream unavailable, whatever it
                    // answers.
                    if (command.equals("_error")) {
                        throw new RtmpException(DecoderError.RTMP_STREAM_UNAVAILABLE, false);
                    }
                    if (command.equals("_result")) {
                        int state = this.connectState;
                        // The connect reply is expected with transaction 1 on stream 0, and its
                        // information object is the fourth value.
                        if (state == 0 && transactionId == 1.0 && messageStreamId == 0) {
                            Object info = kotlin.collections.CollectionsKt.getOrNull(values, 3);
                            Map map = info instanceof Map ? (Map) info : null;
                            if (map == null) {
                                ProtocolUtils.fail();
                                throw null;
                            }
                            if (!Intrinsics.areEqual(map.get("code"), "NetConnection.Connect.Success")) {
                                throw new RtmpException(DecoderError.RTMP_STREAM_UNAVAILABLE, false);
                            }
                            this.connectState = 1;
                            // createStream uses transaction 2 and a null command object, which the
                            // next _result must match.
                            sendCommand(0, "createStream", 2.0, null);
                            return null;
                        }
                        // Every other _result, including a repeated or out-of-order one, is
                        // rejected.
                        if (state != 1 || transactionId != 2.0 || messageStreamId != 0) {
                            ProtocolUtils.fail();
                            throw null;
                        }
                        Object result = kotlin.collections.CollectionsKt.getOrNull(values, 3);
                        Double createdStream = result instanceof Double ? (Double) result : null;
                        if (createdStream == null) {
                            ProtocolUtils.fail();
                            throw null;
                        }
                        double streamIdValue = createdStream;
                        // The new stream id must be a whole number from 1 to Integer.MAX_VALUE;
                        // for example, 1.5 or 0 fails.
                        if (streamIdValue < 1.0 || streamIdValue > Integer.MAX_VALUE || streamIdValue % 1 != 0.0) {
                            ProtocolUtils.fail();
                            throw null;
                        }
                        this.streamId = (int) streamIdValue;
                        this.connectState = 2;
                        // A user control message built by BufferLengthWriter goes out before play.
                        // The play arguments are transaction 0, a null command object, the
                        // playpath and start -1, which in RTMP asks for a live stream only.
                        sendControl(4, new BufferLengthWriter(9, this));
                        sendCommand(this.streamId, "play", 0.0, null, this.address.playpath, -1.0);
                        return null;
                    }
                    if (command.equals("onStatus")) {
                        // Status must come with transaction 0, on the created stream, and only
                        // after play was sent.
                        if (transactionId != 0.0 || messageStreamId != this.streamId || this.connectState < 2) {
                            ProtocolUtils.fail();
                            throw null;
                        }
                        Object info = kotlin.collections.CollectionsKt.getOrNull(values, 3);
                        Map map = info instanceof Map ? (Map) info : null;
                        if (map == null) {
                            ProtocolUtils.fail();
                            throw null;
                        }
                        Object codeValue = map.get("code");
                        String code = codeValue instanceof String ? (String) codeValue : null;
                        if (code == null) {
                            ProtocolUtils.fail();
                            throw null;
                        }
                        // Three codes are accepted with no state change, Play.Start opens media
                        // delivery, and any other code ends the session as stream unavailable.
                        switch (code) {
                            case "NetStream.Play.PublishNotify":
                            case "NetStream.Data.Start":
                            case "NetStream.Play.Reset":
                                break;
                            case "NetStream.Play.Start":
                                this.connectState = 3;
                                break;
                            default:
                                throw new RtmpException(DecoderError.RTMP_STREAM_UNAVAILABLE, false);
                        }
                        // An error level fails the session even when the code itself was accepted.
                        if (Intrinsics.areEqual(map.get("level"), "error")) {
                            throw new RtmpException(DecoderError.RTMP_STREAM_UNAVAILABLE, false);
                        }
                        return null;
                    }
                    // onBWDone is accepted only on stream 0 and is otherwise ignored; every other
                    // command name is rejected.
                    if (command.equals("onBWDone")) {
                        if (messageStreamId != 0) {
                            ProtocolUtils.fail();
                            throw null;
                        }
                        return null;
                    }
                    ProtocolUtils.fail();
                    throw null;
                }
                // Data and media must come on the stream created for play, after play was sent;
                // anything else falls through to the rejection at the end.
                if (messageStreamId == this.streamId) {
                    int state = this.connectState;
                    if (state >= 2) {
                        if (type == 18) {
                            // An AMF0 data message is decoded so malformed data fails, then it is
                            // dropped.
                            AmfUtils.decode(payload);
                            return null;
                        }
                        // Audio and video are refused until NetStream.Play.Start has moved
                        // connectState to 3.
                        if (state != 3) {
                            ProtocolUtils.fail();
                            throw null;
                        }
                        FlvMuxer trackState = this.tracks;
                        LinkedHashMap lastTimestamps = trackState.lastTimestamps;
                        byte[] tag;
                        tagBlock: {
                            if (kotlin.collections.SetsKt.setOf(new Integer[]{8, 9}).contains(type)) {
                                if (payload.length == 0) {
                                    ProtocolUtils.fail();
                                    throw null;
                                }
                                // Byte 1 is the packet type for both AVC and AAC, and 0 marks a
                                // sequence header there.
                                boolean sequenceHeader = payload.length >= 2 && payload[1] == 0;
                                Number nalLengthSize;
                                if (type == 9) {
                                    byte flags = payload[0];
                                    // Only plain AVC video is accepted
                                    if ((flags & 0x80) != 0 || (flags & 0xf) != 7) {
                                        throw new RtmpException(DecoderError.CONTAINER_UNSUPPORTED, false);
                                    }
                                    // The AVC video header is 5 bytes: flags, packet type and a
                                    // 3-byte composition time.
                                    if (payload.length < 5) {
                                        ProtocolUtils.fail();
                                        throw null;
                                    }
                                    int frameType = 7 & flags >>> 4;
                                    // Frame type must be between 1 and 5.
                                    if (1 > frameType || frameType >= 6) {
                                        ProtocolUtils.fail();
                                        throw null;
                                    }
                                    int packetType = payload[1] & 0xff;
                                    if (packetType != 0) {
                                        if (packetType != 1) {
                                            if (packetType != 2) {
                                                ProtocolUtils.fail();
                                                throw null;
                                            }
                                            // Packet type 2, end of sequence, is accepted but
                                            // produces no tag.
                                            tag = null;
                                            break tagBlock;
                                        }
                                        // Coded frames need a stored decoder configuration and
                                        // room for at least one length prefix plus one byte.
                                        if (!trackState.hasVideoConfig || payload.length <= trackState.nalLengthSize + 5) {
                                            ProtocolUtils.fail();
                                            throw null;
                                        }
                                        // Walk the length-prefixed NAL units to validate them
                                        int offset = 5;
                                        while (offset < payload.length) {
                                            int remaining = payload.length - offset;
                                            int sizeLength = trackState.nalLengthSize;
                                            if (remaining < sizeLength) {
                                                ProtocolUtils.fail();
                                                throw null;
                                            }
                                            long nalSize = 0L;
                                            int index = 0;
                                            // Reads a big-endian NAL size of nalLengthSize bytes.
                                            // With size 4, payload bytes 00 00 00 05 give 5, so
                                            // the next unit must fit in the bytes after the
                                            // prefix.
                                            while (index < sizeLength) {
                                                nalSize = nalSize << 8 | payload[offset] & 0xffL;
                                                index++;
                                                offset++;
                                            }
                                            // A zero-length unit or one running past the payload
                                            // end is rejected, so the walk ends exactly at the
                                            // payload length.
                                            if (nalSize == 0L || nalSize > payload.length - offset) {
                                                ProtocolUtils.fail();
                                                throw null;
                                            }
                                            offset += (int) nalSize;
                                        }
                                        nalLengthSize = null;
                                    } else {
                                        // AVC decoder configuration record
                                        if (payload.length < 12 || payload[5] != 1) {
                                            ProtocolUtils.fail();
                                            throw null;
                                        }
                                        // The low two bits of byte 9 hold the NAL length size
                                        // minus one; for example, 0xFF gives 4. A result of 3 is
                                        // rejected.
                                        int lengthSize = (payload[9] & 3) + 1;
                                        if (lengthSize == 3) {
                                            ProtocolUtils.fail();
                                            throw null;
                                        }
                                        // position is shared by the skipLengthPrefixed calls and
                                        // starts at offset 11, the first SPS entry.
                                        kotlin.jvm.internal.Ref.IntRef position = new kotlin.jvm.internal.Ref.IntRef();
                                        position.element = 11;
                                        // The low five bits of byte 10 give the SPS count, and at
                                        // least one SPS is required.
                                        int spsCount = payload[10] & 0x1f;
                                        if (spsCount == 0) {
                                            ProtocolUtils.fail();
                                            throw null;
                                        }
                                        for (int index = 0; index < spsCount; index++) {
                                            FlvMuxer.skipLengthPrefixed(position, payload);
                                        }
                                        // The PPS count byte sits right after the last SPS entry,
                                        // and at least one PPS is required.
                                        int ppsOffset = position.element;
                                        if (ppsOffset >= payload.length) {
                                            ProtocolUtils.fail();
                                            throw null;
                                        }
                                        position.element = ppsOffset + 1;
                                        int ppsCount = payload[ppsOffset] & 0xff;
                                        if (ppsCount == 0) {
                                            ProtocolUtils.fail();
                                            throw null;
                                        }
                                        for (int index = 0; index < ppsCount; index++) {
                                            FlvMuxer.skipLengthPrefixed(position, payload);
                                        }
                                        nalLengthSize = lengthSize;
                                    }
                                } else {
                                    // Only AAC audio is accepted
                                    if ((payload[0] >>> 4 & 0xf) != 10) {
                                        throw new RtmpException(DecoderError.CONTAINER_UNSUPPORTED, false);
                                    }
                                    // Three bytes are needed: the audio flags, the packet type and
                                    // at least one data byte.
                                    if (payload.length < 3) {
                                        ProtocolUtils.fail();
                                        throw null;
                                    }
                                    int packetType = payload[1] & 0xff;
                                    if (packetType != 0) {
                                        if (packetType != 1) {
                                            ProtocolUtils.fail();
                                            throw null;
                                        }
                                        // Raw AAC frames are accepted only after an
                                        // AudioSpecificConfig has been stored.
                                        if (!trackState.hasAudioConfig) {
                                            ProtocolUtils.fail();
                                            throw null;
                                        }
                                    } else {
                                        if (payload.length < 4) {
                                            ProtocolUtils.fail();
                                            throw null;
                                        }
                                        // The object type is the top 5 bits of byte 2; for
                                        // example, 0x12 gives 2. Only types 1 to 5 and 29 are
                                        // accepted.
                                        int objectType = payload[2] >>> 3 & 0x1f;
                                        if (!kotlin.collections.SetsKt.setOf(new Integer[]{1, 2, 3, 4, 5, 29}).contains(objectType)) {
                                            throw new RtmpException(DecoderError.CONTAINER_UNSUPPORTED, false);
                                        }
                                    }
                                    nalLengthSize = null;
                                }
                                Long last = (Long) lastTimestamps.get(type);
                                // Per media type, a timestamp more than 2000 below the highest one
                                // seen, or a wrap from above 0xFFFF0000 to below 65536, stops
                                // playback. For example, after 10000, a timestamp of 7999 fails
                                // because 9999 < 10000, while 8000 passes.
                                if (last != null && (2000 + timestamp < last || last > 4294901760L && timestamp < 65536L)) {
                                    throw new RtmpException(DecoderError.STOPPED, true);
                                }
                                if (sequenceHeader) {
                                    byte[] previous;
                                    if (type == 9) {
                                        previous = trackState.videoConfig;
                                    } else {
                                        previous = trackState.audioConfig;
                                    }
                                    // Once the FLV header is out, a sequence header must repeat
                                    // the stored configuration byte for byte. A new or different
                                    // one, such as audio appearing after a video-only header, ends
                                    // the session as a layout change.
                                    if (trackState.headerSent && (previous == null || !Arrays.equals(previous, payload))) {
                                        throw new RtmpException(DecoderError.RTMP_TRACK_LAYOUT_CHANGED, false);
                                    }
                                    if (type == 9) {
                                        trackState.videoConfig = payload;
                                        trackState.hasVideoConfig = true;
                                        if (nalLengthSize == null) {
                                            throw new IllegalStateException("Required value was null.");
                                        }
                                        // The NAL length size comes only from a video
                                        // configuration record, and the NAL walk above relies on
                                        // it.
                                        trackState.nalLengthSize = nalLengthSize.intValue();
                                    } else {
                                        trackState.audioConfig = payload;
                                        trackState.hasAudioConfig = true;
                                    }
                                }
                                // The highest timestamp seen is kept, so an allowed small step
                                // back does not lower the reference.
                                lastTimestamps.put(type, Math.max(last != null ? last.longValue() : 0L, timestamp));
                                // FLV tag: 11-byte header, payload, previous tag size
                                ByteArrayOutputStream stream = new ByteArrayOutputStream(payload.length + 15);
                                stream.write(type);
                                ProtocolUtils.writeU24(stream, payload.length);
                                ProtocolUtils.writeU24(stream, (int) timestamp);
                                stream.write((int) (timestamp >>> 24));
                                ProtocolUtils.writeU24(stream, 0);
                                stream.write(payload);
                                ProtocolUtils.writeU32(stream, payload.length + 11);
                                tag = stream.toByteArray();
                            } else {
                                tag = null;
                            }
                        }
                        if (tag == null) {
                            return null;
                        }
                        // Before playback only sequence headers are kept, and every other tag is
                        // dropped until a keyframe can start the stream.
                        if (!this.playing) {
                            // Hold the sequence headers until the first keyframe arrives
                            int messageType = message.type;
                            if (messageType == 9 && message.payload[1] == 0) {
                                this.videoHeaderTag = tag;
                            }
                            if (messageType == 8 && message.payload[1] == 0) {
                                this.audioHeaderTag = tag;
                            }
                            if (messageType == 9) {
                                byte[] data = message.payload;
                                // A coded AVC frame (packet type 1) whose frame type is 1, a
                                // keyframe, starts playback only if a video header tag is held.
                                if (data[1] == 1 && (data[0] >>> 4 & 0xf) == 1 && this.videoHeaderTag != null) {
                                    kotlin.collections.ArrayDeque tags = this.pendingTags;
                                    FlvMuxer muxer = this.tracks;
                                    if (!muxer.hasVideoConfig) {
                                        ProtocolUtils.fail();
                                        throw null;
                                    }
                                    muxer.headerSent = true;
                                    // Byte 4 of the FLV header holds the type flags: 5 marks audio
                                    // and video, and 1 marks video only.
                                    byte[] flvHeader = Arrays.copyOf(FlvMuxer.FLV_HEADER, 13);
                                    flvHeader[4] = (byte) (muxer.hasAudioConfig ? 5 : 1);
                                    tags.addLast(flvHeader);
                                    kotlin.collections.ArrayDeque queue = this.pendingTags;
                                    byte[] videoTag = this.videoHeaderTag;
                                    if (videoTag == null) {
                                        throw new IllegalStateException("Required value was null.");
                                    }
                                    queue.addLast(videoTag);
                                    byte[] audioTag = this.audioHeaderTag;
                                    if (audioTag != null) {
                                        this.pendingTags.addLast(audioTag);
                                    }
                                    // The first keyframe goes out only through pendingTags after
                                    // the headers, so the method returns null here.
                                    this.pendingTags.addLast(tag);
                                    this.videoHeaderTag = null;
                                    this.audioHeaderTag = null;
                                    onPlaybackStarted();
                                    return null;
                                }
                            }
                            return null;
                        }
                        // After playback starts, each coded video frame or raw AAC frame restarts
                        // the stall timer before its tag is returned.
                        if (message.payload[1] == 1) {
                            onPlaybackStarted();
                        }
                        return tag;
                    }
                }
                ProtocolUtils.fail();
                throw null;
            }
            // Protocol control and user control messages
            if (messageStreamId != 0) {
                ProtocolUtils.fail();
                throw null;
            }
            ByteArrayInputStream stream = new ByteArrayInputStream(payload);
            switch (type) {
                case 1:
                    {
                        checkLength(message, 4);
                        long size = ProtocolUtils.readU32(stream);
                        if (size > 65536L) {
                            ProtocolUtils.failOverflow();
                            throw null;
                        }
                        ChunkReader currentReader = this.reader;
                        int chunkSize = (int) size;
                        // The new chunk size must be between 1 and 65536 bytes and applies to all
                        // later reads.
                        if (1 > chunkSize || chunkSize >= 65537) {
                            ProtocolUtils.failOverflow();
                            throw null;
                        }
                        currentReader.chunkSize = chunkSize;
                        return null;
                    }
                case 2:
                    {
                        checkLength(message, 4);
                        long abortedId = ProtocolUtils.readU32(stream);
                        // The aborted chunk stream id must be between 2 and 65599, the largest id
                        // a 3-byte basic header can express.
                        if (2L > abortedId || abortedId >= 65600L) {
                            ProtocolUtils.fail();
                            throw null;
                        }
                        ChunkReader currentReader = this.reader;
                        ChunkState aborted = (ChunkState) ((LinkedHashMap) currentReader.chunkStreams).get((int) abortedId);
                        // Aborting drops the partial payload and returns its reservation; an
                        // unknown id is ignored.
                        if (aborted != null) {
                            byte[] abortedBuffer = aborted.payload;
                            if (abortedBuffer != null) {
                                currentReader.bufferedBytes -= abortedBuffer.length;
                            }
                            aborted.payload = null;
                            aborted.filled = 0;
                            return null;
                        }
                        break;
                    }
                case 3:
                    {
                        checkLength(message, 4);
                        RingBufferOutputStream flowController = this.flow;
                        long acked = ProtocolUtils.readU32(stream);
                        if (0L > acked || acked >= 4294967296L) {
                            ProtocolUtils.fail();
                            throw null;
                        }
                        long previous = flowController.bytesAcked;
                        // The peer acknowledges the bytes it received from this side as a 32-bit
                        // count that may wrap. The step is taken modulo 2^32 against the low 32
                        // bits of bytesAcked. For example, with bytesAcked 0x1_0000_0010 and an
                        // ack of 0x30, the step is 0x20, and it fails if fewer than 0x20 written
                        // bytes are unacknowledged.
                        long delta = acked - (previous & 0xffffffffL) & 0xffffffffL;
                        if (delta > flowController.bytesWritten - previous) {
                            ProtocolUtils.fail();
                            throw null;
                        }
                        flowController.bytesAcked = previous + delta;
                        // flush runs once the acknowledged count has moved.
                        flowController.flush();
                        return null;
                    }
                case 4:
                    {
                        if (payload.length < 2) {
                            ProtocolUtils.fail();
                            throw null;
                        }
                        // The user control event type is a 16-bit big-endian value at the start of
                        // the payload.
                        int event = ProtocolUtils.readU8(stream) << 8 | ProtocolUtils.readU8(stream);
                        if (event != 0 && event != 1 && event != 2) {
                            if (event == 3) {
                                // SetBufferLength (3) must be 10 bytes and PingResponse (7) 6
                                // bytes; both are otherwise ignored, and any event not listed is
                                // rejected.
                                checkLength(message, 10);
                                return null;
                            }
                            if (event != 4) {
                                if (event != 6) {
                                    if (event != 7) {
                                        ProtocolUtils.fail();
                                        throw null;
                                    }
                                    checkLength(message, 6);
                                    return null;
                                }
                                // Ping request: answer with a ping response
                                checkLength(message, 6);
                                long pingTime = ProtocolUtils.readU32(stream);
                                sendControl(4, new PingResponder(pingTime, 1));
                                return null;
                            }
                        }
                        // Events 0, 1, 2 and 4 carry a 4-byte stream id. Before a stream exists,
                        // when streamId is 0, any id is accepted.
                        checkLength(message, 6);
                        long eventStreamId = ProtocolUtils.readU32(stream);
                        int currentStreamId = this.streamId;
                        if (currentStreamId != 0 && eventStreamId != currentStreamId) {
                            ProtocolUtils.fail();
                            throw null;
                        }
                        if (event == 1) {
                            // StreamEOF ends the session: as STOPPED during playback, otherwise as
                            // stream unavailable.
                            throw new RtmpException(this.playing ? DecoderError.STOPPED : DecoderError.RTMP_STREAM_UNAVAILABLE, this.playing);
                        }
                        break;
                    }
                case 5:
                    {
                        checkLength(message, 4);
                        long size = ProtocolUtils.readU32(stream);
                        // The window size is stored, a zero size is rejected, and an
                        // acknowledgement is sent if enough bytes have already arrived.
                        this.windowAckSize = size;
                        if (size == 0L) {
                            ProtocolUtils.fail();
                            throw null;
                        }
                        long received = this.bytesReceived;
                        // An acknowledgement is due once at least a window's worth of bytes has
                        // arrived since the last one; for example, with a 2500000 window, 3000000
                        // received and 400000 last acked, one is sent.
                        if (received - this.lastAckedBytes >= size) {
                            this.lastAckedBytes = received;
                            checkState();
                            MessageWriter messageWriter = this.writer;
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            // The acknowledgement carries only the low 32 bits of the received
                            // count, as type 3 on stream 0.
                            ProtocolUtils.writeU32(out, this.bytesReceived & 0xffffffffL);
                            byte[] byteArray = out.toByteArray();
                            MessageWriter.send(messageWriter, new RtmpMessage(0L, byteArray, 3, 0));
                            checkState();
                            return null;
                        }
                        break;
                    }
                case 6:
                    {
                        checkLength(message, 5);
                        long bandwidth = ProtocolUtils.readU32(stream);
                        int limitType = ProtocolUtils.readU8(stream);
                        RingBufferOutputStream flowController = this.flow;
                        // Bandwidth must be at least 1 and the limit type 0 (hard), 1 (soft) or 2
                        // (dynamic).
                        if (1L > bandwidth || bandwidth >= 4294967296L || limitType < 0 || limitType >= 3) {
                            ProtocolUtils.fail();
                            throw null;
                        }
                        Number changed;
                        limit: {
                            if (limitType != 0) {
                                if (limitType != 1) {
                                    // Dynamic limit applies only while the previous one was hard
                                    if (flowController.peerBandwidthLimitType != 0) {
                                        changed = null;
                                        break limit;
                                    }
                                } else {
                                    Long current = flowController.peerBandwidth;
                                    // A soft limit can only lower the current bandwidth; for
                                    // example, 2500000 stays when 5000000 arrives.
                                    bandwidth = Math.min(current != null ? current.longValue() : bandwidth, bandwidth);
                                }
                            }
                            // A dynamic limit is stored as hard.
                            flowController.peerBandwidthLimitType = limitType == 2 ? 0 : limitType;
                            Long previous = flowController.peerBandwidth;
                            boolean differs = previous == null || previous.longValue() != bandwidth;
                            flowController.peerBandwidth = bandwidth;
                            if (differs) {
                                changed = bandwidth;
                            } else {
                                changed = null;
                            }
                        }
                        // Only a changed bandwidth is answered, with a Window Acknowledgement Size
                        // message of the same value.
                        if (changed != null) {
                            long ackSize = changed.longValue();
                            checkState();
                            MessageWriter messageWriter = this.writer;
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            ProtocolUtils.writeU32(out, ackSize);
                            byte[] byteArray = out.toByteArray();
                            MessageWriter.send(messageWriter, new RtmpMessage(0L, byteArray, 5, 0));
                            checkState();
                            return null;
                        }
                        break;
                    }
                default:
                    break;
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs under the same lock as the timer methods, so no new timer can be armed between the
     * cancel and the close.
     */
    public final synchronized void closeSocket() {
        // The timer is cancelled before the socket closes, so it cannot fire against a closed
        // session. Failures from close are kept as a Result failure and not rethrown.
        ScheduledFuture scheduledFuture = this.timeoutFuture;
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }
        this.timeoutFuture = null;
        try {
            this.socket.close();
        } catch (Throwable e) {
            kotlin.ResultKt.createFailure(e);
        }
    }

    /**
     * Marks the consumer as reading and arms the timer with whatever budget is left, if playback
     * is running and not paused.
     */
    public final synchronized void startTimeout() {
        this.consuming = true;
        if (this.playing && !this.paused) {
            scheduleTimeout(this.remainingTimeoutNanos);
        }
    }

    public final synchronized void setPaused(boolean paused) {
        // A repeated call with the same value does nothing, so pause and resume never double-save
        // or double-arm the timer.
        if (this.paused == paused) {
            return;
        }
        this.paused = paused;
        // The change only affects the timer during live playback; a pause before playback is just
        // recorded, and onPlaybackStarted respects it.
        if (this.playing && !this.closed && !this.timedOut) {
            if (paused) {
                pauseTimeout();
            } else if (this.consuming) {
                startTimeout();
            }
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // With generics the cast is unchecked, so any Throwable leaves without being wrapped; the
        // declared return type only lets callers write throw.
        throw (T) thrown;
    }
}
