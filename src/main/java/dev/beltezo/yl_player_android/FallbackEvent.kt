package dev.beltezo.yl_player_android

/** The engine switched to the managed fallback, and why ([PlaybackSessionTracker.onFallback]). */
class FallbackEvent(@JvmField val reason: String)
