/*
 * Event carrying the new usage preferences and the selected meter, which may be null.
 */
package coop.nisc.android.core.event.graph

import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.UsagePreferences

class UsageSettingsChangedEvent(val selectedMeter: Meter?, val preferences: UsagePreferences)
