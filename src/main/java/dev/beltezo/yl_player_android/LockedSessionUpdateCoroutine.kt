package dev.beltezo.yl_player_android

import kotlin.jvm.internal.Ref

internal suspend fun lockedSessionUpdateCoroutine(manager2: Player, epoch: Long) {
    val mutex = manager2.commandMutex
        // Held across the whole update, including the session callback, so updates never overlap.
        mutex.lock()
        try {
            // A start or a changed pause count since scheduling makes this call stale.
            if (manager2.started || epoch != manager2.pauseCount) return
            val params = manager2.prepared ?: return
            val lease = manager2.currentHandle ?: return
            val sessionRef = Ref.BooleanRef()
            val tokenRef = Ref.ObjectRef<Pair<*, Boolean>?>()
            Player.runOnSession(manager2, params.identity) { bridge ->
                bridge.sessionUpdateCoroutine(manager2, params, lease, epoch, tokenRef, sessionRef)
            }
            if (sessionRef.element == true) {
                // Cleared only if still the same pair, so a newer one set meanwhile is kept.
                if (manager2.pendingSession == tokenRef.element) {
                    manager2.pendingSession = null
                }
            }
            // pendingId is cleared only when a matching pending session was found.
            if (sessionRef.element == true && tokenRef.element != null) {
                if (manager2.pendingId == params.identity) {
                    manager2.pendingId = null
                }
            }
        } finally {
            mutex.unlock()
        }
    }
