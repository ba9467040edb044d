package dev.beltezo.yl_player_android;

import android.view.Surface;

import java.util.concurrent.atomic.AtomicLong;

public final class VideoSurfaceController {
  public final kotlinx.coroutines.CoroutineScope scope;
  public final AtomicLong generation;
  public Integer surfaceId;
  public Surface surface;
  public U5.d port;
  public boolean attached;
  public ViewVisibilityAction showAction;
  public ViewVisibilityAction hideAction;

  public VideoSurfaceController() {
    kotlinx.coroutines.CoroutineDispatcher plus = kotlinx.coroutines.Dispatchers.getDefault();
    kotlinx.coroutines.MainCoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getMain();
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");
    kotlinx.coroutines.CompletableJob other =
        kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
    this.scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(other.plus(dispatcher));
    // Bumped whenever the surface or the port goes away, so setup still running for the old one
    // can tell it is stale.
    this.generation = new AtomicLong();
  }

  /** Drops the surface with [surfaceId] if it is the current one. */
  public final void onSurfaceDestroyed(int surfaceId) {
    Integer num = this.surfaceId;
    // Ignores callbacks for another id, and callbacks that arrive when no surface is held.
    if (num != null && surfaceId == num.intValue() && this.surface != null) {
      // Bumped before anything else, so setup coroutines started for this surface already see a
      // new generation.
      this.generation.incrementAndGet();
      ViewVisibilityAction viewVisibilityAction = this.showAction;
      if (viewVisibilityAction != null) {
        viewVisibilityAction.a();
      }
      U5.d currentPort = this.port;
      if (currentPort != null) {
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, new RefreshJob((PlayerImpl) currentPort.z, null));
      }
      this.surface = null;
    }
  }

  /** Attaches [surface] to [port] for the current generation. */
  public final void attachSurface() {
    U5.d currentPort = this.port;
    if (currentPort == null) {
      return;
    }
    Surface surface = this.surface;
    if (surface != null) {
      // The setup captures the generation current at this moment; any later bump marks it stale.
      kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new VideoSurfaceSetupCoroutine(currentPort, surface,
              this, this.generation.get(), null));
    }
  }

  /** Releases the renderer for [port], guarded so a stale port can't tear it down. */
  public final void detachPort(U5.d port) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(port, "port");
    // Identity check, so a port other than the current one leaves everything untouched.
    if (this.port != port) {
      return;
    }
    this.generation.incrementAndGet();
    ViewVisibilityAction viewVisibilityAction = this.showAction;
    if (viewVisibilityAction != null) {
      viewVisibilityAction.a();
    }
    kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, new RefreshJob((PlayerImpl) port.z, null));
    this.port = null;
  }
}
