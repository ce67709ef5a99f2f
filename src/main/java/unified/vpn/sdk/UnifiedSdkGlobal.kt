/*
 * Creates the shared instances once and registers them in DepsLocator. Each lambda returns the
 * same object every time, and RemoteConfigLoaderFactory gets the shared parts to build loaders
 * from.
 */
package unified.vpn.sdk

import android.content.Context
import com.google.gson.Gson

/** The SDK-wide parts, made once at start and registered in DepsLocator. */
class UnifiedSdkGlobal(val context: Context) {
    val gson = Gson()
    private val storage = KeyValueStorage(context)
    val eventBus = EventBus()
    val configSource = UnifiedSdkConfigSource(storage, gson)
    val remoteVpn = RemoteVpnBolts()

    init {
        // This instance is reachable only through DepsLocator, because it is not kept as a
        // property.
        val remoteConfigAccess = RemoteConfigAccess()
        DepsLocator.register(UnifiedSdkConfigSource::class.java) { configSource }
        DepsLocator.register(RemoteVpnBolts::class.java) { remoteVpn }
        DepsLocator.register(RemoteConfigAccess::class.java) { remoteConfigAccess }
        DepsLocator.register(RemoteConfigLoader::class.java, RemoteConfigLoaderFactory(context, configSource, gson, storage, eventBus))
    }
}
