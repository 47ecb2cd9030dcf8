/*
 * Lets Room store an optional MeterSubType as its constant name, with null kept as NULL both ways.
 */
package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter
import coop.nisc.android.core.pojo.meter.MeterSubType

/** Stores a MeterSubType by its constant name; no sub type is NULL. */
class MeterSubTypeStringTypeConverter {

    @TypeConverter
    fun fromMeterSubType(value: MeterSubType?): String? = value?.name

    @TypeConverter
    fun toMeterSubType(value: String?): MeterSubType? = value?.let { MeterSubType.valueOf(it) }
}
