package dev.beltezo.yl_player_android;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

// Drives one ExoPlayer instance for a single media source and publishes its state.
public final class ExoPlayerSession implements androidx.media3.common.Player.Listener, androidx.media3.exoplayer.analytics.AnalyticsListener {
    /**
     * Counts retries. recordRetry adds one for each RTMP retry and monitorPlayback adds one for
     * each HTTP-FLV reconnect; monitorPlayback stops reconnecting once this reaches
     * playerConfig.network.maxLiveRetries. Nothing in this class lowers it.
     */
    public int retryCount;
    /**
     * Running sum of every onDroppedVideoFrames count, negative ones included. When decoder
     * counters are unavailable, monitorPlayback uses its difference from droppedFramesSnapshot as
     * the dropped count for the window.
     */
    public int droppedFrames;
    /**
     * Raised by one on each accepted onDrmKeysLoaded event.
     */
    public int renderedFrameCount;
    /**
     * Name of the decoder last accepted by onVideoDecoderInitialized. initializeDecoder,
     * reloadSource and stopPlayback set it to null until the next accepted report, and each
     * snapshot publishes it with the DecoderMode the catalog gives for it.
     */
    public String decoderName;
    /**
     * Value picked from availableHeights by a downgrade, either the 4001 path in onPlayerError or
     * the downgrade action in monitorPlayback. applySelectionParameters takes the smaller of it
     * and the constraint's maxBitrate as the bitrate cap.
     */
    public Integer downgradeHeight;
    /**
     * Number of 4001 downgrades taken. The downgrade in onPlayerError runs only while this is
     * still 0.
     */
    public int downgradeAttempts;
    /**
     * Set by onTracksChanged from the first selected video entry. pickCapHeight and the 4001
     * downgrade look for the first availableHeights entry below it.
     */
    public Integer preferredHeight;
    /**
     * Kind of the last recorded failure, or null while there is none. reloadSource and the RTMP
     * reconnect path in onPlayerError clear it, and attachOutputSurface throws it back to the
     * caller.
     */
    public FailureKind errorCode;
    /**
     * Time of the last captureSnapshot, which marks the start of monitorPlayback's health window.
     * It stays null until the first snapshot.
     */
    public Long lastUpdateTime;
    /**
     * The PlaybackException behind the last player failure. It is cleared together with errorCode
     * and handed on by attachOutputSurface.
     */
    public androidx.media3.common.PlaybackException lastError;
    /**
     * Baselines written by captureSnapshot. monitorPlayback subtracts them from the running totals
     * to get per-window counts, and rebufferTimeSnapshot already includes any buffering spell that
     * was in progress at snapshot time.
     */
    public int droppedFramesSnapshot;
    public int rebufferCountSnapshot;
    public long rebufferTimeSnapshot;
    /**
     * elapsedRealtime of the last health check that passed the throttle. Forced checks also update
     * it, so they push back the next unforced one.
     */
    public long lastLiveCheckTime;
    /**
     * True between startPlayback and stopPlayback. While it is false most callbacks only republish
     * or return, and the stall timer is never armed.
     */
    public boolean started;
    /**
     * Position captured by stopPlayback, floored at 0. buildPlaybackState reports it while
     * stopped, and startPlayback seeks back to it unless seekOnResume is set.
     */
    public long savedPosition;
    /**
     * Identifies the current RTMP load. It is written into each media item's local configuration
     * tag, and isCurrentEvent compares it with the tag of each event's item.
     */
    public volatile long sessionToken;
    /**
     * Set by stopPlayback when it stops near the live edge. startPlayback then seeks to the
     * default position instead of savedPosition and clears the flag; RTMP clears it without
     * seeking.
     */
    public boolean seekOnResume;
    /**
     * The reconnect that runs when the posted delay expires. It keeps the sessionToken current at
     * its creation, and checkRtmpStall stays idle while it is non-null.
     */
    public ReconnectTask recoveryTask;
    /**
     * Incremented by dispose and reloadSource. scheduleStallTimeout hands the value current at
     * arming time to each TimeoutCallback it creates.
     */
    public long loadGeneration;
    /**
     * The runnable currently posted on mainHandler for recoveryTask, or null. While it is set,
     * scheduleRecoveryCheck does not post another one.
     */
    public tasks.RecoveryTask scheduledRecovery;
    /**
     * Set by the first accepted onRenderedFirstFrame and cleared by reloadSource. It chooses
     * between the FIRST_FRAME and REBUFFER stall phases.
     */
    public boolean firstFrameRendered;
    /**
     * elapsedRealtime at which the posted reconnect is due. A hold uses it to work out how much of
     * the delay is left.
     */
    public long retryDeadline;
    /**
     * Delay for the next post of recoveryTask: either the backoff step chosen for a new failure or
     * the remainder kept when a hold cancelled the post.
     */
    public long retryDelayMs;
    /**
     * Media info stored for the current period, taken from pendingTimelineStates by
     * onTracksChanged. resolveCurrentMediaInfo returns it, subject to videoCoverage.
     */
    public app.channel.VideoGeometry cachedMediaInfo;
    /**
     * An RTMP failure that onPlayerError accepted for retry and that has not yet become a task.
     * scheduleRecoveryCheck consumes it once playback is no longer held.
     */
    public RtmpException pendingRecovery;
    /**
     * Last non-empty DASH track set. currentTrackGroups falls back to it when the player's tracks
     * are all gap groups, and reloadSource clears it.
     */
    public androidx.media3.common.Tracks lastTrackGroups;
    /**
     * Coverage intervals for the current period, which must be sorted by start for the binary
     * search in resolveCurrentMediaInfo. Null means there is no cue table.
     */
    public YlDashVideoCoverage videoCoverage;
    /**
     * True while initializeDecoder's temporary output stands in for the app surface.
     * reattachSurface clears it.
     */
    public boolean surfaceDetached;
    /**
     * Media info last published. publishState and onKeyChanged refresh it, and detailsFor reads it
     * as it stands.
     */
    public app.channel.VideoGeometry currentMediaInfo;
    /**
     * Assigned by create after the constructor returns. Almost every method dereferences it, so it
     * must be set before any of them runs.
     */
    public androidx.media3.exoplayer.ExoPlayerImpl player;
    /**
     * Audio override last requested by selectTrack. onTracksChanged checks its id against each new
     * audio entry list and fails the session when the id is gone.
     */
    public AudioTrackOverride pendingTrackOverride;
    /**
     * One of the conditions updateFastPathSetting needs before it turns tunneling on.
     */
    public boolean fastPathAllowed;
    /**
     * Value of tunnelingEnabled last pushed to the selector, kept so that updateFastPathSetting
     * can skip a result that has not changed.
     */
    public boolean fastPathEnabled;
    /**
     * Chosen once by buildLatencyConfig and null until live settings first apply. monitorPlayback
     * and checkRtmpStall act only when it is LOW_LATENCY.
     */
    public app.channel.LatencyMode latencyMode;
    /**
     * Reported as the target offset in the live config that buildLatencyConfig returns.
     */
    public Long targetLiveOffsetMs;
    /**
     * While true, buildPlaybackState reports the item as dynamic whatever the player says, which
     * also makes atLiveEdge and the seek range possible.
     */
    public boolean pendingSeekFlag;
    /**
     * Together with stopped and disposed, these flags make isCurrentEvent reject every event.
     * disposed and stopped also stop publishState from sending anything.
     */
    public boolean released;
    public boolean stopped;
    public boolean disposed;
    /**
     * Set on the first ready state and cleared by reloadSource. It gates the buffering status,
     * rebuffer counting, the health checks, buffered-ahead metrics and RTMP retry latching.
     */
    public boolean hasReachedReady;
    /**
     * Buffering spells that began after the first ready state.
     */
    public int rebufferCount;
    /**
     * Null while not buffering. A state-2 callback sets it when a spell opens, and any other state
     * or stopPlayback closes the spell and sets it back to null.
     */
    public Long liveOffsetMs;
    /**
     * Total buffering time of closed spells, in milliseconds.
     */
    public long totalRebufferMs;
    public final Context context;
    public final SourceIdentity sourceIdentity;
    public final app.channel.SourceMessage mediaSource;
    public final app.channel.LoadOptionsMessage loadOptions;
    public final PlayerConfig playerConfig;
    public final Handler mainHandler;
    public final render.SurfaceController surfaceController;
    /**
     * Receives every outgoing event: snapshots, failures, retries and first-frame reports.
     */
    public final actions.MethodReference eventSink;
    /**
     * Holds the RTMP retry switch, the attempt counter that delayed and immediate retries share,
     * and the generation from which sessionToken is taken.
     */
    public final RtmpRecovery rtmpRecovery;
    /**
     * Run by reloadSource before the new media item is built. create passes a hook that closes the
     * old load's RTMP connections.
     */
    public final kotlin.jvm.functions.Function0 reloadCleanup;
    /**
     * A non-null manager marks a DRM session. Hardware decoding is then required, outputs are
     * secure, tunneling and live settings are off, and attachOutputSurface refuses app surfaces.
     */
    public final androidx.media3.exoplayer.drm.DrmSessionManager drmSessionManager;
    /**
     * Its state holds the AtomicLong byte total that buildMetrics reports. It may be null.
     */
    public final playback.SessionStateHolder byteCounter;
    /**
     * Holds the last transfer sample from onBandwidthEstimate. Play-state and speed changes
     * discard it, and refreshPollNames hands it to bufferTracker.
     */
    public final tracking.BandwidthState bandwidthEstimator;
    /**
     * Sticky health flag. It starts true and is cleared by a throw inside runOnMain or dispose, or
     * by player error 1003; dispose reports its value.
     */
    public final sources.ProgressiveExtractorsFactory playbackSafe;
    /**
     * Holds a FocusState and turns FocusEvents into FocusDecisions. Its playWhenReady and
     * focusSuspended values drive play, pause and the RTMP read gate.
     */
    public final playback.SessionStateHolder audioFocus;
    public final DeviceProfile deviceProfile;
    public final AndroidTrackSelector trackSelector;
    /**
     * Current video selection, with the pinned track, mode and reason. onTracksChanged replaces
     * it, and every snapshot publishes its mode and reason.
     */
    public SelectionState playbackState;
    public final app.channel.DecoderPolicy decoderPolicy;
    public final DecoderCatalog decoderCatalog;
    /**
     * Created only with DRM. Its A holds the decoder catalog and its B the decoder names that
     * onVideoDecoderInitialized accepts.
     */
    public final playback.SessionMeasurement decoderSelector;
    /**
     * True for a NETWORK source whose scheme is rtmp or rtmps. It switches on the token checks,
     * the read gate and the RTMP retry paths.
     */
    public final boolean isNetworkRtmp;
    /**
     * Managed sources get no stall timer, no 4001 downgrade and no live reconnect.
     */
    public final boolean isManagedSource;
    /**
     * Builds the MediaSource for each load and owns the RTMP read gate, the DASH gap filler and
     * the gap-group registry. It is reset before each reload and after an RTMP failure.
     */
    public final MediaSourceAssembler sourceAssembler;
    /**
     * Buffer policy. The bounds of its activeProfile drive the live-offset target and the RTMP
     * buffer check.
     */
    public final AdaptiveLoadControl loadControl;
    /**
     * True when the source is declared DASH or its path ends in .mpd. It affects how audio entries
     * are built and whether lastTrackGroups is stored.
     */
    public final boolean isDashSource;
    public final formats.FormatHolder liveConfig;
    /**
     * Starts set. monitorPlayback applies speed, jump and reconnect actions only while its flag is
     * true.
     */
    public final sources.ProgressiveExtractorsFactory pendingSeekLatch;
    /**
     * Starts clear. An RTMP hold after the first ready state arms it, checkRtmpStall reads it, and
     * reloadSource clears it.
     */
    public final sources.ProgressiveExtractorsFactory retryLatch;
    /**
     * reloadSource clears its value at the start of every reload.
     */
    public final util.StateHolder pauseTime;
    /**
     * Starts as NETWORK_VOD and becomes HLS_LIVE or HTTP_FLV_LIVE for live sources. It chooses the
     * live corrections in monitorPlayback, whether buildLatencyConfig applies, and the buffer
     * profile in createLatencyMonitor.
     */
    public SourceClass sourceClass;
    /**
     * One of idle, opening, buffering, ready, playing, paused, completed or error.
     * buildEngineSnapshot maps it to a PlayerStatus.
     */
    public String playbackStatus;
    /**
     * Its current MetricsMessage is replaced through copyWith on every update. A holds the start
     * time that the latency metrics measure from, and B holds the start of a rebuffer spell.
     */
    public playback.SessionMeasurement metricsBuilder;
    /**
     * Decoder reports timestamped earlier than this are ignored, so Long.MAX_VALUE blocks every
     * report.
     */
    public long nextSampleDeadline;
    /**
     * Client limits from applyConstraints. Each limit is null when unset.
     */
    public VideoConstraint videoSizeLimit;
    /**
     * Distinct values taken from the video formats and sorted largest first, so the first entry
     * below a reference is the next step down.
     */
    public List availableHeights;
    /**
     * Speed requested through setPlaybackSpeed. Live catch-up speeds go to the player directly and
     * leave this at the user value.
     */
    public float playbackSpeed;
    /**
     * Holds the bad-window count and the times of the last downgrade and the last edge jump for
     * monitorPlayback.
     */
    public final playback.LiveLatencyController liveLatencyController;
    /**
     * Tracks the DecoderCounters passed to onVideoEnabled; read() returns a FrameCounterSnapshot
     * of them.
     */
    public final stats.DecoderCounterTracker decoderCounterTracker;
    /**
     * Counter reading taken at the start of the health window.
     */
    public FrameCounterSnapshot lastCounterSnapshot;
    /**
     * Posted 3000 ms after a transient focus loss. Every path that decides on focus removes it
     * first through cancelDelayedPlay.
     */
    public final tasks.FocusLossTask pausedResumeTask;
    /**
     * Stall timer. It holds the armed phase and a token, and posts timeout tasks through a
     * SessionCallback.
     */
    public final tracking.StallTimer recoveryScheduler;
    /**
     * Media info and coverage for each period, keyed by period uid, waiting for onTracksChanged.
     * Stopping and reloading clear it.
     */
    public final LinkedHashMap pendingTimelineStates;
    /**
     * Its generation is bumped on stop, reload and dispose.
     */
    public final VideoOutputTracker videoOutputTracker;
    /**
     * Rebuilt by onTracksChanged and copied into every snapshot.
     */
    public Object audioTrackList;
    public Object videoTrackList;
    /**
     * Periodic task that startPlayback posts and stopPlayback removes.
     */
    public final app.tasks.TaskRunner periodicUpdateTask;

