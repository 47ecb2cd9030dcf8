/*
 * Collects the cardholder's name and address, the card number, the expiry month and year and a
 * description. It validates them, fills the NiscEAcct argument and hands it to the host activity,
 * which must implement UpdateCreditDebitFragment.ContinueButtonListener. The card-type control is
 * hidden because the type is derived from the number. validCardNumber writes the digits into the
 * account, clears creditCardType and lets UtilPayment set it, so a number whose brand is not
 * recognised fails. submit evaluates the state and expiry before the short-circuit chain, so both
 * can be reported together.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.CreditDebitAddUpdateAddressFieldsBinding
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilForm
import coop.nisc.android.core.util.UtilPayment
import coop.nisc.android.core.util.UtilString
import java.util.Calendar

/**
 * Entry of a new card for the payment method argument (its account numbers already set); the host
 * (an UpdateCreditDebitFragment.ContinueButtonListener) gets it filled in.
 */
class AddCreditDebitFragment : BaseFragment() {

    private lateinit var address: CreditDebitAddUpdateAddressFieldsBinding
    private lateinit var cardNumber: FloatingEditText
    private lateinit var description: FloatingEditText
    private lateinit var month: Spinner
    private lateinit var year: Spinner

    override fun getPageName(): String = UtilAnalytics.buildPageView("billPay", "addCreditDebit")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_add_credit_debit_fragment, container, false)
        address = CreditDebitAddUpdateAddressFieldsBinding.bind(root)
        address.state.setAdapter(ArrayAdapter(requireContext(), R.layout.list_simple_item, resources.getStringArray(R.array.states)))
        address.state.setFloatingText(getString(R.string.bill_pay_label_state))
        // Hidden because creditCardType is derived from the number in validCardNumber, not chosen
        // by the user.
        root.findViewById<View>(R.id.card_type).visibility = View.GONE
        cardNumber = root.findViewById(R.id.card_number)
        description = root.findViewById(R.id.description)
        description.maxLength = UtilForm.MAX_DESCRIPTION_LENGTH
        month = root.findViewById(R.id.month)
        month.adapter = ArrayAdapter(requireContext(), R.layout.list_simple_item, resources.getStringArray(R.array.months))
        val thisYear = Calendar.getInstance()[Calendar.YEAR]
        year = root.findViewById(R.id.year)
        // Eleven entries: the current year and the ten after it.
        year.adapter = ArrayAdapter(requireContext(), R.layout.list_simple_item, (thisYear..thisYear + 10).map { it.toString() })
        root.findViewById<Button>(R.id.continue_btn).setOnClickListener { submit() }
        return root
    }

    private fun submit() {
        val validState = UtilForm.validateState(address.state)
        val state = resources.getStringArray(R.array.states_short)[address.state.spinner.selectedItemPosition]
        // Kept outside the && chain, so a bad expiry is found no matter where the chain stops.
        val validExpiry = UtilForm.validateExpDate(month, year)
        val fields = listOf(address.firstName, address.lastName, address.address1, address.address2, address.city, description)
        val method: NiscEAcct = requireArguments().getParcelable(ARG_PAYMENT_METHOD)!!
        // Every non-digit character is dropped, so "1234 5678-9" becomes "123456789" before it is
        // checked and stored.
        val number = cardNumber.text.filter { it.isDigit() }
        // The chain stops at the first failure, so validCardNumber runs only when the name and
        // address checks all pass.
        val valid = UtilForm.validateCharacters(requireContext(), requireActivity(), fields) &&
            UtilForm.validateName(requireContext(), address.firstName) &&
            UtilForm.validateName(requireContext(), address.lastName) &&
            UtilForm.validateAddress(requireContext(), address.address1) &&
            UtilForm.validateCity(requireContext(), address.city) &&
            validState && UtilForm.validateZip(requireContext(), address.zip, state) &&
            validCardNumber(method, number)
        // Expiry is not part of the chain, so it is tested here on its own.
        if (!valid || !validExpiry) {
            if (!validState || !validExpiry) {
                // takeIf yields null for a check that passed, so only the failed parts of state
                // and expiry make up the message.
                showMessageView(null, UtilString.joinIfNotEmpty("\n",
                    getString(R.string.bill_pay_msg_validation_error_state).takeIf { !validState },
                    getString(R.string.bill_pay_msg_validation_error_expiration_date).takeIf { !validExpiry }), false)
            }
            return
        }
        // Tracked only after every check passes.
        trackButtonClickWithPageData("Continue")
        method.account.apply {
            firstName = address.firstName.text.uppercase()
            lastName = address.lastName.text.uppercase()
            addr1 = address.address1.text.uppercase()
            addr2 = address.address2.text.uppercase()
            city = address.city.text.uppercase()
            this.state = state
            zip = address.zip.text.uppercase()
            description = this@AddCreditDebitFragment.description.text
            actualNbr = number
            // Joins the month text and the year text exactly as the spinners show them, so the
            // stored format follows the months array entries.
            expireMthYr = month.selectedItem.toString() + year.selectedItem.toString()
        }
        method.storedRefCustomerNbr = method.customerNbr
        method.userName = "MOB"
        (activity as UpdateCreditDebitFragment.ContinueButtonListener).continueButtonClicked(method)
    }

    // 13 to 19 digits of a known card brand that pass the Luhn check
    private fun validCardNumber(method: NiscEAcct, number: String): Boolean {
        // The method is changed before validity is known, because the type lookup reads the number
        // from it. On failure, submit returns without handing the method on.
        method.account.actualNbr = number
        method.account.creditCardType = null
        UtilPayment.maybeUpdateCreditCardType(method)
        // Luhn sum over the reversed digits: every second digit is doubled and the digits of the
        // product added. For "59", reversed to 9 and 5, this gives 9 + (10 → 1 + 0) = 10, a
        // multiple of 10.
        val luhn = number.reversed().mapIndexed { i, c -> (c - '0').let { if (i % 2 == 1) (it * 2).let { d -> d / 10 + d % 10 } else it } }.sum()
        // All three must hold: a length of 13 to 19, a Luhn sum divisible by 10, and a brand
        // recognised by maybeUpdateCreditCardType.
        if (number.length in 13..19 && luhn % 10 == 0 && method.account.creditCardType != null) {
            // Clears an error left by an earlier failed attempt.
            cardNumber.error = null
            return true
        }
        cardNumber.requestFocus()
        cardNumber.error = getString(R.string.bill_pay_msg_validation_error_card_number)
        return false
    }

    companion object {
        private const val ARG_PAYMENT_METHOD = "coop.nisc.android.core.NiscEAcct"

        fun newInstance(paymentMethod: NiscEAcct) = AddCreditDebitFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_PAYMENT_METHOD, paymentMethod) }
        }
    }
}
