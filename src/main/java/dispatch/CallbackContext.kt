package dispatch

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The context a DrmSession runs its jobs in: the playback looper's [dispatcher], as
 * DrmSessionSetupCoroutine hands it over.
 */
class CallbackContext(dispatcher: CoroutineDispatcher) : CoroutineContext by dispatcher
