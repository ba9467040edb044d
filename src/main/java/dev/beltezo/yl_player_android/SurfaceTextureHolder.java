package dev.beltezo.yl_player_android;

import android.view.Surface;

import io.flutter.view.TextureRegistry;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Owns the main Surface and the extra Surfaces for one texture entry; `release()` frees all of
 * them together.
 */
public final class SurfaceTextureHolder {
  public final actions.PlayerAction onRelease;
  public final TextureRegistry.SurfaceTextureEntry textureEntry;
  public Surface surface;
  public boolean released;
  public final OutputGeneration generation;
  public final LinkedHashMap extraSurfaces;
  public final VideoSurfaceController viewHandle;

  public SurfaceTextureHolder(
    TextureRegistry.SurfaceTextureEntry textureEntry, VideoSurfaceController viewHandle, actions.PlayerAction onRelease) {
    this.textureEntry = textureEntry;
    this.viewHandle = viewHandle;
    this.onRelease = onRelease;
    this.generation = new OutputGeneration();
    this.extraSurfaces = new LinkedHashMap();
  }

  /**
   * 현재 출력 세대를 담은 식별자. 세대는 해제될 때 증가한다.
   */
  public final OutputIdentity snapshot() {
    long generationValue = this.generation.value;
    // An identity taken before `release()` keeps the old generation value, so it no longer
    // matches the current value afterwards.
    return new OutputIdentity(generationValue, true);
  }

  /**
   * 멱등: 첫 호출만 동작.
   * <p>
   * 세대를 닫고 증가시킨 뒤 모든 Surface를 해제하고 `onRelease`를 호출한다.
   */
  public final void release() {
    OutputGeneration generation = this.generation;
    if (released) return;
    // Either flag stops a second release, so `onRelease` runs at most once.
    if (generation.closed) return;
    generation.closed = true;
    long current = generation.value;
    // The generation is advanced before the Surfaces are released.
    generation.value = current + 1L;
    released = true;
    disposed = true;
    // A released texture's native view takes no engine's port any more.
    if (viewHandle != null) viewHandle.closed = true;
    releaseSurfaces();
    onRelease.run();
  }

  /**
   * 주 Surface와 추가 Surface를 모두 해제하고 참조를 비운다.
   */
  private void releaseSurfaces() {
    Surface surface = this.surface;
    if (surface != null) surface.release();
    this.surface = null;
    Iterator it = this.extraSurfaces.values().iterator();
    while (it.hasNext()) {
      Surface extraSurface = (Surface) it.next();
      extraSurface.release();
    }
    this.extraSurfaces.clear();
  }

  /** The name MultiCallback.attachSurface takes the identity by. */
  public final OutputIdentity currentIdentity() {
    return snapshot();
  }

  /** The native view controller an engine binds its port to (PlayerImpl's output pipe), if any. */
  public final VideoSurfaceController getPipe() {
    return viewHandle;
  }

  /** [released] under the name RtmpSourceGuard reads it by; set together with it in release(). */
  public boolean disposed;

  /** What the output is bound to (its engine port, target and first-frame callback); bound by no code in the tree yet. */
  public YlPortBinding portBinding;

  /** The identity of the current generation, under the name RtmpSourceGuard matches first frames by. */
  public final OutputIdentity outputIdentity() {
    return snapshot();
  }
}
