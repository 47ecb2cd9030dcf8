package coop.nisc.android.core.event.updatebillingaddress

/**
 * Posted when save is pressed on the billing address details screen.
 */
class UpdateBillingAddressSaveClickedEvent
