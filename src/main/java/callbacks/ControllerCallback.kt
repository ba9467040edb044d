/*
 * A FlowCollector that passes every emitted value unchanged to the controller's onState; emit does
 * the same for every kind.
 */
package callbacks

import kotlinx.coroutines.flow.FlowCollector
import player.bridge.PlayerController

/** Collects a controller's states (kind 2, StateBufferCollector): each one goes to the controller. */
class ControllerCallback(val kind: Int, val controller: PlayerController) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        controller.onState(value)
    }
}
