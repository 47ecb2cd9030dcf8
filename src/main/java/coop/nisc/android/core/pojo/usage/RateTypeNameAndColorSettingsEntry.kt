/*
 * Pairs a rate type with its display name, optional color and mutable enabled flag.
 */
package coop.nisc.android.core.pojo.usage

data class RateTypeNameAndColorSettingsEntry(
    var enabled: Boolean,
    val rateType: String,
    val rateName: String,
    val color: String?
)
