/*
 * Shows up to three contact topics and reports the one the user taps to the hosting activity
 * through ContactUsHelper. create packs three visibility flags into the arguments bundle, and
 * onCreate reads them back and captures the activity as the helper. onCreateView then hides each
 * topic whose flag is false and attaches the click listeners. The bundle keys written in create
 * must match the ones read in onCreate, or the flag falls back to false.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import coop.nisc.android.core.R

class ContactUsFragment : BaseFragment() {

  interface ContactUsHelper {
    fun powerOutageSeclected()
    fun communicationIssueSelected()
    fun generalInquirySelected()
  }

  /**
   * All default to false, so any topic whose flag is absent stays hidden.
   */
  private var showOutageOption = false
  private var showCommunicationOption = false
  private var showGeneralInquiry = false

  private lateinit var powerOutage: LinearLayout
  private lateinit var communications: LinearLayout
  private lateinit var generalInquiry: LinearLayout

  private lateinit var contactUsHelper: ContactUsHelper

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Throws ClassCastException if the activity does not implement ContactUsHelper.
    contactUsHelper = activity as ContactUsHelper

    // With no arguments every flag stays false and all three topics are hidden.
    arguments?.run {
      showOutageOption = getBoolean("showOutageContactOption")
      showCommunicationOption = getBoolean("showCommunicationContactOption")
      showGeneralInquiry = getBoolean("showGeneralInquiry")
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.contact_us_home_page, container, false)

    powerOutage = view.findViewById(R.id.power_outage_container)
    communications = view.findViewById(R.id.communications_container)
    generalInquiry = view.findViewById(R.id.general_inquiry_container)

    // GONE removes the container from the layout, so the remaining topics close up the gap.
    if (!showOutageOption) {
      powerOutage.visibility = View.GONE
    }
    if (!showCommunicationOption) {
      communications.visibility = View.GONE
    }
    if (!showGeneralInquiry) {
      generalInquiry.visibility = View.GONE
    }

    // Listeners are attached even to hidden containers; a GONE view cannot be tapped, so they
    // never fire.
    addListeners()
    return view
  }

  private fun addListeners() {
    // The listener sits on the inner TextView, so taps elsewhere in the container do nothing.
    powerOutage.findViewById<TextView>(R.id.power_outage).setOnClickListener {
      contactUsHelper.powerOutageSeclected()
    }

    communications.findViewById<TextView>(R.id.communications).setOnClickListener {
      contactUsHelper.communicationIssueSelected()
    }

    generalInquiry.findViewById<TextView>(R.id.general_inquiry).setOnClickListener {
      contactUsHelper.generalInquirySelected()
    }
  }

  companion object {
    /**
     * For example, create(true, false, true) shows the outage and general inquiry topics and hides
     * communications.
     */
    fun create(showOutageOption: Boolean, showCommunicationOption: Boolean, showGeneralInquiry: Boolean): ContactUsFragment {
      val frag = ContactUsFragment()
      val bundle = Bundle()
      bundle.putBoolean("showOutageContactOption", showOutageOption)
      bundle.putBoolean("showCommunicationContactOption", showCommunicationOption)
      bundle.putBoolean("showGeneralInquiry", showGeneralInquiry)
      frag.arguments = bundle
      return frag
    }
  }

  override fun getPageName(): Nothing? {
    return null
  }
}
