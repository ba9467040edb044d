package app.channel

/** What a load hands back: the ids of the load and of the session, and the engine's output key. */
data class LoadResult(val loadRequestId: String, val sessionId: String, val outputKey: Any?)
