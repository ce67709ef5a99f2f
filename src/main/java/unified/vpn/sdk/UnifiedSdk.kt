/*
 * Gives access to one carrier. Each getInstance call makes a new UnifiedSdk with its own backend,
 * single-thread executor and remote config loader, all built on the shared UnifiedSdkGlobal. init,
 * or the init provider, must have set that global first, or getInstance throws.
 */
package unified.vpn.sdk

import android.content.Context
import com.anchorfree.bolts.Task
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** The SDK's entry point for one carrier, after the init provider has started the SDK. */
class UnifiedSdk private constructor(clientInfo: ClientInfo, global: UnifiedSdkGlobal) {
    val backend: Backend = BackendImpl(
        CarrierFactory.createBackend(
            global.context, clientInfo, "5.0.0-RC4", AndroidExtensions.getAppVersion(global.context),
            RouterProvider(global.configSource, "backend", global.remoteVpn), Executors.newSingleThreadExecutor()
        )
    )
    /**
     * The loader comes from the factory that UnifiedSdkGlobal registered, given this client's
     * info; !! throws if that factory returns null.
     */
    val remoteConfig: RemoteConfigLoader = DepsLocator.provide(RemoteConfigLoader::class.java, mapOf("client" to clientInfo))!!
    private val sessionInfo =
        SessionInfoUseCase(global.remoteVpn, SwitcherParametersReader(global.gson), CoroutineScope(Dispatchers.IO))

    fun getSessionInfo(): Task<SessionInfo> = sessionInfo.getStatus()

    companion object {
        @JvmStatic
        fun init(context: Context) {
            // An existing global is kept, so repeated calls do not rebuild the shared parts or
            // register the factories again.
            if (SdkInitProvider.global == null) {
                SdkInitProvider.global = UnifiedSdkGlobal(context)
            }
        }

        @JvmStatic
        fun getInstance(clientInfo: ClientInfo) =
            UnifiedSdk(clientInfo, SdkInitProvider.global ?: throw IllegalStateException("UnifiedSdk is not initialized"))
    }
}
