/*
 * Loads and stores the registered transports in bolts background tasks, off the calling thread.
 */
package unified.vpn.sdk

import com.anchorfree.bolts.Task
import com.google.gson.Gson

/** The SDK's stored settings: the registered transports, as JSON in KeyValueStorage. */
class UnifiedSdkConfigSource(val storage: KeyValueStorage, private val gson: Gson) {
    fun loadTransports(): Task<MutableList<TransportConfig>> = Task.callInBackground {
        // With nothing stored, this gives an empty mutable list; stored JSON is an array of
        // objects with a name field.
        storage.getString(TRANSPORTS)?.let { gson.fromJson(it, Array<TransportConfig>::class.java).toMutableList() }
            ?: mutableListOf()
    }

    fun storeTransports(transports: List<TransportConfig>): Task<Void?> = Task.callInBackground {
        storage.putString(TRANSPORTS, gson.toJson(transports))
        // The task's Void result is always null.
        null
    }

    private companion object {
        const val TRANSPORTS = "transports"
    }
}
