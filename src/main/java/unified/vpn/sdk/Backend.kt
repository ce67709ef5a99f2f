/*
 * Declares the partner backend's calls. Most report through a Callback or CompletableCallback
 * instead of returning a value; getAccessToken() and isLoggedIn() also have forms that answer
 * directly. Only the fullest form of each group is abstract, so an implementation such as
 * CarrierBackend overrides those and inherits the forwarding defaults. Analytics extras go with
 * each network call, and an IAnalyticsExtender can add values read from the response.
 * listenIsLoggedIn keeps reporting changes until its subscription is cancelled.
 */
package unified.vpn.sdk

import android.os.Bundle

/**
 * The partner backend's API. Each shorter overload fills in Bundle.EMPTY (an empty signature, a
 * default CredentialsRequest) and calls the fullest form of its group.
 */
interface Backend {
    /**
     * In CarrierBackend, each String entry of authParameters becomes an extra form field next to
     * auth_method and auth_token, so this form sends only those two.
     */
    fun login(authMethod: AuthMethod, analyticsExtras: Bundle, callback: Callback<User>) =
        login(authMethod, Bundle.EMPTY, analyticsExtras, callback)

    fun login(authMethod: AuthMethod, authParameters: Bundle, analyticsExtras: Bundle, callback: Callback<User>)

    fun login(authMethod: AuthMethod, callback: Callback<User>) = login(authMethod, Bundle.EMPTY, Bundle.EMPTY, callback)

    fun logout(analyticsExtras: Bundle, callback: CompletableCallback)

    fun logout(callback: CompletableCallback) = logout(Bundle.EMPTY, callback)

    fun currentUser(analyticsExtras: Bundle, callback: Callback<User>)

    fun currentUser(callback: Callback<User>) = currentUser(Bundle.EMPTY, callback)

    fun remainingTraffic(callback: Callback<RemainingTraffic>) = remainingTraffic(Bundle.EMPTY, callback)

    fun remainingTraffic(analyticsExtras: Bundle, callback: Callback<RemainingTraffic>)

    /**
     * This form stays abstract and has no forwarding default, so every implementation must still
     * provide it.
     */
    @Deprecated("Use locations(connectionType, callback)")
    fun countries(connectionType: ConnectionType, callback: Callback<AvailableCountries>)

    fun locations(connectionType: ConnectionType, callback: Callback<AvailableLocations>) =
        locations(connectionType, Bundle.EMPTY, callback)

    fun locations(connectionType: ConnectionType, analyticsExtras: Bundle, callback: Callback<AvailableLocations>)

    /**
     * This form is abstract too; neither countries form forwards to the other.
     */
    fun countries(callback: Callback<AvailableCountries>)

    /**
     * Both rawJson-only forms send an empty signature string rather than omitting the signature.
     */
    fun purchase(rawJson: String, callback: CompletableCallback) = purchase(rawJson, "", Bundle.EMPTY, callback)

    fun purchase(rawJson: String, analyticsExtras: Bundle, callback: CompletableCallback) =
        purchase(rawJson, "", analyticsExtras, callback)

    /**
     * skuDetails goes into the same slot that the other purchase forms call rawJson.
     */
    fun purchase(skuDetails: String, signature: String, callback: CompletableCallback) =
        purchase(skuDetails, signature, Bundle.EMPTY, callback)

    fun purchase(rawJson: String, signature: String, analyticsExtras: Bundle, callback: CompletableCallback)

    fun deletePurchase(purchaseId: Int, callback: CompletableCallback) = deletePurchase(purchaseId, Bundle.EMPTY, callback)

    fun deletePurchase(purchaseId: Int, analyticsExtras: Bundle, callback: CompletableCallback)

    /**
     * In CarrierBackend, this fails with "Not logged in" when no token is stored, while the direct
     * form returns "" instead.
     */
    fun getAccessToken(callback: Callback<String>)

    fun getAccessToken(): String

