/*
 * Shows the detail page for a customer's payment extensions: the customer name, the service
 * address and one row per installment across every extension passed in. The caller builds the
 * fragment through newInstance, which stores the account and the extension list in the arguments
 * bundle under the companion keys. onCreateView reads them back, fills the header and inflates an
 * installment row for each installment into the installments container. The row labels come from
 * formatDate, formatCurrency and the allService label.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilMath

import java.math.BigDecimal

internal class PaymentExtensionDetailFragment : BaseFragment() {
   override fun getPageName(): Nothing? {
      return null
   }

   override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?,
   ): View {
      val view = inflater.inflate(R.layout.fragment_payment_extension_detail, container, false)

      val installmentsContainer = view.findViewById<LinearLayout>(R.id.installments_container)
      val customerNameView = view.findViewById<TextView>(R.id.customer_name_number)
      val accountNameView = view.findViewById<TextView>(R.id.account_name_number)
      val addressView = view.findViewById<TextView>(R.id.address)

      // A missing bundle or key gives an empty list, so no rows are added rather than failing.
      val paymentExtensions: List<PaymentExtension> =
         arguments?.getParcelableArrayList<PaymentExtension>(PAYMENT_EXTENSIONS) ?: mutableListOf()
      // Without an account argument, a default Account is used, so the header fields show whatever
      // that empty object holds.
      val account: Account = arguments?.getParcelable(ACCOUNT) ?: Account()

      customerNameView.setText(account.detail.custName)
      // The account name line stays hidden because the row labels already carry the account
      // number.
      accountNameView.visibility = View.GONE
      addressView.setText(UtilAccount.buildAddress(account))

      for (ext in paymentExtensions) {
         for (installment in ext.installments) {
            // A fresh row is inflated for every installment, so a list of two extensions with
            // three installments each gives six rows.
            val itemView = inflater.inflate(R.layout.installment_list_item, container, false)

            // Only an installment whose type equals the localized all-services label keeps that
            // label. Any other type is shown as the account's provider description instead.
            val service =
               if (allService == installment.typeService) installment.typeService
               else account.summary.providerDesc

            val dueDateView = itemView.findViewById<TextView>(R.id.due_date)
            dueDateView.text = formatDate(installment.dueDate)

            val extensionAmountView = itemView.findViewById<TextView>(R.id.extension_amount)
            extensionAmountView.text = formatCurrency(installment.extensionAmount)

            val billedAmountView = itemView.findViewById<TextView>(R.id.billed_amount)
            billedAmountView.text = formatCurrency(installment.billedAmount)

            val amountPaidView = itemView.findViewById<TextView>(R.id.amount_paid)
            amountPaidView.text = formatCurrency(installment.paidAmount)

            val amountDueView = itemView.findViewById<TextView>(R.id.amount_due)
            amountDueView.text = formatCurrency(installment.amountDue)

            val installmentLabel = itemView.findViewById<TextView>(R.id.installment_label)
            installmentLabel.text = "$service — ${account.summary.id.acctNbr}"

            installmentsContainer.addView(itemView)
         }
      }

      return view
   }

   private fun formatDate(timestamp: Long): String {
      return UtilDate.getServerDateFormatInstance().format(timestamp)
   }

   private fun formatCurrency(amount: BigDecimal?): String {
      // A null or zero amount shows the no-value string instead of a formatted currency value. The
      // literal "--" is used only when the fragment has no context.
      return if (amount == null || UtilMath.isEqualToZero(amount)) {
         context?.getString(R.string.payment_extension_no_value) ?: "--"
      } else {
         UtilCurrency.formatCurrency(amount)
      }
   }

   /**
    * This is read again on each access. Without an attached context it is an empty string, and the
    * comparison in onCreateView then only matches an empty type.
    */
   private val allService: String
      get() = context?.getString(R.string.payment_extension_all_services_label) ?: ""

   companion object {
      const val PAYMENT_EXTENSIONS: String = "payment_extensions"
      const val ACCOUNT: String = "account"

      /**
       * The keys written here must match those read in onCreateView, or the page shows defaults.
       */
      fun newInstance(
         account: Account,
         paymentExtensions: ArrayList<PaymentExtension>,
      ): PaymentExtensionDetailFragment {
         val fragment = PaymentExtensionDetailFragment()
         val args = Bundle()
         args.putParcelable(ACCOUNT, account)
         args.putParcelableArrayList(PAYMENT_EXTENSIONS, paymentExtensions)
         fragment.setArguments(args)
         return fragment
      }
   }
}
