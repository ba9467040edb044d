package provider

// A value made on demand: TextureEntryFactory hands PlaybackSession `TaskRunner(7, host)`, whose
// invoke returns the process-wide AudioFocusManager.
typealias Provider<T> = () -> T
