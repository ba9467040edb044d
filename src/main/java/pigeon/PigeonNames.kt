package pigeon

// The names FlutterApiCalls gives the Pigeon messages of the session commands it runs.
typealias OpenRequest = app.channel.LoadRequest
typealias CommandRequest = app.channel.TrackCommand
typealias UpdateRequest = app.channel.VideoTrackCommand
typealias ConfigureRequest = app.channel.VideoConstraintsCommand
typealias QueryRequest = channel.SessionQuery
