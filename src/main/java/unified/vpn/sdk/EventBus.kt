/*
 * Hands each posted event, on the posting thread, to every listener in registration order.
 */
package unified.vpn.sdk

import java.util.concurrent.CopyOnWriteArrayList

class EventBus {
    private val listeners = CopyOnWriteArrayList<(Any) -> Unit>()

    fun register(listener: (Any) -> Unit) {
        listeners += listener
    }

    fun post(event: Any) = listeners.forEach { it(event) }
}
