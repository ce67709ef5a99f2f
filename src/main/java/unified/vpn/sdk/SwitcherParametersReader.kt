/*
 * Maps the VPN's custom-parameter JSON onto typed objects with Gson; each reader picks out only
 * the members its target type declares.
 */
package unified.vpn.sdk

import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Reads the VPN's custom parameters:
 * {"sessionConfig": {"transport": …}, "servers": [{"ip", "domain", "country"}], "clientInfo": {…}}.
 */
class SwitcherParametersReader(private val gson: Gson) {
    /**
     * Only sessionConfig is read; Gson ignores the servers and clientInfo members here.
     */
    fun startConfigFromResponse(customParams: JsonObject): SwitcherStartConfig =
        gson.fromJson(customParams, SwitcherStartConfig::class.java)

    /**
     * The same object is read again, this time only for its top-level servers array.
     */
    fun credentialsFromResponse(customParams: JsonObject): PartnerApiCredentials =
        gson.fromJson(customParams, PartnerApiCredentials::class.java)

    fun clientInfo(customParams: JsonObject): ClientInfo = gson.fromJson(customParams["clientInfo"], ClientInfo::class.java)
}
