package dev.beltezo.yl_player_android

// PlayerImpl's name for DecoderError, the plugin's error code.
typealias PlayerError = DecoderError

// SessionStepBlock.kt and FlutterApiCalls.kt use this one.
typealias PlayerErrorCode = DecoderError
