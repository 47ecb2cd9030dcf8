/*
 * Lists in-app destinations, each pairing an optional request code with an ordered list of
 * Activity classes forming its route. The enum is Parcelable by name only: writeToParcel writes
 * the constant's name, and createFromParcel resolves it with valueOf. requestCode and route
 * therefore come from the constant on the reading side and are never written into the parcel.
 */
package coop.nisc.android.core.pojo.gadget

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.ui.activity.ContactUsActivity
import coop.nisc.android.core.ui.activity.EnterMeterReadingActivity
import coop.nisc.android.core.ui.activity.HomeActivity
import coop.nisc.android.core.ui.activity.ManageContactsActivity
import coop.nisc.android.core.ui.activity.ManageNotificationsActivity
import coop.nisc.android.core.ui.activity.MyServicesWebViewActivity
import coop.nisc.android.core.ui.activity.SelectAccountForAutoPayActivity
import coop.nisc.android.core.ui.activity.SelectAccountForBudgetBillingActivity
import coop.nisc.android.core.ui.activity.SelectAccountForPaymentExtensionActivity
import coop.nisc.android.core.ui.activity.SelectAccountForRoundUpActivity

/**
 * requestCode is null for most destinations; only AUTO_PAY, PAYMENT_EXTENSIONS and
 * ENTER_METER_READINGS carry one. A route can hold one class, two classes, or none.
 */
enum class InternalLinkDestination(val requestCode: Int?, val route: ArrayList<Class<out Activity>>) : Parcelable {

    AUTO_PAY(100, arrayListOf(SelectAccountForAutoPayActivity::class.java)),
    BUDGET_BILLING(null, arrayListOf(SelectAccountForBudgetBillingActivity::class.java)),
    ROUND_UP(null, arrayListOf(SelectAccountForRoundUpActivity::class.java)),
    PAYMENT_EXTENSIONS(121, arrayListOf(SelectAccountForPaymentExtensionActivity::class.java)),
    ENTER_METER_READINGS(
        137,
        arrayListOf(EnterMeterReadingActivity::class.java)
    ),
    CONTACT_METHODS(null, arrayListOf(ManageContactsActivity::class.java)),
    MANAGE_NOTIFICATIONS(null, arrayListOf(ManageNotificationsActivity::class.java)),
    /**
     * These three contact entries share the same two-class route and have no request code, so only
     * the constant itself tells them apart.
     */
    POWER_OUTAGE(
        null,
        arrayListOf(ContactUsActivity::class.java, HomeActivity::class.java)
    ),
    COMMUNICATION_ISSUE(
        null,
        arrayListOf(ContactUsActivity::class.java, HomeActivity::class.java)
    ),
    GENERAL_INQUIRY(
        null,
        arrayListOf(ContactUsActivity::class.java, HomeActivity::class.java)
    ),
    MY_SERVICES(null, arrayListOf(MyServicesWebViewActivity::class.java)),
    /**
     * The only destination with an empty route.
     */
    UNKNOWN_DESTINATION(null, arrayListOf());

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Renaming a constant changes what is written here and what valueOf accepts on read.
        parcel.writeString(this.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InternalLinkDestination> {
        override fun createFromParcel(parcel: Parcel): InternalLinkDestination {
            // valueOf throws IllegalArgumentException for a string that matches no constant.
            return InternalLinkDestination.valueOf(parcel.readString())
        }

        override fun newArray(size: Int): Array<InternalLinkDestination?> {
            return arrayOfNulls(size)
        }

    }
}
