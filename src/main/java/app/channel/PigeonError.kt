package app.channel

/**
 * Error a host API call answers with: the reply is the list [code, message, details] instead of
 * [result]. Also raised to the caller of a Flutter API call when Dart answers with an error.
 */
class PigeonError(val code: String, override val message: String?, val details: Any?) : Throwable()
