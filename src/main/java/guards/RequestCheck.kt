/*
 * Defers a TaskRunner check until it is invoked, building a new runner from kind and request on
 * every call.
 */
package guards

import app.stream.TaskRunner

/**
 * A request check run as runEngineCommand's validate step: the check is TaskRunner's case of the
 * same kind (11: every video constraint in 1..2147483647).
 */
class RequestCheck(val kind: Int, val request: Any) : () -> Unit {
    override fun invoke() {
        TaskRunner(kind, request).invoke()
    }
}
