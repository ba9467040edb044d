/*
 * Tracks audio focus for a set of participants and passes each focus change on to them. On a loss,
 * onFocusChanged empties the participant set, calls release, and then notifies everyone who was in
 * the set. Other changes update focusGained and volume first, then notify each participant still
 * in the set. release increments generation, resets the focus fields, unregisters any noisy
 * receiver and abandons focus. Each failure in those steps goes to errorHandler, and anything the
 * handler itself throws is discarded.
 */
package dev.beltezo.yl_player_android;

import android.content.Context;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public final class AudioFocusManager {
  public final audio.AudioFocusPlatform platform;
  public final kotlin.jvm.functions.Function1 errorHandler;
  /**
   * Held by identity, so two distinct participants that are equal by equals() both stay in the
   * set, while the same object added twice is kept once.
   */
  public final Set participants;
  /**
   * 1.0 is full volume and 0.2 is the ducked level, set by the ordinal-2 change.
   */
  public double volume;
  public boolean focusGained;
  /**
   * Incremented by every release, so a value captured earlier no longer matches once focus has
   * been released.
   */
  public long generation;

  public AudioFocusManager(audio.AudioFocusPlatform platform) {
    actions.PluginFunction errorHandler = new actions.PluginFunction(5);
    this.platform = platform;
    this.errorHandler = errorHandler;
    this.participants =
        Collections.newSetFromMap(new IdentityHashMap());
    this.volume = 1.0d;
  }

  public final void onFocusChanged(AudioFocusChange change) {
    AudioFocusChange loss = AudioFocusChange.LOSS;
    Set set = this.participants;
    if (change == loss) {
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(set, "participants");
      // The copy is taken before clear(), because the loop below would otherwise find the set
      // empty.
      Iterable participantsSnapshot = kotlin.collections.CollectionsKt.toList(set);
      set.clear();
      // release runs before any participant is notified, so each one already sees focus abandoned,
      // focusGained false and volume back at 1.0.
      release();
      // Every former participant hears about the loss, even though the set is now empty.
      for (FocusParticipant participant :
          (Iterable<FocusParticipant>) participantsSnapshot) {
        participant.handleFocusChange(change);
      }
    } else {
      // These branches go by ordinal, so reordering AudioFocusChange changes behaviour. 0 sets
      // focusGained, 1 clears it, 2 lowers the volume to 0.2.
      int ordinal = change.ordinal();
      if (ordinal == 0) {
        this.focusGained = true;
        this.volume = 1.0d;
      } else if (ordinal == 1) {
        this.focusGained = false;
        this.volume = 1.0d;
      } else if (ordinal == 2) {
        this.volume = 0.2d;
      }
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(set, "participants");
      // The loop walks a copy, so a callback may remove participants without breaking the
      // iteration; the contains check then skips anyone removed earlier in the same pass.
      for (FocusParticipant participant : (List<FocusParticipant>) kotlin.collections.CollectionsKt.toList(set)) {
        if (set.contains(participant)) {
          participant.handleFocusChange(change);
        }
      }
    }
  }

  public final void release() {
    Object unit = kotlin.Unit.INSTANCE;
    audio.AudioFocusPlatform platform = this.platform;
    // generation moves on before any platform call, so it advances even if both calls below fail.
    this.generation++;
    this.focusGained = false;
    this.volume = 1.0d;
    Object unregisterResult;
    try {
      android.content.BroadcastReceiver receiver = (android.content.BroadcastReceiver) platform.noisyReceiver;
      if (receiver != null) {
        // The field is cleared before unregistering, so a receiver whose unregister throws is not
        // tried again by a later release.
        platform.noisyReceiver = null;
        ((Context) platform.appContext).unregisterReceiver(receiver);
      }
      unregisterResult = unit;
    } catch (Throwable error) {
      unregisterResult = kotlin.ResultKt.createFailure(error);
    }
    Throwable unregisterError = (unregisterResult instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) unregisterResult).exception : null);
    if (unregisterError != null) {
      try {
        this.errorHandler.invoke(unregisterError);
      } catch (Throwable handlerError) {
        kotlin.ResultKt.createFailure(handlerError);
      }
    }
    Object stopResult = unit;
    try {
      // Runs even when unregistering failed, because each step has its own try and error
      // reporting.
      platform.abandonFocus();
    } catch (Throwable error) {
      stopResult = kotlin.ResultKt.createFailure(error);
    }
    Throwable stopError = (stopResult instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) stopResult).exception : null);
    if (stopError != null) {
      try {
        this.errorHandler.invoke(stopError);
      } catch (Throwable handlerError) {
        kotlin.ResultKt.createFailure(handlerError);
      }
    }
  }

  /** Whether the focus request the participants share is held (PlaybackSession.acquireFocus). */
  public boolean active;
}
