/*
 * Builds a CarrierBackend whose OkHttp client resolves hosts through the router's Dns and adds a
 * User-Agent header to every request.
 */
package unified.vpn.sdk

import android.content.Context
import java.util.concurrent.Executor
import okhttp3.OkHttpClient

object CarrierFactory {
    @JvmStatic
    fun createBackend(
        context: Context,
        clientInfo: ClientInfo,
        sdkVersion: String,
        appVersion: String,
        routerProvider: RouterProvider,
        executor: Executor
    ): CarrierBackend {
        val httpClient = OkHttpClient.Builder()
            .dns(routerProvider.dns)
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("User-Agent", "sdk/$sdkVersion app/$appVersion").build())
            }
            .build()
        return CarrierBackend(clientInfo, httpClient, KeyValueStorage(context), executor)
    }
}
