package unified.vpn.sdk

import java.net.InetAddress

/** A list of addresses kept in KeyValueStorage under its key as IP literals. */
class InetAddressesStorage(private val storage: KeyValueStorage, private val key: String) {
    fun get(): List<InetAddress> =
        storage.getString(key)?.split(",")?.filter { it.isNotEmpty() }?.map { InetAddress.getByName(it) } ?: emptyList()

    fun save(addresses: List<InetAddress>) = storage.putString(key, addresses.joinToString(",") { it.hostAddress })

    fun reset() = storage.putString(key, null)
}
