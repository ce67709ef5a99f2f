/*
 * Checks how getSessionInfo builds its answer from what RemoteVpnBolts reports. With nothing
 * reported, it gives a SessionInfo with an empty session config, empty strings and empty server
 * info. Once a connected state, credentials, status and transport config are set, each field comes
 * from them. The carrier and clientInfo come from the params' client info, the transport from the
 * session config, and the transport config from the service's bundle. The server's country comes
 * from the list entry whose IP and domain both match the status.
 */
package unified.vpn.sdk

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionInfoTest {
    @Test
    fun statusComesFromVpnService() {
        startSdk()
        val remoteVpn = DepsLocator.provide(RemoteVpnBolts::class.java)!!
        val clientInfo = ClientInfo("carrier1", "http://localhost/")
        val sdk = UnifiedSdk.getInstance(clientInfo)
        val empty = SessionInfo(sessionConfig = SessionConfig.empty(), config = "", transport = "", connectedServerInfo = ConnectedServerInfo("", ""))
        assertEquals(empty, sdk.getSessionInfo().await())

        // The second server has no country entry.
        val params = """{"sessionConfig":{"transport":"hydra"},"clientInfo":{"carrierId":"carrier1","baseUrl":"http://localhost/"},
            "servers":[{"ip":"192.0.2.1","domain":"a.example","country":"de"},{"ip":"192.0.2.2","domain":"b.example"}]}"""
        remoteVpn.reportedState = VpnState.CONNECTED
        remoteVpn.reportedCredentials = Credentials("config", JsonParser.parseString(params).asJsonObject)
        remoteVpn.reportedStatus = ConnectionStatus(IpName("192.0.2.1", "a.example"))
        remoteVpn.reportedTransportConfig = "transport-config"
        val info = sdk.getSessionInfo().await()
        assertEquals(
            listOf(VpnState.CONNECTED, SessionConfig("hydra"), "config", clientInfo, "carrier1", "hydra", "transport-config"),
            listOf(info.state, info.sessionConfig, info.config, info.clientInfo, info.carrier, info.transport, info.transportConfig)
        )
        assertEquals(ConnectedServerInfo("192.0.2.1", "de"), info.connectedServerInfo)

        remoteVpn.reportedStatus = ConnectionStatus(IpName("192.0.2.1", "b.example"))
        assertEquals(ConnectedServerInfo("", ""), sdk.getSessionInfo().await().connectedServerInfo)
    }
}
