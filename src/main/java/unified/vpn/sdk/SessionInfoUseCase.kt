/*
 * Builds a SessionInfo snapshot by awaiting several remote VPN calls in sequence inside a
 * coroutine, then hands the result back as a bolts Task. getStatus starts the work in the injected
 * scope through suspendToTask. Each builder extension awaits one or two remote tasks via
 * taskToSuspend and fills its part of the shared builder. Any failure reaches the returned task as
 * a VpnException.
 */
package unified.vpn.sdk

import android.os.Bundle
import com.anchorfree.bolts.Task
import com.anchorfree.bolts.TaskCompletionSource
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class SessionInfoUseCase(
    private val remoteVpn: RemoteVpnBolts,
    private val switcherParametersReader: SwitcherParametersReader,
    private val scope: CoroutineScope
) {

    /**
     * Returns the task at once, before action runs, and completes it later from the launched
     * coroutine. Any throwable is converted with VpnException.castVpnException before setError.
     */
    private fun <T> suspendToTask(scope: CoroutineScope, action: suspend () -> T): Task<T> {
        val task = TaskCompletionSource<T>()
        scope.launch {
            runCatching { action() }
                .onSuccess(task::trySetResult)
                .onFailure { task.setError(VpnException.castVpnException(it)) }
        }
        return task.task
    }
    suspend fun <T> Task<T>.taskToSuspend(): T = suspendCancellableCoroutine { c ->
        // Resumes the coroutine once the bolts task completes
        continueWith<Unit> { t ->
            if (t.isFaulted) {
                c.resumeWithException(t.error)
            } else if (t.isCancelled) {
                // Cancelling the continuation makes the awaiting call throw; runCatching in
                // suspendToTask catches that, so getStatus reports an error rather than a
                // cancellation.
                c.cancel()
            } else {
                c.resume(t.result)
            }
        }
    }

    /**
     * Steps run one after another on the same builder, so a failure in any of them fails the whole
     * snapshot. Last credentials and connection status are each fetched twice per call, once by
     * the credentials step and once by the server step.
     */
    fun getStatus(): Task<SessionInfo> = suspendToTask(scope) {
        val builder = SessionInfo.Builder()
        builder.buildStateTask()
        builder.buildCredsStatus()
        builder.buildTransportConfig()
        builder.buildConnectionInfo()
        builder.buildConnectedServerStatus()
        builder.build()
    }

    private suspend fun SessionInfo.Builder.buildConnectedServerStatus() {
        val serverCredentials = remoteVpn.getLastCredentials().taskToSuspend()
        val connectionStatus = remoteVpn.getConnectionStatus().taskToSuspend()
        // Sets a blank placeholder first, so each early return below still leaves empty ip and
        // country values on the builder.
        withConnectedServerInfo(ConnectedServerInfo("", ""))
        if (serverCredentials != null && connectionStatus != null) {
            val credentials =
                switcherParametersReader.credentialsFromResponse(serverCredentials.customParams)
            // With no successful ip/name, or no server matching it, the blank placeholder stays.
            val serverIpAndName = connectionStatus.successIpName ?: return
            val server =
                credentials.findServerForIpName(serverIpAndName.ip, serverIpAndName.domain) ?: return
            // A server without a country still reports its ip, paired with an empty country.
            val country = server.country ?: ""
            withConnectedServerInfo(ConnectedServerInfo(serverIpAndName.ip, country))
        }
    }

    private suspend fun SessionInfo.Builder.buildCredsStatus() {
        val serverCredentials = remoteVpn.getLastCredentials().taskToSuspend()
        if (serverCredentials != null) {
            val config = switcherParametersReader.startConfigFromResponse(
                serverCredentials.customParams
            )
            val credentials =
                switcherParametersReader.credentialsFromResponse(serverCredentials.customParams)
            val info = switcherParametersReader.clientInfo(serverCredentials.customParams)
            withSessionConfig(config.sessionConfig)
                .withConfig(serverCredentials.config)
                .withClientInfo(info)
                .withCarrier(info.carrierId)
                .withTransport(config.sessionConfig.transport)
                .withCredentials(credentials)
        } else {
            // Without stored credentials the builder gets empty defaults; client info and carrier
            // are left unset in this branch.
            withSessionConfig(SessionConfig.empty())
                .withConfig("")
                .withTransport("")
                .withCredentials(null)
        }
    }

    private suspend fun SessionInfo.Builder.buildConnectionInfo() {
        remoteVpn.getConnectionStatus().taskToSuspend()?.let {
            withStatus(it)
        }
    }

    private suspend fun SessionInfo.Builder.buildTransportConfig() {
        // The last transport config is copied only when the returned bundle holds that key.
        remoteVpn.transportBundleOperation(1, Bundle.EMPTY).taskToSuspend()?.let {
            it.getString("extra:last:config")?.run { withTransportConfig(this) }
        }
    }

    private suspend fun SessionInfo.Builder.buildStateTask() {
        remoteVpn.getState().taskToSuspend()?.let {
            withState(it)
        }
    }
}
