/*
 * Holds one problem code a member can report for a service type. It is parcelable and has no
 * data-class generated members. Equality and hashing depend on service type and code alone, so two
 * entries that differ only in description count as one in sets and maps.
 */
package coop.nisc.android.core.pojo.trouble

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A problem a member can report for a service type. Two codes are equal when service type and
 * code match; the description is left out.
 */
@Parcelize
class SubscriberReportCd(
    val srvType: String?,
    val subRptCd: String?,
    val subRptDesc: String?
) : Parcelable {
    override fun equals(other: Any?) =
        other is SubscriberReportCd && srvType == other.srvType && subRptCd == other.subRptCd

    /**
     * Applies the usual 31-multiplier to the two fields. A null field adds 0, which keeps the hash
     * in line with equals.
     */
    override fun hashCode() = 31 * (srvType?.hashCode() ?: 0) + (subRptCd?.hashCode() ?: 0)
}
