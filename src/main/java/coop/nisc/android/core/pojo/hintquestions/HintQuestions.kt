/*
 * Bundles a customer's hint question data (number, email, two string maps, available questions and
 * system of record) and makes it Parcelable. Each nullable field except the list is written behind
 * an int flag (0 null, 1 present). Each map is written as its size followed by key/value string
 * pairs. createFromParcel reads everything back in the same order. hintQuestionRefMap is rebuilt
 * as a LinkedHashMap, so its iteration order survives the round trip, while hintQuestionAnswerMap
 * comes back as an unordered HashMap.
 */
package coop.nisc.android.core.pojo.hintquestions

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.industry.SystemOfRecord

data class HintQuestions(
    val custNbr: Long?,
    val emailAddr: String?,
    val hintQuestionRefMap: LinkedHashMap<String, String>?,
    var hintQuestionAnswerMap: HashMap<String, String>?,
    var availableQuestions: ArrayList<String>?,
    val systemOfRecord: SystemOfRecord?
) : Parcelable {

    /**
     * custNbr is a val, so it smart-casts to Long after the null check.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (custNbr == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(custNbr)
        }

        parcel.writeString(emailAddr)

        if (hintQuestionRefMap == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes first so the reader knows how many pairs follow. For example, two
            // entries write 1, 2, key1, value1, key2, value2.
            parcel.writeInt(hintQuestionRefMap.size)

            for ((hintQuestionRef, hintQuestion) in hintQuestionRefMap.entries) {
                parcel.writeString(hintQuestionRef)
                parcel.writeString(hintQuestion)
            }
        }

        if (hintQuestionAnswerMap == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! calls are needed because this is a var property, which cannot be smart-cast.
            parcel.writeInt(hintQuestionAnswerMap!!.size)

            for ((hintQuestionRef, hintQuestion) in hintQuestionAnswerMap!!.entries) {
                parcel.writeString(hintQuestionRef)
                parcel.writeString(hintQuestion)
            }
        }

        // No flag is needed here because writeStringList encodes null itself, and
        // createStringArrayList returns null for it.
        parcel.writeStringList(availableQuestions)

        if (systemOfRecord == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The enum is stored by name and restored on read with valueOf.
            parcel.writeString(systemOfRecord.name)
        }
    }

    override fun describeContents(): Int {
        return 0;
    }

    companion object CREATOR : Parcelable.Creator<HintQuestions> {
        override fun createFromParcel(parcel: Parcel): HintQuestions {
            // Kotlin evaluates arguments left to right, so this parameter order must match the
            // write order field for field.
            return HintQuestions(
                parcel.readInt().let {
                    if (it == 0) {
                        null
                    } else {
                        parcel.readLong()
                    }
                },
                parcel.readString(),
                parcel.readInt().let {
                    if (it == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        // Inserting pairs in read order reproduces the original iteration order.
                        val linkedMap = LinkedHashMap<String, String>(size)
                        for (i in 0 until size) {
                            // In an indexed assignment the key expression is evaluated before the
                            // value, so key and value are read in the order they were written.
                            linkedMap[parcel.readString()] = parcel.readString()
                        }

                        linkedMap
                    }
                },
                parcel.readInt().let {
                    if (it == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        val map = HashMap<String, String>(size)
                        for (i in 0 until size) {
                            map[parcel.readString()] = parcel.readString()
                        }

                        map
                    }
                },
                parcel.createStringArrayList(),
                parcel.readInt().let {
                    if (it == 0) {
                        null
                    } else {
                        // valueOf throws IllegalArgumentException for a name that matches no
                        // constant.
                        SystemOfRecord.valueOf(parcel.readString())
                    }
                }
            )
        }

        /**
         * Used by the platform to build typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<HintQuestions?> {
            return arrayOfNulls(size)
        }
    }
}
