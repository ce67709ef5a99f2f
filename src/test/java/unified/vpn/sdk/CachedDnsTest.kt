/*
 * Checks that CachedDns, wrapping a ProtectedDns, writes a non-empty answer to an
 * InetAddressesStorage and returns the stored list when a lookup gives nothing usable. This covers
 * a lookup of "[" and a delegate that answers an empty list. Both tests use storage under the key
 * "dns:test". The second test fills that storage directly before any lookup.
 */
package unified.vpn.sdk

import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CachedDnsTest {
    private val storage = InetAddressesStorage(KeyValueStorage(RuntimeEnvironment.getApplication()), "dns:test")

    @Test
    fun savesGoodLookupsAndFallsBackToThem() {
        val dns = CachedDns(ProtectedDns(), storage)
        val addresses = dns.lookup("localhost")
        assertTrue(addresses.isNotEmpty())
        assertEquals(addresses, storage.get())
        assertEquals(addresses, dns.lookup("["))
        // clear() leaves the stored list in place, since "[" still gives it back. Only
        // clearCache() drops it, and then the same lookup answers an empty list instead of
        // throwing.
        dns.clear()
        assertEquals(addresses, dns.lookup("["))
        dns.clearCache()
        assertEquals(emptyList<InetAddress>(), dns.lookup("["))
    }

    @Test
    fun emptyAnswerKeepsSavedList() {
        val saved = listOf(InetAddress.getByName("127.0.0.1"))
        storage.save(saved)
        // The delegate answers an empty list, so the saved address comes back and the storage is
        // not overwritten with nothing.
        val dns = CachedDns(object : ProtectedDns() {
            override fun lookup(hostname: String) = emptyList<InetAddress>()
        }, storage)
        assertEquals(saved, dns.lookup("localhost"))
        assertEquals(saved, storage.get())
    }
}
