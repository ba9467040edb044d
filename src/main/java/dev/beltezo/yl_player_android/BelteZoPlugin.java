package dev.beltezo.yl_player_android;

import actions.SessionAction;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import app.channel.PlayerFactoryHostApi;
import app.channel.PlayerFactoryHostApiHolder;
import app.stream.ModuleFactory;
import logging.ErrorConverter;
import routing.ChannelRouter;
import sessions.SessionRegistry;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.TextureRegistry;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * The plugin's Android entry point. On attach it creates the channel router and the player session
 * host, registers the native and protected video view factories and the host API, and listens to
 * component and activity lifecycle callbacks. On detach it tears all of this down again.
 *
 * Activity start/stop, configuration and memory-pressure callbacks are forwarded to the sessions of
 * the player session host.
 */
public final class BelteZoPlugin implements FlutterPlugin, ComponentCallbacks2, Application.ActivityLifecycleCallbacks {
    /** Native video view factories, keyed by the platform view registry they were registered with. */
    public static final WeakHashMap nativeVideoFactories = new WeakHashMap<>();

    /** Protected video view factories, keyed by the platform view registry they were registered with. */
    public static final WeakHashMap protectedVideoFactories = new WeakHashMap<>();

    /**
     * The player session host. Constructed on attach, nulled on detach, and notified of activity and
     * memory events.
     */
    public PlayerSessionHost sessionHost;
    /**
     * Count of started activities. Used to detect the first activity start and the last activity stop.
     */
    public int activityStartCount;
    /** The [Application] context, captured on attach for the lifecycle callbacks; nulled on detach. */
    public Application application;
    /** The channel router; its remaining reply channels are closed on detach. */
    public ChannelRouter channelRouter;
    /** Receives errors thrown while attaching or detaching. */
    public final ErrorConverter logger = new ErrorConverter(7);

