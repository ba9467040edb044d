package dev.beltezo.yl_player_android

import kotlinx.coroutines.withContext

internal suspend fun SourceKind.withContextRequest(request: NamedDoubleMessage, identity: YlSessionIdentity): Any? {
    // Runs the request on this source's dispatcher.
    return withContext(dispatcher) {
        // The caller suspends until this finishes; its exceptions reach the caller.
        performRequest(request, identity.loadRequestId)
    }
}
