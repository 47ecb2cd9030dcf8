package coop.nisc.android.core.pojo.contactus

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One contact-us choice offered by the coop (form, outage report, email, phone or web link);
 * type says which, and only the fields of that kind are set.
 */
@Parcelize
data class ContactOption(
    var type: String = "",
    var title: String = "",
    var enableAttachment: String? = null,
    var enableComments: String? = null,
    var enableGps: String? = null,
    var emailToAddress: String? = null,
    var emailHeader: String? = null,
    var emailFooter: String? = null,
    var emailSubject: String? = null,
    var phoneNumber: String? = null,
    var url: String? = null,
    var contactUsFormSettings: ContactUsFormSettings? = null
) : Parcelable {
    // List adapters show the option by its title.
    override fun toString() = title
}
