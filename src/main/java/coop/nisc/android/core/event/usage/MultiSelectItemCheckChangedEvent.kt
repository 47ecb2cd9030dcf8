package coop.nisc.android.core.event.usage

import coop.nisc.android.core.pojo.MultiSelectItem

/**
 * An item of a multi-select list was ticked or unticked.
 */
class MultiSelectItemCheckChangedEvent(val itemChanged: MultiSelectItem)
