/*
 * Every public call ends in send. send queues the work on the executor, builds the request, runs
 * it synchronously, turns the response into CallbackData, parses it and reports to the callback. A
 * failure at any of these steps, parsing included, reaches callback.failure as a VpnException.
 * login and logout change the stored token through setToken, which tells the listeners from
 * listenIsLoggedIn. isLoggedIn, getAccessToken and the first listener answer run on the caller's
 * thread; everything else runs on the executor.
 */
package unified.vpn.sdk

import android.os.Bundle
import com.google.gson.Gson
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executor
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The partner backend's HTTP client. Each call runs on the executor; its path is named after the
 * method, every request carries the carrier id and, once logged in, the access token. The token is
 * kept in KeyValueStorage per carrier, so every CarrierBackend of a carrier shares the login.
 */
class CarrierBackend(
    private val clientInfo: ClientInfo,
    private val httpClient: OkHttpClient,
    private val storage: KeyValueStorage,
    private val executor: Executor,
    private val gson: Gson = Gson()
) : Backend {
    /**
     * Example: carrier id "carrier1" gives "token:carrier1", so two instances with that id read
     * and write one token.
     */
    private val tokenKey = "token:" + clientInfo.carrierId
    /**
     * Copy-on-write lets setToken iterate on the executor while callers subscribe or cancel. Being
     * a set, it holds the same callback object only once.
     */
    private val loginListeners = CopyOnWriteArraySet<Callback<Boolean>>()

    override fun login(authMethod: AuthMethod, authParameters: Bundle, analyticsExtras: Bundle, callback: Callback<User>) {
        // Only String values of authParameters are kept, since getString gives null for other
        // types. auth_method and auth_token are added last and overwrite same-named keys. Example:
        // {region: "eu"} with AuthMethod("anonymous", "t0") gives region, auth_method, auth_token.
        val params = authParameters.keySet().mapNotNull { key -> authParameters.getString(key)?.let { key to it } }
            .toMap() + mapOf("auth_method" to authMethod.type, "auth_token" to authMethod.token)
        // The token is stored only after the response parses. A null accessToken stores null,
        // which removes the key and leaves the user logged out.
        send("POST", "login", params, analyticsExtras, callback) { data ->
            parser(User::class.java)(data).also { setToken(it.accessToken) }
        }
    }

    /**
     * The token is cleared only on a successful answer; after an HTTP or network failure it stays
     * stored and the callback gets error.
     */
    override fun logout(analyticsExtras: Bundle, callback: CompletableCallback) =
        send("POST", "logout", emptyMap(), analyticsExtras, callback.asCallback()) { setToken(null) }

    override fun currentUser(analyticsExtras: Bundle, callback: Callback<User>) =
        get("currentUser", emptyMap(), analyticsExtras, callback)

    override fun remainingTraffic(analyticsExtras: Bundle, callback: Callback<RemainingTraffic>) =
        get("remainingTraffic", emptyMap(), analyticsExtras, callback)

    /**
     * This deprecated form sends the type but no analytics extras.
     */
    @Deprecated("Use locations(connectionType, callback)")
    override fun countries(connectionType: ConnectionType, callback: Callback<AvailableCountries>) =
        get("countries", mapOf("type" to connectionType.name), Bundle.EMPTY, callback)

    override fun countries(callback: Callback<AvailableCountries>) =
        get("countries", emptyMap(), Bundle.EMPTY, callback)

    override fun locations(connectionType: ConnectionType, analyticsExtras: Bundle, callback: Callback<AvailableLocations>) =
        get("locations", mapOf("type" to connectionType.name), analyticsExtras, callback)

    /**
     * Both values go as form fields; the empty parse lambda discards the response body.
     */
    override fun purchase(rawJson: String, signature: String, analyticsExtras: Bundle, callback: CompletableCallback) =
        send("POST", "purchase", mapOf("json" to rawJson, "signature" to signature), analyticsExtras, callback.asCallback()) {}

    /**
     * DELETE puts the id in the query, so 42 adds id=42 to the URL.
     */
    override fun deletePurchase(purchaseId: Int, analyticsExtras: Bundle, callback: CompletableCallback) =
        send("DELETE", "purchase", mapOf("id" to purchaseId.toString()), analyticsExtras, callback.asCallback()) {}

    override fun getAccessToken(callback: Callback<String>) {
        val token = storage.getString(tokenKey)
        if (token != null) callback.success(token) else callback.failure(VpnException("Not logged in"))
    }

    override fun getAccessToken(): String = storage.getString(tokenKey).orEmpty()

    override fun <T> getRequest(
        path: String, additionalParams: Map<String, String>, type: Class<T>, analyticsExtras: Bundle, callback: Callback<T>
    ) = send("GET", path, additionalParams, analyticsExtras, callback, parse = parser(type))

    /**
     * The identity parse hands back CallbackData as read; a non-2xx status still fails before it.
     */
    override fun getRequest(
        path: String,
        additionalParams: Map<String, String>,
        analyticsExtras: Bundle,
        analyticsExtender: IAnalyticsExtender<CallbackData>,
        callback: Callback<CallbackData>
    ) = send("GET", path, additionalParams, analyticsExtras, callback, analyticsExtender) { it }

    override fun <T> postRequest(
        path: String, additionalParams: Map<String, String>, type: Class<T>, analyticsExtras: Bundle, callback: Callback<T>
    ) = send("POST", path, additionalParams, analyticsExtras, callback, parse = parser(type))

    /**
     * The Content-Type header, if present, sets the body's media type. The same headers are also
     * set on the request, and the query holds only carrier_id.
     */
    override fun <T> postRequest(
        path: String,
        rawPayload: String,
        headers: Map<String, String>,
        type: Class<T>,
        analyticsExtras: Bundle,
        analyticsExtender: IAnalyticsExtender<T>,
        requireResponseBody: Boolean,
        callback: Callback<T>
    ) = send(
        "POST", path, emptyMap(), analyticsExtras, callback, analyticsExtender,
        rawPayload.toRequestBody(headers["Content-Type"]?.toMediaTypeOrNull()), headers, parser(type, requireResponseBody)
    )

    override fun deleteRequest(path: String, additionalParams: Map<String, String>, analyticsExtras: Bundle, callback: CompletableCallback) =
        send("DELETE", path, additionalParams, analyticsExtras, callback.asCallback()) {}

    override fun postRequest(path: String, additionalParams: Map<String, String>, analyticsExtras: Bundle, callback: CompletableCallback) =
        send("POST", path, additionalParams, analyticsExtras, callback.asCallback()) {}

    override fun putRequest(path: String, additionalParams: Map<String, String>, analyticsExtras: Bundle, callback: CompletableCallback) =
        send("PUT", path, additionalParams, analyticsExtras, callback.asCallback()) {}

    override fun isLoggedIn(callback: Callback<Boolean>) = callback.success(isLoggedIn())

    override fun isLoggedIn(): Boolean = storage.getString(tokenKey) != null

    override fun listenIsLoggedIn(callback: Callback<Boolean>): ObservableSubscription {
        loginListeners += callback
        callback.success(isLoggedIn())
        return ObservableSubscription { loginListeners -= callback }
    }

    /**
     * Country and type go into the query; a default request sends an empty country and
     * type=HYDRA_TCP.
     */
    override fun credentials(analyticsExtras: Bundle, request: CredentialsRequest, callback: Callback<PartnerApiCredentials>) =
        get("credentials", mapOf("country" to request.country, "type" to request.connectionType.name), analyticsExtras, callback)

    override fun remoteConfig(analyticsExtras: Bundle, callback: Callback<CallbackData>) =
        send("GET", "remoteConfig", emptyMap(), analyticsExtras, callback) { it }

    /**
     * The token is written before the listeners are told, so a listener that calls isLoggedIn sees
     * the new state.
     */
    private fun setToken(token: String?) {
        storage.putString(tokenKey, token)
        loginListeners.forEach { it.success(token != null) }
    }

    /**
     * Because T is reified, the callback's type parameter picks the class Gson parses into.
     */
    private inline fun <reified T> get(path: String, params: Map<String, String>, analyticsExtras: Bundle, callback: Callback<T>) =
        send("GET", path, params, analyticsExtras, callback, parse = parser(T::class.java))

    /**
     * Gson returns null for an empty body. The call then fails with "Empty response body", unless
     * requireResponseBody is false, in which case null is passed on as T.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> parser(type: Class<T>, requireResponseBody: Boolean = true): (CallbackData) -> T = { data ->
        gson.fromJson(data.body, type) ?: if (requireResponseBody) throw VpnException("Empty response body") else null as T
    }

    private fun <T> send(
        method: String,
        path: String,
        params: Map<String, String>,
        analyticsExtras: Bundle,
        callback: Callback<T>,
        analyticsExtender: IAnalyticsExtender<T>? = null,
        body: RequestBody? = null,
        headers: Map<String, String> = emptyMap(),
        parse: (CallbackData) -> T
    ) = executor.execute {
        // runCatching covers building the request, I/O, the status check and parsing, so each of
        // these failures ends in callback.failure.
        val result = runCatching {
            httpClient.newCall(request(method, path, params, body, headers)).execute().use { response ->
                val data = CallbackData(response.body?.string().orEmpty(), response.code)
                // Example: a 500 with an empty body to remainingTraffic fails with "GET
                // remainingTraffic: HTTP 500 ".
                if (!response.isSuccessful) throw VpnException("$method $path: HTTP ${data.httpCode} ${data.body}")
                parse(data)
            }
        }
        // Copying the bundle keeps the extender's additions out of the caller's extras.
        val analytics = Bundle(analyticsExtras)
        // The extender runs only on success, with the parsed value.
        result.onSuccess { analyticsExtender?.extend(it, analytics) }
        LOGGER.debug("$path ${if (result.isSuccess) "done" else "failed"} $analytics")
        // A VpnException passes through as it is; any other throwable is wrapped, keeping its
        // message and cause.
        result.fold(callback::success) { callback.failure(VpnException.castVpnException(it)) }
    }

    private fun request(
        method: String, path: String, params: Map<String, String>, body: RequestBody?, headers: Map<String, String>
    ): Request {
        // Leading slashes are stripped, so "/countries" and "countries" give the same URL.
        // carrier_id is always the first query parameter.
        val url = clientInfo.baseUrl.toHttpUrl().newBuilder().addPathSegments(path.trimStart('/'))
            .addQueryParameter("carrier_id", clientInfo.carrierId)
        // GET and DELETE carry params in the query, and other methods carry them in a URL-encoded
        // form. Example: POST traffic {a: b} sends the body a=b.
        val inQuery = method == "GET" || method == "DELETE"
        val form = FormBody.Builder()
        params.forEach { (key, value) -> if (inQuery) url.addQueryParameter(key, value) else form.add(key, value) }
        // A given body replaces the form. POST and PUT with no params still get an empty form, as
        // for logout, because OkHttp requires them to have a body.
        val builder = Request.Builder().url(url.build()).method(method, if (inQuery) null else body ?: form.build())
        // The token is read for each request, so a login through any instance of the carrier
        // applies to the next request.
        storage.getString(tokenKey)?.let { builder.header("Authorization", "Bearer $it") }
        // Caller headers are set last, so one named Authorization replaces the bearer token.
        headers.forEach { (key, value) -> builder.header(key, value) }
        return builder.build()
    }

    /**
     * This adapter lets Unit-returning sends report through a CompletableCallback: success calls
     * complete().
     */
    private fun CompletableCallback.asCallback() = object : Callback<Unit> {
        override fun success(response: Unit) = complete()

        override fun failure(e: VpnException) = this@asCallback.error(e)
    }

    companion object {
        private val LOGGER = Logger.create("CarrierBackend")
    }
}
