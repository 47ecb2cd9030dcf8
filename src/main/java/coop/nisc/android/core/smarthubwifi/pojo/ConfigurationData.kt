/*
 * Holds one parcelable configuration bundle: feature sets and device tasks keyed by string, alert
 * severity color strings, and miscellaneous features.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import coop.nisc.android.core.annotation.Mockable
import kotlinx.parcelize.Parcelize

/**
 * Only miscFeatures lacks a default, so every construction must supply it, while the other
 * collections start empty.
 */
@Mockable
@Parcelize
data class ConfigurationData(
    var featureSets: HashMap<String, ConfigurationFeatureSet> = hashMapOf(),
    var deviceTasks: HashMap<String, DeviceTask> = hashMapOf(),
    var alertSeverityColors: List<String> =  arrayListOf(),
    var miscFeatures: MiscFeatures
) : Parcelable
