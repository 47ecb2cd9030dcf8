/*
 * Identifies a meter channel with an equality that ignores the unit of measure and blank parent
 * numbers. hashCode and compareTo use the same fields, so ids stay consistent as map keys, set
 * members and sort keys. The class is parcelled by hand, and CREATOR reads the fields back in the
 * fixed order writeToParcel writes them.
 */
package coop.nisc.android.core.pojo.meter

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import java.io.Serializable

/** Identifies one meter channel; its usage and its demand (KW) readings, asked for by the same id, share it. */
data class MeterId(
    val meterNumber: String,
    val parentMeterNumbers: HashSet<String>,
    val channel: Int,
    val unitsOfMeasure: UnitsOfMeasure,
    val industry: Industry,
    val externalBaseId: String,
    val meterSubType: MeterSubType?
) : Parcelable, Serializable, Comparable<MeterId> {

    /**
     * Copies the meter's parents into a new HashSet, so later changes to that collection leave
     * this id alone.
     */
    constructor(meter: Meter) : this(
        meter.meterNumber,
        HashSet(meter.parentMeterNumbers),
        meter.channel,
        meter.unitsOfMeasure,
        meter.industry,
        meter.externalBaseId,
        meter.meterSubType
    )

    // A stored reading without a parent keeps "" as its parent (IntervalReading.meterId); a meter
    // without one has no parent. Both mean the same meter, so blank parents are left out here, and
    // so is the unit of measure, in which a meter's demand readings differ from it.
    private val parents: Set<String> get() = parentMeterNumbers.filterNot { it.isBlank() }.toSet()

    /**
     * For example, ids that are alike except for parents {"", "A"} and {"A"}, or except for
     * unitsOfMeasure, are equal.
     */
    override fun equals(other: Any?): Boolean = other is MeterId && meterNumber == other.meterNumber &&
        parents == other.parents && channel == other.channel && industry == other.industry &&
        externalBaseId == other.externalBaseId && meterSubType == other.meterSubType

    /** Built from enum names rather than enum identity, so the value is the same in every run and can be stored. */
    override fun hashCode(): Int {
        var result = meterNumber.hashCode()
        // Uses the filtered parents, not parentMeterNumbers, so ids that equals treats as alike
        // also hash alike.
        result = 31 * result + parents.hashCode()
        result = 31 * result + channel
        result = 31 * result + industry.name.hashCode()
        result = 31 * result + externalBaseId.hashCode()
        // A null subtype adds 0.
        result = 31 * result + (meterSubType?.name?.hashCode() ?: 0)
        return result
    }

    /** Orders by meter number and channel; the other fields only part ids that differ in them, as equals does. */
    override fun compareTo(other: MeterId): Int = compareValuesBy(this, other,
        { it.meterNumber }, { it.channel }, { it.industry.name },
        { it.externalBaseId }, { it.meterSubType?.name }, { it.parents.sorted().joinToString() })

    override fun describeContents(): Int = 0

    /**
     * Writes the raw parent set, blanks included, and writes every field in the order
     * createFromParcel reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(meterNumber)
        parcel.writeStringList(parentMeterNumbers.toList())
        parcel.writeInt(channel)
        parcel.writeString(unitsOfMeasure.name)
        parcel.writeString(industry.name)
        parcel.writeString(externalBaseId)
        parcel.writeString(meterSubType?.name)
    }

    companion object CREATOR : Parcelable.Creator<MeterId> {
        /**
         * A null meter number, external base id or parent list comes back as empty text or an
         * empty set. A null or unknown unit or industry name throws.
         */
        override fun createFromParcel(parcel: Parcel): MeterId = MeterId(
            parcel.readString() ?: "",
            HashSet(parcel.createStringArrayList() ?: emptyList()),
            parcel.readInt(),
            UnitsOfMeasure.valueOf(parcel.readString()!!),
            Industry.valueOf(parcel.readString()!!),
            parcel.readString() ?: "",
            parcel.readString()?.let { MeterSubType.valueOf(it) }
        )

        /**
         * Every slot of the new array starts as null.
         */
        override fun newArray(size: Int): Array<MeterId?> = arrayOfNulls(size)
    }
}
