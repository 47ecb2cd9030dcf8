/*
 * Holds the id, label and two drawable resource ids of a drawer header, all settable after
 * construction; the resource ids start at 0.
 */
package coop.nisc.android.core.model

import androidx.annotation.DrawableRes

/**
 * One header of the navigation drawer. Compared by identity: the drawer keys its children by the
 * header and changes the disclosure indicator of a header already in the map.
 */
class NavigationDrawerGroupModel {
    var id: String = ""
    var iconName: String = ""
    @DrawableRes var iconImg: Int = 0
    @DrawableRes var disclosureIndicator: Int = 0
}
