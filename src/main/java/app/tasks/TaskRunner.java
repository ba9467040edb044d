/*
 * Runs one of many small tasks, chosen by the integer kind, each of which casts the shared target
 * object to the type its branch expects and acts on it. The constructors fix kind and target once.
 * Several branches post this same instance again (the auto-scroll frame, the player health poll,
 * the progress poll) or hand it to an executor (job draining), so one object carries its loop
 * across runs. The largest branches sample player speed health into a buffer tracker, and run
 * measurement-style sequences that log, update preferences, build upload components and schedule
 * uploads in a fixed order.
 */
package app.tasks;

import B0.q_2;

import B2.t_2;

import D.D_2;

import T.P_2;
import T.u;

import T2.z_2;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.perf.metrics.AppStartTrace;

import dev.beltezo.yl_player_android.PlaybackEvent;
import dev.beltezo.yl_player_android.ExoPlayerSession;
import dev.beltezo.yl_player_android.PlaybackSpeedSample;

import events.EventBus;

import i2.v_2;

import androidx.media3.exoplayer.ExoPlayerImpl;
import j0.s0_2;

import j2.x;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

import k.Q_2;

import snapshot.PlaybackSnapshot;
import snapshot.SnapshotDetails;

import kotlin.jvm.internal.Intrinsics;

import tracking.BufferTracker;

import y2.B_2;
import y2.C0_2;
import y2.I1_2;
import y2.O1_2;
import y2.Q0_2;
import y2.Q1_2;
import y2.R0_2;
import y2.S_2;
import y2.W_2;
import y2.Y_2;
import y2.a0_2;
import y2.c0_2;
import y2.h1_2;
import y2.k0_2;
import y2.k1_2;
import y2.l1_2;
import y2.m1_2;
import y2.n0_2;
import y2.o1_2;
import y2.r1_2;
import y2.s1_2;
import y2.t1_2;
import y2.y1_2;

/**
 * Nothing checks that target matches kind: a mismatched pair fails with ClassCastException only
 * when run() reaches that branch.
 */
public final class TaskRunner implements Runnable {
    /**
     * Cases 0 through 26 are handled explicitly; any other value falls to the default branch,
     * which treats target as n0_2.
     */
    public final int kind;
    /**
     * Some branches unwrap target further: kind 13 reads the target of a MultiCallback, kinds 23
     * and 24 follow nested A fields.
     */
    public final Object target;

