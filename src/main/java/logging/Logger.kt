/*
 * Each error call builds a new MultiCallback of kind and passes it the throwable and the optional
 * HTTP status.
 */
package logging

import app.media.bridge.MultiCallback

/** Logs a failure as a diagnostic line (MultiCallback of this kind; 13 is the diagnostic logger). */
class Logger(private val kind: Int) {
    fun error(error: Throwable, httpStatus: Int?) {
        MultiCallback(kind).recordDiagnostic(error, httpStatus)
    }
}
