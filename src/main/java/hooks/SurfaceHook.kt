package hooks

/**
 * PlayerImpl's lambdas on a player, in one class; kind picks the lambda: 9 takes a
 * DRM lease's new surface for the player (a network source's decoder session is a ProvisionStore).
 * Its body is not in the tree, so nothing runs it yet.
 */
class SurfaceHook(@JvmField val kind: Int, @JvmField val target: Any? = null)
