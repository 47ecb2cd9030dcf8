/*
 * Shows one account's budget billing enrollment details and passes the user's choice to the
 * hosting activity. onCreate reads the enrollment flag and the account from the activity's launch
 * intent. onCreateView only looks up the views. onViewCreated fills them in and wires the cancel
 * and enrollment buttons to the EnrollmentListener that the activity must implement. The
 * enrollment button sends back the same account and flag read in onCreate, so the listener decides
 * whether that means enroll or unenroll.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.widget.CustomButton
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilHtml

class BudgetBillingEnrollmentDetailsFragment : BaseFragment() {

  private var selectedAccount: Account? = null
  private var userEnrolled = false
  private lateinit var enrollmentListener: EnrollmentListener

  private lateinit var customerName: TextView
  private lateinit var accountNameNumber: TextView
  private lateinit var address: TextView

  private lateinit var budgetBillingDescription: TextView

  private lateinit var cancelButton: CustomButton
  private lateinit var enrollmentButton: CustomButton

  override fun onCreate(savedInstanceState: Bundle?) {
    try {
      // Done in onCreate so the listener exists before any button can be tapped; a host without
      // the interface fails here with a message naming the activity.
      enrollmentListener = activity as EnrollmentListener
    } catch (e: ClassCastException) {
      throw ClassCastException("$activity must implement EnrollmentListener")
    }
    // With no intent, userEnrolled stays false and selectedAccount stays null.
    activity?.intent?.let {
      userEnrolled = it.getBooleanExtra("budgetBillingUserEnrolled", false)
      selectedAccount = it.getParcelableExtra("coop.nisc.android.core.Account")
    }
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.budget_billing_enrollment_details, container, false)

    customerName = view.findViewById(R.id.customer_name_number)
    accountNameNumber = view.findViewById(R.id.account_name_number)
    address = view.findViewById(R.id.address)

    budgetBillingDescription = view.findViewById(R.id.budget_billing_description)

    cancelButton = view.findViewById(R.id.cancel_button)
    enrollmentButton = view.findViewById(R.id.enrollment_button)

    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // A null account leaves the name, number and address views with their layout text, while the
    // description and buttons below are still set up.
    selectedAccount?.run {
      customerName.text = detail.custName
      accountNameNumber.text = getString(R.string.budget_billing_account, summary.id.acctNbr.toString())
      // When the setting is off, the address view is removed from the layout instead of left
      // blank.
      if (coopConfiguration.settings.displayServiceLocationInfo) {
        address.text = UtilAccount.buildAddress(this)
      } else {
        address.visibility = View.GONE
      }
    }

    // A missing description falls back to an empty string, so the view is cleared rather than
    // failing.
    budgetBillingDescription.text = UtilHtml.spanHtmlComfy(coopConfiguration?.settings?.budgetBillingScreenDescription ?: "")
    // The button keeps its layout label unless the user is already enrolled.
    if (userEnrolled) {
      enrollmentButton.text = getString(R.string.budget_billing_unenroll)
    }
    cancelButton.setOnClickListener {
      enrollmentListener.cancel()
    }
    enrollmentButton.setOnClickListener {
      // Sends the enrollment state as read at launch, not a toggled value; the listener turns it
      // into the opposite action.
      enrollmentListener.updateEnrollment(selectedAccount, userEnrolled)
    }

    super.onViewCreated(view, savedInstanceState)
  }

  override fun getPageName(): Nothing? {
    return null
  }

  /**
   * Contract the host activity must implement, checked by the cast in onCreate.
   */
  interface EnrollmentListener {
    fun updateEnrollment(account: Account?, userEnrolled: Boolean)
    fun cancel()
  }
}
