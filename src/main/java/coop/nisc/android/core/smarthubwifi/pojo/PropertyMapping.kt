/*
 * Parcelable description of one property: its name, type, widget, access, label, default value,
 * selection options and history flags.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every property has a default, so an empty instance can be built; being a data class gives value
 * equality and copy().
 */
@Parcelize
data class PropertyMapping(
    var propName: String = "",
    var propType: String = "",
    var uxWidgetType: String = "",
    var accessControl: String = "",
    var uxLabel: String = "",
    var defaultValue: String = "",
    var selectionMapping: List<SelectionMapping> = mutableListOf(),
    var addToHistory: Boolean? = null,
    var addToDailyHistory: Boolean? = null
): Parcelable
