/*
 * Holds a round-up program's settings and writes them into an Android Parcel so they can be passed
 * between components, then rebuilds them. writeToParcel writes each field in a fixed order.
 * Creator.createFromParcel must read them back in exactly that order, because the parcel stores no
 * field names. Sets are written as a count followed by their strings. The nullable provider list
 * gets a 0/1 presence flag before its size and entries.
 */
package coop.nisc.android.core.pojo.bill

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class RoundUpSettings(
    val programName: String,
    val allowedEnrollmentAccountTypes: Set<String>,
    var allowedEnrollmentMethods: Set<String>,
    val defaultFixedMonthlyAmount: BigDecimal,
    var allowedEnrollmentMethodsForBudget: List<String>,
    val defaultFixedMonthlyAmountForBudget: BigDecimal,
    val providerToPriority: List<ProviderPriorityEntry>?,
    val programInformation: String,
    val shouldDisplayContributionHistoryTable: Boolean,
    val priorMonthHistoryDisplayLimit: Int,
    val roundupTermsAndConditions: String,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(programName)
        // The count comes before the elements so the reader knows how many strings to read, e.g.
        // the set {"A","B"} is written as 2, "A", "B".
        parcel.writeInt(allowedEnrollmentAccountTypes.size)
        allowedEnrollmentAccountTypes.forEach { parcel.writeString(it) }
        parcel.writeInt(allowedEnrollmentMethods.size)
        allowedEnrollmentMethods.forEach { parcel.writeString(it) }
        // The BigDecimal is written with Java serialization, so the reader casts the result of
        // readSerializable back to BigDecimal.
        parcel.writeSerializable(defaultFixedMonthlyAmount)
        parcel.writeStringList(allowedEnrollmentMethodsForBudget)
        parcel.writeSerializable(defaultFixedMonthlyAmountForBudget)
        // A 0 marks a null list. A 1 is followed by the size and then each entry, written by
        // ProviderPriorityEntry itself.
        if (providerToPriority == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(providerToPriority.size)
            providerToPriority.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(programInformation)
        // The Boolean is stored as an int, and the reader treats any non-zero value as true.
        parcel.writeInt(if (shouldDisplayContributionHistoryTable) 1 else 0)
        parcel.writeInt(priorMonthHistoryDisplayLimit)
        parcel.writeString(roundupTermsAndConditions)
    }

    class Creator : Parcelable.Creator<RoundUpSettings> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): RoundUpSettings {
            val programName = parcel.readString()!!
            // LinkedHashSet keeps the strings in the order they were written.
            val allowedAccountTypes = LinkedHashSet<String?>().apply {
                repeat(parcel.readInt()) { add(parcel.readString()) }
            }
            val allowedMethods = LinkedHashSet<String?>().apply {
                repeat(parcel.readInt()) { add(parcel.readString()) }
            }
            val defaultAmount = parcel.readSerializable() as BigDecimal
            val allowedBudgetMethods = parcel.createStringArrayList()!!
            val defaultBudgetAmount = parcel.readSerializable() as BigDecimal
            // This matches the presence flag from writeToParcel: 0 gives null, otherwise the size
            // is read and then that many entries.
            val providerToPriority = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<ProviderPriorityEntry>(size).apply {
                    repeat(size) { add(ProviderPriorityEntry.CREATOR.createFromParcel(parcel)) }
                }
            }
            val programInformation = parcel.readString()!!
            // Any non-zero int counts as true, matching the 1/0 written for the flag.
            val showHistory = parcel.readInt() != 0
            val priorMonthLimit = parcel.readInt()
            val termsAndConditions = parcel.readString()!!
            return RoundUpSettings(
                programName,
                allowedAccountTypes as Set<String>,
                allowedMethods as Set<String>,
                defaultAmount,
                allowedBudgetMethods,
                defaultBudgetAmount,
                providerToPriority,
                programInformation,
                showHistory,
                priorMonthLimit,
                termsAndConditions,
            )
        }

        override fun newArray(size: Int): Array<RoundUpSettings?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoundUpSettings> = Creator()
    }
}
