/*
 * Lists accounts, each with a switch for paperless billing, through an ArrayAdapter over the given
 * account list. Each row shows the customer name, a labelled account number and a switch that is
 * on when the account's printed bill is off. Turning a switch only opens a
 * PaperlessBillSettingsDialogFragment for that one account, added through the owning fragment's
 * parent fragment manager.
 */
package coop.nisc.android.core.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.dialog.PaperlessBillSettingsDialogFragment
import coop.nisc.android.core.ui.fragment.PaperBillSettingsFragment
import coop.nisc.android.core.ui.widget.CustomSwitch

class PaperBillSettingsAccountListAdapter(context: Context, private val paperBillSettingsFragment: PaperBillSettingsFragment, private val accounts: ArrayList<Account>) : ArrayAdapter<Account?>(context, R.layout.paperless_bill_settings_account_list_item, accounts) {
    /**
     * Tag under which each settings dialog is added to the fragment manager.
     */
    private val TAG_PAPER_BILL_SETTINGS_DIALOG = "tagPaperBillSettingsDialog"

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var rowView = convertView
        if (rowView == null) {
            // A passed-in row is reused as is; a new one is inflated without a parent, which the
            // InflateParams suppression covers.
            rowView = LayoutInflater.from(context).inflate(R.layout.paperless_bill_settings_account_list_item, null, false)
        }
        // The holder finds its views again on every call instead of being stored on the row.
        val viewHolder = ViewHolder(rowView!!)
        val account = getItem(position)
        viewHolder.customerName.setText(account!!.detail.custName)
        viewHolder.accountNumber.setText(context.getString(R.string.bill_pay_label_account) + " " + account.summary.id.acctNbr)
        // Checked means paperless, so the switch shows the inverse of isPrintedBillOn.
        viewHolder.accountSwitch.isChecked = !account.summary.isPrintedBillOn
        // A new listener replaces the old one on each bind, so a reused row acts on the account
        // now at this position.
        viewHolder.accountSwitch.setListener(object : CustomSwitch.CustomSwitchListener{
            override fun onCheckedChanged() {
                // The dialog gets the inverse of the switch state after the change, which is the
                // printed-bill value the switch now stands for. isSettingAllAccounts is false
                // because only this account is affected.
                val dialogFragment = PaperlessBillSettingsDialogFragment.newInstance(account, !viewHolder.accountSwitch.isChecked, isSettingAllAccounts = false)
                paperBillSettingsFragment.parentFragmentManager.beginTransaction()
                        .add(dialogFragment, TAG_PAPER_BILL_SETTINGS_DIALOG)
                        .commit()
            }
        })
        return rowView
    }

    class ViewHolder(view: View) {
        var customerName: TextView
        var accountNumber: TextView
        var accountSwitch: CustomSwitch

        init {
            customerName = view.findViewById(R.id.customer_name)
            accountNumber = view.findViewById(R.id.account_number)
            accountSwitch = view.findViewById(R.id.paperless_bill_settings_switch)
        }
    }
}
