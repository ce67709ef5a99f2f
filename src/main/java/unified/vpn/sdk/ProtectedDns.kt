package unified.vpn.sdk

import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Dns

/** Resolves with the system resolver and keeps each host's answer in memory until clear(). */
open class ProtectedDns : Dns {
    private val answers = ConcurrentHashMap<String, List<InetAddress>>()

    override fun lookup(hostname: String): List<InetAddress> = answers.getOrPut(hostname) { Dns.SYSTEM.lookup(hostname) }

    fun clear() = answers.clear()
}
