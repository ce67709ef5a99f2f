package unified.vpn.sdk

import android.os.Bundle

interface Callback<T> {
    fun success(response: T)

    fun failure(e: VpnException)
}

interface CompletableCallback {
    fun complete()

    fun error(e: VpnException)
}

/** Adds to a call's analytics extras what it reads from the response. */
fun interface IAnalyticsExtender<T> {
    fun extend(response: T, analyticsExtras: Bundle)
}

fun interface ObservableSubscription {
    fun cancel()
}
