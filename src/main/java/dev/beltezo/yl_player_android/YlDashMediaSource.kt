/*
 * Turns a DASH programme manifest into one playable source: it loads and parses the manifest
 * itself, then makes each scheduled entry a single-period DASH source clipped to the entry's
 * length, adds silence wherever the schedule leaves a hole before an entry, and concatenates
 * everything into one child source whose timeline it forwards. The manifest load runs on a Loader
 * whose callbacks report load events and apply the error policy. A failure while building is
 * stored and rethrown from maybeThrowSourceInfoRefreshError. Periods are created and released
 * through the concatenated child, which exists only after a successful build.
 */
package dev.beltezo.yl_player_android

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Timeline
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.dash.manifest.AdaptationSet
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.Period
import androidx.media3.exoplayer.dash.manifest.Representation
import androidx.media3.exoplayer.source.ClippingMediaSource
import androidx.media3.exoplayer.source.CompositeMediaSource
import androidx.media3.exoplayer.source.ConcatenatingMediaSource2
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.SilenceMediaSource
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.LoadErrorInfo
import androidx.media3.exoplayer.upstream.Loader
import androidx.media3.exoplayer.upstream.ParsingLoadable
import app.media.bridge.MultiCallback
import java.io.IOException
import media.util.MediaUtils

