/*
 * Maps a utility meter to a Room table and lets it be passed between Android components as a
 * Parcelable. The table columns are taken from the companion's name constants, and the primary key
 * is the meter number. The presentment profile, meter id and parent meter list are in-memory only.
 * Meters are built in three ways: from a MeterId through the secondary constructors, or from a
 * database row through fromPreRoomCursor or fromCursor. Both cursor readers leave sub type and
 * parent meter numbers at their defaults.
 */
package coop.nisc.android.core.pojo.meter

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import coop.nisc.android.core.database.impl.EnhancedCursor
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.PresentmentProfile
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import kotlinx.parcelize.Parcelize

@Parcelize
@Entity(
    tableName = Meter.TABLE_NAME,
    indices = [Index(value = [Meter.COLUMN_NAME_SERVICE_LOCATION_NUM])]
)
data class Meter(
    @ColumnInfo(name = COLUMN_NAME_CHANNEL)
    var channel: Int = 1,
    @ColumnInfo(name = COLUMN_NAME_UNITS_OF_MEASURE)
    var unitsOfMeasure: UnitsOfMeasure = UnitsOfMeasure.UNITS,
    @ColumnInfo(name = COLUMN_NAME_INDUSTRY)
    var industry: Industry = Industry.ELECTRIC,
    @ColumnInfo(name = COLUMN_NAME_SERVICE_LOCATION_NUM)
    var serviceLocation: String = "",
    @ColumnInfo(name = COLUMN_NAME_EXTERNAL_BASE_ID)
    var externalBaseId: String = "",
    @ColumnInfo(name = COLUMN_NAME_METER_SUB_TYPE)
    var meterSubType: MeterSubType? = null,
    @ColumnInfo(name = COLUMN_NAME_IS_NET)
    var isNet: Boolean = false,
    @ColumnInfo(name = COLUMN_NAME_IS_TOU)
    var isTou: Boolean = false,
    @ColumnInfo(name = COLUMN_NAME_LAST_READ_DT)
    var lastReadDT: Long = 0L,
    @ColumnInfo(name = COLUMN_NAME_PARENT_METER_NUMBER)
    var parentMeterNumbers: HashSet<String> = HashSet(),
    @Ignore
    var presentmentProfile: PresentmentProfile? = null,
    @Ignore
    var meterId: MeterId? = null,
    @Ignore
    var parentMeters: ArrayList<Meter> = ArrayList(),
    @PrimaryKey
    @ColumnInfo(name = COLUMN_NAME_METER_NUMBER)
    var meterNumber: String
) : Parcelable {

    // True when this meter has no parent meters of its own.
    val isParentMeter: Boolean
        get() = parentMeters.isEmpty()

    /**
     * Builds a meter with every field at its default and an empty meter number, so callers must
     * set meterNumber before the row can be told apart from others under the primary key.
     */
    constructor() : this(meterNumber = "")

    /**
     * Copies identity fields from meterId and keeps meterId itself, while the net and TOU flags
     * and the parent list come from the caller. The service location is always set to "", and
     * lastReadDT stays 0, so a later write is needed to fill them.
     */
    @Ignore
    constructor(
        meterId: MeterId,
        isNet: Boolean,
        isTou: Boolean,
        parentMeters: ArrayList<Meter>
    ) : this(
        channel = meterId.channel,
        unitsOfMeasure = meterId.unitsOfMeasure,
        industry = meterId.industry,
        serviceLocation = "",
        externalBaseId = meterId.externalBaseId,
        meterSubType = meterId.meterSubType,
        isNet = isNet,
        isTou = isTou,
        parentMeterNumbers = meterId.parentMeterNumbers,
        meterId = meterId,
        parentMeters = parentMeters,
        meterNumber = meterId.meterNumber
    )

    /**
     * Same copy as the four-argument constructor, but with both flags false and an empty parent
     * list, so isParentMeter is true for the result.
     */
    @Ignore
    constructor(
        meterId: MeterId
    ) : this(
        channel = meterId.channel,
        unitsOfMeasure = meterId.unitsOfMeasure,
        industry = meterId.industry,
        serviceLocation = "",
        externalBaseId = meterId.externalBaseId,
        meterSubType = meterId.meterSubType,
        isNet = false,
        isTou = false,
        parentMeterNumbers = meterId.parentMeterNumbers,
        meterId = meterId,
        parentMeters = arrayListOf(),
        meterNumber = meterId.meterNumber
    )

    /**
     * These names are used by the Room annotations and by both cursor readers, so renaming one
     * changes the schema and the lookup together.
     */
    companion object {
        const val TABLE_NAME = "meters"
        const val COLUMN_NAME_CHANNEL = "meter_channel"
        const val COLUMN_NAME_UNITS_OF_MEASURE = "units_of_measure"
        const val COLUMN_NAME_INDUSTRY = "industry"
        const val COLUMN_NAME_SERVICE_LOCATION_NUM = "service_location_number"
        const val COLUMN_NAME_EXTERNAL_BASE_ID = "external_base_id"
        const val COLUMN_NAME_METER_SUB_TYPE = "meter_sub_type"
        const val COLUMN_NAME_IS_NET = "is_net"
        const val COLUMN_NAME_IS_TOU = "is_tou"
        const val COLUMN_NAME_LAST_READ_DT = "last_read_dt"
        const val COLUMN_NAME_PARENT_METER_NUMBER = "parent_meter_number"
        const val COLUMN_NAME_METER_NUMBER = "ami_meter_id"

        // Reads one row of a table without the is_tou column: isTou is never read and stays false.
        // Each getColumnIndexOrThrow throws if its column is missing, so the cursor must project
        // all eight read columns and be positioned on a row.
        fun fromPreRoomCursor(cursor: Cursor): Meter {
            val enhancedCursor = EnhancedCursor.from(cursor)
            val channel = cursor.getInt(
                cursor.getColumnIndexOrThrow(COLUMN_NAME_CHANNEL)
            )
            // Units are passed through safeValueOf, while industry text goes straight to valueOf
            // with no fallback.
            val unitsOfMeasure = UnitsOfMeasure.safeValueOf(
                cursor.getString(
                    cursor.getColumnIndexOrThrow(
                        COLUMN_NAME_UNITS_OF_MEASURE
                    )
                )
            )
            val industry = Industry.valueOf(
                cursor.getString(
                    cursor.getColumnIndexOrThrow(
                        COLUMN_NAME_INDUSTRY
                    )
                )
            )
            // A NULL service location or external base id becomes "", matching the constructor
            // defaults.
            val serviceLocation = enhancedCursor.getNullableString(
                cursor.getColumnIndexOrThrow(
                    COLUMN_NAME_SERVICE_LOCATION_NUM
                )
            )
                ?: ""
            val externalBaseId = enhancedCursor.getNullableString(
                cursor.getColumnIndexOrThrow(
                    COLUMN_NAME_EXTERNAL_BASE_ID
                )
            )
                ?: ""
            // Any positive stored value counts as net: 1 gives true, while 0 or a negative value
            // gives false.
            val isNet = enhancedCursor.getInt(
                cursor.getColumnIndexOrThrow(
                    COLUMN_NAME_IS_NET
                )
            ) > 0
            // A NULL read date becomes 0L, the same value as a meter that was never read.
            val lastReadDt = enhancedCursor.getNullableLong(
                cursor.getColumnIndexOrThrow(
                    COLUMN_NAME_LAST_READ_DT
                )
            )
                ?: 0L
            val meterNumber = cursor.getString(
                cursor.getColumnIndexOrThrow(
                    COLUMN_NAME_METER_NUMBER
                )
            )
            // Fields not passed here keep their defaults: meterSubType null, isTou false, an empty
            // parentMeterNumbers set and no parent meters, so the result always reports
            // isParentMeter true.
            return Meter(
                channel = channel,
                unitsOfMeasure = unitsOfMeasure,
                industry = industry,
                serviceLocation = serviceLocation,
                externalBaseId = externalBaseId,
                isNet = isNet,
                lastReadDT = lastReadDt,
                meterNumber = meterNumber,
            )
        }

        // Same mapping as fromPreRoomCursor, plus the is_tou column, so the cursor must also
        // contain that column or the lookup throws.
        fun fromCursor(cursor: Cursor): Meter {
            val enhancedCursor = EnhancedCursor.from(cursor)
            val channel = cursor.getInt(
                cursor.getColumnIndexOrThrow(COLUMN_NAME_CHANNEL)
            )
            val unitsOfMeasure = UnitsOfMeasure.safeValueOf(
                cursor.getString(
                    cursor.getColumnIndexOrThrow(
                        COLUMN_NAME_UNITS_OF_MEASURE
                    )
                )
            )
            val industry = Industry.valueOf(
                cursor.getString(
                    cursor.getColumnIndexOrThrow(
                        COLUMN_NAME_INDUSTRY
                    )
                )
            )
            val serviceLocation = enhancedCursor.getNullableString(
                cursor.getColumnIndexOrThrow(
                    COLUMN_NAME_SERVICE_LOCATION_NUM
                )
            )
                ?: ""
            val externalBaseId = enhancedCursor.getNullableString(
                cursor.getColumnIndexOrThrow(
                    COLUMN_NAME_EXTERNAL_BASE_ID
                )
            )
                ?: ""
            val isNet = enhancedCursor.getInt(
                cursor.getColumnIndexOrThrow(
                    COLUMN_NAME_IS_NET
                )
            ) > 0
            // Uses the same rule as isNet: for example, a stored 2 gives true and a stored 0 gives
            // false.
            val isTou = enhancedCursor.getInt(
                cursor.getColumnIndexOrThrow(
                    COLUMN_NAME_IS_TOU
                )
            ) > 0
            val lastReadDt = enhancedCursor.getNullableLong(
                cursor.getColumnIndexOrThrow(
                    COLUMN_NAME_LAST_READ_DT
                )
            )
                ?: 0L
            val meterNumber = cursor.getString(
                cursor.getColumnIndexOrThrow(
                    COLUMN_NAME_METER_NUMBER
                )
            )
            // Only sub type, parent meter numbers and the in-memory fields are left at their
            // defaults here. Any parent links therefore have to be attached by the caller.
            return Meter(
                channel = channel,
                unitsOfMeasure = unitsOfMeasure,
                industry = industry,
                serviceLocation = serviceLocation,
                externalBaseId = externalBaseId,
                isNet = isNet,
                isTou = isTou,
                lastReadDT = lastReadDt,
                meterNumber = meterNumber,
            )
        }
    }
}
