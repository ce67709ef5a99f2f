package unified.vpn.sdk

import com.anchorfree.bolts.Task
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/** The parsed remote config of each carrier, SDK-wide. */
class RemoteConfigAccess : ConcurrentHashMap<String, JsonObject>()

class RemoteConfigRepository(private val gson: Gson, private val access: RemoteConfigAccess, private val carrierId: String) {
    fun update(body: String) = access.put(carrierId, gson.fromJson(body, JsonObject::class.java))
}

/** Posted on the EventBus when a carrier's remote config has been loaded. */
data class RemoteConfigUpdated(val carrierId: String)

class RemoteConfigLoader(
    private val storage: KeyValueStorage,
    private val source: RemoteConfigSource,
    private val carrierId: String,
    private val repository: RemoteConfigRepository,
    private val eventBus: EventBus
) {
    /** Answers false, fetching nothing, while the source cannot load (the carrier is logged out). */
    fun load(): Task<Boolean> = Task.callInBackground {
        if (source.canLoad().await() != true) return@callInBackground false
        val data = source.load().await()
        storage.putString("remote:config:$carrierId", data.body)
        repository.update(data.body)
        eventBus.post(RemoteConfigUpdated(carrierId))
        true
    }

    private fun <T> Task<T>.await(): T {
        waitForCompletion(30, TimeUnit.SECONDS)
        error?.let { throw it }
        return result
    }
}
