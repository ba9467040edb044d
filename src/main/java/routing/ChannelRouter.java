/*
 * Holds the plugin's routing state in public fields: a dispatcher, a cancel action, three maps the
 * plugin supplies, and two insertion-ordered maps the router creates itself.
 */
package routing;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * The plugin's router for licence exchanges and protected views. The plugin fills every field on
 * attach; on detach it runs {@link #cancelAction} and closes the reply channels left in
 * {@link #replySender}.
 */
public final class ChannelRouter {
    public CoroutineDispatcher dispatcher;
    /** Checks that the caller is on the main looper before the router's maps are touched. */
    public Function0 cancelAction;
    public Map handlers;
    public Map replySender;
    public Map listeners;
    /** The DRM coordinators (ProtectedViewService) by player id. */
    public final Map entries = new java.util.LinkedHashMap();
    /** The protected surfaces (SurfaceSession) attached by Dart, by ProtectedSurfaceMessage. */
    public final Map sessions = new java.util.LinkedHashMap();
}
