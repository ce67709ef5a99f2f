package unified.vpn.sdk

import android.content.Context

object AndroidExtensions {
    /** The app's versionName, "" when it has none. */
    @JvmStatic
    fun getAppVersion(context: Context): String =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull().orEmpty()
}
