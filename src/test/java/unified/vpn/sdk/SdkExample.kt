/*
 * Runs the public SDK flow end to end and prints each answer instead of asserting it. A transport
 * is registered, then login, countries, credentials and remote config run against the four queued
 * replies, in that order. The VPN side is then set to report a connected state. Its credentials
 * carry params with the session config, the client info and the servers from the credentials call,
 * and getSessionInfo reads these back.
 */
package unified.vpn.sdk

import com.google.gson.Gson
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SDK as an app uses it; MockWebServer plays the partner server, RemoteVpnBolts the VPN service. */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        UnifiedSdkInitProviderMain.registerTransport(context, TransportConfig("hydra"))
        val server = MockWebServer()
        listOf(
            """{"id":"user-1","accessToken":"token-1"}""", """{"countries":["de","us"]}""",
            """{"servers":[{"ip":"192.0.2.1","domain":"de.example","country":"de"}]}""", """{"banner":"welcome"}"""
        ).forEach { server.enqueue(MockResponse().setBody(it)) }
        val clientInfo = ClientInfo("example-carrier", server.url("/").toString())
        val sdk = UnifiedSdk.getInstance(clientInfo)
        val backend = sdk.backend
        // Prints the transport registered above, as the config source reads it back.
        println("transports: " + DepsLocator.provide(UnifiedSdkConfigSource::class.java)!!.loadTransports().await())
        println("login: " + answer { backend.login(AuthMethod("anonymous", "device-1"), it) })
        println("countries: " + answer { backend.countries(it) })
        // getOrThrow stops the run if the credentials call fails. Its server list feeds the params
        // below.
        val credentials = answer { backend.credentials(it) }.getOrThrow()
        println("credentials: $credentials")
        println("remote config loaded: " + sdk.remoteConfig.load().await())

        val remoteVpn = DepsLocator.provide(RemoteVpnBolts::class.java)!!
        val params = mapOf("sessionConfig" to SessionConfig("hydra"), "clientInfo" to clientInfo, "servers" to credentials.servers)
        remoteVpn.reportedState = VpnState.CONNECTED
        remoteVpn.reportedCredentials = Credentials("config", Gson().toJsonTree(params).asJsonObject)
        // This IP and domain match the first server, so the session info can report that server's
        // country, "de".
        remoteVpn.reportedStatus = ConnectionStatus(IpName("192.0.2.1", "de.example"))
        println("session: " + sdk.getSessionInfo().await())
        server.shutdown()
    }
}
