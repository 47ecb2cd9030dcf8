package coop.nisc.android.core.ui.formatter

import android.location.Address

/** Short forms of a geocoded address. */
object AddressFormatter {

    /** "City, State" from the locality and admin area, leaving out whichever is missing. */
    @JvmStatic
    fun getCityStateString(address: Address): String =
        listOfNotNull(address.locality, address.adminArea).filter { it.isNotBlank() }.joinToString(", ")
}
