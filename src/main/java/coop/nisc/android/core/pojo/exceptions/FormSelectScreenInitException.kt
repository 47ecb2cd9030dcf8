package coop.nisc.android.core.pojo.exceptions

import androidx.annotation.StringRes

/**
 * The forms of a program-management group could not be loaded; [stringRes] is the message to show,
 * if the failure gave one.
 */
class FormSelectScreenInitException(
    val formsGroupName: String,
    cause: Throwable,
    @param:StringRes val stringRes: Int? = null
) : Exception(cause)
