/*
 * Holds the temperature results for one zip code and time range, ready to pass between Android
 * components as a Parcelable. An instance starts empty, built from a WeatherRequest or the
 * Builder, and setSummaryMap then fills it from a list of TemperatureSummary records. Each record
 * is filed under a reading key worked out from its date, the view type and any billing-period Read
 * that starts at the same time. The same pass finds the average, low and high temperatures.
 * writeToParcel and createFromParcel must keep exactly the same field order.
 */
package coop.nisc.android.core.pojo.weather

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.graph.view.GraphViewType
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilUsage
import java.util.TreeMap

data class WeatherSummary(var zipCode: String,
                          var startTime: Long,
                          var endTime: Long,
                          var viewType: GraphViewType,
                          var avgTemp: Double? = null,
                          var lowTemp: Double? = null,
                          var highTemp: Double? = null,
                          var temperatureSummaries: TreeMap<Int, TemperatureSummary> = TreeMap()) : Parcelable {

    /**
     * Copies only the request's zip code, range and view, so the temperatures stay null and the
     * map stays empty until setSummaryMap runs.
     */
    constructor(weatherRequest: WeatherRequest) : this(weatherRequest.zipCode,
                                                       weatherRequest.startTime,
                                                       weatherRequest.endTime,
                                                       weatherRequest.view)

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(zipCode)
        writeLong(startTime)
        writeLong(endTime)
        writeParcelable(viewType, flags)
        // Each nullable double is written as a flag, 0 for null or 1 for present, followed by the
        // value only when the flag is 1; createFromParcel reads the flag first to decide.
        avgTemp.run { if (this == null) writeInt(0) else { writeInt(1); writeDouble(this) } }
        lowTemp.run { if (this == null) writeInt(0) else { writeInt(1); writeDouble(this) } }
        highTemp.run { if (this == null) writeInt(0) else { writeInt(1); writeDouble(this) } }
        writeInt(temperatureSummaries.size)
        // A TreeMap iterates in ascending key order, so each entry is written as its key followed
        // by its summary, after the count written above.
        temperatureSummaries.forEach { writeInt(it.key); it.value.writeToParcel(parcel, flags) }
    }

    companion object CREATOR : Parcelable.Creator<WeatherSummary> {
        override fun createFromParcel(parcel: Parcel): WeatherSummary = with(parcel) {
            WeatherSummary(readString()!!,
                           readLong(),
                           readLong(),
                           readParcelable(WeatherSummary::class.java.classLoader)!!,
                           if (readInt() == 0) null else readDouble(),
                           if (readInt() == 0) null else readDouble(),
                           if (readInt() == 0) null else readDouble(),
                           TreeMap<Int, TemperatureSummary>().apply {
                               // The entry count has to be read before the loop, because
                               // writeToParcel writes it ahead of the entries.
                               val size = readInt()
                               repeat(size)
                               {
                                   val key = readInt()
                                   val value = TemperatureSummary.CREATOR.createFromParcel(parcel)
                                   put(key, value)
                               }
                           })
        }

        override fun newArray(size: Int): Array<WeatherSummary?> = arrayOfNulls(size)
    }

    /**
     * Replaces the summary map and the avg/low/high values. Example: temperatures 10, 20 and a
     * missing one with count 2 give avgTemp 15.0, because count includes only summaries with a
     * temperature.
     */
    fun setSummaryMap(temperatureSummaries: ArrayList<TemperatureSummary>, request: WeatherRequest) {

        val finalMap = TreeMap<Int, TemperatureSummary>()
        val hashMap = getReadMap(request)

        var total = 0.0
        var high: Double? = null
        var low: Double? = null
        var count = 0

        for (tempSummary in temperatureSummaries) {

            // A summary with this sentinel time is skipped completely: it adds to none of the
            // temperature values and gets no map entry.
            if (tempSummary.dateTime == Long.MIN_VALUE) continue

            //  Calculate average, low, and high temperature
            tempSummary.avgRead?.temperature?.let {

                // calculate min and max
                if (high == null || it > high!!) high = it
                if (low == null || it < low!!) low = it

                // get data for average
                total += it
            }

            val readDate = UtilDate.getServerCalendarInstance(tempSummary.dateTime)
            // The lookup gives null when no billing period starts exactly at this summary's
            // dateTime.
            val readingKey = UtilUsage.getReadingKey(readDate, viewType.viewType, hashMap[tempSummary.dateTime])

            // insert summary into final map at key
            val compareTemp = finalMap[readingKey]
            // For a duplicate key the higher id wins: ids 3 then 5 keep 5, and 5 then 3 also keep
            // 5. Replaced summaries still count toward the temperature values.
            if (compareTemp != null) {
                // if existing id is less than current id, add the current temp summary
                if (compareTemp.id < tempSummary.id) finalMap[readingKey] = tempSummary
            } else {
                // no existing key exists, add the temp summary
                finalMap[readingKey] = tempSummary
            }

            // every processed summary with a temperature counts toward the average
            if (tempSummary.avgRead?.temperature != null) count++
        }

        // Replaces the earlier results completely; an empty or all-skipped list leaves an empty
        // map and all three values null.
        this.temperatureSummaries = finalMap
        this.highTemp = high
        this.lowTemp = low
        // Guarding on count avoids 0.0/0, which would give NaN instead of null.
        this.avgTemp = if (count != 0) total / count else null
    }

    /** Builds a summary for a request with no temperatures yet. */
    class Builder(
        private val zipCode: String,
        private val startTime: Long,
        private val endTime: Long,
        private val viewType: GraphViewType
    ) {
        /**
         * Gives a summary with no temperatures, so hasData is false until setSummaryMap finds at
         * least one temperature.
         */
        fun build(): WeatherSummary = WeatherSummary(zipCode, startTime, endTime, viewType)
    }

    /**
     * setSummaryMap sets high, low and average together, so after it runs these three are either
     * all null or all set.
     */
    fun hasData(): Boolean = (avgTemp != null || lowTemp != null || highTemp != null)

    private fun getReadMap(request: WeatherRequest): HashMap<Long, Read> {
        val hashMap = HashMap<Long, Read>()
        // Keys are billing-period start times; if two periods share a start, the later one in the
        // list replaces the earlier.
        request.billingPeriods.forEach { billingPeriod -> hashMap[billingPeriod.interval.start] = Read(billingPeriod) }
        return hashMap
    }
}
