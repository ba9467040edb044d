/*
 * A bridged player exposes a lazily built ready gate, a Session publishing its states as a Flow,
 * and a suspending load ending in a LoadOutcome; LoadFailure pairs the thrown error with the
 * session's failure code, which may be null.
 */
package player.bridge

import dev.beltezo.yl_player_android.DecoderError
import kotlinx.coroutines.flow.Flow

/**
 * A controller a FlutterApiCalls block of kind 0 loads and StateBufferCollector follows: it is
 * ready once its ready gate (a CompletableDeferred) completes, and its session publishes states.
 */
interface PlayerController {
    val readyGate: Lazy<Any>

    fun session(): Session

    suspend fun load(autoplay: Boolean): LoadOutcome

    /** Receives each state StateBufferCollector collects. */
    fun onState(state: Any?)

    interface Session {
        fun states(): Flow<Any?>

        /** The code of the session's failure, if it failed. */
        fun failureCode(): DecoderError?
    }
}

/** What a controller's load ends with. */
open class LoadOutcome

/** A load that threw, with the code of the session's failure. */
class LoadFailure(val error: Throwable, val code: DecoderError?) : LoadOutcome()
