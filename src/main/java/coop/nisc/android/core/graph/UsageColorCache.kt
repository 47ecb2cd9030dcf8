/*
 * Picks a chart color for each meter, rate label, flow direction and demand combination, and
 * remembers each pick in a string-keyed map so that repeat lookups return the same color. getColor
 * tries, in order: an explicit rate color, a cached pick, a fixed palette slot for NET or REVERSE
 * flow, the first unassigned palette color, and then the least-used palette color. The palettes
 * and the map are parceled in the order usage colors, demand colors, then map entries.
 */
package coop.nisc.android.core.graph

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor

class UsageColorCache(
    val usageColors: MutableList<Int> = mutableListOf(),
    val demandColors: MutableList<Int> = mutableListOf(),
    private var usageColorCacheMap: HashMap<String, Int> = HashMap()
) : Parcelable {
    fun getColor(meterId: MeterId, rateTypeNameAndColor: RateTypeNameAndColor, flowDirection: FlowDirection, isDemand: Boolean): Int {
        // With both palettes empty there is nothing to choose from, so 0 is returned before any
        // cache work.
        if (usageColors.isEmpty() && demandColors.isEmpty()) return 0

        // An explicit rate color is parsed and returned directly and is never cached.
        val color = rateTypeNameAndColor.color
        if (color != null) {
            return Color.parseColor(color)
        }

        val colorKey = getColorKey(meterId, rateTypeNameAndColor, flowDirection, isDemand)

        if (usageColorCacheMap.containsKey(colorKey)) {
            return usageColorCacheMap[colorKey]!!
        } else if (flowDirection == FlowDirection.NET) {
            // NET takes demand index 2 or usage index 1, so the palette needs at least that many
            // entries. It is used only if no other key holds that color; otherwise the general
            // search below runs.
            val netColor = if (isDemand) demandColors[2] else usageColors[1]
            if (!usageColorCacheMap.values.contains(netColor)) {
                usageColorCacheMap[colorKey] = netColor
                return netColor
            }
        } else if (flowDirection == FlowDirection.REVERSE) {
            // REVERSE takes demand index 1 or usage index 2, with the same rule that the color
            // must not already be held by another key.
            val reverseColor = if (isDemand) demandColors[1] else usageColors[2]
            if (!usageColorCacheMap.values.contains(reverseColor)) {
                usageColorCacheMap[colorKey] = reverseColor
                return reverseColor
            }
        }

        val validColors = if (isDemand) demandColors else usageColors
        // Takes the first palette color, in list order, that no key holds yet.
        validColors.forEach { validColor ->
            if (!usageColorCacheMap.values.contains(validColor)) {
                usageColorCacheMap[colorKey] = validColor
                return validColor
            }
        }

        // Every valid color is taken: reuse one of the least used colors
        val colorOccurenceMap = getColorOccurenceMap(usageColorCacheMap.values, validColors)
        // Example: usage palette [A, B] with A cached twice and B once gives {A:2, B:1}, min 1, so
        // B is reused. Ties go to whichever key HashMap iteration reaches first.
        colorOccurenceMap.values.sorted().first().let { minCount ->
            colorOccurenceMap.forEach { entry ->
                if (entry.value == minCount) {
                    usageColorCacheMap[colorKey] = entry.key
                    return entry.key
                }
            }
        }

        return validColors.first()
    }

    /**
     * Forgets every assignment but keeps the palettes, so later lookups assign colors from the
     * start again.
     */
    fun clearCache() {
        usageColorCacheMap.clear()
    }

    private fun getColorKey(meterId: MeterId, rateTypeNameAndColor: RateTypeNameAndColor, flowDirection: FlowDirection, isDemand: Boolean): String {
        // TOTAL is keyed as FORWARD, so those two flows share one cached color. The isDemand flag
        // keeps usage and demand picks apart.
        return "${meterId.meterNumber} | ${rateTypeNameAndColor.displayLabel} | ${if (flowDirection == FlowDirection.TOTAL) FlowDirection.FORWARD.displayValue else flowDirection.displayValue} | $isDemand"
    }

    private fun getColorOccurenceMap(usedColors: Collection<Int>, validColors: MutableList<Int>): HashMap<Int, Int> {
        val colorOccurenceMap = HashMap<Int, Int>()
        usedColors.forEach { usedColor ->
            if (validColors.contains(usedColor)) {
                // Only colors that appear in the given palette are counted; cached colors from the
                // other palette are ignored.
                colorOccurenceMap[usedColor] = (colorOccurenceMap[usedColor] ?: 0) + 1
            }
        }
        return colorOccurenceMap
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here must match createFromParcel exactly: each list is written as its size and
     * then its ints, and the map as its size and then key/value pairs.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(usageColors.size)
        usageColors.forEach { color ->
            parcel.writeInt(color)
        }

        parcel.writeInt(demandColors.size)
        demandColors.forEach { color ->
            parcel.writeInt(color)
        }

        parcel.writeInt(usageColorCacheMap.size)
        usageColorCacheMap.forEach { entry ->
            parcel.writeString(entry.key)
            parcel.writeInt(entry.value)
        }
    }

    class Creator : Parcelable.Creator<UsageColorCache> {
        override fun createFromParcel(parcel: Parcel): UsageColorCache {
            val usageColors = mutableListOf<Int>()
            var parcelSize = parcel.readInt()
            repeat(parcelSize) {
                usageColors.add(parcel.readInt())
            }

            val demandColors = mutableListOf<Int>()
            parcelSize = parcel.readInt()
            repeat(parcelSize) {
                demandColors.add(parcel.readInt())
            }

            val usageColorCacheMap = HashMap<String, Int>()

            parcelSize = parcel.readInt()
            repeat(parcelSize) {
                // The key is read before the value, mirroring writeToParcel.
                usageColorCacheMap[parcel.readString()!!] = parcel.readInt()
            }

            return UsageColorCache(usageColors, demandColors, usageColorCacheMap)
        }

        override fun newArray(size: Int): Array<UsageColorCache?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UsageColorCache> = Creator()
    }
}
