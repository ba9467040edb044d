package dev.beltezo.yl_player_android;

/** The type of the value FetchContinuation keeps for ParticipantManager.runWithBudget across a suspension; nothing reads it. */
public final class FetchSource {
}
