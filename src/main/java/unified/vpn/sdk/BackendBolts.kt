/*
 * Wraps two CarrierBackend callback calls as bolts Tasks. Each call gets a one-shot Callback whose
 * success or failure completes a TaskCompletionSource.
 */
package unified.vpn.sdk

import com.anchorfree.bolts.Task
import com.anchorfree.bolts.TaskCompletionSource

/** The carrier's callback calls as Tasks. */
class BackendBolts(private val carrierBackend: CarrierBackend) {
    fun isLoggedIn(): Task<Boolean> = task { carrierBackend.isLoggedIn(it) }

    fun remoteConfig(): Task<CallbackData> = task { carrierBackend.remoteConfig(it) }

    /**
     * isLoggedIn answers at once, so its task is already complete when returned; remoteConfig's
     * task completes later, on the backend's executor thread.
     */
    private fun <T> task(call: (Callback<T>) -> Unit): Task<T> {
        val source = TaskCompletionSource<T>()
        call(object : Callback<T> {
            override fun success(response: T) = source.setResult(response)

            override fun failure(e: VpnException) = source.setError(e)
        })
        return source.task
    }
}
