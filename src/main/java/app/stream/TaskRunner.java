/*
 * A zero-argument function that runs one of several unrelated tasks on the target given at
 * construction, chosen by the selector. The tasks are building the share provider string, pausing
 * the player, thread checks, lazily creating a shared AudioFocusManager, shutting down a DRM view
 * service, opening an RTMP connection, validating video constraints, generating a random id or
 * waiting on a latch. The target must have the type the chosen case casts it to, or invoke fails
 * with ClassCastException. Checked exceptions, such as IOException from the socket work, leave
 * invoke unchanged through sneakyThrow.
 */
package app.stream;

import app.channel.VideoConstraints;
import app.channel.VideoConstraintsCommand;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;


import dev.beltezo.yl_player_android.AudioFocusManager;
import dev.beltezo.yl_player_android.ContextHolder;
import dev.beltezo.yl_player_android.DecoderError;
import dev.beltezo.yl_player_android.DelayThenReleaseCoroutine;
import dev.beltezo.yl_player_android.DnsLookup;
import dev.beltezo.yl_player_android.RingBufferOutputStream;
import dev.beltezo.yl_player_android.DrmSessionRequest;
import dev.beltezo.yl_player_android.ExoPlayerSession;
import dev.beltezo.yl_player_android.PlaybackSession;
import dev.beltezo.yl_player_android.PlayerBridge;
import dev.beltezo.yl_player_android.PlayerException;
import dev.beltezo.yl_player_android.RtmpException;
import dev.beltezo.yl_player_android.ProtectedViewService;
import dev.beltezo.yl_player_android.RtmpSession;
import dev.beltezo.yl_player_android.ByteCountingInputStream;
import dev.beltezo.yl_player_android.AndroidTrackSelector;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.media.RandomIdSource;

import app.sync.ReadyGate;

import text.Strings;

import androidx.media3.exoplayer.ExoPlayerImpl;

import app.tasks.LookupRunnable;

import app.protocol.ProtocolUtils;

import app.tracks.AudioFocusCache;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import output.MessageWriter;

import input.ChunkReader;

