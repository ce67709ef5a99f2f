package unified.vpn.sdk

import android.os.Bundle
import com.anchorfree.bolts.Task

/**
 * Stand-in for the link to the VPN service process, a device-level tunnel that is not rebuilt here.
 * Its host (the example, a test) sets what the service would report; each call answers it as a
 * completed Task.
 */
class RemoteVpnBolts {
    @Volatile var reportedState = VpnState.IDLE
    @Volatile var reportedCredentials: Credentials? = null
    @Volatile var reportedStatus: ConnectionStatus? = null
    @Volatile var reportedTransportConfig: String? = null

    fun getState(): Task<VpnState> = Task.forResult(reportedState)

    fun getLastCredentials(): Task<Credentials?> = Task.forResult(reportedCredentials)

    fun getConnectionStatus(): Task<ConnectionStatus?> = Task.forResult(reportedStatus)

    /** Operation 1, the only one the SDK asks for, reads the last transport config. */
    fun transportBundleOperation(operation: Int, bundle: Bundle): Task<Bundle?> =
        Task.forResult(Bundle().apply { putString("extra:last:config", reportedTransportConfig) })
}