    /**
     * The device profile is built from memory, ABI, SDK level and the display. A missing system
     * service leaves the related fields null instead of failing.
     */
    public ExoPlayerSession(Context context, SourceIdentity sourceIdentity, app.channel.SourceMessage mediaSource, app.channel.LoadOptionsMessage loadOptions,
            PlayerConfig playerConfig, Handler mainHandler, render.SurfaceController surfaceController, actions.MethodReference eventSink,
            RtmpRecovery rtmpRecovery, hooks.ReloadHook reloadCleanup, androidx.media3.exoplayer.drm.DrmSessionManager drmSessionManager, playback.SessionStateHolder byteCounter) {
        tracking.BandwidthState estimator = new tracking.BandwidthState();
        this.context = context;
        this.sourceIdentity = sourceIdentity;
        this.mediaSource = mediaSource;
        this.loadOptions = loadOptions;
        this.playerConfig = playerConfig;
        this.mainHandler = mainHandler;
        this.surfaceController = surfaceController;
        this.eventSink = eventSink;
        this.rtmpRecovery = rtmpRecovery;
        this.reloadCleanup = reloadCleanup;
        this.drmSessionManager = drmSessionManager;
        this.byteCounter = byteCounter;
        this.bandwidthEstimator = estimator;
        sources.ProgressiveExtractorsFactory safe = new sources.ProgressiveExtractorsFactory();
        // playbackSafe starts healthy, and nothing in this class sets the flag back to true.
        safe.flag = true;
        this.playbackSafe = safe;
        boolean dashSource = false;
        // The focus state starts with every flag false, so playback is not wanted until a PLAY
        // event arrives; create sends one when autoPlay is set.
        playback.SessionStateHolder focus = new playback.SessionStateHolder(8, false);
        focus.state = new FocusState(false, false, false, false);
        this.audioFocus = focus;
        // System services are looked up by name and type-checked, so a missing or unexpected
        // service becomes null instead of failing a cast.
        Object activityService = context.getSystemService("activity");
        ActivityManager activityManager;
        if (activityService instanceof ActivityManager) {
            activityManager = (ActivityManager) activityService;
        } else {
            activityManager = null;
        }
        ActivityManager.MemoryInfo memoryInfo;
        if (activityManager != null) {
            memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
        } else {
            memoryInfo = null;
        }
        Long totalMemory;
        if (memoryInfo != null) {
            long totalMem = memoryInfo.totalMem;
            totalMemory = totalMem;
            // A non-positive total is treated as unknown.
            if (totalMem <= 0L) {
                totalMemory = null;
            }
        } else {
            totalMemory = null;
        }
        int memoryClass;
        if (activityManager != null) {
            memoryClass = activityManager.getMemoryClass();
        } else {
            // 0 means the memory class could not be read.
            memoryClass = 0;
        }
        Boolean is64Bit = android.os.Process.is64Bit();
        int sdkInt = Build.VERSION.SDK_INT;
        MemoryProfile memoryProfile = new MemoryProfile(totalMemory, memoryClass, is64Bit, sdkInt);
        Object windowService = context.getSystemService("window");
        WindowManager windowManager;
        if (windowService instanceof WindowManager) {
            windowManager = (WindowManager) windowService;
        } else {
            windowManager = null;
        }
        Display defaultDisplay;
        if (windowManager != null) {
            defaultDisplay = windowManager.getDefaultDisplay();
        } else {
            defaultDisplay = null;
        }
        DisplayMetrics metrics;
        // getRealMetrics reports the full display size, including areas that system bars cover.
        if (defaultDisplay != null) {
            metrics = new DisplayMetrics();
            defaultDisplay.getRealMetrics(metrics);
        } else {
            metrics = null;
        }
        // CONSTRAINED applies at 2147483648 bytes or less, in a 32-bit process, or below API level
        // 28. CAPABLE needs at least 4294967296 bytes, 64-bit and API 29 or higher. Everything
        // else is STANDARD, for example 3 GiB, 64-bit, API 30. Unknown memory rules out both
        // CONSTRAINED-by-memory and CAPABLE.
        DeviceTier tier = totalMemory != null && totalMemory.longValue() <= 2147483648L || is64Bit.equals(Boolean.FALSE)
                || sdkInt < 28 ? DeviceTier.CONSTRAINED
                : totalMemory != null && totalMemory.longValue() >= 4294967296L && is64Bit.equals(Boolean.TRUE)
                        && sdkInt >= 29 ? DeviceTier.CAPABLE
                        : DeviceTier.STANDARD;
        // A non-positive width or height is kept as null rather than as a number.
        Integer displayWidth;
        if (metrics != null) {
            int widthPixels = metrics.widthPixels;
            displayWidth = widthPixels;
            if (widthPixels <= 0) {
                displayWidth = null;
            }
        } else {
            displayWidth = null;
        }
        Integer displayHeight;
        if (metrics != null) {
            int heightPixels = metrics.heightPixels;
            displayHeight = heightPixels;
            if (heightPixels <= 0) {
                displayHeight = null;
            }
        } else {
            displayHeight = null;
        }
        Double refreshRate;
        if (defaultDisplay != null) {
            // The negated comparison also turns NaN into null, because NaN > 0.0 is false.
            double rate = defaultDisplay.getRefreshRate();
            refreshRate = rate;
            if (!(rate > 0.0)) {
                refreshRate = null;
            }
        } else {
            refreshRate = null;
        }
        // The UI mode type is the low four bits of uiMode, and type 4 is the platform's television
        // mode.
        boolean television = (context.getResources().getConfiguration().uiMode & 0xf) == 4;
        deviceProfile = new DeviceProfile(memoryProfile, tier, displayWidth, displayHeight, refreshRate, television);
        AndroidTrackSelector selector = new AndroidTrackSelector(context);
        selector.gapGroupPredicate = new actions.PluginFunction(8);
        trackSelector = selector;
        playbackState = new SelectionState(7, null);
        // DRM forces HARDWARE_REQUIRED whatever playerConfig says. Otherwise the configured name
        // must match a DecoderPolicy constant, or valueOf throws.
        decoderPolicy = drmSessionManager != null ? app.channel.DecoderPolicy.HARDWARE_REQUIRED : app.channel.DecoderPolicy.valueOf(playerConfig.decoderPolicy);
        // The catalog is shared across sessions rather than created for this one.
        decoderCatalog = DecoderCatalogs.shared();
        // The secure decoder check in onVideoDecoderInitialized only runs when DRM is set.
        decoderSelector = drmSessionManager != null ? new playback.SessionMeasurement(decoderCatalog) : null;
        boolean networkRtmp;
        if (mediaSource.kind == app.channel.SourceKind.NETWORK) {
            // For example, a locator beginning "RTMP:" yields "rtmp" and matches. A locator with
            // no ':' is kept whole and compared as it is, so it never matches.
            Set schemes = kotlin.collections.SetsKt.setOf(new String[]{"rtmp", "rtmps"});
            // mediaSource.locator is cut at ':' by StringsKt.substringBefore, lowercased, and matched against rtmp and
            // rtmps. Only NETWORK sources are checked.
            String scheme = kotlin.text.StringsKt.substringBefore(mediaSource.locator, ':', mediaSource.locator).toLowerCase(Locale.ROOT);
            if (schemes.contains(scheme)) {
                networkRtmp = true;
            } else {
                networkRtmp = false;
            }
        } else {
            networkRtmp = false;
        }
        isNetworkRtmp = networkRtmp;
        app.channel.NetworkPolicyMessage sourceOptions = mediaSource.networkPolicy;
        // Null source options count as not managed.
        isManagedSource = (sourceOptions != null ? sourceOptions.kind : null) == app.channel.NetworkPolicyKind.MANAGED;
        NetworkPolicy network = playerConfig.network;
        // The assembler reports back to this session through SessionCallback kind 0.
        SessionCallback sourceCallback = new SessionCallback(this, 0);
        MediaSourceAssembler assembler = new MediaSourceAssembler(mediaSource, network, drmSessionManager, byteCounter,
                sourceCallback);
        // This replaces the predicate set a few lines above, so gap groups are recognised by the
        // assembler.
        trackSelector.gapGroupPredicate = new actions.MethodReference(1, assembler, MediaSourceAssembler.class, "isDashGapGroup",
                "isDashGapGroup(Landroidx/media3/common/TrackGroup;)Z", 0, 0, 4);
        sourceAssembler = assembler;
        SourceClass initialClass = SourceClass.NETWORK_VOD;
        String latencyProfile = playerConfig.latencyProfile;
        // The initial buffer config assumes NETWORK_VOD. buildLatencyConfig reconfigures it once,
        // the first time live settings apply.
        BufferProfile bufferConfig = playback.PlaybackHelpers.bufferProfile(tier, initialClass, new BufferProfileRequest(latencyProfile, null, null, null),
                memoryClass);
        loadControl = new AdaptiveLoadControl(bufferConfig);
        // For example, "clips/Show.MPD?t=1#x" becomes "clips/show.mpd" and counts as DASH.
        if (mediaSource.format != app.channel.StreamFormat.DASH) {
            // A source not declared DASH still counts as DASH when its path matches ".mpd". The
            // query and fragment are cut off and the path is lowercased first.
            String path = kotlin.text.StringsKt.substringBefore(kotlin.text.StringsKt.substringBefore(mediaSource.locator, '?', mediaSource.locator), '#', kotlin.text.StringsKt.substringBefore(mediaSource.locator, '?', mediaSource.locator)).toLowerCase(Locale.ROOT);
            if (kotlin.text.StringsKt.endsWith(path, ".mpd", false)) {
                dashSource = true;
            }
        } else {
            dashSource = true;
        }
        isDashSource = dashSource;
        formats.FormatHolder dashConfig;
        // A non-null liveConfig means DASH without DRM. buildPlaybackState clamps to the duration
        // on it, and updateFastPathSetting turns the fast path off.
        if (dashSource && drmSessionManager == null) {
            dashConfig = new formats.FormatHolder();
            dashConfig.format = null;
        } else {
            dashConfig = null;
        }
        liveConfig = dashConfig;
        sources.ProgressiveExtractorsFactory seekLatch = new sources.ProgressiveExtractorsFactory();
        // pendingSeekLatch starts set, so live actions are not held back by it.
        seekLatch.flag = true;
        pendingSeekLatch = seekLatch;
        // retryLatch starts clear, so until a hold arms it checkRtmpStall reloads only on buffer
        // size.
        retryLatch = new sources.ProgressiveExtractorsFactory();
        pauseTime = new util.StateHolder(10, false);
        sourceClass = initialClass;
        // A live source is classed by its format (HLS declared or by its .m3u8 path, as
        // MediaSourceBuilder decides; FLV declared); the buffer config above stays NETWORK_VOD.
        if (mediaSource.intent == app.channel.StreamIntent.LIVE) {
            String livePath = Uri.parse(mediaSource.locator).getPath();
            if (mediaSource.format == app.channel.StreamFormat.HLS
                    || (livePath != null && livePath.toLowerCase(Locale.ROOT).endsWith(".m3u8"))) {
                sourceClass = SourceClass.HLS_LIVE;
            } else if (mediaSource.format == app.channel.StreamFormat.FLV) {
                sourceClass = SourceClass.HTTP_FLV_LIVE;
            }
        }
        playbackStatus = "idle";
        metricsBuilder = new playback.SessionMeasurement(5);
        // No decoder report is accepted until initializeDecoder runs.
        nextSampleDeadline = Long.MAX_VALUE;
        // Client limits all start unset.
        videoSizeLimit = new VideoConstraint(null, null, null);
        kotlin.collections.EmptyList emptyList = kotlin.collections.EmptyList.INSTANCE;
        availableHeights = emptyList;
        // Speed starts at 1.0, which the fast path requires.
        playbackSpeed = 1.0F;
        liveLatencyController = new playback.LiveLatencyController(4, (byte) 0);
        stats.DecoderCounterTracker counterTracker = new stats.DecoderCounterTracker(0);
        // Both the tracker and the window baseline start from empty FrameCounterSnapshots.
        counterTracker.lastSnapshot = new FrameCounterSnapshot();
        decoderCounterTracker = counterTracker;
        lastCounterSnapshot = new FrameCounterSnapshot();
        pausedResumeTask = new tasks.FocusLossTask(15, this);
        SessionCallback timeoutCallback = new SessionCallback(this, 1);
        // Timeout tasks reach the main handler through SessionCallback kind 1.
        tracking.StallTimer scheduler = new tracking.StallTimer(0);
        scheduler.poster = timeoutCallback;
        recoveryScheduler = scheduler;
        pendingTimelineStates = new LinkedHashMap<>();
        async.SessionExecutor outputSource = new async.SessionExecutor(5, this);
        VideoOutputCallback outputCallback = new VideoOutputCallback(3, this, ExoPlayerSession.class,
                "onVideoOutput",
                "onVideoOutput(Ljava/lang/Object;Ldev/beltezo/yl_player_android/pigeon/AndroidVideoGeometryMessage;Ldev/beltezo/yl_player_android/YlDashVideoCoverage;)V",
                0, 0);
        // The output tracker gets an executor and a method reference to this session's
        // onVideoOutput.
        videoOutputTracker = new VideoOutputTracker(outputSource, outputCallback);
        audioTrackList = emptyList;
        videoTrackList = emptyList;
        // Only startPlayback posts the periodic task.
        periodicUpdateTask = new app.tasks.TaskRunner(11, this);
    }

    /**
     * This goes through runOnMain, so a throw while setting the surface clears playbackSafe.flag.
     */
    public static final void postSetSurface(ExoPlayerSession session, Surface surface) {
        // SurfaceAction kind 0 sets the surface; postClearSurface uses kind 1 to clear it.
        session.runOnMain(new SurfaceAction(session, surface, 0));
    }

    /**
     * As with setting, a throw while clearing ends in a PlayerFailureException from runOnMain;
     * dispose catches it and clears playbackSafe.flag.
     */
    public static final void postClearSurface(ExoPlayerSession session, Surface surface) {
        session.runOnMain(new SurfaceAction(session, surface, 1));
    }

    /**
     * The selection context exists only while a track is pinned, and is null otherwise.
     */
    public final void refreshSelectionContext() {
        AndroidTrackSelector selector = trackSelector;
        PinnedVideoTrack pinned = playbackState.pinnedTrack;
        // The context combines the pinned track, the current limits and the device capabilities,
        // so it is rebuilt whenever any of them changes.
        selector.selectionContext = pinned != null
                ? new SelectionContext(pinned, videoSizeLimit, deviceProfile.videoCaps())
                : null;
    }

    /**
     * Only RTMP sessions do anything here. The read gate follows shouldMuteAudio, so reading
     * pauses while play-when-ready is off or focus is suspended, and listeners are told under the
     * gate's lock.
     */
    public final void scheduleRecoveryCheck() {
        // Non-RTMP sessions return at once.
        if (isNetworkRtmp) {
            boolean hold = shouldMuteAudio();
            RtmpReadGate gate = sourceAssembler.readGate;
            if (gate != null) {
                synchronized (gate) {
                    gate.paused = hold;
                    Iterator iterator = ((LinkedHashSet) gate.listeners).iterator();
                    while (iterator.hasNext()) {
                        ((ReadGateListener) iterator.next()).onPausedChanged(hold);
                    }
                }
            }
            if (hold) {
                // Once the first ready state has been reached, a hold arms retryLatch.
                // checkRtmpStall then reloads the stream after holding ends, if low-latency mode
                // is active.
                if (rtmpRecovery.enabled && hasReachedReady) {
                    retryLatch.flag = true;
                }
                tasks.RecoveryTask scheduled = scheduledRecovery;
                if (scheduled != null) {
                    mainHandler.removeCallbacks(scheduled);
                    // A posted reconnect is cancelled, but its remaining delay is kept. A deadline
                    // of 10000 with now at 9400 leaves retryDelayMs at 600, which is reposted when
                    // holding ends. A deadline already passed gives 0.
                    long remaining = retryDeadline - SystemClock.elapsedRealtime();
                    retryDelayMs = remaining < 0L ? 0L : remaining;
                    scheduledRecovery = null;
                    return;
                }
            } else if (started && !disposed && !released) {
                RtmpException failure = pendingRecovery;
                if (failure != null) {
                    RtmpRecovery recovery = rtmpRecovery;
                    FailureKind kind = failure.failureKind();
                    boolean retryable = failure.recoverable;
                    Number delay;
                    if (!recovery.allowsRetry(kind, retryable)) {
                        delay = null;
                    } else {
                        // The delay is chosen by the attempt count before it is incremented: 0
                        // gives 500 ms, 1 gives 1000 ms, 2 gives 2000 ms.
                        int attempt = recovery.attempts++;
                        delay = (new long[]{500L, 1000L, 2000L})[attempt];
                    }
                    // A refusal from allowsRetry at this point throws IllegalStateException rather
                    // than dropping the failure.
                    if (delay == null) {
                        throw new IllegalStateException("Required value was null.");
                    }
                    long delayMs = delay.longValue();
                    // pendingRecovery is consumed here so the same failure is not counted twice.
                    // The task created below keeps the token that is current at this point.
                    pendingRecovery = null;
                    long token = sessionToken;
                    retryDelayMs = delayMs;
                    // recordRetry gets the count after the increment, so the first retry is
                    // reported as attempt 1 with a 500 ms delay.
                    recordRetry(rtmpRecovery.attempts, delayMs, SystemClock.elapsedRealtime());
                    recoveryTask = new DeferredAction(token, this);
                }
                ReconnectTask task = recoveryTask;
                // A task that is already posted is left alone, so repeated calls never restart its
                // delay.
                if (task != null && scheduledRecovery == null) {
                    long now = SystemClock.elapsedRealtime();
                    long delayMs = retryDelayMs;
                    // The deadline lets a later hold work out how much delay is left.
                    retryDeadline = now + delayMs;
                    tasks.RecoveryTask runnable = scheduledRecovery = new tasks.RecoveryTask(this, 15, task);
                    mainHandler.postDelayed(runnable, delayMs);
                }
            }
        }
    }

    /**
     * Position comes from the player only while started; otherwise it is the value saved by
     * stopPlayback. RTMP has no duration and is never reported as live.
     */
    public final app.channel.SessionKey buildPlaybackState() {
        boolean active = started;
        app.channel.SeekRangeMessage seekRange = null;
        long position;
        if (active) {
            // Negative player positions are reported as 0.
            position = Math.max(0L, player.getCurrentPosition());
        } else {
            position = savedPosition;
        }
        boolean rtmp = isNetworkRtmp;
        Long duration;
        if (!rtmp) {
            long value = player.getDuration();
            duration = value;
            // C.TIME_UNSET and negative values both mean there is no duration.
            if (value == androidx.media3.common.C.TIME_UNSET || value < 0L) {
                duration = null;
            }
        } else {
            duration = null;
        }
        Number clampDuration;
        if (liveConfig != null) {
            clampDuration = duration;
        } else {
            clampDuration = null;
        }
        // Only DASH sessions without DRM clamp position and buffered position to the duration.
        long clampedPosition = clampDuration != null ? Math.min(position, clampDuration.longValue()) : position;
        long buffered;
        if (started) {
            // Buffered position never falls below the reported position.
            buffered = Math.max(clampedPosition, player.getBufferedPosition());
        } else {
            buffered = clampedPosition;
        }
        boolean dynamic;
        // pendingSeekFlag forces the dynamic flag on, whatever the player reports.
        if (!pendingSeekFlag) {
            dynamic = player.isCurrentMediaItemDynamic();
        } else {
            dynamic = true;
        }
        Long liveOffset = getLiveOffsetMs();
        // For example, DASH without DRM, a duration of 60000, position 61200 and buffered 63000
        // report position 60000 and buffered 60000.
        long clampedBuffered = clampDuration != null ? Math.min(buffered, clampDuration.longValue()) : buffered;
        boolean live;
        if (!rtmp) {
            live = player.isCurrentMediaItemLive();
        } else {
            live = false;
        }
        // At the live edge means within 2000 ms of it. The value is null when not dynamic or when
        // the offset is unknown.
        Boolean atLiveEdge = dynamic && liveOffset != null ? Boolean.valueOf(liveOffset.longValue() <= 2000L) : null;
        // A seek range is reported only for a dynamic, live item with a known duration, and it
        // spans 0 to that duration.
        if (dynamic) {
            if (player.isCurrentMediaItemLive() && duration != null) {
                seekRange = new app.channel.SeekRangeMessage(0L, duration);
            }
        }
        return new app.channel.SessionKey(clampedPosition, duration, clampedBuffered, live, dynamic, atLiveEdge, liveOffset, seekRange);
    }

