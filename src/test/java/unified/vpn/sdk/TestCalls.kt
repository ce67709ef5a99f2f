/*
 * Helpers that turn the SDK's asynchronous answers into blocking results for tests, each giving up
 * after ten seconds. await rethrows a Task's error or returns its result. answer wraps a success
 * or failure callback into a Result. completion maps a CompletableCallback onto answer, with Unit
 * standing for success.
 */
package unified.vpn.sdk

import android.content.Context
import com.anchorfree.bolts.Task
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment

/** Robolectric creates the manifest's provider on the first ContentResolver call; statics outlive a test's app. */
fun startSdk(): Context {
    SdkInitProvider.global = null
    val context = RuntimeEnvironment.getApplication()
    val uri = UnifiedSdkInitProviderMain.getContentProviderUri(context)
    // The provider's "init" call must return a Bundle whose "done" flag is true. A null Bundle or
    // a false flag fails here.
    check(context.contentResolver.call(uri, "init", null, null)!!.getBoolean("done"))
    return context
}

fun <T> Task<T>.await(): T {
    check(waitForCompletion(10, TimeUnit.SECONDS)) { "Task did not complete" }
    error?.let { throw it }
    return result
}

/** Runs a callback call and waits for its answer. */
fun <T> answer(call: (Callback<T>) -> Unit): Result<T> {
    val answers = LinkedBlockingQueue<Result<T>>()
    call(object : Callback<T> {
        override fun success(response: T) = answers.put(Result.success(response))

        override fun failure(e: VpnException) = answers.put(Result.failure(e))
    })
    // Only the first answer is read. poll gives null after ten seconds, and checkNotNull turns
    // that into "No answer".
    return checkNotNull(answers.poll(10, TimeUnit.SECONDS)) { "No answer" }
}

fun completion(call: (CompletableCallback) -> Unit): Result<Unit> = answer { callback ->
    call(object : CompletableCallback {
        override fun complete() = callback.success(Unit)

        override fun error(e: VpnException) = callback.failure(e)
    })
}
