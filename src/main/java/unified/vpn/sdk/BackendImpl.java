/*
 * Exposes the Backend interface by forwarding every call, unchanged and with the same arguments in
 * the same order, to the one CarrierBackend given at construction. No method adds logic, state,
 * defaults or error handling of its own. Callbacks pass straight through, and the two synchronous
 * methods, getAccessToken() and isLoggedIn(), return carrierBackend's value directly. Each
 * overload, with or without an analyticsExtras Bundle, maps to the CarrierBackend overload that
 * has the same parameter list.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * A thin adapter: it holds one backend reference and nothing else, so the object's behaviour is
 * entirely that of the CarrierBackend it wraps.
 */
class BackendImpl implements Backend {

    /**
     * Assigned once in the constructor and final, so every call on a given instance reaches the
     * same backend for its whole lifetime.
     */
    @NonNull
    private final CarrierBackend carrierBackend;

    /**
     * Stores the reference as given and calls nothing on it, so building this object has no side
     * effects on the backend.
     */
    BackendImpl(@NonNull CarrierBackend carrierBackend) {
        this.carrierBackend = carrierBackend;
    }

    @Override
    public void login(@NonNull AuthMethod authMethod, @NonNull Bundle analyticsExtras, @NonNull Callback<User> callback) {
        // The three login overloads differ only in whether authParameters and analyticsExtras are
        // present. Each goes to its matching carrierBackend overload, so no empty Bundle is filled
        // in here for the shorter forms.
        carrierBackend.login(authMethod, analyticsExtras, callback);
    }

    @Override
    public void login(
            @NonNull AuthMethod authMethod,
            @NonNull Bundle authParameters,
            @NonNull Bundle analyticsExtras,
            @NonNull Callback<User> callback
    ) {
        carrierBackend.login(authMethod, authParameters, analyticsExtras, callback);
    }

    @Override
    public void login(@NonNull AuthMethod authMethod, @NonNull Callback<User> callback) {
        carrierBackend.login(authMethod, callback);
    }

    @Override
    public void logout(@NonNull Bundle analyticsExtras, @NonNull CompletableCallback callback) {
        // Whatever carrierBackend reports through the CompletableCallback reaches the caller as
        // is, because no wrapper callback is put in between.
        carrierBackend.logout(analyticsExtras, callback);
    }

    @Override
    public void logout(@NonNull CompletableCallback callback) {
        carrierBackend.logout(callback);
    }

    @Override
    public void currentUser(@NonNull Bundle analyticsExtras, @NonNull Callback<User> callback) {
        // Any User delivered to the callback is the one carrierBackend produces; this class
        // neither caches nor inspects it.
        carrierBackend.currentUser(analyticsExtras, callback);
    }

    @Override
    public void currentUser(@NonNull Callback<User> callback) {
        carrierBackend.currentUser(callback);
    }

    @Override
    public void remainingTraffic(@NonNull Callback<RemainingTraffic> callback) {
        // The argument order differs between the two remainingTraffic overloads: analyticsExtras
        // comes first in the second. Both orders are kept as they are on the CarrierBackend side.
        carrierBackend.remainingTraffic(callback);
    }

    @Override
    public void remainingTraffic(@NonNull Bundle analyticsExtras, @NonNull Callback<RemainingTraffic> callback) {
        carrierBackend.remainingTraffic(analyticsExtras, callback);
    }

    /**
     * Still fully wired although deprecated, so existing callers keep getting the carrierBackend
     * result. The locations overloads below take the same ConnectionType.
     */
    @Deprecated
    @Override
    public void countries(@NonNull ConnectionType connectionType, @NonNull Callback<AvailableCountries> callback) {
        carrierBackend.countries(connectionType, callback);
    }

    @Override
    public void locations(@NonNull ConnectionType connectionType, @NonNull Callback<AvailableLocations> callback) {
        carrierBackend.locations(connectionType, callback);
    }

    @Override
    public void locations(@NonNull ConnectionType connectionType, @NonNull Bundle analyticsExtras, @NonNull Callback<AvailableLocations> callback) {
        carrierBackend.locations(connectionType, analyticsExtras, callback);
    }

    @Override
    public void countries(@NonNull Callback<AvailableCountries> callback) {
        carrierBackend.countries(callback);
    }