internal class YlDashMediaSource(
    private val mediaItem: MediaItem,
    private val dataSourceFactory: androidx.media3.datasource.DataSource.Factory,
    private val manifestParser: ParsingLoadable.Parser<DashManifest>,
    private val policy: LoadErrorHandlingPolicy,
    private val gapGroups: MultiCallback,
) : CompositeMediaSource<Unit>(),
    Loader.Callback<ParsingLoadable<DashManifest>> {
    /**
     * Created on each prepare and released, then nulled, when the source is released.
     */
    private var loader: Loader? = null
    /**
     * The concatenation of silence and clipped entry sources. It is null until the manifest has
     * loaded and built, so createPeriod and releasePeriod need a successful build first.
     */
    private var mediaSource: MediaSource? = null
    /**
     * Set when building from the parsed manifest throws. It is rethrown before any loader error.
     */
    private var loadError: IOException? = null
    /**
     * Set on release so that a load completing afterwards builds nothing.
     */
    private var stopped = false

    override fun getMediaItem(): MediaItem = mediaItem

    override fun prepareSourceInternal(mediaTransferListener: TransferListener?) {
        super.prepareSourceInternal(mediaTransferListener)
        // Clears what an earlier prepare and release left behind, so the source can be prepared
        // again.
        stopped = false
        loadError = null

        val dataSource = dataSourceFactory.createDataSource()
        // The transfer listener is attached only to the data source of the manifest load.
        mediaTransferListener?.let { listener -> dataSource.addTransferListener(listener) }
        val localConfiguration = requireNotNull(mediaItem.localConfiguration)
        val uri = localConfiguration.uri
        // The same data-type value 4 is used for the loadable, the retry-count lookup and every
        // load event dispatched below.
        val loadable = ParsingLoadable(dataSource, uri, 4, manifestParser)
        val loader = Loader("YlDashProgram")
        loader.startLoading(loadable, this, policy.getMinimumLoadableRetryCount(4))
        this.loader = loader
    }

    /**
     * Order matters: a stored build error is thrown first, then any loader error, then the
     * children's errors.
     */
    override fun maybeThrowSourceInfoRefreshError() {
        loadError?.let { throw it }
        loader?.maybeThrowError()
        super.maybeThrowSourceInfoRefreshError()
    }

    override fun onLoadStarted(
        loadable: ParsingLoadable<DashManifest>,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        retryCount: Int,
    ) {
        createEventDispatcher(null).loadStarted(buildLoadInfo(loadable, elapsedRealtimeMs, loadDurationMs), 4, 0)
    }

    override fun onLoadCompleted(
        loadable: ParsingLoadable<DashManifest>,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
    ) {
        // After release the result is dropped entirely: the task is not concluded with the policy
        // and no completion event is sent.
        if (stopped) return
        policy.onLoadTaskConcluded(loadable.loadTaskId)
        createEventDispatcher(null).loadCompleted(buildLoadInfo(loadable, elapsedRealtimeMs, loadDurationMs), 4)
        try {
            val manifest = loadable.result as ClippedProgram
            val builder = ConcatenatingMediaSource2.Builder()
            builder.setMediaItem(mediaItem)
            // Because previousEnd starts at zero, a first entry that starts after zero gets a
            // leading silence.
            var previousEnd = DashTime.ZERO
            var index = 0
            for (entry in manifest.schedule.entries) {
                // Fill any hole before this entry with silence
                if (entry.start.compareWith(previousEnd) > 0) {
                    val gapDurationUs =
                        entry.start.toLongRounded(1000000L, true) -
                            previousEnd.toLongRounded(1000000L, true)
                    val gapSource = SilenceMediaSource.Factory().setDurationUs(gapDurationUs).createMediaSource()
                    builder.add(GapSilenceSource(gapSource, gapGroups))
                }
                // index counts entries, so each entry takes the manifest period at the same
                // position.
                val clipped = manifest.getPeriod(index)
                // The single-period manifest's duration is in milliseconds, while periodDurationUs
                // below is in microseconds. Example: an entry from 12.5 s to 20 s gives 7500 ms
                // and 7,500,000 µs.
                val periodDuration = (entry.end.subtract(entry.start)).toLongRounded(1000L, true)
                // A static manifest (false) with one period starting at 0, so each entry plays
                // from its own time zero.
                val dashManifest =
                    DashManifest(
                        manifest.availabilityStartTimeMs,
                        periodDuration,
                        manifest.minBufferTimeMs,
                        false,
                        manifest.minUpdatePeriodMs,
                        manifest.timeShiftBufferDepthMs,
                        manifest.suggestedPresentationDelayMs,
                        manifest.publishTimeMs,
                        manifest.programInformation,
                        manifest.utcTiming,
                        manifest.serviceDescription,
                        listOf(
                            Period(
                                clipped.id,
                                0L,
                                clipped.adaptationSets,
                                clipped.eventStreams,
                                clipped.assetIdentifier,
                            ),
                        ),
                        manifest.extensions,
                    )
                // Each entry gets a new factory that shares the data source factory and the error
                // policy.
                val dashSourceFactory = DashMediaSource.Factory(dataSourceFactory)
                dashSourceFactory.setLoadErrorHandlingPolicy(policy)
                val dashMediaSource = dashSourceFactory.createMediaSource(dashManifest, mediaItem)
                val periodDurationUs =
                    entry.end.toLongRounded(1000000L, true) -
                        entry.start.toLongRounded(1000000L, true)
                // The largest audio value from maxDuration goes to this package's
                // ClippingMediaSource together with the entry length.
                val audioDurationUs = maxDuration(clipped)
                val periodSource = dev.beltezo.yl_player_android.ClippingMediaSource(dashMediaSource, periodDurationUs, audioDurationUs)
                val clippingBuilder = ClippingMediaSource.Builder(periodSource)
                // The outer media3 clip ends at the entry length, so nothing past the entry's end
                // is played.
                clippingBuilder.setEndPositionUs(periodDurationUs)
                builder.add(clippingBuilder.build())
                previousEnd = entry.end
                index++
            }
            val mediaSource = builder.build()
            // The child's timeline comes back through onChildSourceInfoRefreshed. mediaSource is
            // set only after this call succeeds.
            prepareChildSource(Unit, mediaSource)
            this.mediaSource = mediaSource
        } catch (e: RuntimeException) {
            val cause = PlayerException(DecoderError.CONTAINER_UNSUPPORTED, null)
            loadError = IOException("Unsupported DASH programme.", cause)
        }
    }

    override fun onLoadCanceled(
        loadable: ParsingLoadable<DashManifest>,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        released: Boolean,
    ) {
        // Unlike completion, a cancel still concludes the task with the policy and reports the
        // cancel.
        policy.onLoadTaskConcluded(loadable.loadTaskId)
        createEventDispatcher(null).loadCanceled(buildLoadInfo(loadable, elapsedRealtimeMs, loadDurationMs), 4)
    }

    override fun onLoadError(
        loadable: ParsingLoadable<DashManifest>,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        error: IOException,
        errorCount: Int,
    ): Loader.LoadErrorAction {
        val loadEventInfo = buildLoadInfo(loadable, elapsedRealtimeMs, loadDurationMs)
        val loadErrorInfo = LoadErrorInfo(loadEventInfo, MediaLoadData(loadable.type), error, errorCount)
        // A finite delay from the policy retries the load; C.TIME_UNSET ends loading with a fatal
        // error.
        val retryDelayMs = policy.getRetryDelayMsFor(loadErrorInfo)
        val loadErrorAction =
            if (retryDelayMs != C.TIME_UNSET) {
                Loader.LoadErrorAction(0, retryDelayMs, false)
            } else {
                Loader.DONT_RETRY_FATAL
            }
        // The last argument is true when the loader will not retry.
        createEventDispatcher(null).loadError(loadEventInfo, 4, error, !loadErrorAction.isRetry)
        return loadErrorAction
    }

    override fun createPeriod(
        id: MediaSource.MediaPeriodId,
        allocator: Allocator,
        startPositionUs: Long,
    ): MediaPeriod {
        // Throws IllegalArgumentException if a period is requested before the build succeeded.
        val mediaSource = requireNotNull(mediaSource)
        return mediaSource.createPeriod(id, allocator, startPositionUs)
    }

    override fun releasePeriod(mediaPeriod: MediaPeriod) {
        val mediaSource = requireNotNull(mediaSource)
        mediaSource.releasePeriod(mediaPeriod)
    }

    override fun releaseSourceInternal() {
        // stopped is set first, so a load that completes during teardown is ignored. Releasing the
        // loader ends the manifest load.
        stopped = true
        loader?.release()
        loader = null
        super.releaseSourceInternal()
        // The composite's release has already handled the child, so only the reference and the
        // stored error are cleared here.
        mediaSource = null
        loadError = null
    }

    override fun onChildSourceInfoRefreshed(
        childSourceId: Unit,
        mediaSource: MediaSource,
        newTimeline: Timeline,
    ) {
        // The concatenation's timeline is published unchanged as this source's own timeline.
        refreshSourceInfo(newTimeline)
    }

    companion object {
        // Longest duration among the audio representations of the period, or 0 when there are none
        @JvmStatic
        fun maxDuration(period: Period): Long {
            val audioAdaptationSets = mutableListOf<AdaptationSet>()
            for (adaptationSet in period.adaptationSets) {
                // Only audio adaptation sets are counted. An empty result gives 0.
                if (adaptationSet.type == C.TRACK_TYPE_AUDIO) {
                    audioAdaptationSets.add(adaptationSet)
                }
            }
            val representations = mutableListOf<Representation>()
            for (audioAdaptationSet in audioAdaptationSets) {
                representations.addAll(audioAdaptationSet.representations)
            }
            var maxDuration: Long? = null
            for (representation in representations) {
                // The value compared is MediaUtils.encoderDelayUs of each representation's format.
                // Example: values 0, 1000 and 2500 give 2500.
                val durationUs = MediaUtils.encoderDelayUs(representation.format)
                if (maxDuration == null || maxDuration < durationUs) {
                    maxDuration = durationUs
                }
            }
            return maxDuration ?: 0L
        }

        /**
         * bytesLoaded is read when the event is built, so a start event can report zero or a
         * partial count.
         */
        @JvmStatic
        fun buildLoadInfo(
            loadable: ParsingLoadable<*>,
            elapsedRealtimeMs: Long,
            loadDurationMs: Long,
        ): LoadEventInfo =
            LoadEventInfo(
                loadable.loadTaskId,
                loadable.dataSpec,
                loadable.uri,
                loadable.responseHeaders,
                elapsedRealtimeMs,
                loadDurationMs,
                loadable.bytesLoaded(),
            )
    }
}