import app.context.AndroidContextProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class TaskRunner implements Function0 {

    public final int selector;

    public final Object target;


    public TaskRunner(int selector, Object target) {
        this.selector = selector;
        this.target = target;
    }


    @Override
    public final Object invoke() {
        try {
            switch (selector) {
                case 0: {
                    ShareContext share = (ShareContext) target;
                    // An activity, when present, is preferred over the application context; both
                    // report the same package name.
                    Context context = (Activity) share.activity;
                    if (context == null) {
                        context = (Context) share.appContext;
                    }
                    // For package name a.b this returns a.b.flutter.share_provider.
                    return Strings.concat(
                            context.getPackageName(),
                            ".flutter.share_provider");
                }
                case 1:
                    // Cases 1 and 6 only hand back the target, cast to the expected type.
                    return (IOException) target;
                case 2:
                    ((AndroidTrackSelector) target).clearOverrides(null);
                    return Unit.INSTANCE;
                case 3: {
                    CompletableFuture future = (CompletableFuture) target;
                    Unit unit = Unit.INSTANCE;
                    // complete has no effect if the future is already completed, so running this
                    // task again changes nothing.
                    future.complete(unit);
                    return unit;
                }
                case 4: {
                    ExoPlayerImpl player = ((ExoPlayerSession) target).player;
                    // A null player field raises Kotlin's uninitialized-property exception naming
                    // exoPlayer; the throw null after it is never reached.
                    if (player == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                        throw null;
                    }
                    // Setting playWhenReady to false pauses playback without releasing the player.
                    player.setPlayWhenReady(false);
                    return Unit.INSTANCE;
                }
                case 5: {
                    Looper expected = (Looper) target;
                    // This compares looper identity, so the call must run on the thread that owns
                    // the target looper.
                    if (Looper.myLooper() != expected) {
                        throw new IllegalStateException("Check failed.");
                    }
                    return Unit.INSTANCE;
                }
                case 6:
                    return (DrmSessionRequest) target;
                case 7: {
                    Context context = ((ContextHolder) target).context;
                    Intrinsics.checkNotNullParameter(context, "context");
                    // One AudioFocusManager is kept in a static field and returned on later calls,
                    // whatever context those calls pass.
                    AudioFocusManager cached = AudioFocusCache.cachedInstance;
                    if (cached == null) {
                        // The application context is used when available, so the cached manager
                        // does not keep the given context, such as an activity, reachable; the
                        // given context is the fallback when getApplicationContext returns null.
                        Context applicationContext = context.getApplicationContext();
                        cached = new AudioFocusManager(new AndroidContextProvider(
                                applicationContext != null ? applicationContext : context));
                        AudioFocusCache.cachedInstance = cached;
                    }
                    return cached;
                }
                case 8: {
                    PlayerBridge bridge = (PlayerBridge) target;
                    ProtectedViewService telemetry = bridge.drmService;
                    // The closed flag makes shutdown run once: a second call, or a missing
                    // service, just returns Unit.
                    if (telemetry != null && !telemetry.closed) {
                        telemetry.closed = true;
                        ((LinkedHashMap) telemetry.tracker.entries).remove(
                                Long.valueOf(telemetry.id));
                        // After this service's id is removed from the tracker's map, every job in
                        // a snapshot list of the handles is cancelled with no cause.
                        Iterator iterator = CollectionsKt.toList(telemetry.handles.values()).iterator();
                        while (iterator.hasNext()) {
                            ((Job) iterator.next()).cancel(null);
                        }
                        // The final release is left to DelayThenReleaseCoroutine, launched in the
                        // service's scope, so this returns without waiting for it.
                        BuildersKt.launch(
                                telemetry.scope,
                                kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, completion) -> new DelayThenReleaseCoroutine(telemetry).invoke((kotlin.coroutines.Continuation) completion));
                    }
                    return Unit.INSTANCE;
                }
                // Opens an RTMP connection: resolve the host, connect the TCP socket, do the
                // handshake, then send the connect command and read messages until the stream's
                // first keyframe starts playback.
                case 9: {
                    RtmpSession session = (RtmpSession) target;
                    // The same 1.0 serves as the connect command's transaction id and as the
                    // videoFunction value.
                    Double one = 1.0;
                    long timeoutMillis = session.connectTimeoutMs;
                    session.scheduleTimeout(TimeUnit.MILLISECONDS.toNanos(timeoutMillis));
                    DnsLookup dns = session.dns;
                    String host = session.address.host;
                    session.checkState();
                    CompletableFuture future = new CompletableFuture<>();
                    try {
                        // Host resolution runs on the DnsLookup executor and reports through the
                        // future; a rejected submission becomes the error from
                        // throwExecutorRejected.
                        DnsLookup.executor.execute(new LookupRunnable(future, dns, host, 12));
                    } catch (RejectedExecutionException e) {
                        ProtocolUtils.throwExecutorRejected();
                        throw null;
                    }
                    // The future is polled every 25 ms so checkState runs between polls, and a
                    // poll timeout just loops again; the first successful resolution connects and
                    // returns, so the rest of the body runs at most once.
                    while (true) {
                        session.checkState();
                        InetAddress[] resolved;
                        try {
                            resolved = (InetAddress[]) future.get(25L, TimeUnit.MILLISECONDS);
                            session.checkState();
                            if (resolved.length == 0) {
                                // An empty address list is treated like a failed lookup: both
                                // raise HOST_UNRESOLVED.
                                throw new RtmpException(DecoderError.HOST_UNRESOLVED, true);
                            }
                        } catch (TimeoutException e) {
                            continue;
                        } catch (ExecutionException e) {
                            throw new RtmpException(DecoderError.HOST_UNRESOLVED, true);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag before reporting the attempt as
                            // cancelled.
                            Thread.currentThread().interrupt();
                            throw new RtmpException(DecoderError.LOAD_CANCELLED, false);
                        }
                        session.checkState();
                        // Only the first resolved address is tried.
                        InetAddress resolvedAddress = ArraysKt.first(resolved);
                        int port = session.address.port;
                        // Disables Nagle's algorithm so small command messages go out without
                        // delay.
                        session.socket.setTcpNoDelay(true);
                        long remainingNanos = session.deadlineNanos - System.nanoTime();
                        // The connect timeout is whatever time remains until deadlineNanos,
                        // clamped to at least 1 ms because Socket.connect treats 0 as no timeout:
                        // with 300 ms left it waits 300 ms, and with the deadline already past it
                        // waits 1 ms instead of forever.
                        session.socket.connect(
                                new InetSocketAddress(resolvedAddress, port),
                                (int) kotlin.ranges.RangesKt.coerceIn(
                                        TimeUnit.NANOSECONDS.toMillis(remainingNanos),
                                        1L,
                                        Integer.MAX_VALUE));
                        session.checkState();
                        InputStream rawInput = session.socket.getInputStream();
                        OutputStream output = session.socket.getOutputStream();
                        ByteCountingInputStream countedInput = new ByteCountingInputStream(session, rawInput);
                        // RTMP handshake: the client sends version byte 3 and then a 1536-byte
                        // random chunk whose first 8 bytes, the time and zero fields, are cleared.
                        byte[] clientChunk = new byte[1536];
                        new SecureRandom().nextBytes(clientChunk);
                        for (int i = 0; i < 8; i++) {
                            clientChunk[i] = 0;
                        }
                        output.write(3);
                        output.write(clientChunk);
                        output.flush();
                        session.checkState();
                        // The server must answer with version 3 as well; any other byte is a
                        // protocol error.
                        if (ProtocolUtils.readU8(countedInput) != 3) {
                            ProtocolUtils.throwProtocolError();
                            throw null;
                        }
                        byte[] serverChunk = new byte[1536];
                        // The server's own 1536-byte chunk is echoed back unchanged as the
                        // client's second handshake message.
                        ProtocolUtils.readFully(countedInput, serverChunk, 0, 1536);
                        output.write(serverChunk);
                        output.flush();
                        session.checkState();
                        byte[] echoChunk = new byte[1536];
                        ProtocolUtils.readFully(countedInput, echoChunk, 0, 1536);
                        // The server's echo must match the client chunk from byte 8 on; the first
                        // 8 bytes are not compared.
                        if (!Arrays.equals(
                                ArraysKt.copyOfRange(echoChunk, 8, 1536),
                                ArraysKt.copyOfRange(clientChunk, 8, 1536))) {
                            throw new RtmpException(DecoderError.HANDSHAKE_FAILED, false);
                        }

                        // The buffered stream checks session state through its callback, and it is
                        // stored as session.flow as well as inside the message writer.
                        RingBufferOutputStream writer = session.flow = new RingBufferOutputStream(output,
                                () -> { session.checkState(); return kotlin.Unit.INSTANCE; });
                        session.writer = new MessageWriter(writer);
                        ChunkReader reader = new ChunkReader();
                        reader.input = countedInput;
                        reader.chunkStreams = new LinkedHashMap<>();
                        // Reading starts at 128 bytes per chunk, the RTMP default chunk size.
                        reader.chunkSize = 128;
                        session.reader = reader;
                        Object[] args = new Object[3];
                        args[0] = "connect";
                        args[1] = one;
                        // In the connect command object, app and tcUrl come from the session
                        // address and the other entries are fixed values, with the numbers given
                        // as doubles.
                        Pair[] properties = new Pair[9];
                        properties[0] = new Pair("app", session.address.app);
                        properties[1] = new Pair("tcUrl", session.address.tcUrl);
                        properties[2] = new Pair("flashVer", "FMLE/3.0");
                        properties[3] = new Pair("fpad", Boolean.FALSE);
                        properties[4] = new Pair("capabilities", 15.0);
                        properties[5] = new Pair("audioCodecs", 1024.0);
                        properties[6] = new Pair("videoCodecs", 128.0);
                        properties[7] = new Pair("videoFunction", one);
                        properties[8] = new Pair("objectEncoding", 0.0);
                        args[2] = MapsKt.mapOf(properties);
                        session.sendCommand(0, args);
                        // Reads and handles incoming messages until one of them starts playback.
                        while (!session.playing) {
                            session.readMessage();
                        }
                        return Unit.INSTANCE;
                    }
                }
                case 10:
                    // Fails with UNAVAILABLE when the target's leases are disabled; otherwise it
                    // does nothing.
                    if (!((PlaybackSession) target).leases.enabled) {
                        throw new PlayerException(DecoderError.UNAVAILABLE, null);
                    }
                    return Unit.INSTANCE;
                case 11: {
                    Long[] elements = new Long[3];
                    VideoConstraints constraints = ((VideoConstraintsCommand) target).constraints;
                    elements[0] = constraints.maxWidth;
                    elements[1] = constraints.maxHeight;
                    elements[2] = constraints.maxBitrate;
                    // filterNotNull drops the limits that are not set, so only the given ones are
                    // checked.
                    ArrayList values = (ArrayList) CollectionsKt.filterNotNull(ArraysKt.asList(elements));
                    int index = 0;
                    int count = values.size();
                    while (index < count) {
                        Object element = values.get(index);
                        index++;
                        long value = ((Number) element).longValue();
                        // Each set limit must lie in 1 to 2147483647: a width of 1920 passes,
                        // while 0 or 2147483648 throws VALUE_OUT_OF_RANGE.
                        if (!(1 <= value && value < 2147483648L)) {
                            throw new PlayerException(DecoderError.VALUE_OUT_OF_RANGE, null);
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 12: {
                    ((RandomIdSource) target).getClass();
                    // The target is only cast, which checks its type; nothing from it goes into
                    // the id, which is a new random UUID in its 36-character text form.
                    UUID uuid = UUID.randomUUID();
                    Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID(...)");
                    String id = uuid.toString();
                    Intrinsics.checkNotNullExpressionValue(id, "toString(...)");
                    return id;
                }
                // Every selector above 12, and any negative one, waits until the gate's latch is
                // counted down and then returns Unit.
                default:
                    ((ReadyGate) target).latch.await();
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** Kind 5, the playback looper's thread check: throws unless called on that looper. */
    public final void checkThread() {
        // Runs whichever task this instance's selector picked, so the looper check happens only
        // for instances built with selector 5.
        invoke();
    }
}
