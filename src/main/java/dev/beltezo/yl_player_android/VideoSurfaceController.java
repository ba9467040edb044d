package dev.beltezo.yl_player_android;

import android.view.Surface;

import java.util.concurrent.atomic.AtomicLong;

public final class VideoSurfaceController {
  public final kotlinx.coroutines.CoroutineScope scope;
  public final AtomicLong generation;
  public Integer surfaceId;
  public Surface surface;
  public app.media.bridge.MultiCallback port;
  public boolean attached;
  public ViewVisibilityAction showAction;
  public ViewVisibilityAction hideAction;

  public VideoSurfaceController() {
    kotlinx.coroutines.MainCoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getMain();
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");
    kotlinx.coroutines.CompletableJob supervisor =
        kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
    this.scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(supervisor.plus(dispatcher));
    // Bumped whenever the surface or the port goes away, so setup still running for the old one
    // can tell it is stale.
    this.generation = new AtomicLong();
  }

  /** Drops the surface with [surfaceId] if it is the current one. */
  public final void onSurfaceDestroyed(int surfaceId) {
    Integer currentId = this.surfaceId;
    // Ignores callbacks for another id, and callbacks that arrive when no surface is held.
    if (currentId != null && surfaceId == currentId.intValue() && this.surface != null) {
      // Bumped before anything else, so setup coroutines started for this surface already see a
      // new generation.
      this.generation.incrementAndGet();
      ViewVisibilityAction viewVisibilityAction = this.showAction;
      if (viewVisibilityAction != null) {
        viewVisibilityAction.run();
      }
      app.media.bridge.MultiCallback currentPort = this.port;
      if (currentPort != null) {
        RefreshJob.runBlocking((PlayerImpl) currentPort.target);
      }
      this.surface = null;
    }
  }

  /** Attaches [surface] to [port] for the current generation. */
  public final void attachSurface() {
    app.media.bridge.MultiCallback currentPort = this.port;
    if (currentPort == null) {
      return;
    }
    Surface surface = this.surface;
    if (surface != null) {
      // The setup captures the generation current at this moment; any later bump marks it stale.
      kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, VideoSurfaceSetupCoroutine.block(currentPort, surface,
              this, this.generation.get(), null));
    }
  }

  /** Releases the renderer for [port], guarded so a stale port can't tear it down. */
  public final void detachPort(app.media.bridge.MultiCallback port) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(port, "port");
    // Identity check, so a port other than the current one leaves everything untouched.
    if (this.port != port) {
      return;
    }
    this.generation.incrementAndGet();
    ViewVisibilityAction viewVisibilityAction = this.showAction;
    if (viewVisibilityAction != null) {
      viewVisibilityAction.run();
    }
    RefreshJob.runBlocking((PlayerImpl) port.target);
    this.port = null;
  }

  /** Set once the texture it belongs to is released (SurfaceTextureHolder.release): no new port is bound. */
  public boolean closed;

  /** Told when another engine's port takes the surface over; none is set yet. */
  public PortListener listener;

  public interface PortListener {
    void onPortChanged();
  }

  /** The name PlayerImpl releases a port by. */
  public final void detach(app.media.bridge.MultiCallback port) {
    detachPort(port);
  }

  /** The name PlayerImpl attaches the current surface to a new port by. */
  public final void start() {
    attachSurface();
  }
}
