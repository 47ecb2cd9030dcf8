/*
 * Parcelable reserved IP snapshot that records only its last update time in milliseconds.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
class ReservedIps (
        val lastUpdateTimeMs: Long) : Parcelable {

    // Not written to the parcel
    var uxDataList: List<@RawValue Any>? = null
        /**
         * Only code inside this class can assign the list; other code can only read it.
         */
        private set
}
