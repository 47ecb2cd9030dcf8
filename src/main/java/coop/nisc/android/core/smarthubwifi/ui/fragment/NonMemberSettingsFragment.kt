/*
 * Shows a settings page for non-member users with contact, about, privacy-policy and
 * acknowledgement rows plus the app version. onCreateView inflates the layout and stores the rows
 * in lateinit fields. onViewCreated then calls bindPreferences, which reads those fields, so it
 * must run after onCreateView. Each click logs a ButtonEvent through analyticsModel and then
 * starts an activity, and a row with no target is hidden together with its divider.
 */
package coop.nisc.android.core.smarthubwifi.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import coop.nisc.android.core.R
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.extensions.getApplicationVersionNumber
import coop.nisc.android.core.pojo.analytics.ButtonEvent
import coop.nisc.android.core.smarthubwifi.ui.activity.NonMemberAcknowledgementsActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.NonMemberWebViewActivity
import coop.nisc.android.core.ui.activity.SimpleWebViewActivity
import coop.nisc.android.core.ui.fragment.BaseFragment
import coop.nisc.android.core.util.UtilAnalytics

class NonMemberSettingsFragment : BaseFragment()
{

    private lateinit var root: View
    private lateinit var contactUs: TextView
    private lateinit var aboutNISC: TextView
    private lateinit var privacyPolicy: TextView
    private lateinit var acknowledgements: TextView
    private lateinit var version: TextView

    /**
     * The Nothing? return type admits only null, so this page reports no page name.
     */
    override fun getPageName(): Nothing? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        root = inflater.inflate(R.layout.non_member_settings, container, false)

        contactUs = root.findViewById(R.id.contact_us)
        aboutNISC = root.findViewById(R.id.about_nisc)
        privacyPolicy = root.findViewById(R.id.privacy_policy)
        acknowledgements = root.findViewById(R.id.acknowledgements)
        version = root.findViewById(R.id.version_text)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindPreferences()
    }

    /**
     * Every event from this screen carries the same page view, built from the manageDevices and
     * settings labels, with this class's simple name as source; only the button text differs.
     */
    private fun buildButtonEvent(buttonDescription: String) : ButtonEvent {
        return ButtonEvent(buttonDescription, UtilAnalytics.buildPageView(
            "manageDevices", "settings"
        ), this.javaClass.simpleName)
    }

    private fun bindPreferences() {

        // A null or blank supportURL hides the contact row and its divider. Otherwise the click
        // listener reads supportURL again when it runs, not when it is set.
        if (coopDetail.ispOptions.supportURL.isNullOrBlank()) {
            contactUs.visibility = View.GONE
            root.findViewById<View>(R.id.contact_us_divider).visibility = View.GONE
        } else {
            contactUs.setOnClickListener {
                analyticsModel.trackButtonEvent(buildButtonEvent("Contact Us"))
                val intent = Intent(activity, NonMemberWebViewActivity::class.java)
                // The same two extra keys carry the title and URI to both NonMemberWebViewActivity
                // and SimpleWebViewActivity in this file.
                intent.putExtra("coop.nisc.android.core.SimpleWebViewTitle", getString(R.string.settings_label_contact_us))
                intent.putExtra("coop.nisc.android.core.SimpleWebViewUri", coopDetail.ispOptions.supportURL)
                startActivity(intent)
            }
        }

        // When isWifiCustomApp() is true, the about row and its divider are hidden. Otherwise the
        // row opens a fixed about page.
        if (NiscMobileApplication.isWifiCustomApp()) {
            aboutNISC.visibility = View.GONE
            root.findViewById<View>(R.id.about_nisc_divider).visibility = View.GONE
        } else {
            aboutNISC.setOnClickListener {
                analyticsModel.trackButtonEvent(buildButtonEvent("About Vendor"))
                val intent = Intent(activity, NonMemberWebViewActivity::class.java)
                intent.putExtra("coop.nisc.android.core.SimpleWebViewTitle", getString(R.string.settings_label_about_nisc))
                intent.putExtra("coop.nisc.android.core.SimpleWebViewUri", "https://www.vendor.example/about")
                startActivity(intent)
            }
        }

        privacyPolicy.setOnClickListener {
            analyticsModel.trackButtonEvent(buildButtonEvent("Privacy Policy"))

            val intent = Intent(activity, SimpleWebViewActivity::class.java)
            intent.putExtra("coop.nisc.android.core.SimpleWebViewTitle", getString(R.string.settings_label_privacy_policy))
            // The coop's own policy URL is used only when it is non-blank and isWifiCustomApp() is
            // true. For example, a non-blank URL in an app where isWifiCustomApp() is false still
            // opens the fixed policy page.
            if (!coopDetail.ispOptions.privacyPolicyURL.isNullOrBlank() && NiscMobileApplication.isWifiCustomApp()) {
                intent.putExtra("coop.nisc.android.core.SimpleWebViewUri", coopDetail.ispOptions.privacyPolicyURL)
            } else {
                intent.putExtra("coop.nisc.android.core.SimpleWebViewUri", "http://www.vendor.example/app/privacy-policy.htm")
            }
            startActivity(intent)
        }

        acknowledgements.setOnClickListener {
            analyticsModel.trackButtonEvent(buildButtonEvent("Acknowledgements"))
            // Opens the acknowledgements screen with no extras.
            val intent = Intent(activity, NonMemberAcknowledgementsActivity::class.java)
            startActivity(intent)
        }

        // The version text is set once, at bind time, using the hosting activity.
        version.text = getApplicationVersionNumber(activity)
    }
}