    /**
     * @param binding the engine binding supplying the messenger, texture registry, application context
     * and platform view registry.
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // One registry is shared by the session id factory, the session host and the native view
        // factory, so all three see the same sessions.
        SessionRegistry registry = new SessionRegistry(1);
        MainCoroutineDispatcher dispatcher = Dispatchers.getMain();
        ModuleFactory releaseHook = new ModuleFactory(15);
        ChannelRouter router = new ChannelRouter();
        router.dispatcher = dispatcher;
        router.cancelAction = releaseHook;
        router.handlers = new LinkedHashMap<>();
        router.replySender = new LinkedHashMap<>();
        router.listeners = new LinkedHashMap<>();
        // The router is stored before anything that can throw, so a failed attach can still cancel
        // it and close its reply channels during detach.
        this.channelRouter = router;
        BinaryMessenger messenger = binding.getBinaryMessenger();
        TextureRegistry textureRegistry = binding.getTextureRegistry();
        Context appContext = binding.getApplicationContext();
        SessionIdFactory sessionIdFactory = new SessionIdFactory(appContext, router, registry);
        PlayerSessionHost manager =
                new PlayerSessionHost(
                        messenger,
                        textureRegistry,
                        sessionIdFactory,
                        logger,
                        router,
                        registry);
        this.sessionHost = manager;
        try {
            PlatformViewRegistry platformViews = binding.getPlatformViewRegistry();
            // Factories are cached per platform view registry because a view type name can be
            // registered there only once. On a repeat attach the cached factory is reused and only
            // its registry is repointed.
            SurfaceViewFactory nativeFactory =
                    (SurfaceViewFactory) nativeVideoFactories.get(platformViews);
            if (nativeFactory != null) {
                nativeFactory.registry = registry;
            } else {
                SurfaceViewFactory factory =
                        new SurfaceViewFactory();
                factory.registry = registry;
                boolean inserted =
                        platformViews.registerViewFactory("yl_player_android/native_video", factory);
                // registerViewFactory returns false when this view type name is already taken in
                // the registry. The throw sends the attach into the rollback below.
                if (!inserted) {
                    throw new IllegalStateException("Check failed.");
                }
                // Cached only after a successful registration, so a failed one is tried again on
                // the next attach.
                nativeVideoFactories.put(platformViews, factory);
            }
            VideoPlatformViewFactory protectedFactory =
                    (VideoPlatformViewFactory) protectedVideoFactories.get(platformViews);
            if (protectedFactory != null) {
                // The protected factory is given the channel router, not the session registry.
                protectedFactory.registry = router;
            } else {
                VideoPlatformViewFactory newProtectedFactory =
                        new VideoPlatformViewFactory();
                newProtectedFactory.registry = router;
                boolean protectedInserted =
                        platformViews.registerViewFactory("yl_player_android/protected_video", newProtectedFactory);
                if (!protectedInserted) {
                    throw new IllegalStateException("Protected view type already registered");
                }
                protectedVideoFactories.put(
                        platformViews,
                        newProtectedFactory);
            }
            // The cast requires the application context to be an Application. A ClassCastException
            // is caught below and rolls the attach back.
            this.application = (Application) appContext;
            ((Application) appContext).registerComponentCallbacks(this);
            Application app = this.application;
            if (app != null) {
                app.registerActivityLifecycleCallbacks(this);
            }
            // Bound last, so if any earlier step throws, the host API is never set up with this
            // manager.
            PlayerFactoryHostApi.setUp(PlayerFactoryHostApi.INSTANCE, messenger, manager);
        } catch (Throwable t) {
            // Rolls back through the detach path. Each of its steps checks for null and catches
            // its own errors, so it copes with a half-finished attach.
            logger.logError(t);
            onDetachedFromEngine(binding);
        }
    }

    /**
     * @param binding the engine binding being detached from. Tears down the host API, lifecycles, the
     * session host and the channel router, in that order.
     */
    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Fields are read into locals and cleared before any teardown, so lifecycle callbacks
        // arriving meanwhile find no manager and return. The start count restarts at zero for the
        // next attach.
        ErrorConverter errorLogger = logger;
        PlayerSessionHost manager = sessionHost;
        this.sessionHost = null;
        Application app = this.application;
        this.application = null;
        this.activityStartCount = 0;
        try {
            BinaryMessenger messenger = binding.getBinaryMessenger();
            // Rebinds the host API with a null manager, undoing the setUp made on attach.
            PlayerFactoryHostApi.setUp(PlayerFactoryHostApi.INSTANCE, messenger, null);
        } catch (Throwable t) {
            errorLogger.logError(t);
        }
        // Each teardown step has its own try, so one failure is logged without skipping the steps
        // after it.
        if (app != null) {
            try {
                app.unregisterComponentCallbacks(this);
            } catch (Throwable t) {
                errorLogger.logError(t);
            }
        }
        if (app != null) {
            try {
                app.unregisterActivityLifecycleCallbacks(this);
            } catch (Throwable t) {
                errorLogger.logError(t);
            }
        }
        if (manager != null) {
            try {
                manager.dispose();
            } catch (Throwable t) {
                errorLogger.logError(t);
            }
        }
        try {
            ChannelRouter router = this.channelRouter;
            if (router != null) {
                ((Function0) router.cancelAction).invoke();
                Iterator channels =
                        CollectionsKt.toList(
                                ((LinkedHashMap) router.replySender).values()).iterator();
                while (channels.hasNext()) {
                    ReplyChannel it = (ReplyChannel) channels.next();
                    it.close();
                }
            }
            this.channelRouter = null;
        } catch (Throwable t) {
            errorLogger.logError(t);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the move from zero to one started activities counts. On that move disposed is
        // cleared and every session gets action 17.
        int count = this.activityStartCount;
        boolean firstStart = false;
        if (count == 0) {
            firstStart = true;
        }
        this.activityStartCount = count + 1;
        if (firstStart) {
            PlayerSessionHost manager = this.sessionHost;
            if (manager != null) {
                manager.disposed = false;
                manager.forEachSession(new SessionAction(17));
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop may arrive for an activity that started before these callbacks were registered.
        // Clamping at zero keeps the count from going negative.
        int count = Math.max(
                0,
                this.activityStartCount - 1);
        this.activityStartCount = count;
        // The last stop marks the host disposed, except when the activity is stopping only to be
        // recreated for a configuration change.
        if (count == 0 && !activity.isChangingConfigurations()) {
            PlayerSessionHost manager = this.sessionHost;
            if (manager != null) {
                manager.disposed = true;
                manager.forEachSession(new SessionAction(16));
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PlayerSessionHost manager = this.sessionHost;
        if (manager != null) {
            // Configuration changes reach every session whatever the started-activity count.
            manager.forEachSession(new SessionAction(18));
        }
    }

    @Override
    public void onTrimMemory(int level) {
        PlayerSessionHost manager = this.sessionHost;
        if (manager != null) {
            // 20 is ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN. From that level on the host is
            // marked disposed, and every level is still forwarded to the sessions.
            if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                manager.disposed = true;
            }
            manager.forEachSession(new MemoryPressureAction(level));
        }
    }

    @Override
    public void onLowMemory() {
        PlayerSessionHost manager = this.sessionHost;
        if (manager != null) {
            manager.disposed = true;
            // Low memory is forwarded as level 80, ComponentCallbacks2.TRIM_MEMORY_COMPLETE, so
            // sessions treat it as the most severe trim and reset their state.
            manager.forEachSession(new MemoryPressureAction(ComponentCallbacks2.TRIM_MEMORY_COMPLETE));
        }
    }
}
