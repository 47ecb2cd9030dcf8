/*
 * Stores one meter's reading summary as a Room table row and passes it between Android components
 * as a Parcelable. Room maps each annotated constructor property to a column named by the
 * companion constants, leaves userId out of the table, and assigns id on insert. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order and encoding. Nullable
 * Longs and the nullable Boolean get an int flag first (0 for null, 1 for present), and
 * BigDecimals go through Java serialization, which carries null itself. A new field has to be
 * added at the same position in both methods, or every later value is read misaligned.
 */
package coop.nisc.android.core.pojo.reading

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.math.BigDecimal
import java.math.RoundingMode

@Entity(tableName = ConsumerReadMeterSummary.TABLE_NAME)
data class ConsumerReadMeterSummary(
    @Ignore
    var userId: String = "",
    @ColumnInfo(name = COLUMN_NAME_ACCOUNT_NUMBER)
    var accountNumber: Long = 0,
    @ColumnInfo(name = COLUMN_NAME_PROVIDER)
    var provider: String = "",
    @ColumnInfo(name = COLUMN_NAME_METER)
    var meter: String = "",
    @ColumnInfo(name = COLUMN_NAME_METER_POSITION)
    var meterPosition: Long = 0,
    @ColumnInfo(name = COLUMN_NAME_REGISTER_SET)
    var registerSet: Long = 0,
    @ColumnInfo(name = COLUMN_NAME_READING_NUMBER)
    var readingNumber: Long = 0,
    @ColumnInfo(name = COLUMN_NAME_PRESENT_READING_DATE)
    var presentReadingDate: Long? = null,
    @ColumnInfo(name = COLUMN_NAME_PRESENT_READING_CODE)
    var presentReadingCode: String = "",
    @ColumnInfo(name = COLUMN_NAME_PRESENT_METER_READING)
    var presentMeterReading: Long? = null,
    @ColumnInfo(name = COLUMN_NAME_PREVIOUS_READING_DATE)
    var previousReadingDate: Long? = null,
    @ColumnInfo(name = COLUMN_NAME_PREVIOUS_READING_CODE)
    var previousReadingCode: String = "",
    @ColumnInfo(name = COLUMN_NAME_PREVIOUS_METER_READING)
    var previousMeterReading: Long = 0,
    @ColumnInfo(name = COLUMN_NAME_UNPROCESSED_METER_READING)
    var unprocessedMeterReading: Long? = null,
    @ColumnInfo(name = COLUMN_NAME_UNPROCESSED_READING_DATE)
    var unprocessedReadingDate: Long? = null,
    @ColumnInfo(name = COLUMN_NAME_TRANSACTION_ID)
    var transactionId: Long? = null,
    @ColumnInfo(name = COLUMN_NAME_METER_DIALS)
    var meterDials: Long = 0,
    @ColumnInfo(name = COLUMN_NAME_METER_DIAL_LIMIT)
    var meterDialLimit: Long = 0,
    @ColumnInfo(name = COLUMN_NAME_METER_MULTIPLIER)
    var meterMultiplier: BigDecimal = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP),
    @ColumnInfo(name = COLUMN_NAME_PERFORM_HI_LOW_CHECK)
    var performHighLowCheck: Boolean? = null,
    @ColumnInfo(name = COLUMN_NAME_HIGH_PERCENTAGE)
    var highPercentage: BigDecimal = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP),
    @ColumnInfo(name = COLUMN_NAME_LOW_PERCENTAGE)
    var lowPercentage: BigDecimal = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP),
    @ColumnInfo(name = COLUMN_NAME_MIN_USAGE)
    var minUsage: BigDecimal = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP),
    @ColumnInfo(name = COLUMN_NAME_AVERAGE_USAGE)
    var averageUsage: BigDecimal? = null,
    @ColumnInfo(name = COLUMN_NAME_USAGE_THREE_MONTHS_AGO)
    var usage3MonthsAgo: BigDecimal? = null,
    @ColumnInfo(name = COLUMN_NAME_USAGE_TWELVE_MONTHS_AGO)
    var usage12MonthsAgo: BigDecimal? = null,
    @ColumnInfo(name = COLUMN_NAME_SERVICE_LOCATION)
    var serviceLocation: Long = 0,
    @ColumnInfo(name = COLUMN_NAME_SERVICE_LOCATION_ADDRESS)
    var serviceLocationAddress: String = "",
    @ColumnInfo(name = COLUMN_NAME_SERVICE_LOCATION_DESCRIPTION)
    var serviceLocationDescription: String? = null,
    @ColumnInfo(name = COLUMN_NAME_PROVIDER_DESCRIPTION)
    var providerDescription: String = "",
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_NAME_ID)
    var id: Long = 0
) : Parcelable {

    // Returns 0 because the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Writes the fields in constructor order, and createFromParcel reads them back in that same
    // order, so reordering a line here without the matching change there corrupts the read.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(userId)
            writeLong(accountNumber)
            writeString(provider)
            writeString(meter)
            writeLong(meterPosition)
            writeLong(registerSet)
            writeLong(readingNumber)
            // A nullable Long is written as a presence flag and then the value only if present.
            // For example, null writes just int 0, while 1700 writes int 1 and then long 1700; the
            // reader checks the flag before deciding whether to read a long.
            if (presentReadingDate == null) writeInt(0) else {
                writeInt(1)
                writeLong(presentReadingDate!!)
            }
            writeString(presentReadingCode)
            if (presentMeterReading == null) writeInt(0) else {
                writeInt(1)
                writeLong(presentMeterReading!!)
            }
            if (previousReadingDate == null) writeInt(0) else {
                writeInt(1)
                writeLong(previousReadingDate!!)
            }
            writeString(previousReadingCode)
            // previousMeterReading cannot be null, so it is written directly with no flag, unlike
            // the present reading above.
            writeLong(previousMeterReading)
            if (unprocessedMeterReading == null) writeInt(0) else {
                writeInt(1)
                writeLong(unprocessedMeterReading!!)
            }
            if (unprocessedReadingDate == null) writeInt(0) else {
                writeInt(1)
                writeLong(unprocessedReadingDate!!)
            }
            if (transactionId == null) writeInt(0) else {
                writeInt(1)
                writeLong(transactionId!!)
            }
            writeLong(meterDials)
            writeLong(meterDialLimit)
            // Java serialization keeps BigDecimal's scale, so 1.50 comes back as 1.50 and not 1.5.
            writeSerializable(meterMultiplier)
            if (performHighLowCheck == null) writeInt(0) else {
                writeInt(1)
                // The Boolean takes two ints when set and one when null: true writes 1,1, false
                // writes 1,0, and null writes only 0.
                writeInt(if (performHighLowCheck!!) 1 else 0)
            }
            writeSerializable(highPercentage)
            writeSerializable(lowPercentage)
            writeSerializable(minUsage)
            // These three may be null; writeSerializable records a null marker, and
            // readSerializable then returns null, which the nullable casts in createFromParcel
            // accept.
            writeSerializable(averageUsage)
            writeSerializable(usage3MonthsAgo)
            writeSerializable(usage12MonthsAgo)
            writeLong(serviceLocation)
            writeString(serviceLocationAddress)
            // The only nullable String; writeString stores null and readString returns it, so the
            // reader does not apply !! to this field.
            writeString(serviceLocationDescription)
            writeString(providerDescription)
            // id is written last and must stay the last value read.
            writeLong(id)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConsumerReadMeterSummary?> =
            object : Parcelable.Creator<ConsumerReadMeterSummary?> {

                // Kotlin evaluates named arguments in the order they appear at the call site, so
                // the argument list below is the read order and has to match writeToParcel line
                // for line. The !! on the non-null Strings throws if null is read there;
                // writeToParcel never writes null for those fields because their types are
                // non-null.
                override fun createFromParcel(parcel: Parcel): ConsumerReadMeterSummary {
                    with(parcel) {
                        // Each `if (readInt() == 0) null else readLong()` consumes the flag and
                        // then reads the long only when the flag is nonzero. A misaligned stream
                        // usually shows up as a ClassCastException on one of the BigDecimal casts.
                        return ConsumerReadMeterSummary(
                            userId = readString()!!,
                            accountNumber = readLong(),
                            provider = readString()!!,
                            meter = readString()!!,
                            meterPosition = readLong(),
                            registerSet = readLong(),
                            readingNumber = readLong(),
                            presentReadingDate = if (readInt() == 0) null else readLong(),
                            presentReadingCode = readString()!!,
                            presentMeterReading = if (readInt() == 0) null else readLong(),
                            previousReadingDate = if (readInt() == 0) null else readLong(),
                            previousReadingCode = readString()!!,
                            previousMeterReading = readLong(),
                            unprocessedMeterReading = if (readInt() == 0) null else readLong(),
                            unprocessedReadingDate = if (readInt() == 0) null else readLong(),
                            transactionId = if (readInt() == 0) null else readLong(),
                            meterDials = readLong(),
                            meterDialLimit = readLong(),
                            meterMultiplier = readSerializable() as BigDecimal,
                            performHighLowCheck = if (readInt() == 0) null else readInt() != 0,
                            highPercentage = readSerializable() as BigDecimal,
                            lowPercentage = readSerializable() as BigDecimal,
                            minUsage = readSerializable() as BigDecimal,
                            averageUsage = readSerializable() as BigDecimal?,
                            usage3MonthsAgo = readSerializable() as BigDecimal?,
                            usage12MonthsAgo = readSerializable() as BigDecimal?,
                            serviceLocation = readLong(),
                            serviceLocationAddress = readString()!!,
                            serviceLocationDescription = readString(),
                            providerDescription = readString()!!,
                            id = readLong()
                        )
                    }
                }

                // Returns an array of nulls, which the framework fills when it unparcels a list or
                // an array of these objects.
                override fun newArray(size: Int): Array<ConsumerReadMeterSummary?> {
                    return arrayOfNulls(size)
                }
            }

        const val TABLE_NAME = "consumer_read_meter"
        /**
         * Column for id, which is declared autoGenerate, so inserting a row with id 0 lets SQLite
         * assign the key.
         */
        const val COLUMN_NAME_ID = "_id"
        const val COLUMN_NAME_ACCOUNT_NUMBER = "account_number"
        const val COLUMN_NAME_PROVIDER = "provider"
        const val COLUMN_NAME_METER = "meter"
        const val COLUMN_NAME_METER_POSITION = "meter_position"
        const val COLUMN_NAME_REGISTER_SET = "register_set"
        const val COLUMN_NAME_READING_NUMBER = "reading_number"
        const val COLUMN_NAME_PRESENT_READING_DATE = "present_reading_date"
        const val COLUMN_NAME_PRESENT_READING_CODE = "present_reading_code"
        const val COLUMN_NAME_PRESENT_METER_READING = "present_meter_reading"
        const val COLUMN_NAME_PREVIOUS_READING_DATE = "previous_reading_date"
        const val COLUMN_NAME_PREVIOUS_READING_CODE = "previous_reading_code"
        const val COLUMN_NAME_PREVIOUS_METER_READING = "previous_meter_reading"
        const val COLUMN_NAME_UNPROCESSED_READING_DATE = "unprocessed_reading_date"
        const val COLUMN_NAME_UNPROCESSED_METER_READING = "unprocessed_meter_reading"
        const val COLUMN_NAME_TRANSACTION_ID = "transaction_id"
        const val COLUMN_NAME_METER_DIALS = "meter_dials"
        const val COLUMN_NAME_METER_DIAL_LIMIT = "meter_dial_limit"
        const val COLUMN_NAME_METER_MULTIPLIER = "meter_multiplier"
        const val COLUMN_NAME_HIGH_PERCENTAGE = "high_percentage"
        const val COLUMN_NAME_LOW_PERCENTAGE = "low_percentage"
        const val COLUMN_NAME_MIN_USAGE = "min_usage"
        const val COLUMN_NAME_AVERAGE_USAGE = "average_usage"
        const val COLUMN_NAME_USAGE_THREE_MONTHS_AGO = "usage_three_months_ago"
        const val COLUMN_NAME_USAGE_TWELVE_MONTHS_AGO = "usage_twelve_months_ago"
        const val COLUMN_NAME_SERVICE_LOCATION = "service_location"
        const val COLUMN_NAME_SERVICE_LOCATION_ADDRESS = "service_location_address"
        const val COLUMN_NAME_SERVICE_LOCATION_DESCRIPTION = "service_location_description"
        /**
         * Stores performHighLowCheck. Because that property is a nullable Boolean, the column can
         * also hold null.
         */
        const val COLUMN_NAME_PERFORM_HI_LOW_CHECK = "perform_hi_low_check"
        const val COLUMN_NAME_PROVIDER_DESCRIPTION = "provider_description"
    }
}
