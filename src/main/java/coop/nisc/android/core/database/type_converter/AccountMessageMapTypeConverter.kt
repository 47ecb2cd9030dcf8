/*
 * Room converter that stores a MessageType-to-String HashMap as JSON written and read by a new
 * Gson each call.
 */
package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.pojo.account.MessageType

class AccountMessageMapTypeConverter {

    @TypeConverter
    fun fromAccountMessageMap(map: HashMap<MessageType, String>?): String =
        map?.let {
            Gson().toJson(map)
        }.orEmpty()

    @TypeConverter
    fun toAccountMessageMap(value: String): HashMap<MessageType, String> =
        if (value.isEmpty()) {
            HashMap()
        } else {
            Gson().fromJson(value, object : TypeToken<HashMap<MessageType, String>>() {}.type)
        }
}