    /**
     * The fast path needs fastPathAllowed, speed exactly 1.0, no liveConfig and no DRM. Selector
     * parameters are rebuilt only when the result changes.
     */
    public final void updateFastPathSetting() {
        boolean enable;
        if (fastPathAllowed && playbackSpeed == 1.0F && liveConfig == null && drmSessionManager == null) {
            enable = true;
        } else {
            enable = false;
        }
        // An unchanged result returns before the selector parameters are touched.
        if (fastPathEnabled == enable) {
            return;
        }
        androidx.media3.exoplayer.trackselection.DefaultTrackSelector selector = trackSelector;
        androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters parameters = selector.getParameters();
        // The current parameters are copied into a builder, so every other setting is kept and
        // only tunnelingEnabled changes.
        androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters.Builder builder = new androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters.Builder(parameters);
        builder.tunnelingEnabled = enable;
        selector.setParameters(new androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters(builder));
        fastPathEnabled = enable;
    }

    /**
     * The result is null when every track group is a gap group. Otherwise, without a cue table the
     * cached info is returned as is. With a cue table, it is returned only while the position
     * falls inside a coverage interval.
     */
    public final app.channel.VideoGeometry resolveCurrentMediaInfo() {
        androidx.media3.exoplayer.ExoPlayerImpl currentPlayer = player;
        // verifyApplicationThread checks that the player is used from its application thread
        // before its internal playbackInfo is read directly.
        currentPlayer.verifyApplicationThread();
        androidx.media3.common.Tracks tracks = currentPlayer.playbackInfo.trackSelectorResult.tracks;
        if (!allTracksMapped(tracks)) {
            YlDashVideoCoverage timelineCoverage = videoCoverage;
            if (timelineCoverage == null) {
                return cachedMediaInfo;
            }
            androidx.media3.common.Timeline timeline = player.getCurrentTimeline();
            if (!timeline.isEmpty()) {
                int periodIndex = player.getCurrentPeriodIndex();
                androidx.media3.common.Timeline.Period period = timeline.getPeriod(periodIndex, new androidx.media3.common.Timeline.Period(), false);
                // The position is in microseconds relative to the period. multiplyExact throws
                // ArithmeticException on overflow instead of wrapping.
                long positionUs = Math.multiplyExact(player.getCurrentPosition(), 1000L) - period.positionInWindowUs;
                app.channel.VideoGeometry mediaInfo = cachedMediaInfo;
                DashTime timestamp = playback.PlaybackHelpers.exactTime(positionUs, 1000000L);
                List intervals = timelineCoverage.intervals;
                // Binary search for the last interval starting at or before the timestamp.
                int low = 0;
                int high = intervals.size();
                // For example, intervals starting at 0 s, 10 s and 20 s with the timestamp at 15 s
                // end the loop with low at 2. Stepping back selects the interval starting at 10 s,
                // which covers 15 s only if its end is later.
                while (low < high) {
                    int middle = (low + high) >>> 1;
                    if (((CoverageInterval) intervals.get(middle)).start.compareWith(timestamp) <= 0) {
                        low = middle + 1;
                        continue;
                    }
                    high = middle;
                }
                // low == 0 means the timestamp comes before every interval start, so nothing
                // covers it.
                if (low > 0) {
                    low--;
                    // The interval end is exclusive: a timestamp equal to end is not covered.
                    if (timestamp.compareWith(((CoverageInterval) intervals.get(low)).end) < 0) {
                        return mediaInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Pausing clears the live controller's bad-window count. Every change discards the estimator's
     * last throughput sample.
     */
    @Override
    public final void onPlayWhenReadyChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, boolean playWhenReady, int reason) {
        if (!isCurrentEvent(eventTime)) {
            return;
        }
        // Every play or pause change starts a new health window for monitorPlayback.
        captureSnapshot(SystemClock.elapsedRealtime());
        if (!playWhenReady) {
            liveLatencyController.badWindowCount = 0;
        }
        tracking.BandwidthState estimator = bandwidthEstimator;
        estimator.f = null;
        estimator.transferSampledAtMs = null;
        estimator.transferBitsPerSecond = null;
        playback.SessionStateHolder focus = audioFocus;
        // Reason 2 reports a transient focus loss. When the focus decision keeps resources,
        // pausedResumeTask is posted 3000 ms later. Reason 3 is treated as a user pause.
        if (!playWhenReady && reason == 2) {
            if (focus.onEvent(FocusEvent.FOCUS_TRANSIENT_LOSS) == FocusDecision.PAUSE_KEEP_RESOURCES) {
                cancelDelayedPlay();
                mainHandler.postDelayed(pausedResumeTask, 3000L);
            }
        } else if (!playWhenReady && reason == 3) {
            cancelDelayedPlay();
            focus.onEvent(FocusEvent.USER_PAUSE);
        } else if (playWhenReady && ((FocusState) focus.state).focusSuspended) {
            cancelDelayedPlay();
            if (focus.onEvent(FocusEvent.FOCUS_GAIN) == FocusDecision.REBUILD_IF_INTENDED) {
                startPlayback();
            }
        }
        // The RTMP read gate and the stall timer are then updated for the new play intent.
        scheduleRecoveryCheck();
        scheduleStallTimeout();
    }

    /**
     * Before start this only republishes. State 2 is treated as buffering, 3 as ready, and 4 as
     * completed.
     */
    @Override
    public final void onPlaybackStateChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, int state) {
        // The event's own time, not the current clock, is used for the startup and rebuffer
        // metrics.
        long eventMs = eventTime.realtimeMs;
        if (!isCurrentEvent(eventTime)) {
            return;
        }
        if (!started) {
            publishState();
            return;
        }
        long zero = 0L;
        // metricsBuilder.endRebuffer(eventMs) runs on every state other than buffering. On the first ready
        // state (current.a null), the time from metrics.A to this event is stored, floored at 0,
        // and two counters are set to 0.
        if (state != 2) {
            if (state != 3) {
                metricsBuilder.endRebuffer(eventMs);
            } else {
                playback.SessionMeasurement metrics = metricsBuilder;
                Long zeroValue = 0L;
                metrics.endRebuffer(eventMs);
                app.channel.MetricsMessage current = (app.channel.MetricsMessage) metrics.current;
                if (current.startupLatencyMs == null) {
                    Number startMs = (Long) metrics.A;
                    Long readyLatency;
                    if (startMs != null) {
                        long elapsed = eventMs - startMs.longValue();
                        readyLatency = elapsed >= 0L ? elapsed : zero;
                    } else {
                        readyLatency = null;
                    }
                    metrics.current = app.channel.MetricsMessage.copyWith(current, readyLatency, null, zeroValue, zeroValue, null, null, null, null, null,
                            null, null, null, 8178);
                }
            }
        } else {
            playback.SessionMeasurement metrics = metricsBuilder;
            // After the first ready state, the start of a new buffering spell is stored in
            // metrics.B once, and a counter goes up by one.
            if (((app.channel.MetricsMessage) metrics.current).startupLatencyMs != null && (Long) metrics.B == null) {
                metrics.B = eventMs;
                app.channel.MetricsMessage current = (app.channel.MetricsMessage) metrics.current;
                Long count = current.rebufferCount;
                metrics.current = app.channel.MetricsMessage.copyWith(current, null, null, (count != null ? count.longValue() : zero) + 1L, null, null,
                        null, null, null, null, null, null, null, 8187);
            }
        }
        String status = playbackStatus;
        // isPlaying decides between "playing" and "ready" for state 3.
        boolean playWhenReady = player.isPlaying();
        boolean reachedReady = hasReachedReady;
        // "error" is sticky, and no state change here overwrites it.
        if (!status.equals("error")) {
            if (state != 2) {
                if (state == 3) {
                    if (playWhenReady) {
                        status = "playing";
                    } else {
                        status = "ready";
                    }
                } else if (state == 4) {
                    status = "completed";
                } else if (!status.equals("opening")) {
                    status = "idle";
                } else {
                    status = "opening";
                }
            } else if (reachedReady) {
                status = "buffering";
            } else {
                status = "opening";
            }
        }
        playbackStatus = status;
        // Ready with audio tracks but no video tracks puts the app surface back.
        if (state == 3 && ((List) videoTrackList).isEmpty() && !((Collection) audioTrackList).isEmpty()) {
            reattachSurface();
        }
        if (state == 3 && !hasReachedReady) {
            hasReachedReady = true;
        }
        // liveOffsetMs holds the elapsedRealtime start of the current buffering spell. Only spells
        // after the first ready state add to rebufferCount, but every spell adds to
        // totalRebufferMs when it ends. A spell from 12000 to 14500 adds 2500.
        if (state == 2 && liveOffsetMs == null) {
            if (hasReachedReady) {
                rebufferCount++;
            }
            liveOffsetMs = SystemClock.elapsedRealtime();
        } else if (state != 2) {
            Number rebufferStart = liveOffsetMs;
            if (rebufferStart != null) {
                long startMs = rebufferStart.longValue();
                long total = totalRebufferMs;
                totalRebufferMs = SystemClock.elapsedRealtime() - startMs + total;
            }
            liveOffsetMs = null;
        }
        publishState();
        scheduleStallTimeout();
    }

    /**
     * Tracking stops only when the disabled counters are the ones being tracked, and a final read
     * is taken first.
     */
    @Override
    public final void onVideoDisabled(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, androidx.media3.exoplayer.DecoderCounters counters) {
        if (isCurrentEvent(eventTime)) {
            stats.DecoderCounterTracker tracker = decoderCounterTracker;
            // Counters are compared by identity, so a disable for counters that have already been
            // replaced leaves the newer tracking in place.
            if ((androidx.media3.exoplayer.DecoderCounters) tracker.counters == counters) {
                tracker.read();
                tracker.counters = null;
            }
        }
    }

    /**
     * The order is: RTMP failures that can be recovered schedule a reconnect, code 4001 may
     * trigger one quality downgrade, and anything else becomes a classified FAILED state.
     */
    @Override
    public final void onPlayerError(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, androidx.media3.common.PlaybackException error) {
        int code = error.errorCode;
        if (!isCurrentEvent(eventTime)) {
            return;
        }
        // Any stall timer is cancelled first, so it cannot report a second failure.
        recoveryScheduler.cancel();
        boolean rtmp = isNetworkRtmp;
        if (rtmp && started && !disposed && !released) {
            // The error and its causes are walked in order; the first RTMP_RECOVERABLE match, if
            // any, decides whether a reconnect is tried.
            kotlin.sequences.Sequence causes = errors.PlayerErrors.causes(error);
            kotlin.sequences.Sequence filtered = kotlin.sequences.SequencesKt.filter(causes, ThrowablePredicates.RTMP_RECOVERABLE);
            java.util.Iterator matches = filtered.iterator();
            RtmpException failure = (RtmpException) (!matches.hasNext() ? null : matches.next());
            if (failure != null) {
                FailureKind kind = failure.failureKind();
                boolean retryable = failure.recoverable;
                if (rtmpRecovery.allowsRetry(kind, retryable)) {
                    // The reconnect runs under a new session token. The old load's events and
                    // partial source state are dropped, and the client never sees the error.
                    resetRecoveryState();
                    sourceAssembler.reset();
                    // The status shows buffering while the reconnect waits, and
                    // scheduleRecoveryCheck posts it now unless playback is held.
                    playbackStatus = "buffering";
                    errorCode = null;
                    lastError = null;
                    pendingRecovery = failure;
                    scheduleRecoveryCheck();
                    return;
                }
            }
        }
        // A downgrade needs no pinned track, a started session that is neither managed nor RTMP, a
        // known preferredHeight, and a lower entry in availableHeights. The first entry below it
        // in list order is used.
        if (playbackState.pinnedTrack == null && started && !isManagedSource && !rtmp && code == 4001) {
            Integer current = preferredHeight;
            if (current != null) {
                int currentValue = current;
                // For example, with availableHeights [1080, 720, 480] and preferredHeight 1080 the
                // downgrade picks 720; at 480 nothing is lower, so the error is classified.
                Iterator iterator = availableHeights.iterator();
                Object lower;
                do {
                    if (!iterator.hasNext()) {
                        lower = null;
                        break;
                    }
                    lower = iterator.next();
                } while (((Number) lower).intValue() >= currentValue);
                Integer next = (Integer) lower;
                if (next != null) {
                    int multiple = availableHeights.size() > 1 ? 1 : 0;
                    int attempts = downgradeAttempts;
                    DowngradePolicy once = DowngradePolicy.DOWNGRADE_ONCE;
                    // This happens only with more than one entry and only once. Nothing in this
                    // class resets downgradeAttempts.
                    if ((multiple != 0 && attempts == 0 ? once : DowngradePolicy.FAIL) == once) {
                        downgradeAttempts = attempts + 1;
                        downgradeHeight = next;
                        // The new cap goes to the selector, the player is prepared again, and the
                        // client sees an opening state instead of a failure.
                        applySelectionParameters();
                        playbackStatus = "opening";
                        initializeDecoder();
                        publishState();
                        scheduleStallTimeout();
                        return;
                    }
                }
            }
        }
        // From here the error is final for this load, and the sticky "error" status is set.
        playbackStatus = "error";
        lastError = error;
        app.channel.DecoderPolicy policy = decoderPolicy;
        Throwable cause = error.getCause();
        FailureKind kind;
        // The first match wins, in this order: an RTMP failure in the cause chain, a
        // PlayerFailureException, a cancellation, an unknown host, an HTTP 403 response code, and
        // finally the error code.
        classify: {
            if (cause != null) {
                kotlin.sequences.Sequence causes = errors.PlayerErrors.causes(cause);
                kotlin.sequences.Sequence filtered = kotlin.sequences.SequencesKt.filter(causes, ThrowablePredicates.RTMP_ANY);
                java.util.Iterator matches = filtered.iterator();
                RtmpException failure = (RtmpException) (!matches.hasNext() ? null : matches.next());
                if (failure != null) {
                    kind = failure.failureKind();
                    break classify;
                }
            }
            if (cause != null) {
                Object match = null;
                // Each check walks the cause chain again from the start, so a chain that holds
                // both a cancellation and an unknown host reports LOAD_CANCELLED.
                Iterator iterator = errors.PlayerErrors.causes(cause).iterator();
                while (iterator.hasNext()) {
                    Object candidate = iterator.next();
                    if (candidate instanceof PlayerFailureException) {
                        match = candidate;
                        break;
                    }
                }
                Throwable failure = (Throwable) match;
                if (failure != null) {
                    kind = ((PlayerFailureException) failure).kind;
                    break classify;
                }
            }
            cancelled: {
                if (cause != null) {
                    Iterator iterator = errors.PlayerErrors.causes(cause).iterator();
                    do {
                        if (!iterator.hasNext()) {
                            break cancelled;
                        }
                    } while (!(iterator.next() instanceof CancellationException));
                    kind = FailureKind.LOAD_CANCELLED;
                    break classify;
                }
            }
            unresolvedHost: {
                if (cause != null) {
                    Iterator iterator = errors.PlayerErrors.causes(cause).iterator();
                    do {
                        if (!iterator.hasNext()) {
                            break unresolvedHost;
                        }
                    } while (!(iterator.next() instanceof UnknownHostException));
                    kind = FailureKind.HOST_UNRESOLVED;
                    break classify;
                }
            }
            forbidden: {
                if (cause != null) {
                    Iterator iterator = errors.PlayerErrors.causes(cause).iterator();
                    Throwable candidate;
                    do {
                        if (!iterator.hasNext()) {
                            break forbidden;
                        }
                        candidate = (Throwable) iterator.next();
                    } while (!(candidate instanceof androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException) || ((androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException) candidate).responseCode != 403);
                    kind = FailureKind.ACCESS_DENIED;
                    break classify;
                }
            }
            // Code fallback: 4005 is DECODER_UNSUPPORTED unless hardware is required. 4001 and
            // 4003 stay DECODER_UNAVAILABLE, 2005 is SOURCE_MISSING, other 2xxx codes are
            // NETWORK_FAILURE, 3xxx codes are CONTAINER_UNSUPPORTED, and anything else is
            // PLATFORM_FAILURE.
            kind = FailureKind.DECODER_UNAVAILABLE;
            if (code == 4005) {
                if (policy != app.channel.DecoderPolicy.HARDWARE_REQUIRED) {
                    kind = FailureKind.DECODER_UNSUPPORTED;
                }
            } else if (code != 4001 && code != 4003) {
                if (code == 2005) {
                    kind = FailureKind.SOURCE_MISSING;
                } else if (2000 <= code && code < 3000) {
                    kind = FailureKind.NETWORK_FAILURE;
                } else if (3000 <= code && code < 4000) {
                    kind = FailureKind.CONTAINER_UNSUPPORTED;
                } else {
                    kind = FailureKind.PLATFORM_FAILURE;
                }
            }
        }
        errorCode = kind;
        FailureEvent event = new FailureEvent(kind, error);
        // The failure event goes out before the FAILED snapshot that publishState sends.
        eventSink.call(event);
        publishState();
    }

    /**
     * Events before start are ignored. Playing again clears a suspended-focus state. The status
     * changes only when player.getPlaybackState() is 3, and never over "error".
     */
    @Override
    public final void onIsPlayingChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, boolean playing) {
        if (!isCurrentEvent(eventTime) || !started) {
            return;
        }
        // Starting to play ends a focus suspension and removes any pending delayed resume first.
        if (playing) {
            playback.SessionStateHolder focus = audioFocus;
            if (((FocusState) focus.state).focusSuspended) {
                cancelDelayedPlay();
                focus.onEvent(FocusEvent.FOCUS_GAIN);
            }
        }
        scheduleRecoveryCheck();
        if (player.getPlaybackState() == 3) {
            String status = playbackStatus;
            if (!status.equals("error")) {
                if (playing) {
                    status = "playing";
                } else {
                    status = "paused";
                }
            }
            playbackStatus = status;
            publishState();
        }
        // The stall timer is re-evaluated even when the status was left alone.
        scheduleStallTimeout();
    }

    /**
     * Error code 1003 also clears playbackSafe.flag. Later runOnMain calls then fail, and dispose
     * returns false.
     */
    @Override
    public final void onPlayerError(androidx.media3.common.PlaybackException error) {
        if (error.errorCode == 1003) {
            playbackSafe.flag = false;
        }
    }

    /**
     * This does nothing after dispose or release, or while already started. RTMP reloads the whole
     * source; other sources are prepared again and seek.
     */
    public final void startPlayback() {
        if (!disposed && !started && !released) {
            // started is set before anything else, so the guard above turns any nested call into a
            // no-op.
            started = true;
            // setHandleAudioBecomingNoisy makes Media3 pause when audio output becomes noisy, for
            // example when headphones are unplugged.
            player.setHandleAudioBecomingNoisy(true);
            loadControl.activate();
            long generation = loadGeneration;
            render.SurfaceController surfaces = surfaceController;
            if (generation == loadGeneration) {
                // While the temporary output exists, its placeholder surface is used instead of
                // the app surface.
                render.PlaceholderOutput secureOutput = (render.PlaceholderOutput) surfaces.temporaryOutput;
                Surface surface;
                if (secureOutput == null || (surface = (androidx.media3.exoplayer.video.PlaceholderSurface) secureOutput.surface) == null) {
                    surface = (Surface) surfaces.appSurface;
                }
                if (surface != null) {
                    postSetSurface(this, surface);
                    surfaces.currentSurface = surface;
                }
            }
            if (player.getCurrentMediaItem() != null) {
                // Only a player with getPlaybackState() == 1 is prepared again. The resume position is
                // savedPosition, unless the stop happened within 2 s of the live edge.
                if (player.getPlaybackState() == 1) {
                    playbackStatus = "opening";
                    boolean rtmp = isNetworkRtmp;
                    if (rtmp) {
                        // RTMP builds a whole new load through reloadSource; other sources prepare
                        // the existing item again through initializeDecoder.
                        reloadSource();
                    } else {
                        initializeDecoder();
                    }
                    if (rtmp) {
                        seekOnResume = false;
                    } else if (seekOnResume) {
                        androidx.media3.exoplayer.ExoPlayerImpl currentPlayer = player;
                        // Seeking to C.TIME_UNSET moves to the item's default position, which for
                        // a live item is the live edge.
                        currentPlayer.seekTo(currentPlayer.getCurrentMediaItemIndex(), androidx.media3.common.C.TIME_UNSET, false);
                        seekOnResume = false;
                    } else {
                        androidx.media3.exoplayer.ExoPlayerImpl currentPlayer = player;
                        long position = savedPosition;
                        currentPlayer.seekTo(currentPlayer.getCurrentMediaItemIndex(), position, false);
                    }
                }
            }
            scheduleRecoveryCheck();
            // The focus state's intent decides whether playback actually runs after the start.
            if (((FocusState) audioFocus.state).playWhenReady) {
                player.setPlayWhenReady(true);
            } else {
                player.pause();
            }
            Handler handler = mainHandler;
            // Removing the task first keeps a single periodic task queued.
            app.tasks.TaskRunner task = periodicUpdateTask;
            handler.removeCallbacks(task);
            handler.post(task);
            publishState();
            scheduleStallTimeout();
        }
    }

    /**
     * Each axis limit is the smaller of the device capability and the client constraint, and a
     * null on both sides means Integer.MAX_VALUE. For example, caps 1920 and limit 1280 give 1280.
     */
    public final void applySelectionParameters() {
        DeviceProfile profile = deviceProfile;
        VideoCapabilities caps = profile.videoCaps();
        VideoConstraint limit = videoSizeLimit;
        Integer maxWidth = limit.maxWidth;
        Integer maxHeight = limit.maxHeight;
        Integer capsWidth = caps.maxWidth;
        if (capsWidth != null) {
            if (maxWidth == null) {
                maxWidth = capsWidth;
            } else {
                maxWidth = Math.min(capsWidth.intValue(), maxWidth.intValue());
            }
        }
        Integer capsHeight = caps.maxHeight;
        if (capsHeight != null) {
            if (maxHeight == null) {
                maxHeight = capsHeight;
            } else {
                maxHeight = Math.min(capsHeight.intValue(), maxHeight.intValue());
            }
        }
        Double maxFrameRate = caps.maxFrameRate;
        // The bitrate cap is derived from the constraint's maxBitrate and downgradeHeight. With
        // neither set it is Integer.MAX_VALUE.
        Integer bitrateCap = (Integer) kotlin.collections.CollectionsKt.minOrNull(kotlin.collections.ArraysKt.filterNotNull(new Integer[]{videoSizeLimit.maxBitrate, downgradeHeight}));
        int unbounded = Integer.MAX_VALUE;
        int maxBitrate = bitrateCap != null ? bitrateCap.intValue() : Integer.MAX_VALUE;
        androidx.media3.exoplayer.trackselection.DefaultTrackSelector selector = trackSelector;
        androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters parameters = selector.getParameters();
        androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters.Builder builder = new androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters.Builder(parameters);
        // Track type 3 is Media3's text type, so text tracks are never selected.
        builder.disabledTrackTypes.add(3);
        // An unknown display size leaves the viewport unbounded.
        Integer viewportWidth = profile.displayWidth;
        int viewportWidthValue = viewportWidth != null ? viewportWidth.intValue() : Integer.MAX_VALUE;
        Integer viewportHeight = profile.displayHeight;
        int viewportHeightValue = viewportHeight != null ? viewportHeight.intValue() : Integer.MAX_VALUE;
        builder.viewportWidth = viewportWidthValue;
        builder.viewportHeight = viewportHeightValue;
        // The viewport is the physical display size, fixed in orientation.
        builder.isViewportSizeLimitedByPhysicalDisplaySize = true;
        builder.viewportOrientationMayChange = false;
        int maxWidthValue = maxWidth != null ? maxWidth.intValue() : Integer.MAX_VALUE;
        int maxHeightValue = maxHeight != null ? maxHeight.intValue() : Integer.MAX_VALUE;
        builder.maxVideoWidth = maxWidthValue;
        builder.maxVideoHeight = maxHeightValue;
        // For example, a capability of 59.94 frames per second is rounded to 60.
        builder.maxVideoFrameRate = maxFrameRate != null ? kotlin.math.MathKt.roundToInt(maxFrameRate.doubleValue()) : unbounded;
        builder.maxVideoBitrate = maxBitrate;
        // With both exceed flags off, a stream whose tracks all break the limits gets no video
        // track rather than one above them.
        builder.exceedVideoConstraintsIfNecessary = false;
        builder.exceedRendererCapabilitiesIfNecessary = false;
        selector.setParameters(new androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters(builder));
    }

    /**
     * Removes a pending pausedResumeTask. It runs before every focus decision, so at most one
     * delayed resume is ever queued.
     */
    public final void cancelDelayedPlay() {
        mainHandler.removeCallbacks(pausedResumeTask);
    }

    /**
     * This applies to RTMP only. It clears the pending failure, the task and the posted runnable
     * before moving the token forward.
     */
    public final void resetRecoveryState() {
        if (!isNetworkRtmp) {
            return;
        }
        tasks.RecoveryTask scheduled = scheduledRecovery;
        if (scheduled != null) {
            // The posted runnable is removed before the fields are cleared, so it cannot later run
            // with a task that is gone.
            mainHandler.removeCallbacks(scheduled);
        }
        recoveryTask = null;
        scheduledRecovery = null;
        pendingRecovery = null;
        // The incremented shared generation becomes the new sessionToken. reloadSource embeds it
        // in the media item it builds, and a ReconnectTask keeps the value that was current when
        // the task was created.
        sessionToken = rtmpRecovery.generation += 1L;
    }

    /**
     * When the player's groups are all gap groups, the last stored DASH group set is used instead,
     * or b0.Z_2.b when none was stored.
     */
    public final androidx.media3.common.Tracks currentTrackGroups() {
        androidx.media3.exoplayer.ExoPlayerImpl currentPlayer = player;
        currentPlayer.verifyApplicationThread();
        androidx.media3.common.Tracks tracks = currentPlayer.playbackInfo.trackSelectorResult.tracks;
        if (allTracksMapped(tracks)) {
            tracks = lastTrackGroups;
            if (tracks == null) {
                // Without a stored set the result is Tracks.EMPTY.
                tracks = androidx.media3.common.Tracks.EMPTY;
            }
        }
        return tracks;
    }

    /**
     * A second call returns the earlier outcome held in playbackSafe.flag. The result is false when
     * clearing the surface or releasing the player threw; surface state is then left untouched.
     */
    public final boolean dispose() {
        boolean alreadyDisposed = disposed;
        sources.ProgressiveExtractorsFactory safe = playbackSafe;
        if (alreadyDisposed) {
            return safe.flag;
        }
        // The focus holder learns of the disposal first.
        audioFocus.onEvent(FocusEvent.DISPOSE);
        // The stall timer is cancelled so that no timeout can fire during teardown.
        recoveryScheduler.cancel();
        // disposed and the generation bumps come first, so isCurrentEvent and the output tracker
        // reject work that races the teardown.
        disposed = true;
        loadGeneration += 1L;
        videoOutputTracker.generation.incrementAndGet();
        cancelDelayedPlay();
        // This clears every pending callback and message on mainHandler, not only this session's
        // named tasks.
        mainHandler.removeCallbacksAndMessages(null);
        resetRecoveryState();
        MediaSourceAssembler assembler = sourceAssembler;
        RtmpReadGate gate = assembler.readGate;
        if (gate != null) {
            // The RTMP read gate and the DASH gap filler are shut down before the player is
            // released.
            gate.close();
        }
        DashGapFiller gapFiller = assembler.gapFiller;
        if (gapFiller != null) {
            gapFiller.release();
        }
        androidx.media3.exoplayer.ExoPlayerImpl currentPlayer = player;
        render.SurfaceController surfaces = surfaceController;
        // player is null when create never got as far as building it; the surface and release
        // steps are then skipped.
        if (currentPlayer != null) {
            try {
                Surface attached = (Surface) surfaces.currentSurface;
                if (attached != null) {
                    // Clearing goes through runOnMain, which throws when the surface action fails
                    // or playbackSafe.flag is already cleared.
                    postClearSurface(this, attached);
                    surfaces.currentSurface = null;
                }
            } catch (Throwable e) {
                safe.flag = false;
            }
            try {
                player.release();
            } catch (Throwable e) {
                safe.flag = false;
            }
        }
        // A failed clear or release, or any earlier failure that cleared the flag, leaves the
        // surfaces in place and reports false.
        if (!safe.flag) {
            return false;
        }
        // The temporary output and the surfaces are released only after a clean player release.
        render.PlaceholderOutput secureOutput = (render.PlaceholderOutput) surfaces.temporaryOutput;
        if (secureOutput != null) {
            secureOutput.release();
        }
        surfaces.temporaryOutput = null;
        surfaces.appSurface = null;
        surfaces.currentSurface = null;
        // The controller's own output is released only once, guarded by releaseOwnOutput.
        if (surfaces.releaseOwnOutput) {
            surfaces.releaseOwnOutput = false;
            ((render.PlaceholderOutput) surfaces.ownOutput).release();
        }
        return true;
    }

    /**
     * Nothing is published after dispose or once stopped. This also refreshes currentMediaInfo as
     * a side effect.
     */
    public final void publishState() {
        if (!disposed && !stopped) {
            // The snapshot combines the playback state, freshly resolved media info and the
            // session's fields.
            app.channel.SessionKey timeline = buildPlaybackState();
            app.channel.VideoGeometry mediaInfo = currentMediaInfo = resolveCurrentMediaInfo();
            EngineSnapshot snapshot = buildEngineSnapshot(timeline, mediaInfo);
            SnapshotEvent event = new SnapshotEvent(snapshot);
            eventSink.call(event);
        }
    }

    /** The engine state publishState sends for [timeline] and [mediaInfo]; detailsFor builds its snapshots the same way. */
    private EngineSnapshot buildEngineSnapshot(app.channel.SessionKey timeline, app.channel.VideoGeometry mediaInfo) {
        String statusName = playbackStatus;
        app.channel.PlayerStatus status;
        switch (statusName) {
            case "completed":
                status = app.channel.PlayerStatus.COMPLETED;
                break;
            case "paused":
                status = app.channel.PlayerStatus.PAUSED;
                break;
            case "playing":
                status = app.channel.PlayerStatus.PLAYING;
                break;
            case "idle":
                status = app.channel.PlayerStatus.IDLE;
                break;
            case "buffering":
                status = app.channel.PlayerStatus.BUFFERING;
                break;
            case "error":
                status = app.channel.PlayerStatus.FAILED;
                break;
            case "ready":
                status = app.channel.PlayerStatus.READY;
                break;
            // Any other status, "opening" included, maps to LOADING.
            default:
                status = app.channel.PlayerStatus.LOADING;
                break;
        }
        // Track lists are copied with toList, so the snapshot keeps them as they are now even if
        // the fields are later replaced.
        List audioTracks = kotlin.collections.CollectionsKt.toList((Iterable) audioTrackList);
        List videoTracks = kotlin.collections.CollectionsKt.toList((Iterable) videoTrackList);
        // The decoder kind comes from the catalog by name.
        app.channel.DecoderMode decoderKind = decoderCatalog.decoderKindOf(decoderName);
        String name = decoderName;
        app.channel.MetricsMessage metrics = buildMetrics(timeline);
        boolean reachedReady = hasReachedReady;
        // This call may reconfigure load control the first time live settings apply.
        app.channel.LivePlaybackConfig latency = buildLatencyConfig(timeline.seekable);
        SelectionState selection = playbackState;
        String mode = selection.mode;
        String reason = selection.reason;
        app.channel.VideoSelectionMessage selectionMessage = new app.channel.VideoSelectionMessage(mode, reason);
        EngineSnapshot snapshot = new EngineSnapshot(status, timeline, mediaInfo, audioTracks, videoTracks,
                decoderKind, name, metrics, reachedReady, latency, selectionMessage);
        return snapshot;
    }

    /**
     * Categories other than network, decoderFailure and decoderUnsupported map to
     * PLATFORM_FAILURE. The stall timer is cancelled first.
     */
    public final void reportFailure(PlayerFailure failure) {
        recoveryScheduler.cancel();
        FailureKind kind;
        switch (failure.category) {
            case "network":
                kind = FailureKind.NETWORK_FAILURE;
                break;
            case "decoderFailure":
                kind = FailureKind.DECODER_UNAVAILABLE;
                break;
            case "decoderUnsupported":
                kind = FailureKind.DECODER_UNSUPPORTED;
                break;
            default:
                kind = FailureKind.PLATFORM_FAILURE;
                break;
        }
        playbackStatus = "error";
        errorCode = kind;
        // The player is paused, but started stays true.
        player.pause();
        FailureEvent event = new FailureEvent(kind, null);
        eventSink.call(event);
        publishState();
    }

    /**
     * This acts only after initializeDecoder has swapped in its own output. The app surface goes
     * back before that output is released. Without an app surface, the output is released anyway.
     */
    public final void reattachSurface() {
        if (!surfaceDetached) {
            return;
        }
        render.SurfaceController surfaces = surfaceController;
        render.PlaceholderOutput secureOutput = (render.PlaceholderOutput) surfaces.temporaryOutput;
        if (secureOutput != null) {
            Surface surface = (Surface) surfaces.appSurface;
            if (surface != null) {
                postSetSurface(this, surface);
                surfaces.currentSurface = surface;
            }
            // The temporary output is dropped whether or not an app surface was there to take
            // over.
            surfaces.temporaryOutput = null;
            secureOutput.release();
        }
        surfaceDetached = false;
    }

    /**
     * Events pass only while the session is live and the player's current item carries this
     * source's mediaId. For RTMP the event's window item must also carry the current sessionToken
     * in its local configuration. That drops callbacks from any load made before the last
     * resetRecoveryState.
     */
    public final boolean isCurrentEvent(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime) {
        boolean matches = false;
        if (!disposed && !stopped && !released) {
            androidx.media3.common.MediaItem currentItem = player.getCurrentMediaItem();
            // A player showing a different media id rejects every event.
            if (Objects.equals(currentItem != null ? currentItem.mediaId : null, sourceIdentity.mediaId)) {
                // If the event timeline is empty or the window index is -1, non-RTMP events fall
                // back to the current-item check below. RTMP events are rejected in that case,
                // because no token can be read.
                if (!eventTime.timeline.isEmpty()) {
                    int windowIndex = eventTime.windowIndex;
                    if (windowIndex != -1) {
                        try {
                            // getWindow can throw for a window index outside the event timeline,
                            // and any throw rejects the event.
                            androidx.media3.common.MediaItem mediaItem = eventTime.timeline.getWindow(windowIndex, new androidx.media3.common.Timeline.Window(), 0L).mediaItem;
                            if (Objects.equals(mediaItem.mediaId, sourceIdentity.mediaId)) {
                                if (isNetworkRtmp) {
                                    androidx.media3.common.MediaItem.LocalConfiguration localConfiguration = mediaItem.localConfiguration;
                                    // For example, once resetRecoveryState has moved sessionToken
                                    // on, an event from an item tagged with the older token fails
                                    // this equality and is dropped.
                                    if (localConfiguration != null
                                            ? Objects.equals(localConfiguration.tag, Long.valueOf(sessionToken))
                                            : false) {
                                        matches = true;
                                    }
                                } else {
                                    matches = true;
                                }
                            }
                            return matches;
                        } catch (Throwable e) {
                            return false;
                        }
                    }
                }
                if (!isNetworkRtmp) {
                    androidx.media3.common.MediaItem item = player.getCurrentMediaItem();
                    return Objects.equals(item != null ? item.mediaId : null, sourceIdentity.mediaId);
                }
            }
        }
        return false;
    }

    /**
     * An empty group list gives false. The result is true only when every group's track group is
     * registered in gapGroups, looked up by identity under that map's lock.
     */
    public final boolean allTracksMapped(androidx.media3.common.Tracks tracks) {
        Collection groups = tracks.groups;
        if (!groups.isEmpty()) {
            java.util.List groupList = tracks.groups;
            if (!groupList.isEmpty()) {
                int size = groupList.size();
                int index = 0;
                boolean tracked;
                do {
                    if (index >= size) {
                        return true;
                    }
                    Object groupObject = groupList.get(index);
                    index++;
                    androidx.media3.common.Tracks.Group group = (androidx.media3.common.Tracks.Group) groupObject;
                    MediaSourceAssembler assembler = sourceAssembler;
                    androidx.media3.common.TrackGroup trackGroup = group.mediaTrackGroup;
                    util.StateHolder gapGroups = assembler.gapGroups;
                    // Lookups go by reference identity, so an equal but different TrackGroup
                    // instance does not count.
                    synchronized (gapGroups) {
                        tracked = ((IdentityHashMap) gapGroups.value).containsKey(trackGroup);
                    }
                } while (tracked);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * When enabled, the rendered-frame metric is set to 0 once, so it reads 0 instead of null
     * before the first frame.
     */
    @Override
    public final void onAudioEnabled(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, androidx.media3.exoplayer.DecoderCounters counters) {
        if (isCurrentEvent(eventTime)) {
            playback.SessionMeasurement metrics = metricsBuilder;
            app.channel.MetricsMessage current = (app.channel.MetricsMessage) metrics.current;
            if (current.renderedFrames == null) {
                metrics.current = app.channel.MetricsMessage.copyWith(current, null, null, null, null, null, 0L, null, null, null, null, null, null, 8159);
            }
        }
    }

    /**
     * Live settings apply only to a dynamic source that is not on-demand, not bounded, without
     * DRM, and is HLS live, HTTP-FLV live or RTMP. The mode is picked once ("lowLatency" gives
     * LOW_LATENCY, anything else SMOOTH_PLAYBACK), and load control is reconfigured once at that
     * point.
     */
    public final app.channel.LivePlaybackConfig buildLatencyConfig(boolean dynamic) {
        // For example, a dynamic HLS live source with no DRM and a non-bounded buffer strategy
        // qualifies, while the same source with DRM gets null.
        if (dynamic && mediaSource.intent != app.channel.StreamIntent.ON_DEMAND && loadOptions.bufferStrategy.kind != app.channel.BufferKind.BOUNDED && drmSessionManager == null
                && (kotlin.collections.CollectionsKt.listOf(new SourceClass[]{SourceClass.HLS_LIVE, SourceClass.HTTP_FLV_LIVE}).contains(sourceClass)
                        || isNetworkRtmp)) {
            if (latencyMode == null) {
                app.channel.LatencyMode mode;
                if (playerConfig.latencyProfile.equals("lowLatency")) {
                    mode = app.channel.LatencyMode.LOW_LATENCY;
                } else {
                    mode = app.channel.LatencyMode.SMOOTH_PLAYBACK;
                }
                latencyMode = mode;
                // Load control is reconfigured with the buffer profile for the chosen mode and the
                // current source class.
                loadControl.reconfigure(createLatencyMonitor(mode));
            }
            app.channel.LatencyMode mode = latencyMode;
            if (mode == null) {
                throw new IllegalStateException("Required value was null.");
            }
            kotlin.enums.EnumEntries modes = app.channel.LatencyMode.getEntries();
            Long targetOffset = targetLiveOffsetMs;
            return new app.channel.LivePlaybackConfig(mode, modes, targetOffset);
        }
        return null;
    }

    /**
     * RTMP sessions only get checkRtmpStall. Other sessions act only after the first ready state
     * and outside the error status. A forced call skips the one-second throttle and can only lead
     * to a downgrade.
     */
    public final void monitorPlayback(boolean force) {
        // The poll-name copies are refreshed first, even for RTMP or when the check returns early.
        refreshPollNames();
        LiveActionJumpToEdge jumpToEdge = LiveActionJumpToEdge.INSTANCE;
        LiveActionReconnect reconnect = LiveActionReconnect.INSTANCE;
        LiveActionDowngrade downgrade = LiveActionDowngrade.INSTANCE;
        LiveActionNone none = LiveActionNone.INSTANCE;
        if (isNetworkRtmp) {
            checkRtmpStall();
            return;
        }
        if (hasReachedReady && !Objects.equals(playbackStatus, "error")) {
            long now = SystemClock.elapsedRealtime();
            // Outside an active status, or while player.getPlayWhenReady() is false, the window restarts from now
            // and controller.badWindowCount is cleared. Paused time therefore never counts toward a health
            // window.
            if (!player.getPlayWhenReady() || !Objects.equals(playbackStatus, "playing") && !Objects.equals(playbackStatus, "ready")
                    && !Objects.equals(playbackStatus, "buffering")) {
                captureSnapshot(now);
                liveLatencyController.badWindowCount = 0;
                if (!force) {
                    return;
                }
            }
            Long snapshotTime = lastUpdateTime;
            long windowStart;
            if (snapshotTime != null) {
                windowStart = snapshotTime;
            } else {
                captureSnapshot(now);
                windowStart = now;
            }
            // Unforced checks run at most once every 1000 ms.
            if (force || now - lastLiveCheckTime >= 1000L) {
                lastLiveCheckTime = now;
                // A window start later than now gives a window of 0.
                long windowMs = Math.max(0L, now - windowStart);
                long rebufferTotal = totalRebufferMs;
                Number rebufferStart = liveOffsetMs;
                // Buffering still in progress counts up to now. A total of 4000 ms plus a spell
                // that began 1500 ms ago gives 5500 ms.
                long totalRebuffer = rebufferTotal + (rebufferStart != null ? now - rebufferStart.longValue() : 0L);
                long bufferedPosition = player.getBufferedPosition();
                long bufferedAhead = Math.max(0L, bufferedPosition - player.getCurrentPosition());
                int canDowngrade;
                if (pickCapHeight() != null) {
                    canDowngrade = 1;
                } else {
                    canDowngrade = 0;
                }
                BufferProfile config = loadControl.activeProfile;
                FrameCounterSnapshot counters = decoderCounterTracker.read();
                playback.LiveLatencyController controller = liveLatencyController;
                int droppedInWindow;
                // When decoder counters are available, deltas since the snapshot are clamped to
                // 0..Integer.MAX_VALUE. Otherwise the dropped count falls back to the totals from
                // m(), and the rendered count stays unknown.
                if (counters.available) {
                    // For example, 250 dropped at the snapshot and 310 now give 60 for the window;
                    // a counter that went backwards gives 0.
                    droppedInWindow = (int) kotlin.ranges.RangesKt.coerceIn(counters.droppedFrames - lastCounterSnapshot.droppedFrames, 0L,
                            2147483647L);
                } else {
                    droppedInWindow = droppedFrames - droppedFramesSnapshot;
                }
                Number renderedInWindow;
                if (counters.available) {
                    renderedInWindow = (int) kotlin.ranges.RangesKt.coerceIn(counters.renderedFrames - lastCounterSnapshot.renderedFrames, 0L,
                            2147483647L);
                } else {
                    renderedInWindow = null;
                }
                int rebuffersInWindow = rebufferCount - rebufferCountSnapshot;
                long rebufferMsInWindow = totalRebuffer - rebufferTimeSnapshot;
                SourceClass currentClass = sourceClass;
                Long liveOffset = getLiveOffsetMs();
                int minBuffer = config.minBufferMs;
                int maxBuffer = config.maxBufferMs;
                // The target live offset is the midpoint of the buffer bounds. For example, min
                // 15000 and max 50000 give 32500 ms.
                long targetOffset = (minBuffer + maxBuffer) / 2L;
                int retries = retryCount;
                int maxRetries = playerConfig.network.maxLiveRetries;
                // Decide which live-edge correction, if any, applies to this window.
                Object action;
                decide: {
                    // A forced check never reconnects, jumps or changes speed. It downgrades only
                    // when a lower entry exists and controller.mayDowngrade(now) allows it, and it then
                    // records now in controller.lastDowngradeMs.
                    if (force) {
                        if (canDowngrade != 0) {
                            if (canDowngrade == 0 || !controller.mayDowngrade(now)) {
                                action = none;
                            } else {
                                controller.lastDowngradeMs = now;
                                action = downgrade;
                            }
                        } else {
                            action = none;
                        }
                    } else if (currentClass == SourceClass.HTTP_FLV_LIVE && bufferedAhead > maxBuffer + 3000L) {
                        if (retries >= maxRetries) {
                            action = new LiveActionFail(new PlayerFailure("network", "network.live_retry_exhausted",
                                    "Live playback reconnect attempts were exhausted."));
                        } else {
                            action = reconnect;
                        }
                    } else {
                        // Health is judged only over windows of at least 30 s. A window is bad
                        // with more than 60 dropped frames, a drop ratio above 5%, two or more
                        // rebuffers, or more than 3000 ms of buffering. For example, 90 dropped
                        // out of 1000 frames is 9% and counts as bad.
                        if (windowMs >= 30000L) {
                            Long totalFrames;
                            if (renderedInWindow != null) {
                                totalFrames = (long) renderedInWindow.intValue() + droppedInWindow;
                            } else {
                                totalFrames = null;
                            }
                            double dropRatio = totalFrames != null && totalFrames.longValue() > 0L
                                    ? (double) droppedInWindow / totalFrames.longValue()
                                    : 0.0;
                            if (droppedInWindow <= 60 && !(dropRatio > 0.05) && rebuffersInWindow < 2
                                    && rebufferMsInWindow <= 3000L) {
                                controller.badWindowCount = 0;
                                action = none;
                            } else if (++controller.badWindowCount >= 2 && controller.mayDowngrade(now)) {
                                controller.badWindowCount = 0;
                                if (canDowngrade == 0 || !controller.mayDowngrade(now)) {
                                    action = none;
                                } else {
                                    controller.lastDowngradeMs = now;
                                    action = downgrade;
                                }
                            } else {
                                action = none;
                            }
                        } else {
                            action = none;
                        }
                        if (action.equals(none)) {
                            if (currentClass == SourceClass.HLS_LIVE && liveOffset != null) {
                                // An HLS live source more than maxBufferMs + 3000 behind the edge
                                // jumps to the edge, at most once per 30 s; the last jump time is
                                // kept in controller.lastLiveEdgeJumpMs. Otherwise speed is 1.03 above the target
                                // offset and 1.0 at or below it.
                                if (liveOffset > maxBuffer + 3000L) {
                                    Number lastJump = (Long) controller.lastLiveEdgeJumpMs;
                                    if (lastJump == null || now - lastJump.longValue() >= 30000L) {
                                        controller.lastLiveEdgeJumpMs = now;
                                        action = jumpToEdge;
                                        break decide;
                                    }
                                }
                                // For example, with the target at 32500, an offset of 40000 gives
                                // 1.03 and an offset of 30000 gives 1.0.
                                action = new LiveActionSetSpeed(liveOffset.longValue() > targetOffset ? 1.03F : 1.0F);
                            } else {
                                action = none;
                            }
                        }
                    }
                }
                boolean setSpeed = action instanceof LiveActionSetSpeed;
                apply: {
                    // Speed, jump and reconnect actions are applied only in low-latency mode while
                    // playing and started, with pendingSeekLatch.flag set and speed at 1.0. Otherwise
                    // the action is dropped for this check.
                    if (setSpeed || action.equals(jumpToEdge) || action.equals(reconnect)) {
                        sources.ProgressiveExtractorsFactory latch = pendingSeekLatch;
                        int lowLatency = latencyMode == app.channel.LatencyMode.LOW_LATENCY ? 1 : 0;
                        boolean playing = player.getPlayWhenReady();
                        boolean active = started;
                        float speed = playbackSpeed;
                        if (lowLatency == 0 || !playing || !active || !latch.flag || speed != 1.0F) {
                            break apply;
                        }
                    }
                    if (!isNetworkRtmp && !action.equals(none)) {
                        if (action.equals(downgrade)) {
                            Integer cap = pickCapHeight();
                            if (cap != null) {
                                downgradeHeight = cap;
                                applySelectionParameters();
                            }
                        } else if (action.equals(jumpToEdge)) {
                            // Before jumping, the player's speed returns to the user speed, which
                            // undoes any 1.03 catch-up.
                            player.setPlaybackSpeed(playbackSpeed);
                            androidx.media3.exoplayer.ExoPlayerImpl currentPlayer = player;
                            currentPlayer.seekTo(currentPlayer.getCurrentMediaItemIndex(), androidx.media3.common.C.TIME_UNSET, false);
                        } else if (action.equals(reconnect)) {
                            // Managed sources never reconnect here. retryCount counts reconnects
                            // toward maxLiveRetries.
                            if (!isManagedSource) {
                                retryCount++;
                                reloadSource();
                                scheduleStallTimeout();
                            }
                        } else if (setSpeed) {
                            // Live speed changes apply only while the user speed is 1.0, and never
                            // go above 1.03.
                            if (playbackSpeed == 1.0F) {
                                float target = ((LiveActionSetSpeed) action).speed;
                                player.setPlaybackSpeed(target > 1.03F ? 1.03F : target);
                            }
                        } else {
                            if (!(action instanceof LiveActionFail)) {
                                throw new kotlin.NoWhenBranchMatchedException();
                            }
                            // A failure action reports the exhausted live reconnects through
                            // reportFailure, which pauses and fails the session.
                            reportFailure(((LiveActionFail) action).failure);
                        }
                    }
                }
                // A window that reached 30 s starts a new one from now. Shorter windows keep
                // accumulating.
                if (windowMs >= 30000L) {
                    captureSnapshot(now);
                    return;
                }
            }
        }
    }

    /**
     * Buffered-ahead is reported only after start and the first ready state. Rebuffer duration
     * includes the spell in progress from metrics.B, with a negative elapsed time counted as 0.
     */
    public final app.channel.MetricsMessage buildMetrics(app.channel.SessionKey timeline) {
        playback.SessionMeasurement metrics = metricsBuilder;
        long now = SystemClock.elapsedRealtime();
        boolean active = started;
        long zero = 0L;
        Long noValue = null;
        Long bufferedAhead;
        if (active && hasReachedReady) {
            long ahead = timeline.bufferedPositionMs - timeline.positionMs;
            bufferedAhead = ahead < 0L ? 0L : ahead;
        } else {
            bufferedAhead = null;
        }
        Long liveOffset = timeline.liveOffsetMs;
        app.channel.MetricsMessage current = (app.channel.MetricsMessage) metrics.current;
        Number rebufferStart = (Long) metrics.B;
        Long rebufferDuration;
        if (rebufferStart != null) {
            long startMs = rebufferStart.longValue();
            Long accumulated = ((app.channel.MetricsMessage) metrics.current).rebufferDurationMs;
            long base = accumulated != null ? accumulated.longValue() : 0L;
            long elapsed = now - startMs;
            // For example, an accumulated 3000 ms and a spell that began at 10000 with now at
            // 12500 give 5500 ms.
            rebufferDuration = base + (elapsed < 0L ? 0L : elapsed);
        } else {
            rebufferDuration = current.rebufferDurationMs;
        }
        Long bufferedAheadMs;
        if (bufferedAhead != null) {
            long value = bufferedAhead;
            bufferedAheadMs = value < 0L ? 0L : value;
        } else {
            bufferedAheadMs = null;
        }
        // This first copy sets rebuffer duration, buffered-ahead and live offset; the second sets
        // position-in-period and the byte count.
        app.channel.MetricsMessage updated = app.channel.MetricsMessage.copyWith(current, null, null, null, rebufferDuration, null, null, null, bufferedAheadMs,
                liveOffset, null, null, null, 7287);
        Long positionInPeriod;
        if (started && hasReachedReady) {
            if (!player.getCurrentTimeline().isEmpty()) {
                androidx.media3.common.Timeline playerTimeline = player.getCurrentTimeline();
                androidx.media3.common.Timeline.Period period = playerTimeline.getPeriod(player.getCurrentPeriodIndex(), new androidx.media3.common.Timeline.Period(), false);
                // The position within the period is floored at 0.
                long value = player.getCurrentPosition() - androidx.media3.common.util.Util.usToMs(period.positionInWindowUs);
                positionInPeriod = value >= 0L ? value : zero;
            } else {
                positionInPeriod = null;
            }
        } else {
            positionInPeriod = null;
        }
        playback.SessionStateHolder counter = byteCounter;
        // Without a byteCounter the byte count stays null.
        return app.channel.MetricsMessage.copyWith(updated, null, null, null, null, null, null, null, null, null, null, positionInPeriod,
                counter != null ? Long.valueOf(((AtomicLong) counter.state).get()) : noValue, 2047);
    }

    /**
     * There is no cap while a track is pinned. The reference is preferredHeight, or else
     * downgradeHeight. The result is the first entry below it in list order, or null.
     */
    public final Integer pickCapHeight() {
        PinnedVideoTrack pinned = playbackState.pinnedTrack;
        Object lower = null;
        if (pinned != null) {
            return null;
        }
        Integer reference = preferredHeight;
        if (reference == null) {
            reference = downgradeHeight;
            if (reference == null) {
                return null;
            }
        }
        int referenceValue = reference;
        Iterator iterator = availableHeights.iterator();
        while (iterator.hasNext()) {
            Object candidate = iterator.next();
            // For example, [1080, 720, 480] with reference 720 gives 480, and with reference 480
            // gives null.
            if (((Number) candidate).intValue() < referenceValue) {
                lower = candidate;
                break;
            }
        }
        return (Integer) lower;
    }

    /**
     * The result is null for RTMP, for an empty timeline, or when the window's start time holds
     * C.TIME_UNSET. A negative offset is reported as 0.
     */
    public final Long getLiveOffsetMs() {
        if (!isNetworkRtmp) {
            androidx.media3.exoplayer.ExoPlayerImpl currentPlayer = player;
            androidx.media3.common.Timeline.Window window = (androidx.media3.common.Timeline.Window) currentPlayer.window;
            androidx.media3.common.Timeline timeline = currentPlayer.getCurrentTimeline();
            boolean empty = timeline.isEmpty();
            long zero = 0L;
            long offset;
            if (empty || timeline.getWindow(currentPlayer.getCurrentMediaItemIndex(), window, 0L).windowStartTimeMs == androidx.media3.common.C.TIME_UNSET) {
                offset = androidx.media3.common.C.TIME_UNSET;
            } else {
                // Util.getNowUnixTimeMs gives the current Unix time, corrected by the window's
                // epoch offset when it is known. For example, an edge 60000 ms past the window
                // start and a content position of 55000 give an offset of 5000.
                long liveEdge = androidx.media3.common.util.Util.getNowUnixTimeMs(window.elapsedRealtimeEpochOffsetMs) - window.windowStartTimeMs;
                currentPlayer.verifyApplicationThread();
                offset = liveEdge - currentPlayer.getContentPositionInternal(currentPlayer.playbackInfo);
            }
            Long result = offset;
            if (offset == androidx.media3.common.C.TIME_UNSET) {
                result = null;
            }
            if (result != null) {
                long value = result;
                return value >= 0L ? value : zero;
            }
        }
        return null;
    }

    /**
     * droppedFrames takes every count, but the metric only takes non-negative counts.
     */
    @Override
    public final void onDroppedVideoFrames(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, int count) {
        if (!isCurrentEvent(eventTime)) {
            return;
        }
        droppedFrames += count;
        playback.SessionMeasurement metrics = metricsBuilder;
        if (count >= 0) {
            app.channel.MetricsMessage current = (app.channel.MetricsMessage) metrics.current;
            Long dropped = current.droppedFrames;
            metrics.current = app.channel.MetricsMessage.copyWith(current, null, null, null, null, (dropped != null ? dropped.longValue() : 0L) + count,
                    null, null, null, null, null, null, null, 8175);
        }
    }

    /**
     * Any throw from the action clears playbackSafe.flag. Once the flag is cleared, every later call
     * throws PLATFORM_FAILURE even when its action succeeded, and dispose returns false.
     */
    public final void runOnMain(kotlin.jvm.functions.Function0 action) {
        // The action is wrapped in PlayerAction kind 3, and guarded.run() is called directly on
        // the calling thread.
        actions.PlayerAction guarded = new actions.PlayerAction(action, 3, this);
        sources.ProgressiveExtractorsFactory safe = playbackSafe;
        try {
            guarded.run();
        } catch (Throwable e) {
            safe.flag = false;
        }
        if (!safe.flag) {
            throw new PlayerFailureException(FailureKind.PLATFORM_FAILURE, null);
        }
    }

    /**
     * Each DRM keys-loaded event adds one to renderedFrameCount and to the renderedFrames metric,
     * which counts from 0 when unset.
     */
    @Override
    public final void onDrmKeysLoaded(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime) {
        if (!isCurrentEvent(eventTime)) {
            return;
        }
        renderedFrameCount++;
        playback.SessionMeasurement metrics = metricsBuilder;
        app.channel.MetricsMessage current = (app.channel.MetricsMessage) metrics.current;
        Long count = current.renderedFrames;
        metrics.current = app.channel.MetricsMessage.copyWith(current, null, null, null, null, null, (count != null ? count.longValue() : 0L) + 1L, null,
                null, null, null, null, null, 8159);
    }

    /**
     * From here on, decoder reports timestamped before now are ignored. With hardware required,
     * the first call since the last reattach sends output to a new render.PlaceholderOutput, which is secure only
     * with DRM. reattachSurface later puts the app surface back.
     */
    public final void initializeDecoder() {
        // The deadline is taken before prepare, so only reports from this preparation onward
        // count.
        nextSampleDeadline = SystemClock.elapsedRealtime();
        decoderName = null;
        if (decoderPolicy == app.channel.DecoderPolicy.HARDWARE_REQUIRED && !surfaceDetached) {
            boolean secure = true;
            surfaceDetached = true;
            if (drmSessionManager == null) {
                secure = false;
            }
            render.PlaceholderOutput secureOutput = new render.PlaceholderOutput(context, secure);
            render.SurfaceController surfaces = surfaceController;
            androidx.media3.exoplayer.video.PlaceholderSurface outputSurface = (androidx.media3.exoplayer.video.PlaceholderSurface) secureOutput.surface;
            // A non-secure output is rejected when the controller's own output has its a flag set.
            if (((render.PlaceholderOutput) surfaces.ownOutput).a && !secure) {
                throw new PlayerFailureException(FailureKind.SECURE_PATH_UNAVAILABLE, null);
            }
            // Only one temporary output can exist at a time; a second one throws.
            if ((render.PlaceholderOutput) surfaces.temporaryOutput != null) {
                throw new IllegalStateException("Check failed.");
            }
            surfaces.temporaryOutput = secureOutput;
            postSetSurface(this, outputSurface);
            surfaces.currentSurface = outputSurface;
        }
        // prepare runs for every decoder policy, whether or not the output was swapped.
        player.prepare();
    }

    /**
     * Track lists are rebuilt only for the current period of the current item.
     */
    @Override
    public final void onTracksChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, androidx.media3.common.Tracks tracks) {
        boolean dashSource = isDashSource;
        androidx.media3.exoplayer.source.MediaSource.MediaPeriodId periodId = eventTime.mediaPeriodId;
        java.util.List groups = tracks.groups;
        if (isCurrentEvent(eventTime)) {
            Object eventPeriodUid = periodId != null ? periodId.periodUid : null;
            androidx.media3.exoplayer.source.MediaSource.MediaPeriodId currentPeriodId = eventTime.currentMediaPeriodId;
            // The event's period must also be the event's current period.
            if (Objects.equals(eventPeriodUid, currentPeriodId != null ? currentPeriodId.periodUid : null)) {
                androidx.media3.common.Timeline timeline = player.getCurrentTimeline();
                if (periodId != null && !timeline.isEmpty()) {
                    // Events for a period other than the one at the player's current index are
                    // ignored.
                    if (!Objects.equals(timeline.getUidOfPeriod(player.getCurrentPeriodIndex()), periodId.periodUid)) {
                        return;
                    }
                }
                // A group set made only of gap groups leaves the lists as they are.
                if (allTracksMapped(tracks)) {
                    publishState();
                    return;
                }
                // An empty group set while a track is pinned or an audio override is pending keeps
                // the old lists instead of dropping the pin.
                if (groups.isEmpty() && (playbackState.pinnedTrack != null || pendingTrackOverride != null)) {
                    publishState();
                    return;
                }
                ArrayList audioEntries;
                SelectionState selection;
                try {
                    if (drmSessionManager != null) {
                        // With DRM, the tracks first go through trackselection.VideoSelection.requirePlayableVideo. A PlayerFailureException
                        // from that step or from selection ends in the error status.
                        trackselection.VideoSelection.requirePlayableVideo(tracks);
                    }
                    audioEntries = audio.AudioTrackEntries.entries(tracks, dashSource);
                    AudioTrackOverride override = pendingTrackOverride;
                    if (override != null) {
                        audio.AudioTrackEntries.requireEntry(override.trackId, audioEntries);
                    }
                    // The new selection is computed against the current limits and the device
                    // capabilities before anything is stored.
                    selection = trackselection.VideoSelection.keepPinnedTrack(tracks, playbackState, videoSizeLimit, deviceProfile.videoCaps());
                } catch (PlayerFailureException e) {
                    playbackStatus = "error";
                    FailureKind kind = errorCode = e.kind;
                    FailureEvent event = new FailureEvent(kind, null);
                    eventSink.call(event);
                    publishState();
                    return;
                }
                playbackState = selection;
                // Only a non-empty DASH group set is remembered for currentTrackGroups.
                if (dashSource && !groups.isEmpty()) {
                    lastTrackGroups = tracks;
                }
                refreshSelectionContext();
                androidx.media3.exoplayer.trackselection.DefaultTrackSelector selector = trackSelector;
                androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters parameters = selector.getParameters();
                // The selector parameters are rebuilt from the tracks and the new selection.
                selector.setParameters(trackselection.VideoSelection.toParameters(parameters, tracks, selection));
                Object periodUid;
                if (!timeline.isEmpty()) {
                    periodUid = timeline.getUidOfPeriod(player.getCurrentPeriodIndex());
                } else {
                    periodUid = periodId != null ? periodId.periodUid : null;
                }
                LinkedHashMap states = pendingTimelineStates;
                // Media info and the cue table stored for the current period are taken here.
                // Entries for periods at or before the current index are then dropped.
                kotlin.Pair state = (kotlin.Pair) states.remove(periodUid);
                if (state != null) {
                    app.channel.VideoGeometry mediaInfo = (app.channel.VideoGeometry) state.getFirst();
                    YlDashVideoCoverage coverage = (YlDashVideoCoverage) state.getSecond();
                    cachedMediaInfo = mediaInfo;
                    videoCoverage = coverage;
                }
                if (!timeline.isEmpty()) {
                    Iterable uids = states.keySet();
                    Iterator iterator = uids.iterator();
                    while (iterator.hasNext()) {
                        Object uid = iterator.next();
                        int index = timeline.getIndexOfPeriod(uid);
                        // For example, with the current period at index 2, stored entries at
                        // indices 0, 1 and 2 are dropped and one at index 3 stays. A uid that is
                        // no longer in the timeline gives -1 and is dropped too.
                        if ((index <= player.getCurrentPeriodIndex() ? 1 : 0) == 1) {
                            iterator.remove();
                        }
                    }
                }
                int capacity = kotlin.collections.CollectionsKt.collectionSizeOrDefault(audioEntries, 10);
                ArrayList audioTracks = new ArrayList<>(capacity);
                int entryCount = audioEntries.size();
                int entryIndex = 0;
                while (entryIndex < entryCount) {
                    Object entryObject = audioEntries.get(entryIndex);
                    entryIndex++;
                    AudioTrackEntry entry = (AudioTrackEntry) entryObject;
                    int groupCount = groups.size();
                    Object matched = null;
                    int groupIndex = 0;
                    boolean found = false;
                    while (groupIndex < groupCount) {
                        Object candidate = groups.get(groupIndex);
                        groupIndex++;
                        // Groups are matched by identity. An entry with no matching group, or with
                        // more than one, throws.
                        if (((androidx.media3.common.Tracks.Group) candidate).mediaTrackGroup == entry.group) {
                            if (found) {
                                throw new IllegalArgumentException("Collection contains more than one matching element.");
                            }
                            matched = candidate;
                            found = true;
                        }
                    }
                    if (!found) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    androidx.media3.common.Tracks.Group group = (androidx.media3.common.Tracks.Group) matched;
                    Iterator indices = kotlin.ranges.RangesKt.until(0, group.length).iterator();
                    Object selectedIndex;
                    int trackIndex;
                    do {
                        if (!indices.hasNext()) {
                            selectedIndex = null;
                            break;
                        }
                        selectedIndex = indices.next();
                        trackIndex = ((Number) selectedIndex).intValue();
                    } while (!group.trackSelected[trackIndex]);
                    Integer selected = (Integer) selectedIndex;
                    int formatIndex;
                    // The first track flagged in e is reported as selected. If none is flagged,
                    // the entry's first candidate index (or 0) supplies the format, and the track
                    // is reported unselected.
                    if (selected != null) {
                        formatIndex = selected;
                    } else {
                        Integer firstCandidate = (Integer) kotlin.collections.CollectionsKt.firstOrNull(entry.candidateIndices);
                        formatIndex = firstCandidate != null ? firstCandidate.intValue() : 0;
                    }
                    androidx.media3.common.Format format = group.getTrackFormat(formatIndex);
                    String id = entry.id;
                    String label = format.label;
                    // A blank label falls back to the language and role joined by " · ". Role
                    // flags 8, 0x200 and 1 give commentary, description and main, in that order of
                    // priority. An empty join gives a null label.
                    if (label == null || kotlin.text.StringsKt.isBlank(label)) {
                        int roleFlags = format.roleFlags;
                        String role = (roleFlags & 8) != 0 ? "commentary"
                                : (roleFlags & 0x200) != 0 ? "description" : (roleFlags & 1) != 0 ? "main" : null;
                        // For example, language "en" with role flag 8 gives "en · commentary"; no
                        // language and no role gives null.
                        label = kotlin.collections.CollectionsKt.joinToString(kotlin.collections.ArraysKt.filterNotNull(new String[]{format.language, role}), " \u00b7 ", "", "", -1, "...", null);
                        if (label.length() == 0) {
                            label = null;
                        }
                    }
                    String language = format.language;
                    String codecs = format.codecs;
                    if (codecs == null) {
                        codecs = format.sampleMimeType;
                    }
                    int bitrate = format.bitrate;
                    Integer bitrateValue = bitrate;
                    // -1 is read as unknown and reported as null.
                    if (bitrate == -1) {
                        bitrateValue = null;
                    }
                    Long bitrateLong = bitrateValue != null ? Long.valueOf(bitrateValue.intValue()) : null;
                    boolean isSelected = selected != null;
                    app.channel.TrackKind kind = app.channel.TrackKind.AUDIO;
                    audioTracks.add(new app.channel.TrackMessage(id, kind, label, language, codecs, bitrateLong, null, null, isSelected));
                }
                ArrayList videoTracks = new ArrayList<>();
                int groupCount = groups.size();
                int groupIndex = 0;
                int position = 0;
                while (position < groupCount) {
                    Object groupObject = groups.get(position);
                    position++;
                    int nextIndex = groupIndex + 1;
                    androidx.media3.common.Tracks.Group group = (androidx.media3.common.Tracks.Group) groupObject;
                    // Only groups whose b.c is 2 yield video entries. groupIndex counts every
                    // group, so generated ids follow each group's position in the full list.
                    if (group.mediaTrackGroup.type == 2) {
                        int trackCount = group.length;
                        for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                            androidx.media3.common.Format format = group.getTrackFormat(trackIndex);
                            String id = format.id;
                            if (id != null) {
                                if (kotlin.text.StringsKt.isBlank(id)) {
                                    id = null;
                                }
                                if (id == null) {
                                    // A blank or missing format id gets an id built from the group
                                    // and track index.
                                    id = text.Strings.concat("video-", groupIndex, "-", trackIndex);
                                }
                            } else {
                                id = text.Strings.concat("video-", groupIndex, "-", trackIndex);
                            }
                            String label = format.label;
                            String language = format.language;
                            String codecs = format.codecs;
                            if (codecs == null) {
                                codecs = format.sampleMimeType;
                            }
                            int bitrate = format.bitrate;
                            Integer bitrateValue = bitrate;
                            if (bitrate == -1) {
                                bitrateValue = null;
                            }
                            Long bitrateLong;
                            if (bitrateValue != null) {
                                bitrateLong = (long) bitrateValue.intValue();
                            } else {
                                bitrateLong = null;
                            }
                            int width = format.width;
                            Integer widthValue = width;
                            if (width == -1) {
                                widthValue = null;
                            }
                            Long widthLong = widthValue != null ? Long.valueOf(widthValue.intValue()) : null;
                            int height = format.height;
                            Integer heightValue = height;
                            if (height == -1) {
                                heightValue = null;
                            }
                            Long heightLong = heightValue != null ? Long.valueOf(heightValue.intValue()) : null;
                            boolean isSelected = group.trackSelected[trackIndex];
                            app.channel.TrackKind kind = app.channel.TrackKind.VIDEO;
                            videoTracks.add(new app.channel.TrackMessage(id, kind, label, language, codecs, bitrateLong, widthLong,
                                    heightLong, isSelected));
                        }
                    }
                    // groupIndex advances for every group, video or not.
                    groupIndex = nextIndex;
                }
                audioTrackList = audioTracks;
                videoTrackList = videoTracks;
                kotlin.sequences.Sequence groupSequence = kotlin.collections.CollectionsKt.asSequence(groups);
                actions.PluginFunction videoFilter = new actions.PluginFunction(12);
                kotlin.sequences.Sequence videoGroups = kotlin.sequences.SequencesKt.filter(groupSequence, videoFilter);
                actions.PluginFunction toFormats = new actions.PluginFunction(10);
                kotlin.sequences.Sequence formats = kotlin.sequences.SequencesKt.map(videoGroups, toFormats);
                actions.PluginFunction toBitrates = new actions.PluginFunction(11);
                kotlin.sequences.Sequence bitrates = kotlin.sequences.SequencesKt.flatMapIterable(formats, toBitrates);
                actions.PluginFunction validFilter = new actions.PluginFunction(1);
                kotlin.sequences.Sequence validBitrates = kotlin.sequences.SequencesKt.filterNot(bitrates, validFilter);
                actions.PluginFunction ordering = new actions.PluginFunction(2);
                kotlin.sequences.Sequence ordered = kotlin.sequences.SequencesKt.distinctBy(validBitrates, ordering);
                // availableHeights is rebuilt from the video groups' formats through the B5 chain.
                // pickCapHeight and the 4001 downgrade read it in list order.
                availableHeights = kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.sortedDescending(ordered));
                int videoCount = videoTracks.size();
                int videoIndex = 0;
                Object selectedVideo;
                do {
                    if (videoIndex >= videoCount) {
                        selectedVideo = null;
                        break;
                    }
                    selectedVideo = videoTracks.get(videoIndex);
                    videoIndex++;
                } while (!((app.channel.TrackMessage) selectedVideo).selected);
                app.channel.TrackMessage selectedTrack = (app.channel.TrackMessage) selectedVideo;
                Long selectedBitrate;
                Integer current;
                // preferredHeight is taken from the bitrate of the first selected video entry.
                // It is null when no entry is selected or that value is null.
                if (selectedTrack != null && (selectedBitrate = selectedTrack.bitrate) != null) {
                    current = (int) selectedBitrate.longValue();
                } else {
                    current = null;
                }
                preferredHeight = current;
                publishState();
            }
        }
    }

    /**
     * LOW_LATENCY requests the "lowLatency" profile, and any other mode requests "stable".
     */
    public final BufferProfile createLatencyMonitor(app.channel.LatencyMode mode) {
        DeviceProfile profile = deviceProfile;
        DeviceTier tier = profile.tier;
        SourceClass currentClass = sourceClass;
        String profileName = mode == app.channel.LatencyMode.LOW_LATENCY ? "lowLatency" : "stable";
        return playback.PlaybackHelpers.bufferProfile(tier, currentClass, new BufferProfileRequest(profileName, null, null, null),
                profile.memory.memoryClass);
    }

    /**
     * Reports before nextSampleDeadline are ignored. With DRM, the decoder must be in the
     * selector's B set and classify as HARDWARE, or the session fails with
     * SECURE_PATH_UNAVAILABLE. A decoder refused by the policy fails with DECODER_UNAVAILABLE. An
     * accepted one puts the app surface back.
     */
    @Override
    public final void onVideoDecoderInitialized(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, String name, long initializedAtMs) {
        if (!isCurrentEvent(eventTime) || initializedAtMs < nextSampleDeadline) {
            return;
        }
        actions.MethodReference sink = eventSink;
        playback.SessionMeasurement selector = decoderSelector;
        // A decoder name missing from the selector's set, or not classed as HARDWARE, fails the
        // session.
        if (selector != null && (!((ConcurrentHashMap.KeySetView) selector.B).contains(name)
                || ((DecoderCatalog) selector.A).decoderKindOf(name) != app.channel.DecoderMode.HARDWARE)) {
            playbackStatus = "error";
            FailureKind kind = errorCode = FailureKind.SECURE_PATH_UNAVAILABLE;
            player.pause();
            sink.call(new FailureEvent(kind, null));
            return;
        }
        decoderName = name;
        DecoderCatalog catalog = decoderCatalog;
        catalog.decoderKindOf(name);
        if (!catalog.isAllowed(decoderPolicy, name)) {
            playbackStatus = "error";
            FailureKind kind = errorCode = FailureKind.DECODER_UNAVAILABLE;
            player.pause();
            sink.call(new FailureEvent(kind, null));
        } else {
            reattachSurface();
        }
        // The state is published whether the decoder was accepted or refused.
        publishState();
    }

    /**
     * This is ignored after dispose. retryCount also bounds HTTP-FLV reconnects in
     * monitorPlayback.
     */
    public final void recordRetry(int attempt, long delayMs, long timestampMs) {
        if (disposed) {
            return;
        }
        retryCount++;
        playback.SessionMeasurement metrics = metricsBuilder;
        app.channel.MetricsMessage current = (app.channel.MetricsMessage) metrics.current;
        Long retries = current.retryCount;
        // The retryCount metric counts from 0 when unset.
        metrics.current = app.channel.MetricsMessage.copyWith(current, null, null, null, null, null, null, null, null, null,
                (retries != null ? retries.longValue() : 0L) + 1L, null, null, 7167);
        RetryEvent event = new RetryEvent(attempt, delayMs, timestampMs);
        eventSink.call(event);
        publishState();
    }

    /**
     * This runs only for started RTMP sessions outside the error status, with no recovery pending
     * or posted. It acts only in low-latency mode while not holding, when retryLatch is armed or
     * the buffer ahead exceeds maxBufferMs.
     */
    public final void checkRtmpStall() {
        if (isNetworkRtmp && started && !disposed && !released && !Objects.equals(playbackStatus, "error")
                && pendingRecovery == null && recoveryTask == null) {
            sources.ProgressiveExtractorsFactory latch = retryLatch;
            int lowLatency = latencyMode == app.channel.LatencyMode.LOW_LATENCY ? 1 : 0;
            boolean holding = shouldMuteAudio();
            long bufferedPosition = player.getBufferedPosition();
            long ahead = bufferedPosition - player.getCurrentPosition();
            long bufferedAhead = ahead < 0L ? 0L : ahead;
            int maxBuffer = loadControl.activeProfile.maxBufferMs;
            // For example, in LOW_LATENCY with no hold, maxBufferMs 3000 and 4200 ms buffered
            // ahead, the stream is reloaded.
            if (lowLatency != 0 && !holding && (latch.flag || bufferedAhead > maxBuffer)) {
                RtmpRecovery recovery = rtmpRecovery;
                if (recovery.enabled) {
                    int attempts = recovery.attempts;
                    // Up to three immediate reloads are allowed; after that, or with recovery
                    // disabled, the session fails with RESOURCE_EXHAUSTED. The counter is shared
                    // with the delayed retries. For example, attempts at 2 reloads and becomes 3,
                    // and the next trigger fails.
                    if (attempts < 3) {
                        recovery.attempts = attempts + 1;
                        recordRetry(rtmpRecovery.attempts, 0L, SystemClock.elapsedRealtime());
                        reloadSource();
                        return;
                    }
                }
                playbackStatus = "error";
                FailureKind kind = errorCode = FailureKind.RESOURCE_EXHAUSTED;
                // On exhaustion the assembler is reset and the player paused, while started stays
                // true.
                sourceAssembler.reset();
                player.pause();
                eventSink.call(new FailureEvent(kind, null));
                publishState();
            }
        }
    }

    /**
     * Negative estimates are ignored. Loads under 250 ms or with no bytes are skipped. The rate is
     * bytes × 8000 / ms, so 500000 bytes in 1000 ms gives 4000000.
     */
    @Override
    public final void onBandwidthEstimate(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, int loadTimeMs, long bytesLoaded, long bitrateEstimate) {
        if (isCurrentEvent(eventTime)) {
            playback.SessionMeasurement metrics = metricsBuilder;
            if (bitrateEstimate >= 0L) {
                metrics.current = app.channel.MetricsMessage.copyWith((app.channel.MetricsMessage) metrics.current, null, null, null, null, null, null, bitrateEstimate, null, null,
                        null, null, null, 8127);
            }
            long eventMs = eventTime.realtimeMs;
            tracking.BandwidthState estimator = bandwidthEstimator;
            if (loadTimeMs >= 250 && bytesLoaded > 0L) {
                estimator.transferSampledAtMs = eventMs;
                // The sample is timed with the event's realtime, and its rate is kept as whole
                // bits per second.
                estimator.transferBitsPerSecond = (long) ((double) bytesLoaded * 8000 / loadTimeMs);
            }
        }
    }

    /**
     * This applies only to sessions that are neither managed nor RTMP, and needs started,
     * player.getPlayWhenReady() true and a current item. The FIRST_FRAME timer runs until the first frame. After
     * that, the REBUFFER timer runs only while getPlaybackState() is 2. In every other case the timer is
     * cancelled.
     */
    public final void scheduleStallTimeout() {
        boolean managed = isManagedSource;
        tracking.StallTimer scheduler = recoveryScheduler;
        if (!managed && !isNetworkRtmp) {
            long generation = loadGeneration;
            boolean active = started;
            boolean playWhenReady = player.getPlayWhenReady();
            androidx.media3.common.MediaItem item = player.getCurrentMediaItem();
            int buffering = 0;
            int hasItem = item != null ? 1 : 0;
            if (player.getPlaybackState() == 2) {
                buffering = 1;
            }
            boolean frameRendered = firstFrameRendered;
            long timeoutMs = playerConfig.network.readTimeoutMs;
            String state = playbackStatus;
            // Each call builds a callback that holds the current loadGeneration.
            TimeoutCallback callback = new TimeoutCallback(generation, this);
            if (active && playWhenReady && hasItem != 0) {
                PlayerFailure failure;
                TimeoutPhase phase;
                if (!frameRendered) {
                    failure = new PlayerFailure("network", "media3.first_frame_timeout",
                            "Media3 did not render the first frame before the read timeout.");
                    phase = TimeoutPhase.FIRST_FRAME;
                } else {
                    if (buffering == 0) {
                        scheduler.cancel();
                        return;
                    }
                    failure = new PlayerFailure("network", "media3.stall_timeout",
                            "Media3 remained stalled beyond the read timeout.");
                    phase = TimeoutPhase.REBUFFER;
                }
                // Arming the same phase again keeps the existing timer, so repeated events during
                // a stall do not push the deadline back.
                if ((TimeoutPhase) scheduler.phase == phase) {
                    return;
                }
                // Each new timer takes a fresh token from scheduler.token.
                long token = scheduler.token += 1L;
                scheduler.phase = phase;
                // A negative readTimeoutMs is treated as 0.
                if (timeoutMs < 0L) {
                    timeoutMs = 0L;
                }
                String phaseLabel = phase.label;
                String description = text.Strings.finish(new StringBuilder("Media3(phase=").append(phaseLabel)
                        .append(", timeoutMs=").append(timeoutMs), ", state=", state, ")");
                ((SessionCallback) scheduler.poster).schedule(timeoutMs,
                        new TimeoutTask(scheduler, token, callback, failure, description));
                return;
            }
            // A session that is not started, does not want play or has no item has its timer
            // cancelled.
            scheduler.cancel();
            return;
        }
        scheduler.cancel();
    }

    /**
     * metricsBuilder.F runs even when not started; everything after that is skipped in that case.
     */
    public final void stopPlayback() {
        // The metrics call and cancelDelayedPlay run before the started check, so they happen on
        // every stop.
        metricsBuilder.endRebuffer(SystemClock.elapsedRealtime());
        cancelDelayedPlay();
        if (!started) {
            return;
        }
        // Bumping the output generation and clearing pendingTimelineStates discards media info
        // reported for the load being stopped.
        videoOutputTracker.generation.incrementAndGet();
        pendingTimelineStates.clear();
        recoveryScheduler.cancel();
        // The position is saved before anything stops the player.
        savedPosition = Math.max(0L, player.getCurrentPosition());
        Number liveOffset = getLiveOffsetMs();
        // Stopping within 2000 ms of the live edge makes the next start seek to the edge instead
        // of savedPosition.
        if (liveOffset != null && liveOffset.longValue() <= 2000L) {
            seekOnResume = true;
        }
        Number rebufferStart = liveOffsetMs;
        // A buffering spell in progress is added to the total and closed.
        if (rebufferStart != null) {
            long startMs = rebufferStart.longValue();
            long total = totalRebufferMs;
            totalRebufferMs = SystemClock.elapsedRealtime() - startMs + total;
        }
        liveOffsetMs = null;
        started = false;
        // resetRecoveryState moves the RTMP token on, so late events from this load are rejected.
        resetRecoveryState();
        sourceAssembler.reset();
        // No decoder report counts until the next initializeDecoder.
        nextSampleDeadline = Long.MAX_VALUE;
        decoderName = null;
        mainHandler.removeCallbacks(periodicUpdateTask);
        player.pause();
        // stop leaves the player in state 1 with its media item kept, which is what startPlayback
        // checks before preparing again.
        player.stop();
        // Both surface steps go through runOnMain, so a failure throws out of stopPlayback after
        // started is already false.
        runOnMain(new actions.ClearSurfaceAction(4, this));
        render.SurfaceController surfaces = surfaceController;
        Surface attached = (Surface) surfaces.currentSurface;
        if (attached != null) {
            runOnMain(new SurfaceAction(this, attached, 1));
            surfaces.currentSurface = null;
        }
        // "error", "completed" and "idle" are kept; any other status becomes "paused".
        if (!Objects.equals(playbackStatus, "error") && !Objects.equals(playbackStatus, "completed")
                && !Objects.equals(playbackStatus, "idle")) {
            playbackStatus = "paused";
        }
        publishState();
    }

    /**
     * With the a flag set on surfaces.ownOutput, frames at or before surfaces.frameCutoffMs are ignored. The output is
     * used only for the attached surface, and the temporary output's own output wins when present.
     * No event is sent until that output is ready.
     */
    @Override
    public final void onRenderedFirstFrame(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
        if (isCurrentEvent(eventTime)) {
            render.SurfaceController surfaces = surfaceController;
            boolean secure = ((render.PlaceholderOutput) surfaces.ownOutput).a;
            Long firstFrameLatency = null;
            VideoFrameEvent frameEvent;
            if (!secure || renderTimeMs > surfaces.frameCutoffMs) {
                AttachedOutput attached;
                // The rendering output is compared by reference with the surface currently set,
                // and frames on any other surface produce no event.
                if (output != (Surface) surfaces.currentSurface) {
                    attached = null;
                } else {
                    render.PlaceholderOutput secureOutput = (render.PlaceholderOutput) surfaces.temporaryOutput;
                    if (secureOutput != null) {
                        attached = (AttachedOutput) secureOutput.output;
                        if (attached == null) {
                            attached = (AttachedOutput) surfaces.appOutput;
                        }
                    } else {
                        attached = (AttachedOutput) surfaces.appOutput;
                    }
                }
                // The chosen output must also report ready.
                if (attached != null && attached.ready) {
                    frameEvent = new VideoFrameEvent(attached, renderTimeMs);
                } else {
                    frameEvent = null;
                }
            } else {
                frameEvent = null;
            }
            if (frameEvent != null) {
                // First-frame latency runs from metrics.A and is floored at 0. The health window
                // restarts here, so startup does not count against it.
                if (!firstFrameRendered) {
                    firstFrameRendered = true;
                    playback.SessionMeasurement metrics = metricsBuilder;
                    app.channel.MetricsMessage current = (app.channel.MetricsMessage) metrics.current;
                    if (current.firstFrameLatencyMs == null) {
                        Number startMs = (Long) metrics.A;
                        if (startMs != null) {
                            long latency = renderTimeMs - startMs.longValue();
                            firstFrameLatency = latency < 0L ? 0L : latency;
                        }
                        metrics.current = app.channel.MetricsMessage.copyWith(current, null, firstFrameLatency, null, null, null, null, null, null, null,
                                null, null, null, 8189);
                    }
                    captureSnapshot(SystemClock.elapsedRealtime());
                }
                eventSink.call(frameEvent);
                publishState();
                // After the first frame, this switches the FIRST_FRAME timer to REBUFFER or
                // cancels it.
                scheduleStallTimeout();
            }
        }
    }

    /**
     * This sets the baseline for the window deltas in monitorPlayback. A buffering spell in
     * progress counts up to now, with a negative elapsed time counted as 0.
     */
    public final void captureSnapshot(long now) {
        lastUpdateTime = now;
        lastCounterSnapshot = decoderCounterTracker.read();
        droppedFramesSnapshot = droppedFrames;
        rebufferCountSnapshot = rebufferCount;
        long total = totalRebufferMs;
        Number rebufferStart = liveOffsetMs;
        long ongoing = 0L;
        if (rebufferStart != null) {
            long elapsed = now - rebufferStart.longValue();
            if (elapsed >= 0L) {
                ongoing = elapsed;
            }
        }
        rebufferTimeSnapshot = total + ongoing;
    }

    /**
     * Replaces the current load with a fresh one built from mediaSource. It clears per-load state,
     * builds a new media item tagged with a new token, makes it the player's only source, restores
     * a surface, prepares, and finally reapplies the focus state's play intent.
     */
    public final void reloadSource() {
        pauseTime.value = null;
        retryLatch.flag = false;
        videoOutputTracker.generation.incrementAndGet();
        pendingTimelineStates.clear();
        // This must run before the media item below is built. It moves sessionToken forward, and
        // the item carries that token, so isCurrentEvent accepts the new load's events and rejects
        // the old one's.
        resetRecoveryState();
        sourceAssembler.reset();
        loadGeneration += 1L;
        // Long.MAX_VALUE makes onVideoDecoderInitialized ignore every decoder report until initializeDecoder below sets
        // the deadline to the current time.
        nextSampleDeadline = Long.MAX_VALUE;
        decoderName = null;
        firstFrameRendered = false;
        hasReachedReady = false;
        errorCode = null;
        lastError = null;
        playbackStatus = "opening";
        kotlin.collections.EmptyList emptyList = (kotlin.collections.EmptyList) (audioTrackList = kotlin.collections.EmptyList.INSTANCE);
        lastTrackGroups = null;
        // A pinned video track keeps its listed video tracks across the reload. The audio list is
        // always cleared.
        if (playbackState.pinnedTrack == null) {
            videoTrackList = emptyList;
        }
        // The cleanup hook runs after the state reset and before the new source is built.
        reloadCleanup.invoke();
        androidx.media3.common.MediaItem.ClippingConfiguration.Builder clippingConfig = new androidx.media3.common.MediaItem.ClippingConfiguration.Builder();
        List streamKeys = Collections.EMPTY_LIST;
        List subtitles = Collections.EMPTY_LIST;
        androidx.media3.common.MediaItem.LiveConfiguration.Builder liveBuilder = new androidx.media3.common.MediaItem.LiveConfiguration.Builder();
        androidx.media3.common.MediaItem.RequestMetadata requestMetadata = androidx.media3.common.MediaItem.RequestMetadata.EMPTY;
        String mediaId = sourceIdentity.mediaId;
        Objects.requireNonNull(mediaId);
        Uri uri = Uri.parse(mediaSource.locator);
        // The token is boxed here and compared by equality against the event item's configuration
        // in isCurrentEvent.
        Long token = sessionToken;
        // The item is always typed video/x-flv.
        androidx.media3.common.MediaItem.LocalConfiguration localConfiguration = uri != null
                ? new androidx.media3.common.MediaItem.LocalConfiguration(uri, "video/x-flv", null, streamKeys, subtitles, token, androidx.media3.common.C.TIME_UNSET)
                : null;
        androidx.media3.common.MediaItem mediaItem = new androidx.media3.common.MediaItem(mediaId, new androidx.media3.common.MediaItem.ClippingProperties(clippingConfig), localConfiguration, new androidx.media3.common.MediaItem.LiveConfiguration(liveBuilder),
                androidx.media3.common.MediaMetadata.EMPTY, requestMetadata);
        player.stop();
        // All media items are removed before the new source is set.
        player.removeMediaItems(0, Integer.MAX_VALUE);
        androidx.media3.exoplayer.ExoPlayerImpl currentPlayer = player;
        androidx.media3.exoplayer.source.MediaSource source = sourceAssembler.build(context, mediaItem);
        currentPlayer.verifyApplicationThread();
        List sources = Collections.singletonList(source);
        currentPlayer.verifyApplicationThread();
        // The new source starts at position 0 of window 0.
        currentPlayer.setMediaSourcesInternal(sources, 0, 0L, false);
        render.SurfaceController surfaces = surfaceController;
        long generation = loadGeneration;
        if (generation == loadGeneration) {
            render.PlaceholderOutput secureOutput = (render.PlaceholderOutput) surfaces.temporaryOutput;
            Surface surface;
            if (secureOutput == null || (surface = (androidx.media3.exoplayer.video.PlaceholderSurface) secureOutput.surface) == null) {
                surface = (Surface) surfaces.appSurface;
            }
            if (surface != null) {
                postSetSurface(this, surface);
                surfaces.currentSurface = surface;
            }
        }
        initializeDecoder();
        // The play intent comes from the focus state, so a held session reloads without playing.
        player.setPlayWhenReady(((FocusState) audioFocus.state).playWhenReady);
        publishState();
    }

    /**
     * True while the focus state does not want playback or focus is suspended; RTMP reading and
     * the stall reloads follow it.
     */
    public final boolean shouldMuteAudio() {
        FocusState state = (FocusState) audioFocus.state;
        return !state.playWhenReady || state.focusSuspended;
    }

    /**
     * This throws SESSION_STALE after dispose or release. The id goes to audio.AudioTrackEntries.requireEntry with the
     * current audio entries before the override is stored, and onTracksChanged applies the override again on
     * later track changes.
     */
    public final void selectTrack(String trackId) {
        if (disposed || released) {
            throw new PlayerFailureException(FailureKind.SESSION_STALE, null);
        }
        androidx.media3.common.Tracks tracks = currentTrackGroups();
        boolean dashSource = isDashSource;
        // An unknown id fails in requireEntry before the override is stored or applied.
        audio.AudioTrackEntries.requireEntry(trackId, audio.AudioTrackEntries.entries(tracks, dashSource));
        AudioTrackOverride override = pendingTrackOverride = new AudioTrackOverride(trackId, dashSource);
        trackSelector.applyAudioOverride(override);
    }

    /**
     * The estimator's last sample is dropped. The fast path is re-evaluated before the speed is
     * applied, because it needs exactly 1.0.
     */
    public final void setPlaybackSpeed(double speed) {
        tracking.BandwidthState estimator = bandwidthEstimator;
        estimator.f = null;
        estimator.transferSampledAtMs = null;
        estimator.transferBitsPerSecond = null;
        // Speed is stored as a float, so 1.0 stays exact and the fast-path check still matches.
        playbackSpeed = (float) speed;
        updateFastPathSetting();
        player.setPlaybackSpeed(playbackSpeed);
    }

    /**
     * Starts tracking a new set of counters: the old ones get a final read, then the window counts
     * are zeroed. The dropped-frames metric becomes 0 if it is unset.
     */
    @Override
    public final void onVideoEnabled(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, androidx.media3.exoplayer.DecoderCounters counters) {
        if (isCurrentEvent(eventTime)) {
            stats.DecoderCounterTracker tracker = decoderCounterTracker;
            if ((androidx.media3.exoplayer.DecoderCounters) tracker.counters != counters) {
                tracker.read();
                tracker.counters = counters;
                tracker.droppedCount = 0;
                tracker.renderedCount = 0;
            }
            playback.SessionMeasurement metrics = metricsBuilder;
            app.channel.MetricsMessage current = (app.channel.MetricsMessage) metrics.current;
            if (current.droppedFrames == null) {
                metrics.current = app.channel.MetricsMessage.copyWith(current, null, null, null, null, 0L, null, null, null, null, null, null, null, 8175);
            }
        }
    }

    /**
     * Each non-null value goes through trackselection.VideoSelection.checkLimit first. With a pinned track, trackselection.VideoSelection.checkPinnedTrack gets the new
     * limit before it replaces videoSizeLimit.
     */
    public final void applyConstraints(app.channel.VideoConstraints constraint) {
        Long[] values = new Long[3];
        Long maxWidth = constraint.maxWidth;
        values[0] = maxWidth;
        Long maxHeight = constraint.maxHeight;
        values[1] = maxHeight;
        Long maxBitrate = constraint.maxBitrate;
        values[2] = maxBitrate;
        ArrayList present = kotlin.collections.CollectionsKt.filterNotNullTo(kotlin.collections.CollectionsKt.listOf(values), new ArrayList());
        int size = present.size();
        int index = 0;
        while (index < size) {
            Object value = present.get(index);
            index++;
            // Every value is checked before any field changes.
            trackselection.VideoSelection.checkLimit(((Number) value).longValue(), true);
        }
        VideoConstraint limit = new VideoConstraint(maxWidth != null ? Integer.valueOf((int) maxWidth.longValue()) : null,
                maxHeight != null ? Integer.valueOf((int) maxHeight.longValue()) : null,
                maxBitrate != null ? Integer.valueOf((int) maxBitrate.longValue()) : null);
        PinnedVideoTrack pinned = playbackState.pinnedTrack;
        if (pinned != null) {
            // checkPinnedTrack sees the new limits before they replace the old ones.
            trackselection.VideoSelection.checkPinnedTrack(pinned, limit, deviceProfile.videoCaps());
        }
        videoSizeLimit = limit;
        refreshSelectionContext();
        // Both the selection context and the selector parameters are refreshed with the new
        // limits.
        applySelectionParameters();
    }

    /**
     * DRM sessions cannot take an app surface here. After attaching, a recorded failure is thrown
     * again with its last error, so the caller sees a failed session.
     */
    public final void attachOutputSurface(Surface surface, OutputIdentity identity) {
        if (drmSessionManager != null) {
            throw new PlayerFailureException(FailureKind.SECURE_PATH_UNAVAILABLE, null);
        }
        actions.MethodReference attach = new actions.MethodReference(1, this, ExoPlayerSession.class, "attachSurface",
                "attachSurface(Landroid/view/Surface;)V", 0, 0, 5);
        // The controller gets the surface together with a reference to attachSurface.
        surfaceController.attach(surface, identity, attach, false);
        FailureKind kind = errorCode;
        if (kind != null) {
            throw new PlayerFailureException(kind, lastError);
        }
    }

    /**
     * Created lazily by getDispatcher.
     */
    private kotlinx.coroutines.CoroutineDispatcher dispatcher;

    /**
     * The dispatcher PlayerImpl runs player calls on: a handler of its own on the main handler's
     * thread, so a call waiting there is not among the callbacks that stop and dispose clear.
     */
    public final kotlinx.coroutines.CoroutineDispatcher getDispatcher() {
        if (dispatcher == null) {
            // The Handler is a new instance on the main handler's looper, separate from
            // mainHandler.
            dispatcher = kotlinx.coroutines.android.HandlerDispatcherKt.from(new Handler(mainHandler.getLooper()));
        }
        return dispatcher;
    }

    /**
     * Builds a session with its own surfaces, RTMP recovery, byte counter and ExoPlayer (this
     * session's renderers, track selector and load control; the session listens to it), and sets
     * the source as the player's media at the start position. Call it on mainHandler's thread: the
     * player belongs to the thread it is built on. Preparing is left to initializeDecoder (PlayerTask 1).
     */
    public static ExoPlayerSession create(Context context, SourceIdentity sourceIdentity, app.channel.SourceMessage mediaSource,
            app.channel.LoadOptionsMessage loadOptions, PlayerConfig playerConfig, Handler mainHandler, actions.MethodReference eventSink,
            androidx.media3.exoplayer.drm.DrmSessionManager drmSessionManager) {
        // A one-element array lets the hook reach the session that is built after it.
        final ExoPlayerSession[] created = new ExoPlayerSession[1];
        // Before a reload the RTMP connections of the old load are closed; other sources hold nothing to renew.
        hooks.ReloadHook resources = new hooks.ReloadHook(new Runnable() {
            @Override
            public void run() {
                // The hook runs only from reloadSource, by which time created[0] has been set.
                CloseableRegistry registry = created[0].sourceAssembler.builder.rtmpSource;
                if (registry != null) {
                    registry.closeAll();
                }
            }
        });
        // The controller's own output is secure exactly when DRM is present.
        render.SurfaceController surfaces = new render.SurfaceController(new render.PlaceholderOutput(context, drmSessionManager != null));
        ExoPlayerSession session = new ExoPlayerSession(context, sourceIdentity, mediaSource, loadOptions, playerConfig, mainHandler, surfaces,
                eventSink, new RtmpRecovery(true), resources, drmSessionManager, new playback.SessionStateHolder(0, false));
        created[0] = session;
        androidx.media3.exoplayer.ExoPlayerImpl exo = (androidx.media3.exoplayer.ExoPlayerImpl) new androidx.media3.exoplayer.ExoPlayer.Builder(context)
                .setRenderersFactory(new YlRenderersFactory(context, session.videoOutputTracker))
                .setTrackSelector(session.trackSelector)
                .setLoadControl(session.loadControl)
                .build();
        session.player = exo;
        // The session is registered as both player and analytics listener, so both onPlayerError
        // overloads fire.
        exo.addListener(session);
        exo.addAnalyticsListener(session);
        // The limits are applied before the first source is set, so the first selection already
        // respects them.
        session.applySelectionParameters();
        // DASH, HLS and RTMP get explicit MIME types; any other source is left for Media3 to
        // infer.
        String mimeType = mediaSource.format == app.channel.StreamFormat.DASH ? "application/dash+xml"
                : mediaSource.format == app.channel.StreamFormat.HLS ? "application/x-mpegURL" : session.isNetworkRtmp ? "video/x-flv" : null;
        androidx.media3.common.MediaItem.LocalConfiguration localConfiguration = new androidx.media3.common.MediaItem.LocalConfiguration(
                Uri.parse(mediaSource.locator), mimeType, null, Collections.EMPTY_LIST, Collections.EMPTY_LIST, Long.valueOf(session.sessionToken),
                androidx.media3.common.C.TIME_UNSET);
        androidx.media3.common.MediaItem mediaItem = new androidx.media3.common.MediaItem(sourceIdentity.mediaId,
                new androidx.media3.common.MediaItem.ClippingProperties(new androidx.media3.common.MediaItem.ClippingConfiguration.Builder()),
                localConfiguration,
                new androidx.media3.common.MediaItem.LiveConfiguration(new androidx.media3.common.MediaItem.LiveConfiguration.Builder()),
                androidx.media3.common.MediaMetadata.EMPTY, androidx.media3.common.MediaItem.RequestMetadata.EMPTY);
        Long startPositionMs = loadOptions.startPositionMs;
        // The start position comes from loadOptions, or 0 when it is unset.
        exo.setMediaSourcesInternal(Collections.singletonList(session.sourceAssembler.build(context, mediaItem)), 0,
                startPositionMs != null ? startPositionMs.longValue() : 0L, false);
        // autoPlay means playback is wanted as soon as the session starts.
        if (loadOptions.autoPlay) {
            session.audioFocus.onEvent(FocusEvent.PLAY);
        }
        return session;
    }

    /** The name PlaybackErrorHandler reports a failure by: it hands on to reportFailure(PlayerFailure). */
    public final void reportFailure(YlStableError failure) {
        // The category, code and message are copied across unchanged.
        reportFailure(new PlayerFailure(failure.category, failure.code, failure.message));
    }

    /** The function reference target render.SurfaceController hands a surface to once it is ready: it goes to the player. */
    public final void attachSurface(Surface surface) {
        postSetSurface(this, surface);
    }

    /**
     * Whether an RTMP stream can take a move to low latency without a reload now (SwitchModeTask):
     * with recovery on and the first ready state reached, an armed retryLatch lets checkRtmpStall
     * reload it once holding ends, as it does after a hold.
     */
    public final boolean supportsLiveSwitch() {
        return rtmpRecovery.enabled && hasReachedReady;
    }

    /** The session's lifecycle as TrimMemoryTask lets playback go: its audio focus. */
    public final SessionLifecycle lifecycle = new SessionLifecycle(this);

    // The names app.tasks.TaskRunner kind 11, the periodic check, reads this session by. Java has
    // no field aliases, so these fields are copies of the real ones (player, mainHandler,
    // fastPathEnabled, which sets tunneling, preferredHeight, which holds the selected video
    // bitrate, stopped, and the throughput sample of bandwidthEstimator), refreshed by
    // refreshPollNames at the start of monitorPlayback, which the check calls first.
    public androidx.media3.exoplayer.ExoPlayerImpl exoPlayer;
    public Handler handler;
    public boolean tunnelingRequested;
    public Integer videoBitrate;
    public boolean suspended;
    /** Audio underruns seen; nothing counts them yet (the player's underrun callback is not taken). */
    public int audioUnderruns;
    /** The speedHealth state of the periodic check (tracking.BandwidthState, bandwidthEstimator, under its name). */
    public final tracking.BufferTracker bufferTracker = new tracking.BufferTracker();
    /**
     * The periodic check runs every 1000 ms.
     */
    public final PollOptions options = new PollOptions(1000L);
    public final events.EventBus eventBus = new events.EventBus(this);
    /** The media info last published by the periodic check. */
    public app.channel.VideoGeometry lastKey;

    /**
     * Copies the real fields into the poll names, asks load control to refresh its target bytes,
     * and hands the latest transfer sample to bufferTracker.
     */
    public final void refreshPollNames() {
        exoPlayer = player;
        handler = mainHandler;
        tunnelingRequested = fastPathEnabled;
        videoBitrate = preferredHeight;
        suspended = stopped;
        loadControl.refreshTargetBytes();
        bufferTracker.absorbTransfer(bandwidthEstimator.transferSampledAtMs, bandwidthEstimator.transferBitsPerSecond);
    }

    /** How often the periodic check runs while the session is started (monitorPlayback throttles to 1000 ms too). */
    public static final class PollOptions {
        public final long pollIntervalMs;

        public PollOptions(long pollIntervalMs) {
            this.pollIntervalMs = pollIntervalMs;
        }
    }

    /** The timeline the periodic check publishes. */
    public final snapshot.PlaybackSnapshot captureSnapshot() {
        // Unlike captureSnapshot(long), which only sets the health-window baselines, this builds a
        // playback state.
        return new snapshot.PlaybackSnapshot(buildPlaybackState());
    }

    /** The media info in effect at the current position (resolveCurrentMediaInfo). */
    public final app.channel.VideoGeometry currentKey() {
        return resolveCurrentMediaInfo();
    }

    /** The media info changed: it becomes the current one the published state carries. */
    public final void onKeyChanged() {
        app.channel.VideoGeometry mediaInfo = currentKey();
        currentMediaInfo = mediaInfo;
        // lastKey holds the same value as currentMediaInfo.
        lastKey = mediaInfo;
    }

    /** The engine state for [snapshot]'s timeline, built as publishState builds it. */
    public final snapshot.SnapshotDetails detailsFor(snapshot.PlaybackSnapshot snapshot) {
        // currentMediaInfo is used as last set rather than resolved again.
        return new snapshot.SnapshotDetails(buildEngineSnapshot(snapshot.timeline, currentMediaInfo));
    }

    /** After a video selection is stored, the selector is told the pinned track it checks tracks against. */
    public final void updateTrackState() {
        refreshSelectionContext();
    }

    /**
     * The video selection as a restore point keeps it (PlayerTask 5): playbackState's pinned track
     * id and reason.
     */
    public final YlFixedVideoState fixedVideoState() {
        SelectionState selection = playbackState;
        PinnedVideoTrack pinned = selection.pinnedTrack;
        // The first value is always null here.
        return new YlFixedVideoState(null, pinned != null ? pinned.id : null, selection.reason);
    }
}
