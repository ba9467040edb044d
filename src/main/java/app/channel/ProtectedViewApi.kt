package app.channel

/**
 * The host side of AndroidDrmHostApi that [ProtectedViewHandler] is bound to; the plugin's
 * implementation is dev.beltezo.yl_player_android.ProtectedViewService.
 */
interface ProtectedViewApi {
    /** cancelProtectedLoad: cancels the protected load with this id. */
    fun cancelProtectedLoad(loadRequestId: String)
}
