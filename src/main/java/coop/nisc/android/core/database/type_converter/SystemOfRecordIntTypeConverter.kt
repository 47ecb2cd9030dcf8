/*
 * Room converter that stores a SystemOfRecord as its integer id and resolves stored ids back
 * through SystemOfRecord.fromID.
 */
package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter
import coop.nisc.android.core.pojo.industry.SystemOfRecord

class SystemOfRecordIntTypeConverter {

    @TypeConverter
    fun fromSystemOfRecord(value: SystemOfRecord): Int = value.id

    @TypeConverter
    fun toSystemOfRecord(value: Int): SystemOfRecord = SystemOfRecord.fromID(value)
}
