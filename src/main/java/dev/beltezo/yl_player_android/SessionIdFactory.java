package dev.beltezo.yl_player_android;

import android.content.Context;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import routing.ChannelRouter;
import sessions.SessionRegistry;

/**
 * What every new player is built from: the application context, the router that serves DRM, the
 * native video surface registry, the dispatcher sessions run on, and the id counter (the last id
 * handed out).
 */
public final class SessionIdFactory extends ContextHolder {
    public final ChannelRouter router;
    public final SessionRegistry surfaceRegistry;
    public final CoroutineDispatcher dispatcher;
    public long counter;

    public SessionIdFactory(Context context, ChannelRouter router, SessionRegistry registry) {
        super(context);
        this.router = router;
        this.surfaceRegistry = registry;
        this.dispatcher = Dispatchers.getMain();
    }
}
