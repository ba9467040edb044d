package pigeon

// The name FlutterApiCalls gives the session query it runs.
typealias QueryRequest = channel.SessionQuery
