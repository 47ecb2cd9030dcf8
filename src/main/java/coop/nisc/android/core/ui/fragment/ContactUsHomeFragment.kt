/*
 * Builds a contact screen from the coop configuration: its name, an address, a help phone number
 * and a help email, hiding whichever of these is missing. Tapping the phone number opens the
 * dialer only if some activity can handle the dial intent; otherwise it shows an error dialog.
 * Tapping the email opens a chooser for a send intent addressed to the help email. The
 * configuration is read once in onCreateView and captured by both click listeners.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.util.UtilAddress
import coop.nisc.android.core.util.UtilString

class ContactUsHomeFragment : BaseFragment() {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.fragment_contact_us_home, container, false)
    val coopName = view.findViewById<TextView>(R.id.coop_name)
    val coopAddress = view.findViewById<TextView>(R.id.coop_address)
    val phoneNumber = view.findViewById<TextView>(R.id.phone_number)
    val email = view.findViewById<TextView>(R.id.email)

    val coopConfiguration = getCoopConfiguration()
    // Takes the first address whose type is 2; a null list or no match hides the address row.
    val coopAddressPojo = coopConfiguration.addressList?.firstOrNull {
      it.addressType == 2
    }

    coopName.text = coopConfiguration.name
    if (coopAddressPojo != null) {
      coopAddress.text = UtilAddress.buildAddress(coopAddressPojo)
    } else {
      coopAddress.visibility = View.GONE
    }
    // Only null hides the row, so an empty number shows a blank row, which the click handler then
    // ignores.
    if (coopConfiguration.settings.helpPhoneNumber == null) {
      phoneNumber.visibility = View.GONE
    } else {
      phoneNumber.text = coopConfiguration.settings.helpPhoneNumber
    }

    if (coopConfiguration.settings.helpEmail == null) {
      email.visibility = View.GONE
    } else {
      email.text = coopConfiguration.settings.helpEmail
    }

    phoneNumber.setOnClickListener {
      val phoneNumberString = coopConfiguration.settings.helpPhoneNumber
      // A null or empty number makes the tap do nothing.
      if (!UtilString.isNullOrEmpty(phoneNumberString)) {
        // only dial if the device can handle the intent
        val packageManager = activity!!.packageManager
        // The formatted number is used both in the tel: URI and in the error dialog text.
        val formattedPhoneNumberString = UtilString.formatPhoneNumber(phoneNumberString)
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$formattedPhoneNumberString"))
        // MATCH_DEFAULT_ONLY limits the query to activities that startActivity could resolve for
        // this intent.
        val activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        // With no handler, the dialog is shown and the return skips startActivity, which would
        // otherwise throw ActivityNotFoundException.
        if (activities.size < 1) {
          (activity as BaseActivity).showMessageDialog(
            getString(R.string.contact_dialog_title_error_phone_not_supported),
            UtilString.replaceTokensInText(
              getString(R.string.contact_dialog_msg_error_phone_not_supported),
              formattedPhoneNumberString
            ),
            false,
            "errorDialog"
          )
          return@setOnClickListener
        }
        startActivity(intent)
      }
    }

    email.setOnClickListener {
      val emailSupport = coopConfiguration.settings.helpEmail
      // A null email already hides the row, so this mainly catches an empty string and shows a
      // message instead of sending.
      if (UtilString.isNullOrEmpty(emailSupport)) {
        showMessageView(null, getString(R.string.contact_toast_error_no_email), false)
        return@setOnClickListener
      }

      val intent = Intent(Intent.ACTION_SEND).apply {
        type = "plain/text"
        // EXTRA_EMAIL expects an array of recipient addresses, here just the one help address.
        putExtra(Intent.EXTRA_EMAIL, arrayOf(emailSupport))
      }
      // The chooser lets the user pick which app sends the message.
      startActivity(Intent.createChooser(intent, "Contact Us"))
    }

    return view
  }

  override fun getPageName(): Nothing? {
    return null
  }
}
