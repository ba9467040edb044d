package dev.beltezo.yl_player_android

// Other names the callers use for the session (PlaybackSession.kt), its prepared session, a
// session identity and its lease registry: the load chain hands the PlaybackSession itself to sessionLoadCoroutine.
typealias Player = PlaybackSession
typealias PlayerSession = PreparedSession
typealias SessionIdentity = YlSessionIdentity
typealias LeaseRegistry = ParticipantManager
