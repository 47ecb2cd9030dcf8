/*
 * Describes one parcelable feature set: display and access settings, a string-keyed property
 * mapping, and two boolean switches.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every property has a default, so an instance can be built with no arguments, and Parcelize
 * writes all ten constructor properties into the parcel.
 */
@Parcelize
data class ConfigurationFeatureSet(
    var featureSetId: String = "",
    var uxTitle: String = "",
    var uxGroup: String = "",
    var accessControl: String = "",
    var ascRoleName: String = "",
    var mappingType: String = "",
    var alarmIdPropName: String = "",
    var propertyMapping: HashMap<String, PropertyMapping> = hashMapOf(),
    var restoreAllowed: Boolean = false,
    var dailyHistoryEnabled: Boolean = false
) : Parcelable
