/*
 * Holds one system-of-record identity for a customer as a Room row in system_ids. The same class
 * also moves through Parcels and can be built from a raw Cursor. The parcel form writes
 * systemOfRecord by enum name, while fromCursor reads that column as an int through
 * SystemOfRecord.fromID, so the two paths encode it differently.
 */
package coop.nisc.android.core.pojo.account

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import coop.nisc.android.core.pojo.industry.SystemOfRecord

@Entity(tableName = SystemId.TABLE_NAME)
data class SystemId(
    @ColumnInfo(name = COLUMN_NAME_SYSTEM_OF_RECORD)
    var systemOfRecord: SystemOfRecord,
    @ColumnInfo(name = COLUMN_NAME_ENTERPRISE_ID)
    var enterpriseId: String,
    @ColumnInfo(name = COLUMN_NAME_COMPANY_ID)
    var companyId: String,
    @ColumnInfo(name = COLUMN_NAME_CUSTOMER_ID)
    var customerId: String,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_NAME_ID)
    val id: Long = 0L
) : Parcelable {

    @Ignore
    constructor() : this(SystemOfRecord.UTILITY, "", "", "")

    /**
     * Copies every field including id, so the copy still refers to the same primary key.
     */
    @Ignore
    constructor(systemId: SystemId) : this(
        systemId.systemOfRecord,
        systemId.enterpriseId,
        systemId.companyId,
        systemId.customerId,
        systemId.id
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(systemOfRecord.name)
        parcel.writeString(enterpriseId)
        parcel.writeString(companyId)
        parcel.writeString(customerId)
        // id is written last to match the last readLong in CREATOR.
        parcel.writeLong(id)
    }

    companion object {
        const val TABLE_NAME = "system_ids"
        const val COLUMN_NAME_ID = "_id"
        const val COLUMN_NAME_SYSTEM_OF_RECORD = "system_of_record"
        const val COLUMN_NAME_ENTERPRISE_ID = "enterprise_id"
        const val COLUMN_NAME_COMPANY_ID = "company_id"
        const val COLUMN_NAME_CUSTOMER_ID = "customer_id"

        /**
         * _id is not read, so the result always has id 0. getColumnIndexOrThrow throws
         * IllegalArgumentException if any named column is absent.
         */
        fun fromCursor(cursor: Cursor): SystemId {
            return SystemId(
                SystemOfRecord.fromID(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_SYSTEM_OF_RECORD))),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_ENTERPRISE_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_COMPANY_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_CUSTOMER_ID)))
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SystemId> {

            override fun createFromParcel(parcel: Parcel): SystemId {
                return SystemId(
                    SystemOfRecord.valueOf(parcel.readString()!!),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<SystemId?> {
                return arrayOfNulls(size)
            }
        }
    }
}
