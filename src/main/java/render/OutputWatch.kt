package render

/**
 * Watches an output that no native view drives (PlayerImpl.bindOutputWatcher), with the player's
 * hooks. What it watches and when it runs the hooks is not in the tree, so none is installed.
 */
@Suppress("UNUSED_PARAMETER")
fun watchOutput(output: Any, onFirst: Any, onSecond: Any, cleanup: Any) {
}
