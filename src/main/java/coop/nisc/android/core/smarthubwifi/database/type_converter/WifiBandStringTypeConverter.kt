/*
 * Room uses these to store WifiBand as text; valueOf throws on a stored name no constant has, so
 * renaming a constant breaks old rows.
 */
package coop.nisc.android.core.smarthubwifi.database.type_converter

import androidx.room.TypeConverter
import coop.nisc.android.core.smarthubwifi.pojo.WifiBand

/** Stores a WifiBand by its constant name. */
class WifiBandStringTypeConverter {

    @TypeConverter
    fun fromWifiBand(value: WifiBand): String = value.name

    @TypeConverter
    fun toWifiBand(value: String): WifiBand = WifiBand.valueOf(value)
}
