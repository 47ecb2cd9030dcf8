/*
 * Lets Room keep a WeatherReading in a single Double column holding its temperature.
 */
package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter
import coop.nisc.android.core.pojo.weather.WeatherReading

/** Stores only a WeatherReading's temperature; a missing reading or temperature is NULL. */
class WeatherReadingDoubleTypeConverter {

    @TypeConverter
    fun fromWeatherReading(value: WeatherReading?): Double? = value?.temperature

    @TypeConverter
    fun toWeatherReading(value: Double?): WeatherReading? = value?.let { WeatherReading(temperature = it) }
}
