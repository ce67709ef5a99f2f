/*
 * A named transport that can be passed in a Parcel; only its name is written and read back.
 */
package unified.vpn.sdk

import android.os.Parcel
import android.os.Parcelable

data class TransportConfig(val name: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TransportConfig> {
            // A null string from the parcel becomes an empty name, so name is never null.
            override fun createFromParcel(source: Parcel) = TransportConfig(source.readString().orEmpty())

            override fun newArray(size: Int) = arrayOfNulls<TransportConfig>(size)
        }
    }
}
