/*
 * Builds the confirmation shown after an auto pay enrolment, update or cancellation, reading the
 * change type, account and method from the arguments set by newInstance. The message names the
 * account number. A button opens the account copy screen in the matching mode and passes the same
 * account and method as intent extras, so that screen can leave this account out and reuse the
 * method.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.AutoPayChangeType
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.ui.activity.AutoPayCopyAccountListActivity
import coop.nisc.android.core.util.UtilAccount

/** Says what the auto pay change did and offers to do the same on the member's other accounts. */
class AutoPaySuccessFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // The cast and the !! calls throw if the fragment was not made by newInstance.
        val changeType = args.getSerializable(ARG_CHANGE_TYPE) as AutoPayChangeType
        val account = args.getParcelable<Account>(ARG_ACCOUNT)!!
        val method = args.getParcelable<NiscEAcct>(ARG_METHOD)!!
        val view = inflater.inflate(R.layout.fragment_auto_pay_success, container, false)
        // This when is an expression over the enum, so it must cover every change type. A new type
        // will not compile until it gets a message.
        val message = when (changeType) {
            AutoPayChangeType.ENROLL -> R.string.auto_pay_success_enrolled
            AutoPayChangeType.UPDATE -> R.string.auto_pay_success_updated
            AutoPayChangeType.CANCEL -> R.string.auto_pay_success_cancelled
        }
        view.findViewById<TextView>(R.id.auto_pay_success_message).text = getString(message, UtilAccount.buildAccountNumber(account))
        // Enrolment and update both offer copying. Only a cancellation offers to cancel on other
        // accounts, which switches the copy screen into its cancel mode.
        val copying = changeType != AutoPayChangeType.CANCEL
        view.findViewById<Button>(R.id.auto_pay_other_accounts_button).apply {
            setText(if (copying) R.string.auto_pay_copy_to_other_accounts else R.string.auto_pay_cancel_on_other_accounts)
            setOnClickListener {
                // The extra keys must be the ones the copy activity reads. They differ from this
                // fragment's own argument keys.
                val intent = Intent(activity, AutoPayCopyAccountListActivity::class.java)
                    .putExtra("coop.nisc.android.core.isCopyingEft", copying)
                    .putExtra("coop.nisc.android.core.NiscEAcct", method)
                    .putExtra("coop.nisc.android.core.Account", account)
                // the copy screen answers 708, which the host forwards
                activity?.startActivityForResult(intent, 708)
            }
        }
        return view
    }

    companion object {
        private const val ARG_CHANGE_TYPE = "changeType"
        private const val ARG_ACCOUNT = "account"
        private const val ARG_METHOD = "method"

        @JvmStatic
        fun newInstance(changeType: AutoPayChangeType, account: Account, method: NiscEAcct) = AutoPaySuccessFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_CHANGE_TYPE, changeType)
                putParcelable(ARG_ACCOUNT, account)
                putParcelable(ARG_METHOD, method)
            }
        }
    }
}
