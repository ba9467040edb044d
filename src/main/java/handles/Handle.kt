package handles

/** A handle PlayerImpl keeps on something it may dispose of. */
typealias Handle = kotlinx.coroutines.DisposableHandle
