package channel

/** A query to the player of session [sessionId]; [requestId]s rise strictly (PlaybackSession.query). */
class SessionQuery(val sessionId: String, val requestId: Long, val kind: QueryKind, val value: Long)

/** The engine's answer to the query [requestId]. */
class SessionQueryResult(val requestId: Long, val value: Any?)

/** A request naming a session only (StartupTask.kt). */
typealias PlayerRequest = app.channel.SessionCommand