    fun <T> getRequest(path: String, additionalParams: Map<String, String>, type: Class<T>, callback: Callback<T>) =
        getRequest(path, additionalParams, type, Bundle.EMPTY, callback)

    fun <T> getRequest(
        path: String, additionalParams: Map<String, String>, type: Class<T>, analyticsExtras: Bundle, callback: Callback<T>
    )

    /**
     * Without a type, the answer is the raw CallbackData, which holds the body text and HTTP code
     * and is not parsed.
     */
    fun getRequest(
        path: String,
        additionalParams: Map<String, String>,
        analyticsExtras: Bundle,
        analyticsExtender: IAnalyticsExtender<CallbackData>,
        callback: Callback<CallbackData>
    )

    /**
     * The default extender adds nothing to the analytics extras.
     */
    fun getRequest(
        path: String, additionalParams: Map<String, String>, analyticsExtras: Bundle, callback: Callback<CallbackData>
    ) = getRequest(path, additionalParams, analyticsExtras, IAnalyticsExtender { _, _ -> }, callback)

    fun <T> postRequest(path: String, additionalParams: Map<String, String>, type: Class<T>, callback: Callback<T>) =
        postRequest(path, additionalParams, type, Bundle.EMPTY, callback)

    fun <T> postRequest(
        path: String, additionalParams: Map<String, String>, type: Class<T>, analyticsExtras: Bundle, callback: Callback<T>
    )

    /**
     * Sends rawPayload as the body with the given headers. When requireResponseBody is false, an
     * empty response body reaches success as null instead of failing.
     */
    fun <T> postRequest(
        path: String,
        rawPayload: String,
        headers: Map<String, String>,
        type: Class<T>,
        analyticsExtras: Bundle,
        analyticsExtender: IAnalyticsExtender<T>,
        requireResponseBody: Boolean,
        callback: Callback<T>
    )

    /**
     * The CompletableCallback forms report only completion and do not parse the response body.
     */
    fun deleteRequest(path: String, additionalParams: Map<String, String>, callback: CompletableCallback) =
        deleteRequest(path, additionalParams, Bundle.EMPTY, callback)

    fun deleteRequest(path: String, additionalParams: Map<String, String>, analyticsExtras: Bundle, callback: CompletableCallback)

    fun postRequest(path: String, additionalParams: Map<String, String>, callback: CompletableCallback) =
        postRequest(path, additionalParams, Bundle.EMPTY, callback)

    fun postRequest(path: String, additionalParams: Map<String, String>, analyticsExtras: Bundle, callback: CompletableCallback)

    fun putRequest(path: String, additionalParams: Map<String, String>, callback: CompletableCallback) =
        putRequest(path, additionalParams, Bundle.EMPTY, callback)

    fun putRequest(path: String, additionalParams: Map<String, String>, analyticsExtras: Bundle, callback: CompletableCallback)

    fun isLoggedIn(callback: Callback<Boolean>)

    fun isLoggedIn(): Boolean

    /**
     * The callback gets the current state at once and then every change until the returned
     * subscription is cancelled.
     */
    fun listenIsLoggedIn(callback: Callback<Boolean>): ObservableSubscription

    /**
     * CredentialsRequest() means an empty country and HYDRA_TCP.
     */
    fun credentials(callback: Callback<PartnerApiCredentials>) = credentials(Bundle.EMPTY, CredentialsRequest(), callback)

    fun credentials(analyticsExtras: Bundle, callback: Callback<PartnerApiCredentials>) =
        credentials(analyticsExtras, CredentialsRequest(), callback)

    fun credentials(request: CredentialsRequest, callback: Callback<PartnerApiCredentials>) =
        credentials(Bundle.EMPTY, request, callback)

    fun credentials(analyticsExtras: Bundle, request: CredentialsRequest, callback: Callback<PartnerApiCredentials>)

    fun remoteConfig(callback: Callback<CallbackData>) = remoteConfig(Bundle.EMPTY, callback)

    fun remoteConfig(analyticsExtras: Bundle, callback: Callback<CallbackData>)
}
