package unified.vpn.sdk;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * The init provider the manifest declares, under the authority ${applicationId}.unifiedsdk.
 */
public class UnifiedSdkInitProviderMain extends SdkInitProvider {

    @NonNull
    public static Uri getContentProviderUri(@NonNull Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".unifiedsdk");
    }
}
