/*
 * Runs a backend obtained from UnifiedSdk against a MockWebServer under Robolectric. It checks the
 * parsed answers, the sequence of login states, and the method, path, token, query and body of
 * each request.
 */
package unified.vpn.sdk

import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackendTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun callsReachServerWithCarrierAndToken() {
        val context = startSdk()
        // Responses are served one per request, in enqueue order: the four JSON bodies answer
        // login, countries, traffic and credentials, the 500 answers remainingTraffic and the
        // empty 200 answers logout.
        listOf(
            """{"id":"u1","accessToken":"tok"}""", """{"countries":["de","us"]}""", """{"used":1,"remaining":2}""",
            """{"servers":[{"ip":"192.0.2.1","domain":"de.example","country":"de"}]}"""
        ).forEach { server.enqueue(MockResponse().setBody(it)) }
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse())
        val backend = UnifiedSdk.getInstance(ClientInfo("carrier1", server.url("/").toString())).backend
        val loggedIn = CopyOnWriteArrayList<Boolean>()
        // The listener gets false when it registers, true after login and false after logout,
        // which is the list checked below.
        backend.listenIsLoggedIn(object : Callback<Boolean> {
            override fun success(response: Boolean) {
                loggedIn += response
            }

            override fun failure(e: VpnException) = Unit
        })

        // Login stores "tok", so every later request carries Bearer tok.
        assertEquals("tok", answer { backend.login(AuthMethod("anonymous", "t0"), it) }.getOrThrow().accessToken)
        assertTrue(backend.isLoggedIn())
        assertEquals(listOf("de", "us"), answer { backend.getRequest("countries", emptyMap(), AvailableCountries::class.java, it) }
            .getOrThrow().countries)
        assertEquals(2L, answer { backend.postRequest("traffic", mapOf("a" to "b"), RemainingTraffic::class.java, it) }
            .getOrThrow().remaining)
        val credentials = answer { backend.credentials(CredentialsRequest("de"), it) }.getOrThrow()
        assertEquals("de", credentials.findServerForIpName("192.0.2.1", "de.example")?.country)
        // The 500 reaches the callback as a VpnException, and the token stays stored for logout.
        assertTrue(answer { backend.remainingTraffic(it) }.exceptionOrNull() is VpnException)
        assertTrue(completion { backend.logout(it) }.isSuccess)
        assertFalse(backend.isLoggedIn())
        assertEquals(listOf(false, true, false), loggedIn)

        // The instance's single-thread executor sends requests one at a time, so arrival order
        // matches call order.
        val requests = List(6) { server.takeRequest() }
        // The login request has no Authorization header because no token was stored before it.
        assertEquals(
            listOf("POST /login null", "GET /countries tok", "POST /traffic tok", "GET /credentials tok", "GET /remainingTraffic tok",
                "POST /logout tok"),
            requests.map { "${it.method} ${it.requestUrl!!.encodedPath} ${it.getHeader("Authorization")?.removePrefix("Bearer ")}" }
        )
        assertTrue(requests.all { it.requestUrl!!.queryParameter("carrier_id") == "carrier1" })
        // With no authParameters, only auth_method and auth_token are sent, in that order.
        assertEquals("auth_method=anonymous&auth_token=t0", requests[0].body.readUtf8())
        // POST puts params in the form body rather than in the query.
        assertEquals("a=b", requests[2].body.readUtf8())
        assertEquals("de", requests[3].requestUrl!!.queryParameter("country"))
        // The key "dns:backend" is what RouterProvider builds from the name "backend" that
        // UnifiedSdk passes.
        assertTrue(InetAddressesStorage(KeyValueStorage(context), "dns:backend").get().isNotEmpty())
    }
}
