/*
 * Pairs a uxOption string with a propValue string and makes the pair Parcelable.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

data class SelectionMapping(
    var uxOption: String = "",
    var propValue: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.uxOption)
        parcel.writeString(this.propValue)
    }

    internal class Creator : Parcelable.Creator<SelectionMapping> {
        /**
         * Both properties are non-null and are written with writeString in uxOption, propValue
         * order, so these !! reads expect two present strings in that same order.
         */
        override fun createFromParcel(parcel: Parcel): SelectionMapping = SelectionMapping(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<SelectionMapping?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<SelectionMapping> = Creator()
    }
}
