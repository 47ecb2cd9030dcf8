/*
 * Collects the account holder's name and address, an account type and bank numbers, then validates
 * them. It copies them into the NiscEAcct argument and hands it to the host activity. onCreateView
 * binds two field bindings to one inflated view and fills the state and account-type spinners.
 * submit runs the checks in a short-circuit chain that stops at the first failure. Only when every
 * check passes does it write the uppercased fields into the account and call
 * continueButtonClicked. The host must implement
 * UpdateCheckingSavingsFragment.ContinueButtonListener, or the cast throws.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.CheckingSavingsAddAccountFieldsBinding
import coop.nisc.android.core.databinding.CheckingSavingsAddUpdateAddressFieldsBinding
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilForm

/**
 * Entry of a new checking or savings account for the payment method argument (its account numbers
 * and kind already set); the host (an UpdateCheckingSavingsFragment.ContinueButtonListener) gets it
 * filled in.
 */
class AddCheckingSavingsFragment : BaseFragment() {

    /**
     * Both bindings wrap views of the same inflated root.
     */
    private lateinit var address: CheckingSavingsAddUpdateAddressFieldsBinding
    private lateinit var fields: CheckingSavingsAddAccountFieldsBinding
    /**
     * Display strings in the order label, personal, business, so positions 1 and 2 are the real
     * choices.
     */
    private lateinit var accountTypes: List<String>

    override fun getPageName(): String = UtilAnalytics.buildPageView("billPay", "addCheckingSavings")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_add_checking_savings_fragment, container, false)
        address = CheckingSavingsAddUpdateAddressFieldsBinding.bind(root)
        fields = CheckingSavingsAddAccountFieldsBinding.bind(root)
        // The states array is what the user sees. states_short at the same index gives the code
        // that is stored, so the two arrays must stay aligned entry for entry.
        address.state.setAdapter(ArrayAdapter(requireContext(), R.layout.list_simple_item, resources.getStringArray(R.array.states)))
        address.state.setFloatingText(getString(R.string.bill_pay_label_state))
        // the first entry is the label, not a choice
        accountTypes = listOf(R.string.bill_pay_label_account_type, R.string.bill_pay_text_personal, R.string.bill_pay_text_business).map { getString(it) }
        fields.accountType.setAdapter(ArrayAdapter(requireContext(), R.layout.list_simple_item, accountTypes))
        fields.accountType.setFloatingText(getString(R.string.bill_pay_label_account_type))
        // Picking any item hides the error that validAccountType shows.
        fields.accountType.setListener { fields.spinnerErrorMessage.visibility = View.GONE }
        fields.description.maxLength = UtilForm.MAX_DESCRIPTION_LENGTH
        fields.continueBtn.setOnClickListener { submit() }
        return root
    }

    private fun submit() {
        // Computed before the chain, so its result is known even when an earlier check
        // short-circuits. It decides the message shown below.
        val validState = UtilForm.validateState(address.state)
        // Read by spinner position, which relies on the alignment of states and states_short.
        val state = resources.getStringArray(R.array.states_short)[address.state.spinner.selectedItemPosition]
        val text = listOf(address.firstName, address.lastName, address.address1, address.address2, address.city, fields.description)
        // The && chain stops at the first failing check, so the checks run in this order and the
        // later ones are skipped once one fails.
        val valid = UtilForm.validateCharacters(requireContext(), requireActivity(), text) &&
            validAccountType() &&
            UtilForm.validateName(requireContext(), address.firstName) &&
            UtilForm.validateName(requireContext(), address.lastName) &&
            UtilForm.validateAddress(requireContext(), address.address1) &&
            UtilForm.validateCity(requireContext(), address.city) &&
            validState && UtilForm.validateZip(requireContext(), address.zip, state) &&
            validNumbers()
        if (!valid) {
            // validState was computed up front, so the state message appears even when an earlier
            // check stopped the chain.
            if (!validState) showMessageView(null, getString(R.string.bill_pay_msg_validation_error_state), false)
            return
        }
        // Tracked only after validation passes, so failed attempts are not counted.
        trackButtonClickWithPageData("Continue")
        // The !! relies on newInstance having stored the payment method.
        val method: NiscEAcct = requireArguments().getParcelable(ARG_PAYMENT_METHOD)!!
        method.account.apply {
            // Names and address go in uppercased. The description and the numbers are stored as
            // typed.
            firstName = address.firstName.text.uppercase()
            lastName = address.lastName.text.uppercase()
            addr1 = address.address1.text.uppercase()
            addr2 = address.address2.text.uppercase()
            city = address.city.text.uppercase()
            this.state = state
            zip = address.zip.text.uppercase()
            description = fields.description.text
            actualNbr = fields.accountNum.text
            // Position 2 is the business entry and 1 is personal, so the switch is true only for
            // business.
            businessAcctSw = fields.accountType.spinner.selectedItemPosition == 2
        }
        method.bank.routingNbr = fields.routingNum.text
        method.storedRefCustomerNbr = method.customerNbr
        method.userName = "MOB"
        (activity as UpdateCheckingSavingsFragment.ContinueButtonListener).continueButtonClicked(method)
    }

    private fun validAccountType(): Boolean {
        // Position 0 is the label entry, so only positions 1 and 2 count as a choice.
        val chosen = fields.accountType.spinner.selectedItemPosition > 0
        fields.spinnerErrorMessage.visibility = if (chosen) View.GONE else View.VISIBLE
        return chosen
    }

    // a nine-digit routing number and the same account number twice
    private fun validNumbers(): Boolean {
        // All three conditions are evaluated first, then checked in list order. The account number
        // must be 4 to 17 digits. For example, an 8-digit routing number fails first even when the
        // account numbers also disagree.
        val checks = listOf(
            Triple(fields.routingNum, Regex("\\d{9}").matches(fields.routingNum.text), R.string.bill_pay_msg_validation_error_routing_number),
            Triple(fields.accountNum, Regex("\\d{4,17}").matches(fields.accountNum.text), R.string.bill_pay_msg_validation_error_account_number),
            Triple(fields.confirmAccountNum, fields.confirmAccountNum.text == fields.accountNum.text, R.string.bill_pay_msg_validation_error_account_number_match))
        // firstOrNull returns null only when every check passed, and the elvis then returns true.
        val failed = checks.firstOrNull { !it.second } ?: return true
        failed.first.requestFocus()
        // Only the first failing field gets focus and an error, so each tap reports one problem.
        failed.first.error = getString(failed.third)
        return false
    }

    companion object {
        private const val ARG_PAYMENT_METHOD = "coop.nisc.android.core.NiscEAcct"

        fun newInstance(paymentMethod: NiscEAcct) = AddCheckingSavingsFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_PAYMENT_METHOD, paymentMethod) }
        }
    }
}
