package unified.vpn.sdk

/** Gives a carrier's HTTP client its Dns, with the fallback addresses saved under the router's name. */
class RouterProvider(configSource: UnifiedSdkConfigSource, name: String, remoteVpn: RemoteVpnBolts) {
    val dns = CachedDns(ProtectedDns(), InetAddressesStorage(configSource.storage, "dns:$name"))
}
