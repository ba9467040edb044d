/*
 * Makes one RTMP data source per request from a shared registry and the generation this factory
 * was built for.
 */
package sources;

import java.util.concurrent.atomic.AtomicLong;

import dev.beltezo.yl_player_android.CallbackAction;
import dev.beltezo.yl_player_android.CloseableRegistry;
import dev.beltezo.yl_player_android.RtmpDataSource;

/**
 * The RTMP data source factory MediaSourceBuilder builds for one registry generation: each data
 * source opens the registry's locator, registers its session with the registry while that
 * generation is current (CallbackAction kind 2), leaves it again when closed (async.SessionExecutor kind 0) and
 * counts the bytes it reads into the session's byte counter (the registry's playback.SessionStateHolder).
 */
public final class RtmpDataSourceFactory implements androidx.media3.datasource.DataSource.Factory {
    public final CloseableRegistry registry;
    public final long generation;

    public RtmpDataSourceFactory(CloseableRegistry registry, long generation) {
        this.registry = registry;
        this.generation = generation;
    }

    @Override
    public final androidx.media3.datasource.DataSource createDataSource() {
        Object holder = this.registry.registry;
        // The registry's counter is used only when its registry field is a SessionStateHolder
        // whose state is an AtomicLong; otherwise the source gets its own new counter, which the
        // registry does not hold.
        Object count = holder instanceof playback.SessionStateHolder ? ((playback.SessionStateHolder) holder).state : null;
        AtomicLong counter = count instanceof AtomicLong ? (AtomicLong) count : new AtomicLong();
        // owner is cast to String and passed as the locator, so the cast fails if owner holds
        // anything else.
        return new RtmpDataSource((String) this.registry.owner, new CallbackAction(this.registry, this.generation, 2),
                new async.SessionExecutor(0, this.registry), counter);
    }
}
