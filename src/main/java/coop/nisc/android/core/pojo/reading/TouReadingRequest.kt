/*
 * Carries a time-of-use reading request: the inherited UsageRequest fields plus a list of billing
 * periods, and can check whether the requested start date falls on or after the earliest known
 * billing period. The Parcel constructor and writeToParcel must handle the fields in the same
 * order, because a Parcel has no field names, only a sequence of values. A request rebuilt from a
 * Parcel always has an empty billingPeriods list.
 */
package coop.nisc.android.core.pojo.reading

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.util.EnhancedParcel

class TouReadingRequest(
    accountNumber: String = "",
    serviceLocationNumber: String = "",
    meterIds: ArrayList<MeterId> = arrayListOf(),
    startDate: Long = 0,
    endDate: Long = 0,
    viewType: ViewType = ViewType.Year,
    billingPeriods: List<BillingPeriod> = arrayListOf()
): UsageRequest(accountNumber, serviceLocationNumber, meterIds, startDate, endDate, viewType), Parcelable {
    /**
     * Defaults to an empty list; after unparceling it stays empty because the Parcel constructor
     * never assigns it.
     */
    var billingPeriods = billingPeriods

    /**
     * Returns true when the startDate is not earlier than the earliest non-zero
     * BillingPeriod start date.
     */
    fun hasBillingPeriodForStartDate(): Boolean {
        // Periods whose start is 0 are ignored. Example: starts 0, 2000, 1000 give an earliest of
        // 1000, so a startDate of 1500 returns true and 500 returns false. With an empty list, or
        // only zero starts, the value stays Long.MAX_VALUE, so the result is true only when
        // startDate is Long.MAX_VALUE.
        var earliestBillingPeriodStartDate = Long.MAX_VALUE

        billingPeriods.forEach { billingPeriod ->
            if (billingPeriod.interval.start != 0L && billingPeriod.interval.start < earliestBillingPeriodStartDate) {
                earliestBillingPeriodStartDate = billingPeriod.interval.start
            }
        }
        return startDate >= earliestBillingPeriodStartDate
    }

    /**
     * Builds a default instance first, then overwrites the inherited properties in exactly the
     * order writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this() {
        val enhancedParcel = EnhancedParcel(parcel)

        accountNumber = parcel.readString() ?: ""
        serviceLocationNumber = parcel.readString() ?: ""
        meterIds = parcel.createTypedArrayList(MeterId) ?: arrayListOf()
        startDate = parcel.readLong()
        endDate = parcel.readLong()
        // Must mirror enhancedParcel.writeEnum in writeToParcel so the enum is read back in the
        // same form.
        viewType = enhancedParcel.readEnum(ViewType::class.java)
        // The billing periods are read past but not restored.
        parcel.createTypedArrayList(Read) ?: arrayListOf()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val enhancedParcel = EnhancedParcel(parcel)

        parcel.writeString(accountNumber)
        parcel.writeString(serviceLocationNumber)
        parcel.writeTypedList(meterIds)
        parcel.writeLong(startDate)
        parcel.writeLong(endDate)
        enhancedParcel.writeEnum(viewType)
        // Written last, so the fields before it keep their positions when reading.
        parcel.writeTypedList(billingPeriods)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Android looks up a Parcelable's creator through that
     * static field.
     */
    companion object CREATOR: Parcelable.Creator<TouReadingRequest> {
        override fun createFromParcel(parcel: Parcel): TouReadingRequest {
            return TouReadingRequest(parcel)
        }

        override fun newArray(size: Int): Array<TouReadingRequest?> {
            return arrayOfNulls(size)
        }
    }
}
