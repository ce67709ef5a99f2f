/*
 * Value types that describe a VPN session, which SessionInfo.Builder assembles one field at a
 * time. Each with-call replaces the held SessionInfo with a copy that has one field changed. So
 * build() returns an immutable snapshot, and later with-calls on the same builder never change
 * snapshots already built. Unset fields keep their defaults: IDLE, and null for the rest.
 */
package unified.vpn.sdk

import com.google.gson.JsonObject

enum class VpnState { IDLE, CONNECTING, CONNECTED, DISCONNECTING }

/** What the VPN last started with: its config and the JSON of its custom parameters. */
data class Credentials(val config: String, val customParams: JsonObject)

data class IpName(val ip: String, val domain: String)

data class ConnectionStatus(val successIpName: IpName?)

data class SessionConfig(val transport: String) {
    companion object {
        /**
         * Gives a SessionConfig whose transport is the empty string.
         */
        fun empty() = SessionConfig("")
    }
}

data class SwitcherStartConfig(val sessionConfig: SessionConfig)

data class ConnectedServerInfo(val ip: String, val country: String)

data class SessionInfo(
    val state: VpnState = VpnState.IDLE,
    val sessionConfig: SessionConfig? = null,
    val config: String? = null,
    val clientInfo: ClientInfo? = null,
    val carrier: String? = null,
    val transport: String? = null,
    val credentials: PartnerApiCredentials? = null,
    val transportConfig: String? = null,
    val connectionStatus: ConnectionStatus? = null,
    val connectedServerInfo: ConnectedServerInfo? = null
) {
    class Builder {
        /**
         * Every builder starts from an idle session with no other field set.
         */
        private var info = SessionInfo()

        fun withState(state: VpnState) = apply { info = info.copy(state = state) }

        fun withSessionConfig(sessionConfig: SessionConfig) = apply { info = info.copy(sessionConfig = sessionConfig) }

        fun withConfig(config: String) = apply { info = info.copy(config = config) }

        fun withClientInfo(clientInfo: ClientInfo) = apply { info = info.copy(clientInfo = clientInfo) }

        fun withCarrier(carrier: String) = apply { info = info.copy(carrier = carrier) }

        fun withTransport(transport: String) = apply { info = info.copy(transport = transport) }

        /**
         * Unlike the other setters, this one takes a nullable value, so it can clear credentials
         * back to null.
         */
        fun withCredentials(credentials: PartnerApiCredentials?) = apply { info = info.copy(credentials = credentials) }

        fun withTransportConfig(transportConfig: String) = apply { info = info.copy(transportConfig = transportConfig) }

        fun withStatus(connectionStatus: ConnectionStatus) = apply { info = info.copy(connectionStatus = connectionStatus) }

        /**
         * The parameter shares the field's name, so this.info is needed to reach the held
         * SessionInfo.
         */
        fun withConnectedServerInfo(info: ConnectedServerInfo) = apply { this.info = this.info.copy(connectedServerInfo = info) }

        fun build() = info
    }
}
