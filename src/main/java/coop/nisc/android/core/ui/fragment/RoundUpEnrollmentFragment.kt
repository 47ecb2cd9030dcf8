/*
 * Shows a round-up enrollment screen where the user picks one of up to three contribution options
 * (nearest dollar, fixed monthly amount or one-time donation) and submits it. onCreateView reads
 * the Account and an optional existing RoundUp from the activity intent and loads the
 * cooperative's round-up settings. It then wires the listeners and observers, shows the options
 * the settings allow and checks the first visible one. Confirm validates the entered amount,
 * copies the choice onto a RoundUp and sends it to RoundUpViewModel as an update or a new
 * enrollment. Both LiveData results share one loading, error and success flow, and success ends
 * the activity.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.bill.ClassCode
import coop.nisc.android.core.pojo.bill.RoundUpEnrollmentMethod
import coop.nisc.android.core.pojo.bill.RoundUpSettings
import coop.nisc.android.core.pojo.roundUp.RoundUp
import coop.nisc.android.core.pojo.roundUp.RoundUpStatus
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.ui.widget.CurrencyField
import coop.nisc.android.core.ui.widget.CustomButton
import coop.nisc.android.core.ui.widget.CustomRadioButton
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.RoundUpViewModel
import java.math.BigDecimal
import javax.inject.Inject

class RoundUpEnrollmentFragment : BaseFragment() {

    @Inject
    lateinit var preferenceManager: PreferenceManager

    private lateinit var account: Account
    private lateinit var roundUpSettings: RoundUpSettings
    private lateinit var roundUpViewModel: RoundUpViewModel

    /**
     * Holds the existing enrollment passed in the intent under "roundUp", or null. Once it is
     * non-null, confirm tries the update path before enrolling.
     */
    private var roundUp: RoundUp? = null

    private lateinit var roundCont: ViewGroup
    private lateinit var donationCont: ViewGroup
    private lateinit var fixedCont: ViewGroup
    private lateinit var roundRadioButton: CustomRadioButton
    private lateinit var donationRadioButton: CustomRadioButton
    private lateinit var fixedRadioButton: CustomRadioButton
    private lateinit var fixedAmount: CurrencyField
    private lateinit var donationAmount: CurrencyField
    private lateinit var cancelButton: CustomButton
    private lateinit var confirmButton: CustomButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_round_up_enrollment, container, false)
        activity?.intent?.apply {
            // The !! throws if the intent lacks the account extra, so callers must always supply
            // it; roundUp may be absent.
            account = getParcelableExtra("coop.nisc.android.core.Account")!!
            roundUp = getParcelableExtra("roundUp")
        }
        roundCont = root.findViewById(R.id.round_cont)
        donationCont = root.findViewById(R.id.donation_cont)
        fixedCont = root.findViewById(R.id.fixed_cont)
        roundRadioButton = root.findViewById(R.id.round_radio_button)
        donationRadioButton = root.findViewById(R.id.donation_radio_button)
        fixedRadioButton = root.findViewById(R.id.fixed_radio_button)
        fixedAmount = root.findViewById(R.id.fixed_amount)
        donationAmount = root.findViewById(R.id.donation_amount)
        cancelButton = root.findViewById(R.id.cancel_button)
        confirmButton = root.findViewById(R.id.confirm_button)

        // The donation field starts at the formatted value of 1.0, so the one-time option has a
        // nonzero default that passes validation.
        donationAmount.setText(UtilCurrency.formatCurrency(1.0))

        // Without round-up settings the activity finishes and the view is returned before any
        // listeners, observers or visibility are set up, and roundUpSettings stays uninitialized.
        getCoopConfiguration().settings.mobileRoundupSettings?.let {
            roundUpSettings = it
        } ?: run {
            activity?.finish()
            return root
        }

        setUpListeners()
        setUpObservers()
        // setVisibleConts must run before selectFirstCont, which picks its option from the
        // visibility set here.
        setVisibleConts()
        selectFirstCont()
        return root
    }

    private fun setUpObservers() {
        // The view model is scoped to this fragment, so it survives view recreation but not the
        // fragment itself.
        roundUpViewModel = ViewModelProvider(this).get(RoundUpViewModel::class.java)

        // Enrollment and update results are handled the same way: loading shows the spinner,
        // success removes it and shows the success dialog, and error shows the error message.
        roundUpViewModel.liveRoundUpEnroll.observe(viewLifecycleOwner, LoadableResourceObserver(
                onSuccess = {
                    removeLoadingView()
                    roundUpEnrolled()
                },
                onError = { showError() },
                onLoading = { showLoadingView() }
        ))

        roundUpViewModel.liveRoundUpUpdate.observe(viewLifecycleOwner, LoadableResourceObserver(
                onSuccess = {
                    removeLoadingView()
                    roundUpEnrolled()
                },
                onError = { showError() },
                onLoading = { showLoadingView() }
        ))
    }

    /**
     * This removes the loading view itself, because onError does not. It falls back to the default
     * program name string when the settings give none.
     */
    private fun showError() {
        removeLoadingView()
        context?.let {
            val programName = if (roundUpSettings.programName == null) {
                it.getString(R.string.round_up_default_program_name)
            } else {
                roundUpSettings.programName
            }

            showMessageView(
                    getString(R.string.generic_dialog_title_error),
                    getString(R.string.round_up_enrollment_error, programName),
                    true
            )
        }
    }

    private fun roundUpEnrolled() {
        // Nothing is shown if the fragment has no context. Otherwise the dialog cannot be
        // cancelled, so the user must press OK to leave.
        context?.let {
            val programName = if (roundUpSettings.programName == null) {
                it.getString(R.string.round_up_default_program_name)
            } else {
                roundUpSettings.programName
            }

            val dialog = AlertDialog.Builder(it)
                    .setTitle(R.string.generic_dialog_title_success)
                    .setMessage(it.getString(R.string.round_up_enrollment_enrolled, programName))
                    .setCancelable(false)
                    .setNeutralButton(R.string.generic_btn_ok) { dialog, _ ->
                        dialog.cancel()
                        // The result code 1200 is set before finishing so the calling activity
                        // receives it.
                        activity?.setResult(1200)
                        activity?.finish()
                    }
                    .create()
            dialog.show()
        }
    }

    /*
    * Show the containers that are allowed.
    */
    private fun setVisibleConts() {
        // Budget accounts, whose class code matches ClassCode.BUDGET, use the budget list of
        // methods and the budget default fixed amount; all other accounts use the general ones.
        var allowedRoundups: Collection<String>? = null
        if (account.summary.consClassCd == ClassCode.BUDGET.classCode) {
            allowedRoundups = roundUpSettings.allowedEnrollmentMethodsForBudget
            fixedAmount.setText(UtilCurrency.formatCurrency(roundUpSettings.defaultFixedMonthlyAmountForBudget))
        } else {
            allowedRoundups = roundUpSettings.allowedEnrollmentMethods
            fixedAmount.setText(
                    UtilCurrency.formatCurrency(roundUpSettings.defaultFixedMonthlyAmount)
                    )
        }

        // Containers are only made visible here, never hidden, so a method missing from the list
        // keeps the visibility the layout gives it. A null or empty list changes nothing.
        allowedRoundups.run {
            if (!isNullOrEmpty()) {
                if (contains(RoundUpEnrollmentMethod.ADDITIONAL_ONE_TIME_DONATION.toString())) {
                    donationCont.visibility = View.VISIBLE
                }
                if (contains(RoundUpEnrollmentMethod.MONTHLY_FIXED_AMOUNT.toString())) {
                    fixedCont.visibility = View.VISIBLE
                }
                if (contains(RoundUpEnrollmentMethod.NEAREST_DOLLAR.toString())) {
                    roundCont.visibility = View.VISIBLE
                }
            }
        }
    }

    /*
    * select the first visible option.
    */
    private fun selectFirstCont() {
        // The priority is round, then fixed, then donation. If no container is visible, no button
        // is checked, and confirm then sends a RoundUp with both amounts null.
        if (roundCont.visibility == View.VISIBLE) {
            roundRadioButton.isChecked = true
            activity?.currentFocus?.clearFocus()
        } else if (fixedCont.visibility == View.VISIBLE) {
            fixedRadioButton.isChecked = true
            fixedAmount.requestFocus()
        } else if (donationCont.visibility == View.VISIBLE) {
            donationRadioButton.isChecked = true
            donationAmount.requestFocus()
        }
    }

    private fun setUpListeners() {
        // Each radio button unchecks the other two by hand so that only one stays checked. The
        // round option has no amount field, so it clears focus instead of focusing a field.
        roundRadioButton.setOnClickListener {
            donationRadioButton.isChecked = false
            fixedRadioButton.isChecked = false
            activity?.currentFocus?.clearFocus()
        }
        donationRadioButton.setOnClickListener {
            roundRadioButton.isChecked = false
            fixedRadioButton.isChecked = false
            donationAmount.requestFocus()

        }
        fixedRadioButton.setOnClickListener {
            roundRadioButton.isChecked = false
            donationRadioButton.isChecked = false
            fixedAmount.requestFocus()
        }

        cancelButton.setOnClickListener {
            activity?.onBackPressed()
        }

        confirmButton.setOnClickListener {
            if (validRoundUp()) {
                trackButtonClickWithPageData("Clicked Round Up Confirm Enrollment Button")

                // When no provider comes back for this account and priority map, the click does
                // nothing further. Otherwise the returned provider id is stored on the RoundUp.
                roundUpViewModel.getLowestPriorityProvider(account,
                        roundUpSettings.providerToPriority)?.also { lowestPriorityProvider ->
                    roundUp?.also { roundUp ->
                        addDetailsToRoundUp(roundUp, lowestPriorityProvider)
                        // A non-null result from updateRoundUp ends the click. A null result falls
                        // through, and a new RoundUp is enrolled instead.
                        roundUpViewModel.updateRoundUp(roundUp)?.run {
                            return@setOnClickListener
                        }
                    }

                    // The new RoundUp is saved to the field, so a later confirm on this screen
                    // takes the update path. Its userId comes from the stored email preference,
                    // which defaults to empty.
                    RoundUp().also {
                        roundUp = it
                        it.userId = preferenceManager.getProviderPreferences()
                                .getString("email", "")
                        it.customerId = account.summary.id.custNbr.toString()
                        it.accountId = account.summary.id.acctNbr.toString()
                        addDetailsToRoundUp(it, lowestPriorityProvider)
                        roundUpViewModel.enrollRoundUp(it)
                    }
                }

            }
        }

    }

    /*
    * Check that the amount is valid if necessary.
    * Either show an error message and return false, or return true.
    */
    private fun validRoundUp(): Boolean {
        var message: String? = null
        if (donationRadioButton.isChecked) {
            // Only the checked option's amount is validated; the round option has no amount and
            // always passes.
            UtilCurrency.parseBigDecimalFromCurrency(donationAmount.editableText.toString()).also {
                message = validateRoundUpAmount(it)
            }
        } else if (fixedRadioButton.isChecked) {
            UtilCurrency.parseBigDecimalFromCurrency(fixedAmount.editableText.toString()).also {
                message = validateRoundUpAmount(it)
            }
        }
        message?.apply {
            showMessageView(
                    getString(R.string.generic_dialog_title_error),
                    this,
                    false)

            return false
        }
        return true
    }

    private fun validateRoundUpAmount(amount: BigDecimal): String? {

        // compareTo ignores scale, so a parsed 0.00 still matches ZERO, where equals would not.
        if (amount.compareTo(BigDecimal.ZERO) == 0) {
            // can't be 0
            return getString(R.string.round_up_enrollment_validation_error)
        }

        // compareTo returns 1 only for a strictly greater value, so 9999999.99 itself is accepted
        // and 10000000.00 is rejected.
        if (amount.compareTo(BigDecimal.valueOf(9.99999999E06)) == 1) {
            // can't be over 9999999.99
            return getString(R.string.round_up_enrollment_validation_error_to_much)
        }

        return null
    }

    private fun addDetailsToRoundUp(roundUp: RoundUp, accountProvider: String): RoundUp {
        // Every submit marks the RoundUp ACTIVE and overwrites its provider.
        roundUp.status = RoundUpStatus.ACTIVE
        roundUp.providerId = accountProvider
        // Unchecked options null their amount, so an existing RoundUp loses its earlier values.
        // For example, donation checked with 5.00 gives additionalAmountNextBillOnly 5.00 and
        // additionalMonthlyContribution null, and the round option gives both null.
        if (donationRadioButton.isChecked) {
            roundUp.additionalAmountNextBillOnly =
                    UtilCurrency.parseBigDecimalFromCurrency(donationAmount.editableText.toString())
        } else {
            roundUp.additionalAmountNextBillOnly = null
        }
        if (fixedRadioButton.isChecked) {
            roundUp.additionalMonthlyContribution =
                    UtilCurrency.parseBigDecimalFromCurrency(fixedAmount.editableText.toString())
        } else {
            roundUp.additionalMonthlyContribution = null
        }
        return roundUp
    }

    /**
     * The analytics page name is built from the billPay section and this screen's
     * roundUpEnrollment key.
     */
    override fun getPageName(): String {
        return UtilAnalytics.buildPageView("billPay", "roundUpEnrollment")
    }
}
