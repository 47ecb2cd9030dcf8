/*
 * Parcelable set of optional alert text and solution fields for an alert action.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Gson maps the JSON keys alarmTitle and alarmDescription onto alertTitle and alertDescription;
 * any key that is absent stays null.
 */
@Parcelize
class AlertActionContents(
    @SerializedName(value = "alarmTitle") val alertTitle: String? = null,
    @SerializedName(value = "alarmDescription") val alertDescription: String? = null,
    val solutionStatement: String? = null,
    val solutionLinkLabel: String? = null,
    val solutionLink: String? = null,
    val solutionActionLabel: String? = null,
    val solutionActionGroovyScriptName: String? = null,
    val formattedText: String? = null
) : Parcelable
