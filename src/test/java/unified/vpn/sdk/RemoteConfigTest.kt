/*
 * Checks when the SDK fetches remote config from a MockWebServer acting as the backend.
 * DepsLocator provides no RemoteConfigLoader without a "client" parameter. Before login, load()
 * answers false and sends no request. After an anonymous login, load() answers true and sends the
 * config request with the login's bearer token. The carrier's stored config then holds the fetched
 * JSON, and exactly one RemoteConfigUpdated event reaches the listener on the init provider's
 * event bus.
 */
package unified.vpn.sdk

import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    /**
     * Each test instance gets its own server, which tearDown shuts down.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun loaderLoadsOnlyWhenLoggedIn() {
        startSdk()
        assertNull(DepsLocator.provide(RemoteConfigLoader::class.java, null))
        assertNull(DepsLocator.provide(RemoteConfigLoader::class.java, mapOf("backend" to "none")))
        val events = CopyOnWriteArrayList<Any>()
        SdkInitProvider.global!!.eventBus.register { events += it }
        val sdk = UnifiedSdk.getInstance(ClientInfo("carrier1", server.url("/").toString()))

        assertFalse(sdk.remoteConfig.load().await())
        assertEquals(0, server.requestCount)

        // Replies are served in request order: the first answers the login call, the second the
        // config fetch.
        server.enqueue(MockResponse().setBody("""{"id":"u1","accessToken":"tok"}"""))
        server.enqueue(MockResponse().setBody("""{"feature":"on"}"""))
        answer { sdk.backend.login(AuthMethod("anonymous", "t0"), it) }.getOrThrow()
        assertTrue(sdk.remoteConfig.load().await())
        // Takes the login request off the queue, so the next request taken is the config fetch.
        server.takeRequest()
        val request = server.takeRequest()
        assertEquals("/remoteConfig", request.requestUrl!!.encodedPath)
        assertEquals("Bearer tok", request.getHeader("Authorization"))
        assertEquals("on", DepsLocator.provide(RemoteConfigAccess::class.java)!!.get("carrier1")!!["feature"].asString)
        assertEquals(listOf(RemoteConfigUpdated("carrier1")), events)
    }
}
