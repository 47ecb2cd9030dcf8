/*
 * Asks the user to confirm turning printed bills on or off, for one account or for all accounts,
 * and reports the answer as a bus event. The account and two flags come from the arguments on
 * first creation and from saved state afterwards. onCreate fills them before onCreateDialog uses
 * them to pick one of four message strings. Yes posts an update event for the chosen scope. No
 * posts a do-not-change event, and onCancel posts the same event, so subscribers get an answer on
 * either path.
 */
package coop.nisc.android.core.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import coop.nisc.android.core.R
import coop.nisc.android.core.event.paperbills.PaperlessBillsDoNotChangeEvent
import coop.nisc.android.core.event.paperbills.UpdateAllAccountsPaperlessBillsEvent
import coop.nisc.android.core.event.paperbills.UpdatePaperlessBillsEvent
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.activity.BaseActivity

import kotlin.jvm.JvmStatic

class PaperlessBillSettingsDialogFragment : BaseDialogFragment(), DialogInterface.OnClickListener {

    private val ERROR_DIALOG_TAG = "errorDialog"
    private lateinit var account: Account
    /**
     * True when the user is switching printed bills on. It selects the "start" wording and is
     * passed unchanged into both update events.
     */
    private var isPrintedBillOn = false
    private var isSettingAllAccounts = false

    override fun getPageName(): Nothing? {
        return null
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.fragment_paperless_bill_settings_prompt_dialog, null)
        val messageView = view.findViewById<TextView>(R.id.paperless_bills_custom_message)
        // The host must be a BaseActivity, because any other host makes this cast throw.
        val coopSettings = (activity as BaseActivity).getCoopSettings()
        val paperBillsCustomMessage = coopSettings.paperBillsCustomMessage
        // Set-all messages format in only the custom message from the coop settings, while
        // single-account messages put the account number first. For example, isSettingAllAccounts
        // false with isPrintedBillOn true uses the start text with acctNbr and then the custom
        // message.
        if (isSettingAllAccounts) {
            messageView.text = if (isPrintedBillOn) getString(R.string.paperless_bill_settings_start_dialog_fragment_set_all_text,
                paperBillsCustomMessage
            ) else getString(R.string.paperless_bill_settings_stop_dialog_fragment_set_all_text, paperBillsCustomMessage)
        } else {
            messageView.text = if (isPrintedBillOn) getString(R.string.paperless_bill_settings_start_dialog_fragment_text,
                account.summary.id.acctNbr,
                paperBillsCustomMessage
            ) else getString(R.string.paperless_bill_settings_stop_dialog_fragment_text,
                account.summary.id.acctNbr,
                paperBillsCustomMessage
            )
        }
        val builder = AlertDialog.Builder(activity as Context)
            .setCancelable(false)
            .setTitle(R.string.paperless_bill_settings_dialog_fragment_title)
            .setView(view)
        return builder
            .setPositiveButton(R.string.generic_btn_yes, this)
            .setNegativeButton(R.string.generic_btn_no, this)
            .create()
    }

    /**
     * This runs before onCreateDialog, so account and both flags are set by the time the message
     * is built. The !! assertions throw when neither saved state nor arguments hold an account, so
     * the fragment has to be created through newInstance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            account = savedInstanceState.getParcelable(ACCOUNT)!!
            isPrintedBillOn = savedInstanceState.getBoolean(IS_PRINTED_BILL_ON)
            isSettingAllAccounts = savedInstanceState.getBoolean(IS_SETTING_ALL_ACCOUNTS)
        } else {
            account = arguments!!.getParcelable(ACCOUNT)!!
            isPrintedBillOn = arguments!!.getBoolean(IS_PRINTED_BILL_ON)
            isSettingAllAccounts = arguments!!.getBoolean(IS_SETTING_ALL_ACCOUNTS)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ACCOUNT, account)
        outState.putBoolean(IS_PRINTED_BILL_ON, isPrintedBillOn)
        outState.putBoolean(IS_SETTING_ALL_ACCOUNTS, isSettingAllAccounts)
    }

    /**
     * Posts appropriate event to the bus, based on which button was clicked.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Any value other than BUTTON_POSITIVE means No here, since only the positive and negative
        // buttons are set.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The set-all event carries just the flag, while the single-account event also carries
            // the account it applies to.
            if (isSettingAllAccounts) {
                bus.post(UpdateAllAccountsPaperlessBillsEvent(isPrintedBillOn))
            } else {
                bus.post(UpdatePaperlessBillsEvent(account, isPrintedBillOn))
            }
        } else {
            bus.post(PaperlessBillsDoNotChangeEvent())
        }
        dialog?.dismiss()
    }

    /**
     * Covers closing without a button press, so subscribers still get the same do-not-change
     * answer as No.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        bus.post(PaperlessBillsDoNotChangeEvent())
    }

    companion object {
        const val ACCOUNT = "account"
        const val IS_PRINTED_BILL_ON = "isPrintedBillOn"
        const val IS_SETTING_ALL_ACCOUNTS = "isSettingAllAccounts"

        /**
         * Builds and returns a new PaperlessBillSettingsDialogFragment.
         *
         * @param account            account that is having its paperless settings changed.
         *
         * @param isPrintedBillOn    Whether or not the user is turning the printed bill on.
         *
         * @param isSettingAllAccounts Whether or not the user is setting printed bills to on all Accounts
         * @return A PaperlessBillSettingsDialogFragment.
         */
        @JvmStatic
        fun newInstance(account: Account,
                        isPrintedBillOn: Boolean,
                        isSettingAllAccounts: Boolean): PaperlessBillSettingsDialogFragment {
            val bundle = Bundle()
            val paperlessBillSettingsDialogFragment = PaperlessBillSettingsDialogFragment()
            bundle.putParcelable(ACCOUNT, account)
            bundle.putBoolean(IS_PRINTED_BILL_ON, isPrintedBillOn)
            bundle.putBoolean(IS_SETTING_ALL_ACCOUNTS, isSettingAllAccounts)
            paperlessBillSettingsDialogFragment.arguments = bundle
            return paperlessBillSettingsDialogFragment
        }
    }
}