/**
 * The silence that fills a gap of a DASH programme. While one of its periods lives, that period's
 * track groups are counted in [gapGroups] (a kind 9 MultiCallback: an IdentityHashMap under its own
 * lock), so the session can tell a gap's tracks from the programme's (allTracksMapped).
 */
class GapSilenceSource(
    source: MediaSource,
    @JvmField val gapGroups: MultiCallback,
) : androidx.media3.exoplayer.source.WrappingMediaSource(source) {
    /**
     * Each track group of a new silence period adds one to the shared count under the
     * MultiCallback's lock. Because the keys are compared by identity, equal but distinct groups
     * are counted separately.
     */
    override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long): MediaPeriod {
        val period = super.createPeriod(id, allocator, startPositionUs)
        val groups = period.trackGroups
        synchronized(gapGroups) {
            @Suppress("UNCHECKED_CAST")
            val counts = gapGroups.target as java.util.IdentityHashMap<Any, Int>
            for (i in 0 until groups.length) {
                val group = groups.get(i)
                counts[group] = (counts[group] ?: 0) + 1
            }
        }
        return period
    }

    /**
     * Undoes createPeriod's counting before the wrapped source releases the period, so the map
     * holds only groups of live silence periods.
     */
    override fun releasePeriod(mediaPeriod: MediaPeriod) {
        val groups = mediaPeriod.trackGroups
        synchronized(gapGroups) {
            @Suppress("UNCHECKED_CAST")
            val counts = gapGroups.target as java.util.IdentityHashMap<Any, Int>
            for (i in 0 until groups.length) {
                val group = groups.get(i)
                val count = counts[group] ?: 0
                // A count of one or less removes the key, so a group that was never counted is
                // removed rather than going negative.
                if (count <= 1) counts.remove(group) else counts[group] = count - 1
            }
        }
        super.releasePeriod(mediaPeriod)
    }
}
