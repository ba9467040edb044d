/*
 * Runs one background session update while holding the player's command mutex. It does nothing
 * unless the player is not started, is still on the given epoch, and has prepared params and a
 * current handle. The update reports back through two refs: whether it finished, and which resume
 * intent it matched.
 */
package dev.beltezo.yl_player_android

import kotlin.jvm.internal.Ref

internal suspend fun lockedSessionUpdateCoroutine(player: PlaybackSession, epoch: Long) {
    val mutex = player.commandMutex
        mutex.lock()
        try {
            if (player.started || epoch != player.backgroundGeneration) return
            val params = player.prepared ?: return
            val lease = player.currentHandle ?: return
            val sessionRef = Ref.BooleanRef()
            val tokenRef = Ref.ObjectRef<Pair<*, Boolean>?>()
            PlaybackSession.runOnSession(player, params.identity) { bridge ->
                bridge.sessionUpdateCoroutine(player, params, lease, epoch, tokenRef, sessionRef)
            }
            // Clears resumeIntent only if it still equals the matched intent, so a newer intent is
            // kept.
            if (sessionRef.element == true) {
                if (player.resumeIntent == tokenRef.element) {
                    player.resumeIntent = null
                }
            }
            // autoplayIdentity is cleared only when a matching pending session was found.
            if (sessionRef.element == true && tokenRef.element != null) {
                if (player.autoplayIdentity == params.identity) {
                    player.autoplayIdentity = null
                }
            }
        } finally {
            // Runs on every return, including the early ones.
            mutex.unlock()
        }
    }
