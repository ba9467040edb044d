package channel

/** A query to the player of session [sessionId]; [requestId]s rise strictly (PlaybackSession.query). */
class SessionQuery(val sessionId: String, val requestId: Long, val kind: app.channel.LatencyMode, val value: Long)

/** The engine's answer to the query [requestId]. */
class SessionQueryResult(val requestId: Long, val value: Any?)
