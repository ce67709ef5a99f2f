/*
 * Builds a RemoteConfigLoader from an options map, returning null when the map or its "client"
 * ClientInfo is missing. The loader reads config through a BackendBolts wrapper. That wrapper is
 * built around the "backend" CarrierBackend from the map, or around a newly created one when the
 * map has none. The loader's source gates loading on the backend's isLoggedIn check. Results go to
 * a RemoteConfigRepository keyed by the client's carrier id.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.bolts.Task;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.Executors;

class RemoteConfigLoaderFactory implements DepsLocator.DepsFactory<RemoteConfigLoader> {
    @NonNull
    private final Context context;
    @NonNull
    private final KeyValueStorage keyValueStorage;
    @NonNull
    private final EventBus eventBus;
    @NonNull
    private final Gson gson;
    /**
     * Not final, and used only when a fallback backend has to be built in create.
     */
    private UnifiedSdkConfigSource configSource;

    public RemoteConfigLoaderFactory(
            @NonNull Context context,
            @NonNull UnifiedSdkConfigSource configSource,
            @NonNull Gson gson,
            @NonNull KeyValueStorage keyValueStorage,
            @NonNull EventBus eventBus) {
        this.context = context;
        this.configSource = configSource;
        this.gson = gson;
        this.keyValueStorage = keyValueStorage;
        this.eventBus = eventBus;
    }

    @Nullable
    @Override
    public RemoteConfigLoader create(@Nullable Map<String, Object> opts) {
        if (opts == null) {
            return null;
        }
        // The casts are unchecked. A value of another type under "client" or "backend" throws
        // ClassCastException instead of giving null.
        ClientInfo clientInfo = (ClientInfo) opts.get("client");
        if (clientInfo == null) {
            return null;
        }

        CarrierBackend carrierBackend = (CarrierBackend) opts.get("backend");
        if (carrierBackend == null) {
            // The fallback backend gets a RouterProvider tagged "remote-config" and its own
            // single-thread executor. Each create call without a "backend" entry makes a new
            // executor.
            RemoteVpnBolts remoteVpnBolts = DepsLocator.instance().provide(RemoteVpnBolts.class);
            carrierBackend = CarrierFactory.createBackend(
                    context,
                    clientInfo,
                    "5.0.0-RC4",
                    AndroidExtensions.getAppVersion(context),
                    new RouterProvider(configSource, "remote-config", remoteVpnBolts),
                    Executors.newSingleThreadExecutor()
            );
        }

        RemoteConfigAccess remoteConfigAccess = DepsLocator.instance().provide(RemoteConfigAccess.class);
        BackendBolts backend = new BackendBolts(carrierBackend);

        // The carrier id is passed twice: once to the loader and once to scope the repository, so
        // both refer to the same client.
        return new RemoteConfigLoader(
                keyValueStorage,
                new RemoteConfigSource() {
                    @NonNull
                    @Override
                    public Task<Boolean> canLoad() {
                        return backend.isLoggedIn();
                    }

                    @NonNull
                    @Override
                    public Task<CallbackData> load() {
                        return backend.remoteConfig();
                    }
                },
                clientInfo.getCarrierId(),
                new RemoteConfigRepository(gson, remoteConfigAccess, clientInfo.getCarrierId()),
                eventBus
        );
    }
}
