package dev.beltezo.yl_player_android

import java.util.Collections
import java.util.IdentityHashMap

// Yields the throwable and its causes, at most 8, stopping at a cycle.
private suspend fun SequenceScope<Throwable>.causeChain(origin: Throwable) {
    var current: Throwable? = origin
    // Identity-based, so cycle detection ignores any overridden equals.
    val visited = Collections.newSetFromMap(IdentityHashMap<Throwable, Boolean>())
    // The origin counts toward the eight.
    repeat(8) {
        val value = current ?: return
        if (!visited.add(value)) return
        yield(value)
        current = value.cause
    }
}
