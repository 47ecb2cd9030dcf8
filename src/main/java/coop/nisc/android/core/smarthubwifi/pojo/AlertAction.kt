/*
 * Parcelable alert action whose contents default to null while nonNormalizedcontents is required;
 * type and severity each also have a string form.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class AlertAction(
        val id: String,
        val type: Int,
        val typeStr: String,
        val contents: AlertActionContents? = null,
        val nonNormalizedcontents: String,
        val severity: Int,
        val severityStr: String
) : Parcelable
