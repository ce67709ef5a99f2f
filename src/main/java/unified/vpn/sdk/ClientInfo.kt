/*
 * Names a carrier and the base URL its backend requests start from.
 */
package unified.vpn.sdk

data class ClientInfo(val carrierId: String, val baseUrl: String)