    @Override
    public void purchase(@NonNull String rawJson, @NonNull CompletableCallback callback) {
        // The four purchase overloads forward the first string in the same position. Only the
        // names differ: skuDetails in the third form, rawJson elsewhere. The signature and
        // analyticsExtras go on only where the overload declares them.
        carrierBackend.purchase(rawJson, callback);
    }

    @Override
    public void purchase(@NonNull String rawJson, @NonNull Bundle analyticsExtras, @NonNull CompletableCallback callback) {
        carrierBackend.purchase(rawJson, analyticsExtras, callback);
    }

    @Override
    public void purchase(@NonNull String skuDetails, @NonNull String signature, @NonNull CompletableCallback callback) {
        carrierBackend.purchase(skuDetails, signature, callback);
    }

    @Override
    public void purchase(@NonNull String rawJson, @NonNull String signature, @NonNull Bundle analyticsExtras, @NonNull CompletableCallback callback) {
        carrierBackend.purchase(rawJson, signature, analyticsExtras, callback);
    }

    @Override
    public void deletePurchase(int purchaseId, @NonNull CompletableCallback callback) {
        // purchaseId is passed as a plain int with no range or sign check here, so any validation
        // happens in carrierBackend.
        carrierBackend.deletePurchase(purchaseId, callback);
    }

    @Override
    public void deletePurchase(int purchaseId, @NonNull Bundle analyticsExtras, @NonNull CompletableCallback callback) {
        carrierBackend.deletePurchase(purchaseId, analyticsExtras, callback);
    }

    @Override
    public void getAccessToken(@NonNull Callback<String> callback) {
        carrierBackend.getAccessToken(callback);
    }

    @NonNull
    @Override
    public String getAccessToken() {
        return carrierBackend.getAccessToken();
    }

    @Override
    public <T> void getRequest(
            @NonNull String path,
            @NonNull Map<String, String> additionalParams,
            @NonNull Class<T> type,
            @NonNull Callback<T> callback) {
        // type is the Class object carrierBackend uses for the result type T. Path and
        // additionalParams pass through untouched, with no encoding or merging done here.
        carrierBackend.getRequest(path, additionalParams, type, callback);
    }

    @Override
    public <T> void getRequest(
            @NonNull String path,
            @NonNull Map<String, String> additionalParams,
            @NonNull Class<T> type,
            @NonNull Bundle analyticsExtras,
            @NonNull Callback<T> callback
    ) {
        carrierBackend.getRequest(path, additionalParams, type, analyticsExtras, callback);
    }

    /**
     * The analyticsExtender is typed to CallbackData, matching the raw CallbackData result this
     * non-generic overload delivers.
     */
    @Override
    public void getRequest(
            @NonNull String path,
            @NonNull Map<String, String> additionalParams,
            @NonNull Bundle analyticsExtras,
            @NonNull IAnalyticsExtender<CallbackData> analyticsExtender,
            @NonNull Callback<CallbackData> callback
    ) {
        carrierBackend.getRequest(path, additionalParams, analyticsExtras, analyticsExtender, callback);
    }

    @Override
    public void getRequest(
            @NonNull String path,
            @NonNull Map<String, String> additionalParams,
            @NonNull Bundle analyticsExtras,
            @NonNull Callback<CallbackData> callback
    ) {
        carrierBackend.getRequest(path, additionalParams, analyticsExtras, callback);
    }

    @Override
    public <T> void postRequest(
            @NonNull String path,
            @NonNull Map<String, String> additionalParams,
            @NonNull Class<T> type,
            @NonNull Callback<T> callback
    ) {
        carrierBackend.postRequest(path, additionalParams, type, callback);
    }

    @Override
    public <T> void postRequest(
            @NonNull String path,
            @NonNull Map<String, String> additionalParams,
            @NonNull Class<T> type,
            @NonNull Bundle analyticsExtras,
            @NonNull Callback<T> callback
    ) {
        carrierBackend.postRequest(path, additionalParams, type, analyticsExtras, callback);
    }

