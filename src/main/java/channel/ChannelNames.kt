package channel

// Names PlayerImpl.kt imports from `channel` for the Pigeon messages in app.channel.
typealias PlaybackSettings = app.channel.VideoConstraints
typealias QueryKind = app.channel.LatencyMode
