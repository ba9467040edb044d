package hooks

/**
 * A DRM lease's hook on its player; kind picks the lambda (6: PlayerImpl's). Its body is not in
 * the tree, so nothing runs it yet.
 */
class LeaseHook(@JvmField val kind: Int, @JvmField val target: Any?)
