/*
 * Holds one meter location and its reading summaries, and groups those summaries either by flow
 * direction or by rate type, name and color, building each map anew on every read. Parceling is
 * written by hand: writeToParcel writes the location, the count, then each summary in order, and
 * createFromParcel must read them back in that same order.
 */
package coop.nisc.android.core.pojo.reading

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.util.UtilUsage
import kotlinx.parcelize.parcelableCreator

data class MeterLocationReadingSummary (
        var meterLocation: String = "",
        var readings: ArrayList<ReadingSummary> = ArrayList()
) : Parcelable{
    /**
     * True when the location is empty or whitespace only, or when there are no readings.
     */
    fun isEmpty() : Boolean {
        if (meterLocation.isBlank() || readings.isEmpty()) {
            return true
        }
        return false
    }

    /**
     * Summaries with a null flowDirection get a list built for them that is never stored, so they
     * are left out of the map.
     */
    val summariesByFlowDirection: HashMap<FlowDirection, ArrayList<ReadingSummary>> get() {
        val hashMap = HashMap<FlowDirection, ArrayList<ReadingSummary>>()

        readings.forEach { summary ->
            val summaryFlowDirection = summary.flowDirection
            var summaries = if(summaryFlowDirection != null) hashMap.get(summaryFlowDirection) else null
            summaries = summaries ?: ArrayList<ReadingSummary>()
            summaries.add(summary)
            if(summaryFlowDirection != null) {
                hashMap[summaryFlowDirection] = summaries
            }
        }

        // TOTAL is dropped only when UtilUsage.shouldRemoveTotalFlow approves, judged on the
        // directions present.
        if(UtilUsage.shouldRemoveTotalFlow(hashMap.keys)){
            hashMap.remove(FlowDirection.TOTAL)
        }

        return hashMap
    }

    /**
     * Summaries with a null rateScheduleRefType are skipped; the rest share a list whenever their
     * RateTypeNameAndColor keys are equal.
     */
    val summariesByRateTypeNameAndColor: HashMap<RateTypeNameAndColor, ArrayList<ReadingSummary>> get() {
        val hashMap = HashMap<RateTypeNameAndColor, ArrayList<ReadingSummary>>()

        readings.forEach { summary ->

            if (summary.rateScheduleRefType != null){
                val rateTypeNameAndColor = RateTypeNameAndColor(summary.rateScheduleRefType!!, summary.rateScheduleName, summary.color)
                var summaries = hashMap.get(rateTypeNameAndColor)
                summaries = summaries ?: ArrayList<ReadingSummary>()
                summaries.add(summary)
                hashMap[rateTypeNameAndColor] = summaries
            }
        }
        return hashMap
    }

    companion object CREATOR : Parcelable.Creator<MeterLocationReadingSummary> {
        override fun createFromParcel(parcel: Parcel): MeterLocationReadingSummary {
            // The non-null assertion holds because writeToParcel always writes the non-null
            // meterLocation first.
            val meterLocation = parcel.readString()!!
            val readings = ArrayList<ReadingSummary>()

            // The count written before the summaries sets how many are read, so a count of 2 reads
            // two summaries in a row.
            parcel.readInt().let { size ->
                for (i in 0 until size) {
                    readings.add(parcelableCreator<ReadingSummary>().createFromParcel(parcel))
                }
            }

            return MeterLocationReadingSummary(meterLocation, readings)
        }

        override fun newArray(size: Int): Array<MeterLocationReadingSummary?> {
            return arrayOfNulls(size)
        }
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(meterLocation)
        readings.size.let { size ->
            parcel.writeInt(size)
            for (i in 0 until size) {
                // Each summary writes itself inline with no class marker, matching the creator
                // used for reading.
                readings[i].writeToParcel(parcel, flags)
            }
        }
    }
}
