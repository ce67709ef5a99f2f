/*
 * Android runs this ContentProvider's onCreate when it creates the provider, and that starts the
 * SDK. The provider answers two method calls arriving through ContentResolver.call. "init" just
 * reports done. "transports:add" appends a TransportConfig to the stored transport list unless an
 * entry with the same name is already there. registerTransport is the sending side of that second
 * call. It packs the config into a Bundle and sends it to the URI from UnifiedSdkInitProviderMain.
 * The data methods query, getType, insert, delete and update do nothing and return null or 0.
 */
package unified.vpn.sdk;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.bolts.Task;
import com.anchorfree.toolkit.utils.ObjectHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

abstract class SdkInitProvider extends ContentProvider {

    @NonNull
    private static final Logger LOGGER = Logger.create("UnifiedSDKInitProvider");
    @NonNull
    private static final String EXTRA_CONFIG = "extra:config";
    @NonNull
    private static final String ADD_TRANSPORT = "transports:add";

    @SuppressLint("StaticFieldLeak")
    @Nullable
    static UnifiedSdkGlobal global;

    @Override
    public boolean onCreate() {
        LOGGER.debug("onCreate");
        // requireNonNull makes a missing context throw here instead of passing null into
        // UnifiedSdk.init. Returning true reports the provider as loaded.
        Context context = ObjectHelper.requireNonNull(getContext());
        UnifiedSdk.init(context);
        return true;
    }

    @Override
    @Nullable
    public Bundle call(@NonNull String authority,
                       @NonNull String method,
                       @Nullable String arg,
                       @Nullable Bundle extras) {
        // Android's default four-argument call forwards to the three-argument call, so requests
        // still reach the method handling below.
        return super.call(authority, method, arg, extras);
    }

    public static void registerTransport(@NonNull Context context, @NonNull TransportConfig config) {
        Bundle params = new Bundle();
        params.putParcelable(SdkInitProvider.EXTRA_CONFIG, config);

        // ContentResolver.call blocks until the provider has handled the method. The returned
        // Bundle is discarded, so the caller cannot tell whether the transport was stored.
        context.getContentResolver().call(
                UnifiedSdkInitProviderMain.getContentProviderUri(context),
                SdkInitProvider.ADD_TRANSPORT,
                null,
                params);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues,
                      @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Does no work of its own: Android runs onCreate, which already called UnifiedSdk.init,
        // before any call reaches this provider.
        if ("init".equals(method)) {

            Bundle ret = new Bundle();
            ret.putBoolean("done", true);
            return ret;
        } else if (ADD_TRANSPORT.equals(method) && extras != null) {
            try {
                // Each wait is capped at 10 seconds. A read that fails or has not finished by then
                // stores nothing, so the stored list is never replaced by a partial one.
                TransportConfig config = extras.getParcelable(EXTRA_CONFIG);
                UnifiedSdkConfigSource configSource = DepsLocator.instance().provide(UnifiedSdkConfigSource.class);

                Task<List<TransportConfig>> readTransportsTask = configSource.loadTransports();
                // Throwing here skips straight to the catch, which only logs. After a timeout
                // getError() may be null, so the log then carries no cause.
                if (!readTransportsTask.waitForCompletion(10, TimeUnit.SECONDS) || readTransportsTask.isFaulted()) {
                    throw new IllegalStateException("Stored transports not loaded", readTransportsTask.getError());
                }
                List<TransportConfig> configList = readTransportsTask.getResult();
                boolean found = false;
                // A null result is treated as an empty list, so the first transport ever
                // registered can still be stored.
                if (configList == null) {
                    configList = new ArrayList<>();
                }
                // Matching is by name only. With stored [a, b], adding a new b with other settings
                // leaves the list unchanged, because the stored entry wins.
                for (TransportConfig item : configList) {
                    if (item.getName().equals(config.getName())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    configList.add(config);
                    Task<Void> saveTask = configSource.storeTransports(configList);
                    // Only the wait is bounded. The save's success or failure is not checked, and
                    // a save still running after 10 seconds is left to finish on its own.
                    saveTask.waitForCompletion(10, TimeUnit.SECONDS);
                }
            } catch (Throwable e) {
                // Every failure, including a timeout, is only logged. The caller still gets
                // Bundle.EMPTY either way.
                LOGGER.error(e);
            }

            return Bundle.EMPTY;
        }
        // Any other method name goes to ContentProvider's default call, which returns null.
        return super.call(method, arg, extras);
    }

}
