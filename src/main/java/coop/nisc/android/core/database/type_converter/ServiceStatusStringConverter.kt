/*
 * Lets Room store an optional ServiceStatus as its constant name, with null kept as NULL.
 */
package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter
import coop.nisc.android.core.pojo.servicelocation.ServiceStatus

/** Stores a ServiceStatus by its constant name; no status is NULL. */
class ServiceStatusStringConverter {

    @TypeConverter
    fun fromIndustry(value: ServiceStatus?): String? = value?.name

    @TypeConverter
    fun toIndustry(value: String?): ServiceStatus? = value?.let { ServiceStatus.valueOf(it) }
}
