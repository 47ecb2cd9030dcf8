/*
 * Formats a cooperative address into display text and chooses the name shown above it. The address
 * lines are joined with line breaks, and a blank second line is left out. The name depends on the
 * address type code.
 */
package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.utility.CoopAddress

class UtilAddress {
    companion object {
        fun buildAddress(address: CoopAddress): String {
            val addressString: StringBuilder = StringBuilder()
            addressString.append(address.getAddressLine1()).append("\n")

            if (!UtilString.isNullOrEmpty(address.getAddressLine2())) {
                addressString.append(address.getAddressLine2()).append("\n")
            }

            // The last line is the city, a comma, the state, a space and then the zip code, with
            // no trailing newline.
            addressString.append(address.getCity()).append(", ")
                .append(address.getState()).append(" ")
                .append(address.getZip())

            return addressString.toString()
        }

        fun buildAddressName(address: CoopAddress, coopName: String): String {
            var name = ""
            // Type 1 always uses the address name. Type 2 uses the address name when it has one
            // and the cooperative name otherwise. Any other type yields an empty name.
            when (address.getAddressType()) {
                1 -> {
                    name = address.getName()
                }
                2 -> {
                    name = coopName
                    if (!UtilString.isNullOrEmpty(address.getName())) {
                        name = address.getName()
                    }
                }
            }
            return name
        }
    }
}
