/*
 * Holds one device task's settings and carries them through an Android Parcel by hand.
 * writeToParcel writes every field in a fixed order, and the private Parcel constructor, reached
 * through CREATOR.createFromParcel, reads them back in exactly that order. The nullable Booleans
 * and taskInput go behind an int presence flag, and propertyMapping goes as a count followed by
 * key/value pairs. Any change to a field's order or encoding must be made on both sides together,
 * or every later read is misaligned.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class DeviceTask(
    var deviceTaskId: String = "",
    var uxLabel: String = "",
    var accessControl: String = "",
    var ascRoleName: String = "",
    var uxConfirmPrompt: String = "",
    var diagTest: Boolean? = null,
    var historyEnabled: Boolean? = null,
    var mappingType: String = "",
    var alarmIdPropName: String = "",
    var propertyMapping: HashMap<String, PropertyMapping> = hashMapOf(),
    var taskInput: TaskInput? = null
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel wrote them; each string was written from a
     * non-null property, so the !! assertions hold for parcels produced by this class.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt().let { size ->
            HashMap<String, PropertyMapping>(size).apply {
                // Rebuilds the map from the count read first: with a size of 2, it reads key,
                // mapping, key, mapping and then stops.
                repeat(size) {
                    this[parcel.readString()!!] = parcelableCreator<PropertyMapping>().createFromParcel(parcel)
                }
            }
        },
        if (parcel.readInt() == 0) null else TaskInput.CREATOR.createFromParcel(parcel)
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceTaskId)
        parcel.writeString(uxLabel)
        parcel.writeString(accessControl)
        parcel.writeString(ascRoleName)
        parcel.writeString(uxConfirmPrompt)
        // Nullable values are preceded by a presence flag (1 = present, 0 = null)
        diagTest?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) } ?: parcel.writeInt(0)
        historyEnabled?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) } ?: parcel.writeInt(0)
        parcel.writeString(mappingType)
        parcel.writeString(alarmIdPropName)
        // Writes the entry count ahead of the pairs so the reader knows how many key/value pairs
        // follow.
        parcel.writeInt(propertyMapping.size)
        propertyMapping.forEach {
            parcel.writeString(it.key)
            it.value.writeToParcel(parcel, flags)
        }
        // Writes a flag of 1 followed by taskInput's own fields, or a lone 0 when it is null.
        taskInput?.let { parcel.writeInt(1); it.writeToParcel(parcel, flags) } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<DeviceTask> {
        override fun createFromParcel(parcel: Parcel): DeviceTask {
            return DeviceTask(parcel)
        }

        override fun newArray(size: Int): Array<DeviceTask?> {
            return arrayOfNulls(size)
        }
    }
}
