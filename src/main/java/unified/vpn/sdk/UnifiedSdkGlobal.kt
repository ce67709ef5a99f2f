package unified.vpn.sdk

import android.content.Context
import com.google.gson.Gson

/** The SDK-wide parts, made once at start and registered in DepsLocator. */
class UnifiedSdkGlobal(val context: Context) {
    val gson = Gson()
    val storage = KeyValueStorage(context)
    val eventBus = EventBus()
    val configSource = UnifiedSdkConfigSource(storage, gson)
    val remoteVpn = RemoteVpnBolts()
    val remoteConfigAccess = RemoteConfigAccess()

    init {
        val locator = DepsLocator.instance()
        locator.register(UnifiedSdkConfigSource::class.java) { configSource }
        locator.register(RemoteVpnBolts::class.java) { remoteVpn }
        locator.register(RemoteConfigAccess::class.java) { remoteConfigAccess }
        locator.register(
            RemoteConfigLoader::class.java,
            RemoteConfigLoaderFactory(context, configSource, gson, storage, eventBus)
        )
    }
}
