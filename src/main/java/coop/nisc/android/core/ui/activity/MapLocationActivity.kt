/*
 * Hosts PowerOutagesFragment as the single pane of a screen titled map_location_title.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.PowerOutagesFragment

/** The outages on the member's service locations, listed rather than drawn on a map. */
class MapLocationActivity : BaseSinglePaneActivity(R.string.map_location_title) {

    override fun onCreatePane(): Fragment = PowerOutagesFragment()
}
