/*
 * Packs one deferred action into a Function0 so a caller can queue it and run it later; kind picks
 * which action invoke performs. Kinds 0 and 1 attach a Surface to the player's ExoPlayerSession
 * only while the TokenTask still returns true. Kind 0 also skips a released player and then
 * enables the fast path. Kind 1 requires a live session with a drmSessionManager, attaches through
 * surfaceController, and rethrows any recorded failure. Every other kind forwards a geometry
 * request to the observer's outputCallback only if its entry's generation is still current.
 */
package dev.beltezo.yl_player_android;

import android.view.Surface;
import kotlin.Unit;
import actions.MethodReference;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.channel.VideoGeometry;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs one of three deferred actions chosen by kind. Each kind casts the four fields to different
 * types, so the values passed must match the kind.
 */
public final class GuardedAttachTask implements Function0 {
  public final Object owner;
  public final Object session;
  public final Object surface;
  public final Object params;
  /**
   * 0 is the unchecked attach, 1 is the checked attach, and any other value is the
   * generation-guarded callback.
   */
  public final int kind;

  /**
   * This constructor always builds kind 1, the checked surface attach.
   */
  public GuardedAttachTask(TokenTask task, PlayerImpl player, Surface surface, OutputIdentity output) {
    this.kind = 1;
    this.owner = task;
    this.session = player;
    this.surface = surface;
    this.params = output;
  }

  @Override
  public final Object invoke() {
    PlayerImpl player;
    TokenTask task;
    Surface surface;
    OutputIdentity outputIdentity;
    // If a field's runtime type does not match the kind, its cast fails with ClassCastException
    // when invoke runs, not at construction.
    switch (this.kind) {
      case 0:
        player = (PlayerImpl) this.session;
        task = (TokenTask) this.owner;
        surface = (Surface) this.surface;
        outputIdentity = (OutputIdentity) this.params;
        // Skipped when the player is already released or the task returns false.
        if (!player.released && ((Boolean) task.invoke()).booleanValue()) {
          ExoPlayerSession playback = player.requireSession();
          // The null check on surface happens only after the token and released checks pass, so a
          // null surface fails only when an attach would actually go ahead.
          Intrinsics.checkNotNullParameter(surface, "surface");
          playback.attachOutputSurface(surface, outputIdentity);
          // The fast path is allowed only after the surface is attached; the setting is then
          // reapplied.
          playback.fastPathAllowed = true;
          playback.updateFastPathSetting();
        }
        return Unit.INSTANCE;
      case 1:
        task = (TokenTask) this.owner;
        player = (PlayerImpl) this.session;
        surface = (Surface) this.surface;
        outputIdentity = (OutputIdentity) this.params;
        // When the token returns false, nothing is attached and Unit is still returned.
        if (((Boolean) task.invoke()).booleanValue()) {
          ExoPlayerSession playback = player.requireSession();
          // A disposed or released session fails with SESSION_STALE before any attach is tried.
          if (playback.disposed || playback.released) {
            throw new PlayerException(DecoderError.SESSION_STALE, null);
          }
          // drmSessionManager must be set before the surface can be attached.
          if (playback.drmSessionManager == null) {
            // This surfaces as an IllegalStateException, not a PlayerException, so callers that
            // map only PlayerException see it unchanged.
            throw new IllegalStateException("Check failed.");
          }
          // The session's attachSurface is passed as a method reference, so surfaceController
          // decides when the actual attach runs.
          playback.surfaceController.attach(
              surface,
              outputIdentity,
              new MethodReference(1, playback, ExoPlayerSession.class, "attachSurface",
                      "attachSurface(Landroid/view/Surface;)V", 0, 0, 6),
              true);
          // An error recorded by the session during the attach is rethrown here with its last
          // error.
          FailureKind errorCode = playback.errorCode;
          // errorCode is only read here, never cleared, so a code still set from earlier also
          // throws after a successful attach.
          if (errorCode != null) {
            throw new PlayerException(errorCode, playback.lastError);
          }
        }
        return Unit.INSTANCE;
      default:
        // In this branch, session holds the GenerationEntry and owner holds the PlaybackObserver,
        // unlike in the attach kinds.
        GenerationEntry entry = (GenerationEntry) this.session;
        PlaybackObserver observer = (PlaybackObserver) this.owner;
        VideoGeometry request = (VideoGeometry) this.surface;
        YlDashVideoCoverage cues = (YlDashVideoCoverage) this.params;
        // The seek is submitted only if the entry's generation still equals the observer's current
        // generation; older requests are dropped.
        if (entry.generation == ((AtomicLong) observer.generation).get()) {
          observer.outputCallback.invoke(entry.uid, request, cues);
        }
        return Unit.INSTANCE;
    }
  }

  /**
   * Fields are given in a different order from the other constructor: session comes first, then
   * owner.
   */
  public GuardedAttachTask(Object session, Object owner, Object surface, Object params, int kind) {
    // kind is not validated; any value other than 0 and 1 takes the default branch.
    this.kind = kind;
    this.session = session;
    this.owner = owner;
    this.surface = surface;
    this.params = params;
  }
}
