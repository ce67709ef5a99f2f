/*
 * castVpnException returns a VpnException unchanged and wraps anything else, keeping its message
 * and cause.
 */
package unified.vpn.sdk

class VpnException(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    companion object {
        @JvmStatic
        fun castVpnException(t: Throwable): VpnException = t as? VpnException ?: VpnException(t.message, t)
    }
}
