package coop.nisc.android.core.pojo.weather

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.graph.view.GraphViewType
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.reading.BillingPeriod
import coop.nisc.android.core.util.UtilDate
import java.util.Calendar

class WeatherRequest(
    var zipCode: String,
    var startTime: Long,
    var endTime: Long,
    var billingPeriods: List<BillingPeriod>,
    var view: GraphViewType
) : Parcelable {

    /**
     * Counts one point per Day hour, Week or Month day, or Year month. Example: a Day view from
     * midnight with an end 3 hours later gives 3, and an end equal to the start still gives 1.
     */
    @Throws(IllegalStateException::class)
    fun getNumberOfDataPoints(): Int {
        val cal = UtilDate.getServerCalendarInstance(startTime)
        var count = 0
        // Any view type other than these four throws, so callers must only pass Day, Week, Month
        // or Year views.
        val field = when (view.viewType) {
            ViewType.Day -> Calendar.HOUR_OF_DAY
            ViewType.Week -> Calendar.DAY_OF_MONTH
            ViewType.Month -> Calendar.DAY_OF_MONTH
            ViewType.Year -> Calendar.MONTH
            else -> throw IllegalStateException("ViewTypes [$view] is unsupported")
        }

        // always counts at least one data point
        do {
            count++
            cal.add(field, 1)
        } while (cal.timeInMillis < endTime)

        return count
    }

    /**
     * Changes endTime as a side effect, so calling it before getNumberOfDataPoints() bounds the
     * count at currentTime.
     */
    fun validateRequest(currentTime: Long): Boolean {
        //  required parameters:
        //   + start time needs to be in the past
        //   ~ if end time is in the future, the end time is reassigned to the current time

        // verify start time is in the past
        if (startTime > currentTime) return false

        // reset the end to the current time if it is in the future
        if (endTime > currentTime) endTime = currentTime

        return true
    }

    override fun describeContents(): Int = 0
    /**
     * Field order here must match createFromParcel exactly. The list is written as a size followed
     * by each item so the reader knows how many to read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(zipCode)
        writeLong(startTime)
        writeLong(endTime)
        writeInt(billingPeriods.size)
        billingPeriods.map { it.writeToParcel(this, flags) }
        writeParcelable(view, flags)
    }

    companion object CREATOR : Parcelable.Creator<WeatherRequest> {
        override fun createFromParcel(parcel: Parcel): WeatherRequest = with(parcel) {
            WeatherRequest(
                readString()!!,
                readLong(),
                readLong(),
                mutableListOf<BillingPeriod>().apply {
                    // Reads exactly as many BillingPeriods as the count written before them, so a
                    // count of zero gives an empty list.
                    repeat(readInt()) { add(BillingPeriod.CREATOR.createFromParcel(parcel)) }
                },
                readParcelable(WeatherRequest::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<WeatherRequest?> = arrayOfNulls(size)
    }
}
