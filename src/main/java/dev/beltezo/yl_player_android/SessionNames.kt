package dev.beltezo.yl_player_android

// Another name the callers use for the session (PlaybackSession.kt): the load chain hands the
// PlaybackSession itself to sessionLoadCoroutine.
typealias Player = PlaybackSession
