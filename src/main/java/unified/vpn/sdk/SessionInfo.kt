package unified.vpn.sdk

import com.google.gson.JsonObject

enum class VpnState { IDLE, CONNECTING, CONNECTED, DISCONNECTING }

/** What the VPN last started with: its config and the JSON of its custom parameters. */
data class Credentials(val config: String, val customParams: JsonObject)

data class IpName(val ip: String, val domain: String)

data class ConnectionStatus(val successIpName: IpName?)

data class SessionConfig(val transport: String) {
    companion object {
        @JvmStatic
        fun empty() = SessionConfig("")
    }
}

data class SwitcherStartConfig(val sessionConfig: SessionConfig)

data class ConnectedServerInfo(val ip: String, val country: String)

data class SessionInfo(
    val state: VpnState,
    val sessionConfig: SessionConfig?,
    val config: String?,
    val clientInfo: ClientInfo?,
    val carrier: String?,
    val transport: String?,
    val credentials: PartnerApiCredentials?,
    val transportConfig: String?,
    val connectionStatus: ConnectionStatus?,
    val connectedServerInfo: ConnectedServerInfo?
) {
    class Builder {
        private var state = VpnState.IDLE
        private var sessionConfig: SessionConfig? = null
        private var config: String? = null
        private var clientInfo: ClientInfo? = null
        private var carrier: String? = null
        private var transport: String? = null
        private var credentials: PartnerApiCredentials? = null
        private var transportConfig: String? = null
        private var connectionStatus: ConnectionStatus? = null
        private var connectedServerInfo: ConnectedServerInfo? = null

        fun withState(state: VpnState) = apply { this.state = state }

        fun withSessionConfig(sessionConfig: SessionConfig) = apply { this.sessionConfig = sessionConfig }

        fun withConfig(config: String) = apply { this.config = config }

        fun withClientInfo(clientInfo: ClientInfo) = apply { this.clientInfo = clientInfo }

        fun withCarrier(carrier: String) = apply { this.carrier = carrier }

        fun withTransport(transport: String) = apply { this.transport = transport }

        fun withCredentials(credentials: PartnerApiCredentials?) = apply { this.credentials = credentials }

        fun withTransportConfig(transportConfig: String) = apply { this.transportConfig = transportConfig }

        fun withStatus(connectionStatus: ConnectionStatus) = apply { this.connectionStatus = connectionStatus }

        fun withConnectedServerInfo(info: ConnectedServerInfo) = apply { this.connectedServerInfo = info }

        fun build() = SessionInfo(
            state, sessionConfig, config, clientInfo, carrier, transport, credentials, transportConfig,
            connectionStatus, connectedServerInfo
        )
    }
}
