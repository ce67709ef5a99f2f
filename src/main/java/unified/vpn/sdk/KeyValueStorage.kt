package unified.vpn.sdk

import android.content.Context

/** Strings kept in the SDK's SharedPreferences file. */
class KeyValueStorage(context: Context) {
    private val preferences = context.getSharedPreferences("unified.vpn.sdk", Context.MODE_PRIVATE)

    fun getString(key: String): String? = preferences.getString(key, null)

    /** A null value removes the key. */
    fun putString(key: String, value: String?) = preferences.edit().putString(key, value).commit()
}
