/*
 * Checks that startSdk leaves the remote VPN link and the remote config objects in DepsLocator. It
 * also checks how registerTransport stores transports: a repeated type is kept once, in
 * first-registration order. A stored value that does not parse is left untouched by a later
 * registration, and the unknown provider method "transports:add" answers null.
 */
package unified.vpn.sdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkInitProviderTest {
    @Test
    fun hostStartsSdkAndProviderStoresUniqueTransports() {
        val context = startSdk()
        assertNotNull(DepsLocator.provide(RemoteVpnBolts::class.java))
        assertNotNull(DepsLocator.provide(RemoteConfigAccess::class.java))
        // The loader is provided once a "client" entry is passed.
        assertNotNull(DepsLocator.provide(RemoteConfigLoader::class.java, mapOf("client" to ClientInfo("c1", "http://localhost/"))))

        UnifiedSdkInitProviderMain.registerTransport(context, TransportConfig("hydra"))
        UnifiedSdkInitProviderMain.registerTransport(context, TransportConfig("openvpn"))
        UnifiedSdkInitProviderMain.registerTransport(context, TransportConfig("hydra"))
        val stored = DepsLocator.provide(UnifiedSdkConfigSource::class.java)!!.loadTransports().await()
        assertEquals(listOf(TransportConfig("hydra"), TransportConfig("openvpn")), stored)
        val storage = DepsLocator.provide(UnifiedSdkConfigSource::class.java)!!.storage
        // Stores the start of a malformed JSON array. Registering wireguard afterwards must leave
        // this string as it is.
        storage.putString("transports", "[{")
        UnifiedSdkInitProviderMain.registerTransport(context, TransportConfig("wireguard"))
        assertEquals("[{", storage.getString("transports"))
        val uri = UnifiedSdkInitProviderMain.getContentProviderUri(context)
        assertNull(context.contentResolver.call(uri, "transports:add", null, null))
    }
}
