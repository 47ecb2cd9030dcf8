package coop.nisc.android.core.pojo.contactus

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Asks the server whether a service order of this function and type may be opened for the
 * accounts; the server answers with valid set.
 */
@Parcelize
data class ServiceOrderTypeVerifier(
    val functionCode: FunctionCode? = null,
    val type: String? = null,
    val accountNumbers: List<String> = emptyList(),
    val valid: Boolean = false
) : Parcelable
