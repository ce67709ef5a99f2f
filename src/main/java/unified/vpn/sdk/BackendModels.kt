/*
 * Plain value types that Gson fills from backend JSON and that Backend calls take or return.
 */
package unified.vpn.sdk

data class AuthMethod(val type: String, val token: String)

data class User(val id: String, val accessToken: String?)

data class RemainingTraffic(val used: Long, val remaining: Long)

enum class ConnectionType { HYDRA_TCP, OPENVPN_TCP, OPENVPN_UDP }

data class AvailableCountries(val countries: List<String>)

data class AvailableLocations(val locations: List<String>)

/**
 * These defaults are what the credentials overloads without a request send.
 */
data class CredentialsRequest(
    val country: String = "",
    val connectionType: ConnectionType = ConnectionType.HYDRA_TCP
)

data class CallbackData(val body: String, val httpCode: Int)

data class Server(val ip: String, val domain: String, val country: String?)

data class PartnerApiCredentials(val servers: List<Server>) {
    /**
     * Both ip and domain must match; the first match wins, and null means none matched or servers
     * is empty.
     */
    fun findServerForIpName(ip: String, domain: String): Server? =
        servers.firstOrNull { it.ip == ip && it.domain == domain }
}
