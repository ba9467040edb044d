package dev.beltezo.yl_player_android

import kotlin.jvm.internal.Ref

internal suspend fun PlaybackEngine.sessionUpdateCoroutine(
    player: PlaybackSession,
    prepared: PreparedSession,
    lease: PlaybackController,
    epoch: Long,
    sessionRef: Ref.ObjectRef<Pair<*, Boolean>?>,
    doneFlag: Ref.BooleanRef,
) {
        val identity = prepared.identity
        player.awaitBackgroundTask(identity, lease)
        // Every step re-checks that the player is still on this epoch and lease
        if (!player.started && epoch == player.backgroundGeneration && player.currentHandle === lease) {
            lease.ensureAvailable()
            // A pending session for another identity is treated as none.
            sessionRef.element = player.resumeIntent?.takeIf { it.first == prepared.identity }
            // A pair whose second is false is not ready yet, so wait for it first.
            if (sessionRef.element != null && sessionRef.element!!.second == false) {
                userPause()
            }
            if (lease.participantRequested || lease.participant != null) {
                val manager = player.leases
                manager.launchParticipant(lease, null) { }
            }
            if (!player.started && epoch == player.backgroundGeneration && player.currentHandle === lease) {
                pollEvents()
                // Also requires resumeIntent unchanged since it was read, so a replaced session
                // is not marked done.
                if (!player.started && epoch == player.backgroundGeneration && player.currentHandle === lease && player.resumeIntent == sessionRef.element) {
                    if (sessionRef.element != null && sessionRef.element!!.second == true) {
                        player.startPlayback(this)
                    }
                    // Tells the caller to clear resumeIntent and autoplayIdentity; it stays false on
                    // every early return.
                    doneFlag.element = true
                    return
                }
            }
        }
    }