    /**
     * The caller must pair kind with the target type that the matching branch casts to.
     */
    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only kind 24 reads this, as the minimum upload latency in milliseconds; it stays 1000
        // unless the config lookup replaces it.
        long uploadLatencyMs = 1000L;
        // Shared by kinds 17 and 18, which both cast it on every use instead of keeping a typed
        // local.
        Object obj;
        switch (this.kind) {
            case 0:
                m3.c_2 holder = (m3.c_2) this.target;
                Object value = holder.z;
                return;
            case 1:
                q_2 refreshable = (q_2) this.target;
                refreshable.e();
                return;
            case 2:
                B2.o_2 listenerHolder = (B2.o_2) this.target;
                // The callback is read and invoked while holding the monitor of A, so any code
                // that swaps B under the same lock cannot change it between the null check and the
                // call.
                synchronized (listenerHolder.A) {
                    B2.c_2 callback = (B2.c_2) listenerHolder.B;
                    if (callback != null) {
                        callback.b();
                    }
                }
                return;
            case 3:
                // One animation frame of auto-scrolling: it runs while M is set, and each frame
                // that keeps scrolling posts this runnable again.
                G.c_2 autoScroller = (G.c_2) this.target;
                Q_2 listView = autoScroller.A;
                G.a_2 scroller = autoScroller.y;
                if (autoScroller.M) {
                    // K marks the first frame: the scroller's start time e and last time f are set
                    // to now, g = -1 means no stop time yet, and h is reset to 0.5.
                    if (autoScroller.K) {
                        autoScroller.K = false;
                        scroller.e = AnimationUtils.currentAnimationTimeMillis();
                        scroller.g = -1L;
                        scroller.f = scroller.e;
                        scroller.h = 0.5f;
                    }
                    // Scrolling continues while no stop time is set (g <= 0) or the current time
                    // is still within g + i; past that, M is cleared and no frame is posted, which
                    // ends the loop.
                    if (scroller.g <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scroller.g + scroller.i) {
                        // When e() reports that scrolling can't go on, M is cleared and the loop
                        // stops.
                        if (autoScroller.e()) {
                            // On the first scrolling frame, a cancel event (action 3) is sent to
                            // the list so its own touch handling stops before it is scrolled; L
                            // ensures this happens once.
                            if (autoScroller.L) {
                                autoScroller.L = false;
                                long now = SystemClock.uptimeMillis();
                                MotionEvent e = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                                listView.onTouchEvent(e);
                                e.recycle();
                            }
                            long lastTime = scroller.f;
                            // f is zero only if the start step never ran, so a delta computed from
                            // it would be meaningless.
                            if (lastTime == 0) {
                                throw new RuntimeException("Cannot compute scroll delta before calling start()");
                            }
                            long currentTime = AnimationUtils.currentAnimationTimeMillis();
                            float progress = scroller.a(currentTime);
                            scroller.f = currentTime;
                            // The delta is elapsed ms times (4p - 4p²) times d; for example p =
                            // 0.5 gives a factor of 1, so 16 ms with d = 10 scrolls 10 * 16 = 160,
                            // while p = 1 gives 0; the int cast truncates toward zero.
                            int delta = (int) (((currentTime - lastTime) * ((progress * 4.0f) + (-4.0f * progress * progress))) * scroller.d);
                            autoScroller.O.scrollListBy(delta);
                            Field field = D_2.a;
                            // Posting this same runnable on the next animation frame is what keeps
                            // the scroll loop going.
                            listView.postOnAnimation(this);
                            return;
                        }
                        autoScroller.M = false;
                        return;
                    }
                    autoScroller.M = false;
                    return;
                }
                return;
            case 4:
                AppStartTrace appStartTrace = (AppStartTrace) this.target;
                // H is created only when G is still null; otherwise nothing changes.
                if (appStartTrace.G == null) {
                    appStartTrace.H = new Y3.i_2();
                    return;
                }
                return;
            case 5:
                T.q_2 dialogHost = (T.q_2) this.target;
                dialogHost.t0.onDismiss(dialogHost.B0);
                return;
            case 6:
                u popupDelegate = (u) this.target;
                if (popupDelegate.g0 != null) {
                    popupDelegate.h().getClass();
                    return;
                }
                return;
            case 7:
                P_2 dialogController = (P_2) this.target;
                dialogController.A(true);
                return;
            case 8:
                Y.h serviceRecord = (Y.h) this.target;
                // The binder of the messenger held in d.z is the key removed from the B collection
                // of g.
                Messenger messenger = (Messenger) serviceRecord.d.z;
                IBinder binder = messenger.getBinder();
                serviceRecord.g.B.remove(binder);
                return;
            case 9:
                // Drains jobs one after another on this thread until c() returns null, which ends
                // run().
                while (true) {
                    Z5.d runner = (Z5.d) this.target;
                    Z5.a_2 job;
                    synchronized (runner) {
                        // The next job is taken under the runner's lock, so concurrent drainers
                        // never receive the same job from c().
                        job = runner.c();
                    }
                    if (job == null) {
                        return;
                    }
                    Z5.c_2 queue = job.c;
                    Intrinsics.checkNotNull(queue);
                    Z5.d owner = (Z5.d) this.target;
                    // Timing is measured only when FINE logging is enabled; otherwise nanoTime
                    // stays -1 and is never read.
                    boolean isLoggable = Z5.d.i.isLoggable(Level.FINE);
                    long nanoTime = -1;
                    if (isLoggable) {
                        nanoTime = System.nanoTime();
                        z1.a_2.b(job, queue, "starting");
                    }
                    try {
                        // a(owner, job) executes the job; the loop then picks the next one.
                        Z5.d.a(owner, job);
                    } catch (Throwable th) {
                        // If a job throws, this runnable is resubmitted to the executor held in
                        // owner.a.z so the remaining jobs are still drained by another thread,
                        // then the error is rethrown; the finally block logs the failed run's
                        // duration first.
                        try {
                            ((ThreadPoolExecutor) owner.a.z).execute(this);
                            throw th;
                        } finally {
                            if (isLoggable) {
                                z1.a_2.b(job, queue, "failed a run in ".concat(z1.a_2.l(System.nanoTime() - nanoTime)));
                            }
                        }
                    }
                    if (isLoggable) {
                        z1.a_2.b(job, queue, "finished run in ".concat(z1.a_2.l(System.nanoTime() - nanoTime)));
                    }
                }
            case 10:
                c4.l_2 fetchScheduler = (c4.l_2) this.target;
                boolean due;
                // a() decides whether a fetch is due; b is set to true while the same lock is
                // still held (the nested lock is reentrant), so the check and the flag update
                // happen together for threads synchronizing on fetchScheduler.
                synchronized (fetchScheduler) {
                    due = fetchScheduler.a();
                    if (due) {
                        synchronized (fetchScheduler) {
                            fetchScheduler.b = true;
                        }
                    }
                }
                if (!due) {
                    return;
                }
                c4.m_2 state = fetchScheduler.q.c();
                fetchScheduler.p.getClass();
                Date time = new Date(System.currentTimeMillis());
                // When the current time is still before the date in state.b, h() is called instead
                // of fetching.
                if (time.before(state.b)) {
                    fetchScheduler.h();
                    return;
                }
                I3.d source = (I3.d) fetchScheduler.k;
                // Both tasks are started here; their results are combined in the continuation
                // below.
                t_2 first = source.e();
                t_2 second = source.c();
                // The continuation runs on fetchScheduler.h only after both tasks complete.
                t_2 tasksWhen = e6.l_2.b0(first, second).d(fetchScheduler.h, new A0.i_2(fetchScheduler, first, second, 6));
                // A second completion callback wraps tasksWhen, also run on fetchScheduler.h.
                e6.l_2.b0(tasksWhen).k(fetchScheduler.h, new z_2(fetchScheduler, 19, tasksWhen));
                return;
            case 11:
                // Returning here skips the postDelayed at the end, so the polling loop stops for a
                // disposed, unstarted or released session.
                if (((ExoPlayerSession) this.target).disposed || !((ExoPlayerSession) this.target).started || ((ExoPlayerSession) this.target).released) {
                    return;
                }
                ((ExoPlayerSession) this.target).monitorPlayback(false);
                BufferTracker tracker = ((ExoPlayerSession) this.target).bufferTracker;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                ExoPlayerImpl exoPlayer = ((ExoPlayerSession) this.target).exoPlayer;
                // exoPlayer is rechecked before each use; if it was never set, a lateinit-style
                // exception is thrown, and the throw null after it is never reached.
                if (exoPlayer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                    throw null;
                }
                // playbackInfo is read only after verifyApplicationThread, which checks the
                // calling thread before the field is touched.
                exoPlayer.verifyApplicationThread();
                float speed = exoPlayer.playbackInfo.playbackParameters.speed;
                boolean activelyPlaying = false;
                if (((ExoPlayerSession) this.target).hasReachedReady) {
                    ExoPlayerImpl readyPlayer = ((ExoPlayerSession) this.target).exoPlayer;
                    if (readyPlayer == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                        throw null;
                    }
                    // Counts as able to play only after reaching ready, when play-when-ready is set and the
                    // status is playing, ready or buffering.
                    if (readyPlayer.getPlayWhenReady()) {
                        if (Intrinsics.areEqual(((ExoPlayerSession) this.target).playbackStatus, "playing")) {
                            activelyPlaying = true;
                        } else if (Intrinsics.areEqual(((ExoPlayerSession) this.target).playbackStatus, "ready")) {
                            activelyPlaying = true;
                        } else if (Intrinsics.areEqual(((ExoPlayerSession) this.target).playbackStatus, "buffering")) {
                            activelyPlaying = true;
                        }
                    }
                }
                ExoPlayerImpl bufferedPlayer = ((ExoPlayerSession) this.target).exoPlayer;
                if (bufferedPlayer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                    throw null;
                }
                long bufferedPositionMs = bufferedPlayer.getBufferedPosition();
                ExoPlayerImpl positionPlayer = ((ExoPlayerSession) this.target).exoPlayer;
                if (positionPlayer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                    throw null;
                }
                // Media buffered ahead of the playhead, never negative: buffered 12,000 ms with
                // position 9,500 ms gives 2,500 ms.
                long bufferedMediaMs = Math.max(0L, bufferedPositionMs - positionPlayer.getCurrentPosition());
                // allocatedBytes is what the load control currently holds, compared later with
                // targetBytes to detect a full byte budget.
                int allocatorBytes = ((ExoPlayerSession) this.target).loadControl.allocatedBytes.get();
                int targetBytes = ((ExoPlayerSession) this.target).loadControl.targetBytes.value;
                boolean tunneled = ((ExoPlayerSession) this.target).tunnelingRequested;
                int stallCount = ((ExoPlayerSession) this.target).rebufferCount;
                int droppedFrames = ((ExoPlayerSession) this.target).droppedFrames;
                int audioUnderruns = ((ExoPlayerSession) this.target).audioUnderruns;
                ExoPlayerImpl currentPlayer = ((ExoPlayerSession) this.target).exoPlayer;
                if (currentPlayer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                    throw null;
                }
                long currentPositionMs = currentPlayer.getCurrentPosition();
                ExoPlayerImpl loadingPlayer = ((ExoPlayerSession) this.target).exoPlayer;
                if (loadingPlayer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                    throw null;
                }
                loadingPlayer.verifyApplicationThread();
                boolean loading = loadingPlayer.playbackInfo.isLoading;
                Integer videoBitrate = ((ExoPlayerSession) this.target).videoBitrate;
                // The sample bundles every value read above, so the next poll can compare against
                // a consistent snapshot.
                PlaybackSpeedSample current = new PlaybackSpeedSample(elapsedRealtime, speed, activelyPlaying, bufferedMediaMs, allocatorBytes, targetBytes, tunneled, stallCount, droppedFrames, audioUnderruns, currentPositionMs, loading, videoBitrate);
                tracker.getClass();
                // The old sample is kept for trend and credit checks, and the new one is stored at
                // once; both reset paths below clear it again.
                PlaybackSpeedSample previous = tracker.previousSample;
                tracker.previousSample = current;
                // Logs a speed-health line while playing faster than 1x and a stall counter has grown; otherwise resets the tracker.
                speedHealth:
                if (activelyPlaying && Math.abs(speed) <= 3.4028235E38f && speed > 1.0f) {
                    int lastRebuffers = tracker.lastRebufferCount;
                    // Each stall counter must not have gone down; a decrease in any of them falls
                    // through to the reset at the end of this block.
                    if (stallCount >= lastRebuffers) {
                        int lastDropped = tracker.lastDroppedFrames;
                        if (droppedFrames >= lastDropped) {
                            int lastUnderruns = tracker.lastAudioUnderruns;
                            if (audioUnderruns >= lastUnderruns) {
                                // With all counters unchanged, nothing is logged and the tracker
                                // keeps its baselines and the new previous sample.
                                if (stallCount == lastRebuffers && droppedFrames == lastDropped && audioUnderruns == lastUnderruns) {
                                    break speedHealth;
                                }
                                Long lastLogged = tracker.lastLoggedAtMs;
                                // Logs at most one line per 10,000 ms; if the clock reads earlier
                                // than the last log time, the throttle does not apply.
                                if (lastLogged != null && elapsedRealtime >= lastLogged.longValue() && elapsedRealtime - lastLogged.longValue() < 10000) {
                                    break speedHealth;
                                }
                                // The baselines move to the current counters, so the next line
                                // needs further growth in at least one counter.
                                tracker.lastLoggedAtMs = Long.valueOf(elapsedRealtime);
                                tracker.lastRebufferCount = stallCount;
                                tracker.lastDroppedFrames = droppedFrames;
                                tracker.lastAudioUnderruns = audioUnderruns;
                                long clampedMediaMs = bufferedMediaMs > 0 ? bufferedMediaMs : 0L;
                                // Buffered media converted to wall-clock playout time at the
                                // current speed: 3,000 ms at 1.5x gives 2,000 ms.
                                long playoutMs = (long) (clampedMediaMs / (double) speed);
                                // A target of zero or less never counts as reached.
                                boolean byteBudgetReached = targetBytes > 0 && allocatorBytes >= targetBytes;
                                Long sampledAt = tracker.transferSampledAtMs;
                                Long freshSampledAt = null;
                                if (sampledAt != null) {
                                    long sinceSample = elapsedRealtime - sampledAt.longValue();
                                    // A transfer rate is used only if it was sampled between 0 and
                                    // 10,000 ms ago; an older sample, or one stamped in the
                                    // future, is treated as unknown.
                                    freshSampledAt = (0 > sinceSample || sinceSample >= 10001) ? null : sampledAt;
                                }
                                Long transferBitsPerSecond = freshSampledAt != null ? tracker.transferBitsPerSecond : null;
                                // The bitrate needed at the current speed: 4,000,000 bit/s at 1.5x
                                // gives 6,000,000; it stays null without a positive bitrate.
                                Double videoDemand = videoBitrate != null && videoBitrate.intValue() > 0 ? Double.valueOf(videoBitrate.intValue() * (double) speed) : null;
                                // Checked in this order: a full byte budget, then loading stopped,
                                // then no fresh rate (unknown), then belowVideoDemand when playout
                                // is at most 2,000 ms and the rate is under demand (for example
                                // 5,000,000 < 6,000,000), and measured otherwise.
                                String supplyEvidence = byteBudgetReached ? "byteBudgetReached" : !loading ? "notLoading" : transferBitsPerSecond == null ? "unknown" : (playoutMs <= 2000 && videoDemand != null && ((double) transferBitsPerSecond.longValue()) < videoDemand.doubleValue()) ? "belowVideoDemand" : "measured";
                                // With no previous sample, elapsed is 0 and consumed is -1, and
                                // both values fail the credit check.
                                long elapsedTimeMs = previous != null ? elapsedRealtime - previous.elapsedRealtimeMs : 0L;
                                long consumedMediaMs = previous != null ? currentPositionMs - previous.positionMs : -1L;
                                // The comparison is trusted only if the previous sample was
                                // playing at the same speed 1 to 10,000 ms earlier, and consumed
                                // media lies between 0 and elapsed * speed * 1.5 + 1000; for
                                // example, 1,000 ms at 2x allows up to 4,000 ms.
                                boolean creditValid = previous != null && previous.activelyPlaying && previous.speed == speed && 1 <= elapsedTimeMs && elapsedTimeMs < 10001 && consumedMediaMs >= 0 && consumedMediaMs <= elapsedTimeMs * (double) speed * 1.5d + 1000;
                                // Compares the current clamped buffer with the previous sample's
                                // buffer; without valid credit the trend is unknown.
                                String bufferTrend = !creditValid ? "unknown" : clampedMediaMs < previous.bufferedMediaMs ? "shrinking" : clampedMediaMs > previous.bufferedMediaMs ? "growing" : "steady";
                                // Any failure while building or delivering the log line is
                                // swallowed, so the poll still publishes and reschedules.
                                try {
                                    kotlin.jvm.functions.Function1 debugLogger = tracker.logger;
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("speedHealth speed=");
                                    sb.append(speed);
                                    sb.append(" bufferedMediaMs=");
                                    sb.append(clampedMediaMs);
                                    sb.append(" bufferedPlayoutMs=");
                                    sb.append(playoutMs);
                                    sb.append(" allocatorBytes=");
                                    sb.append(allocatorBytes);
                                    sb.append(" targetBytes=");
                                    sb.append(targetBytes);
                                    sb.append(" tunnelingRequested=");
                                    sb.append(tunneled);
                                    sb.append(" rebufferCount=");
                                    // These print the baselines stored just above, which equal the
                                    // current counters.
                                    sb.append(tracker.lastRebufferCount);
                                    sb.append(" droppedFrames=");
                                    sb.append(tracker.lastDroppedFrames);
                                    sb.append(" audioUnderruns=");
                                    sb.append(tracker.lastAudioUnderruns);
                                    sb.append(" loading=");
                                    sb.append(loading);
                                    sb.append(" supplyEvidence=");
                                    sb.append(supplyEvidence);
                                    sb.append(" transferBitsPerSecond=");
                                    Object transferRate = transferBitsPerSecond;
                                    if (transferBitsPerSecond == null) {
                                        transferRate = "unknown";
                                    }
                                    sb.append(transferRate);
                                    sb.append(" bufferTrend=");
                                    sb.append(bufferTrend);
                                    sb.append(" consumedMediaMs=");
                                    sb.append(creditValid ? Long.valueOf(consumedMediaMs) : "unknown");
                                    debugLogger.invoke(sb.toString());
                                } catch (Throwable ignored) {
                                }
                                break speedHealth;
                            }
                        }
                    }
                    // Reached when a counter decreased: the throttle, previous sample and transfer
                    // rate are cleared, and the current counters become the new baselines.
                    tracker.lastLoggedAtMs = null;
                    tracker.previousSample = null;
                    tracker.transferSampledAtMs = null;
                    tracker.transferBitsPerSecond = null;
                    tracker.lastRebufferCount = stallCount;
                    tracker.lastDroppedFrames = droppedFrames;
                    tracker.lastAudioUnderruns = audioUnderruns;
                } else {
                    // Not fast-forward playback: the same reset happens, except that
                    // lastLoggedAtMs is kept, so the log throttle carries over.
                    tracker.previousSample = null;
                    tracker.transferSampledAtMs = null;
                    tracker.transferBitsPerSecond = null;
                    tracker.lastRebufferCount = stallCount;
                    tracker.lastDroppedFrames = droppedFrames;
                    tracker.lastAudioUnderruns = audioUnderruns;
                }
                // Publishes the current playback snapshot and schedules the next poll.
                ExoPlayerSession session = (ExoPlayerSession) this.target;
                // A suspended session publishes nothing but keeps polling; a key change calls
                // onKeyChanged before the event is posted.
                if (!session.disposed && !session.released && !session.suspended) {
                    PlaybackSnapshot snapshot = session.captureSnapshot();
                    if (!Intrinsics.areEqual(session.currentKey(), session.lastKey)) {
                        session.onKeyChanged();
                    }
                    EventBus eventBus = session.eventBus;
                    SnapshotDetails details = session.detailsFor(snapshot);
                    eventBus.post(new PlaybackEvent(snapshot, details));
                }
                ExoPlayerSession pollingSession = (ExoPlayerSession) this.target;
                // The next poll is scheduled even when nothing was published, at the interval from
                // the session's options.
                pollingSession.handler.postDelayed(this, pollingSession.options.pollIntervalMs);
                return;
            case 12:
                ((i2.l_2) this.target).f();
                return;
            case 13:
                // The MultiCallback's target is cast to i2.l_2 and its client c is given a message
                // that names the client's own class.
                h2.c_2 apiClient = ((i2.l_2) ((app.media.bridge.MultiCallback) this.target).target).c;
                apiClient.c(apiClient.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            case 14:
                v_2 connectionManager = (v_2) this.target;
                connectionManager.i.a(new g2.b_2(4, null, null));
                return;
            case 15:
                throw null;
            case 16:
                Q_2 suggestionEditText = (Q_2) this.target;
                // Clearing J and then refreshing the drawable state lets the view redraw without
                // it.
                suggestionEditText.J = null;
                suggestionEditText.drawableStateChanged();
                return;
            case 17:
                obj = this.target;
                // D is a pending request to show the soft keyboard; it is cleared after
                // showSoftInput (flags 0), so a later run does nothing until it is set again.
                if (((SearchView$SearchAutoComplete) obj).D) {
                    Context context = ((SearchView$SearchAutoComplete) obj).getContext();
                    Object systemService = context.getSystemService("input_method");
                    ((InputMethodManager) systemService).showSoftInput((SearchView$SearchAutoComplete) obj, 0);
                    ((SearchView$SearchAutoComplete) obj).D = false;
                    return;
                }
                return;
            case 18:
                obj = this.target;
                // h() runs only when the toolbar has a menu view and that view has a presenter.
                if (((Toolbar) obj).y != null) {
                    ActionMenuView actionMenuView = ((Toolbar) obj).y;
                    k.j_2 presenter = actionMenuView.Q;
                    if (presenter != null) {
                        presenter.h();
                        return;
                    }
                    return;
                }
                return;
            case 19:
                r4.b_2 playbackProgressPoller = (r4.b_2) this.target;
                // Every repost of this poll goes through a0, so removing this runnable from that
                // handler stops the loop.
                Handler mainHandler = playbackProgressPoller.a0;
                ExoPlayerImpl player = playbackProgressPoller.V;
                if (player != null) {
                    // h() runs only when the buffered position differs from the stored D.
                    if (player.getBufferedPosition() != playbackProgressPoller.D) {
                        playbackProgressPoller.h();
                    }
                    int playbackState = playbackProgressPoller.V.getPlaybackState();
                    // Repeats after 200 ms in state 2. In state 3 it repeats after 500 ms when
                    // play-when-ready is set and 1000 ms otherwise. Any other state, or a null player, ends the
                    // polling.
                    if (playbackState != 2) {
                        if (playbackState == 3) {
                            if (playbackProgressPoller.V.getPlayWhenReady()) {
                                mainHandler.postDelayed(this, 500L);
                            } else {
                                mainHandler.postDelayed(this, 1000L);
                            }
                        }
                    } else {
                        mainHandler.postDelayed(this, 200L);
                    }
                }
                return;
            case 20:
                // Sets elapsed_time to 0 in every raw_events row, since the update has no where
                // clause.
                y2.m_2 helper = (y2.m_2) this.target;
                try {
                    SQLiteDatabase database = helper.i0();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("elapsed_time", Long.valueOf(0L));
                    database.update("raw_events", contentValues, null, null);
                    return;
                } catch (SQLiteException error) {
                    // A database error is logged through the core's logger and not rethrown.
                    S_2 rawEventsLogger = ((n0_2) helper.y).D;
                    n0_2.l(rawEventsLogger);
                    rawEventsLogger.D.c("Failed to remove elapsed times from raw events table", error);
                    return;
                }
            case 21:
                ((Y_2) this.target).a.N();
                return;
            case 22:
                // Connects through C using a component name built from the core's context and a
                // fixed service class name.
                m1_2 connector = ((l1_2) this.target).A;
                Context context2 = ((n0_2) connector.y).y;
                connector.C(new ComponentName(context2, "com.google.android.gms.measurement.AppMeasurementService"));
                return;
            case 23:
                m1_2 connector2 = ((l1_2) ((Q0_2) this.target).A).A;
                k0_2 taskQueue = ((n0_2) connector2.y).E;
                n0_2.l(taskQueue);
                // n0_2.l runs before the queue is used, and the k1_2 task is then queued to run
                // later instead of running on this thread.
                taskQueue.A(new k1_2(connector2, 0));
                return;
            case 24:
                // Order matters here: the background state is logged, stored in preferences and
                // flagged on the tracker, then the alarm step, the timestamp log, the batch send
                // and the upload scheduling follow.
                r1_2 backgroundTask = (r1_2) this.target;
                t1_2 sessionTracker = (t1_2) backgroundTask.A.A;
                sessionTracker.r();
                n0_2 measurementCore = (n0_2) sessionTracker.y;
                S_2 measurementLogger = measurementCore.D;
                Context context3 = measurementCore.y;
                n0_2.l(measurementLogger);
                measurementLogger.K.b("Application going to the background");
                a0_2 preferences = measurementCore.C;
                n0_2.j(preferences);
                preferences.Q.b(true);
                sessionTracker.r();
                sessionTracker.B = true;
                y2.g_2 config = measurementCore.B;
                // The alarm helper is given the elapsed time z only when config.G() is false, and
                // s1_2.c() runs right after it.
                if (!config.G()) {
                    long backgroundElapsed = backgroundTask.z;
                    a1.c_2 alarmHelper = sessionTracker.D;
                    alarmHelper.a(backgroundElapsed, false, false);
                    ((s1_2) alarmHelper.A).c();
                }
                long backgroundedAt = backgroundTask.y;
                n0_2.l(measurementLogger);
                measurementLogger.J.c("Application backgrounded at: timestamp_millis", backgroundedAt);
                R0_2 sessionManager = measurementCore.K;
                n0_2.k(sessionManager);
                sessionManager.r();
                n0_2 managerCore = (n0_2) sessionManager.y;
                sessionManager.s();
                m1_2 serviceConnector = managerCore.o();
                serviceConnector.r();
                serviceConnector.s();
                // Older services (below version 242600) are not sent the pending batch.
                sendBatch:
                {
                    if (serviceConnector.y()) {
                        O1_2 deviceInfo = ((n0_2) serviceConnector.y).G;
                        n0_2.j(deviceInfo);
                        if (deviceInfo.c0() < 242600) {
                            break sendBatch;
                        }
                    }
                    // The batch is built with H(true) and sent through F on a freshly checked
                    // connector.
                    m1_2 batchConnector = managerCore.o();
                    batchConnector.r();
                    batchConnector.s();
                    Q1_2 batch = batchConnector.H(true);
                    batchConnector.F(new h1_2(batchConnector, batch, 2));
                }
                // The upload is scheduled only when flag N0 is on; the 1000 ms default is replaced
                // by the configured value when W(...) returns false for this package.
                if (config.C(null, y2.C_2.N0)) {
                    O1_2 deviceInfo2 = measurementCore.G;
                    n0_2.j(deviceInfo2);
                    if (!deviceInfo2.W(context3.getPackageName(), config.A)) {
                        uploadLatencyMs = config.z(context3.getPackageName(), y2.C_2.E);
                    }
                    n0_2.l(measurementLogger);
                    measurementLogger.L.c("[sgtm] Scheduling batch upload with minimum latency in millis", uploadLatencyMs);
                    n0_2.i(measurementCore.S);
                    measurementCore.S.v(uploadLatencyMs);
                    return;
                }
                return;
            case 25:
                // Builds the upload components in a fixed order, each started with t() before it
                // is stored, then marks K as initialized before any pending work runs.
                I1_2 measurementController = (I1_2) this.target;
                measurementController.d().r();
                measurementController.I = new c0_2(measurementController);
                y2.m_2 databaseHelper = new y2.m_2(measurementController);
                databaseHelper.t();
                measurementController.A = databaseHelper;
                y2.g0_2 appInterface = measurementController.y;
                y2.g_2 appConfig = measurementController.e0();
                x.g(appInterface);
                appConfig.B = appInterface;
                o1_2 uploader = new o1_2(measurementController);
                uploader.t();
                measurementController.G = uploader;
                y2.c_2 component = new y2.c_2(measurementController);
                component.t();
                measurementController.D_3 = component;
                W_2 scheduler = new W_2(measurementController, 1);
                scheduler.t();
                measurementController.F = scheduler;
                y1_2 serviceStarterTask = new y1_2(measurementController);
                serviceStarterTask.t();
                measurementController.C = serviceStarterTask;
                measurementController.B = new Y_2(measurementController);
                // A mismatch between P and Q is only logged, and initialization goes on.
                if (measurementController.P != measurementController.Q) {
                    measurementController.c().D.d("Not all upload components initialized", measurementController.P, measurementController.Q);
                }
                measurementController.K.set(true);
                measurementController.c().L.b("UploadController is now fully initialized");
                measurementController.d().r();
                y2.m_2 pendingHelper = measurementController.A;
                I1_2.T(pendingHelper);
                pendingHelper.B();
                y2.m_2 triggerHelper = measurementController.A;
                I1_2.T(triggerHelper);
                triggerHelper.r();
                triggerHelper.s();
                if (triggerHelper.c0()) {
                    B_2 staleAge = y2.C_2.u0;
                    // A configured age of 0 turns the stale trigger cleanup off.
                    if (((Long) staleAge.a(null)).longValue() != 0L) {
                        SQLiteDatabase triggerDatabase = triggerHelper.i0();
                        n0_2 helperCore = (n0_2) triggerHelper.y;
                        helperCore.I.getClass();
                        // Removes rows whose timestamp differs from now by more than the age in
                        // either direction: with an age of 86,400,000 ms, a row two days old is
                        // deleted.
                        int deleted = triggerDatabase.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(staleAge.a(null))});
                        if (deleted > 0) {
                            S_2 helperLogger = helperCore.D;
                            n0_2.l(helperLogger);
                            helperLogger.L.c("Deleted stale trigger uris. rowsDeleted", deleted);
                        }
                    }
                }
                // The first-open time is written only while its stored value is still 0, so a
                // later start keeps the first value.
                if (measurementController.G.F.c() == 0L) {
                    s0_2 firstOpenTime = measurementController.G.F;
                    measurementController.f().getClass();
                    firstOpenTime.d(System.currentTimeMillis());
                }
                measurementController.N();
                return;
            case 26:
                n0_2 measurementCore2 = (n0_2) ((b5.g_2) this.target).b;
                n0_2.i(measurementCore2.S);
                // Schedules S with the configured value read from C_2.D.
                measurementCore2.S.v((Long) y2.C_2.D.a(null));
                return;
            default:
                n0_2 measurementCore3 = (n0_2) this.target;
                O1_2 deviceInfo3 = measurementCore3.G;
                R0_2 sessionManager2 = measurementCore3.K;
                n0_2.j(deviceInfo3);
                deviceInfo3.r();
                // Only when O() returns 1 is any running J stopped and a new trigger task started
                // on its own thread; otherwise the call is logged as not eligible.
                if (deviceInfo3.O() == 1L) {
                    n0_2.k(sessionManager2);
                    sessionManager2.r();
                    y2.n triggerRunner = sessionManager2.J;
                    if (triggerRunner != null) {
                        triggerRunner.c();
                    }
                    n0_2.k(sessionManager2);
                    C0_2 triggerTask = new C0_2(sessionManager2, 3);
                    new Thread(triggerTask).start();
                    return;
                }
                S_2 notEligibleLogger = measurementCore3.D;
                n0_2.l(notEligibleLogger);
                notEligibleLogger.G.b("registerTrigger called but app not eligible");
                return;
        }
    }

    /**
     * Fixes kind 15 and keeps only context as the target; creator is not stored.
     */
    public TaskRunner(i2.j_2 creator, B0.l_2 context) {
        this.kind = 15;
        this.target = context;
    }

    /**
     * Fixes kind 21, so run() calls N() on the controller's field a; init is not stored.
     */
    public TaskRunner(Y_2 controller, boolean init) {
        this.kind = 21;
        this.target = controller;
    }

    /**
     * Fixes kind 25, the full upload-component initialization; only provider is kept.
     */
    public TaskRunner(I1_2 provider, O.o_2 action) {
        this.kind = 25;
        this.target = provider;
    }

    /**
     * Fixes kind 0 with holder as the target; flags is not stored.
     */
    public TaskRunner(m3.c_2 holder, int flags) {
        this.kind = 0;
        this.target = holder;
    }
}
