package dev.beltezo.yl_player_android

import app.channel.SessionCommand

// The Pigeon commands under the names the session jobs give them (SelectAudioTrackCoroutine.kt,
// SelectVideoTrackCoroutine.kt, StartupTask.kt).
typealias TrackCommand = app.channel.TrackCommand
typealias VideoTrackCommand = app.channel.VideoTrackCommand

val TrackCommand.key: String get() = trackId
val VideoTrackCommand.key: String get() = trackId

/** The session a request (app.channel.SessionCommand) names. */
val SessionCommand.payload: String get() = sessionId