    /**
     * The widest post overload takes a raw payload and headers instead of a parameter map.
     * requireResponseBody is forwarded as given, so its effect lies wholly in carrierBackend.
     */
    @Override
    public <T> void postRequest(
            @NonNull String path,
            @NonNull String rawPayload,
            @NonNull Map<String, String> headers,
            @NonNull Class<T> type,
            @NonNull Bundle analyticsExtras,
            @NonNull IAnalyticsExtender<T> analyticsExtender,
            boolean requireResponseBody,
            @NonNull Callback<T> callback) {
        carrierBackend.postRequest(
                path,
                rawPayload,
                headers,
                type,
                analyticsExtras,
                analyticsExtender,
                requireResponseBody,
                callback
        );
    }

    @Override
    public void deleteRequest(
            @NonNull String path,
            @NonNull Map<String, String> additionalParams,
            @NonNull CompletableCallback callback
    ) {
        // deleteRequest, the CompletableCallback forms of postRequest and putRequest all report
        // only completion or failure, with no typed body, exactly as carrierBackend delivers them.
        carrierBackend.deleteRequest(path, additionalParams, callback);
    }

    @Override
    public void deleteRequest(
            @NonNull String path,
            @NonNull Map<String, String> additionalParams,
            @NonNull Bundle analyticsExtras,
            @NonNull CompletableCallback callback
    ) {
        carrierBackend.deleteRequest(path, additionalParams, analyticsExtras, callback);
    }

    @Override
    public void postRequest(
            @NonNull String path,
            @NonNull Map<String, String> additionalParams,
            @NonNull CompletableCallback callback
    ) {
        carrierBackend.postRequest(path, additionalParams, callback);
    }

    @Override
    public void postRequest(
            @NonNull String path,
            @NonNull Map<String, String> additionalParams,
            @NonNull Bundle analyticsExtras,
            @NonNull CompletableCallback callback
    ) {
        carrierBackend.postRequest(path, additionalParams, analyticsExtras, callback);
    }

    @Override
    public void putRequest(
            @NonNull String path,
            @NonNull Map<String, String> additionalParams,
            @NonNull CompletableCallback callback
    ) {
        carrierBackend.putRequest(path, additionalParams, callback);
    }

    @Override
    public void putRequest(
            @NonNull String path,
            @NonNull Map<String, String> additionalParams,
            @NonNull Bundle analyticsExtras,
            @NonNull CompletableCallback callback
    ) {
        carrierBackend.putRequest(path, additionalParams, analyticsExtras, callback);
    }

    @Override
    public void isLoggedIn(@NonNull Callback<Boolean> callback) {
        // Both isLoggedIn forms forward the question. The callback form gets its answer through
        // the callback, the other as the return value.
        carrierBackend.isLoggedIn(callback);
    }

    @Override
    public boolean isLoggedIn() {
        return carrierBackend.isLoggedIn();
    }


    @Override
    public ObservableSubscription listenIsLoggedIn(@NonNull Callback<Boolean> callback) {
        // The ObservableSubscription from carrierBackend is returned as is, and this class keeps
        // no reference to it.
        return carrierBackend.listenIsLoggedIn(callback);
    }

    @Override
    public void credentials(@NonNull Callback<PartnerApiCredentials> callback) {
        // The four credentials overloads combine analyticsExtras and CredentialsRequest in every
        // way. Where both appear, analyticsExtras comes first, matching carrierBackend.
        carrierBackend.credentials(callback);
    }

    @Override
    public void credentials(@NonNull Bundle analyticsExtras, @NonNull Callback<PartnerApiCredentials> callback) {
        carrierBackend.credentials(analyticsExtras, callback);
    }

    @Override
    public void credentials(@NonNull CredentialsRequest request, @NonNull Callback<PartnerApiCredentials> callback) {
        carrierBackend.credentials(request, callback);
    }

    @Override
    public void credentials(@NonNull Bundle analyticsExtras, @NonNull CredentialsRequest request, @NonNull Callback<PartnerApiCredentials> callback) {
        carrierBackend.credentials(analyticsExtras, request, callback);
    }

    @Override
    public void remoteConfig(@NonNull Callback<CallbackData> callback) {
        // Remote config arrives as CallbackData, the untyped response form, rather than a parsed
        // model.
        carrierBackend.remoteConfig(callback);
    }

    @Override
    public void remoteConfig(@NonNull Bundle analyticsExtras, @NonNull Callback<CallbackData> callback) {
        carrierBackend.remoteConfig(analyticsExtras, callback);
    }
}
