/*
 * Two aliases only; they add no new type, so each is interchangeable with its app.channel class.
 */
package dev.beltezo.yl_player_android

// The Pigeon track commands, named in this package without an import (SelectAudioTrackCoroutine.kt,
// SelectVideoTrackCoroutine.kt, PlayerBridge.kt).
typealias TrackCommand = app.channel.TrackCommand
typealias VideoTrackCommand = app.channel.VideoTrackCommand

