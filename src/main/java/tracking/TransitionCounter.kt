/*
 * A single mutable Long counter that starts at zero.
 */
package tracking

/** Counts lease waits; each wait raises it, so an earlier wait sees that a newer one has started. */
class TransitionCounter {
    var value = 0L
}
