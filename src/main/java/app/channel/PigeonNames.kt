package app.channel

// The Pigeon names ApiHandler's casts use for the messages it takes (each class's toString
// gives the same name).
typealias AndroidSessionCommand = SessionCommand
typealias AndroidSeekCommand = SeekCommand
typealias AndroidSpeedCommand = SpeedCommand
typealias AndroidTrackCommand = TrackCommand
typealias AndroidVideoTrackCommand = VideoTrackCommand
typealias AndroidVideoConstraintsCommand = VideoConstraintsCommand
typealias AndroidLivePlaybackModeCommand = LivePlaybackModeCommand
typealias AndroidAssessRequest = AssessRequest
typealias AndroidLoadRequest = LoadRequest
