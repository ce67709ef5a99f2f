/*
 * RemoteConfigLoader asks canLoad first and calls load only when the answer is true.
 */
package unified.vpn.sdk

import com.anchorfree.bolts.Task

interface RemoteConfigSource {
    fun canLoad(): Task<Boolean>

    fun load(): Task<CallbackData>
}
