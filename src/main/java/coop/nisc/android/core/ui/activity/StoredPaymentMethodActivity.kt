/*
 * One activity hosts every step of editing, deleting or adding a stored payment method, swapping
 * fragments in a single container. An edit starts from the payment method extra, and its presence
 * also decides later whether a save is an update or an add. An add starts from a kind chooser
 * built from what the co-op accepts, then an entry fragment. A new card also passes through a
 * confirm fragment before it is saved. Saves and deletes run on an IO thread and report back on
 * the main thread. Saves end the activity, while delete outcomes are posted on the event bus for
 * the edit screen to handle.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import com.squareup.otto.Bus
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.event.payment.RemovePaymentMethodExceptionEvent
import coop.nisc.android.core.event.payment.RemovePaymentMethodResultEvent
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.CardAcctType
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.settings.autopay.AutoPaySettings
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.ui.fragment.AddCheckingSavingsFragment
import coop.nisc.android.core.ui.fragment.AddCreditDebitFragment
import coop.nisc.android.core.ui.fragment.ConfirmCreditDebitFragment
import coop.nisc.android.core.ui.fragment.UpdateCheckingSavingsFragment
import coop.nisc.android.core.ui.fragment.UpdateCreditDebitFragment
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Edits or deletes the stored payment method extra (an auto pay one under the co-op's auto pay
 * rules), or, without one, adds a card (entered, then confirmed) or a bank account to the account
 * extra. RESULT_OK once saved, RESULT_DELETED (702) once deleted.
 */
class StoredPaymentMethodActivity : BaseActivity(),
    UpdateCreditDebitFragment.ContinueButtonListener, UpdateCreditDebitFragment.DeletePaymentMethodListener,
    UpdateCheckingSavingsFragment.ContinueButtonListener, UpdateCheckingSavingsFragment.DeletePaymentMethodListener,
    ConfirmCreditDebitFragment.ConfirmCreditDebitListener {

    private val billingProvider = SmartHubToothpick.injector.getInstance(BillingProvider::class.java)
    private val bus = SmartHubToothpick.injector.getInstance(Bus::class.java)
    private val disposables = CompositeDisposable()
    /**
     * Read from the intent on every access. Because startAdding never adds this extra, an add
     * stays an add the whole way through.
     */
    private val editing get() = intent.hasExtra(EXTRA_PAYMENT_METHOD)
    private val fromAutoPay get() = intent.getBooleanExtra(EXTRA_FROM_AUTO_PAY, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stored_payment_method)
        setTitle(R.string.stored_payment_title)
        // On recreation the fragment manager restores the current step, so nothing is added again
        // here.
        if (savedInstanceState != null) return
        val method: NiscEAcct? = intent.getParcelableExtra(EXTRA_PAYMENT_METHOD)
        if (method != null) {
            // The enum is matched by name. An unknown or missing card account type gives null.
            val type = CardAcctType.values().firstOrNull { it.name == method.account.cardAcctType }
            // A null card switch counts as a bank account.
            show(if (method.isCardSw() == true) {
                UpdateCreditDebitFragment.newInstance(method, type, true, EDIT_ORIGIN, fromAutoPay, AutoPaySettings())
            } else {
                UpdateCheckingSavingsFragment.newInstance(method, type, true, EDIT_ORIGIN, fromAutoPay, AutoPaySettings())
            }, false)
        } else {
            chooseKind()
        }
    }

    override fun onDestroy() {
        // Clearing the disposables drops any pending save or delete, so its callback never reaches
        // a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    // only the kinds the co-op takes
    private fun chooseKind() {
        // Credit appears only if the co-op accepts cards, while checking and savings both depend
        // on acceptCheckPayment. For example, a co-op that takes checks only lists checking then
        // savings, and tapping index 0 adds CHECKING.
        val settings = coopConfiguration.settings
        val kinds = listOf(CardAcctType.CREDIT to R.string.stored_payment_kind_card, CardAcctType.CHECKING to R.string.bill_pay_text_checking,
            CardAcctType.SAVINGS to R.string.bill_pay_text_savings)
            .filter { if (it.first == CardAcctType.CREDIT) settings.acceptCreditCard else settings.acceptCheckPayment }
        AlertDialog.Builder(this)
            .setTitle(R.string.stored_payment_choose_kind)
            .setItems(kinds.map { getString(it.second) }.toTypedArray()) { _, which -> startAdding(kinds[which].first) }
            .setOnCancelListener { finish() }
            .show()
    }

    private fun startAdding(kind: CardAcctType) {
        // An add without an account extra cannot be built, so the activity closes.
        val account: Account = intent.getParcelableExtra(EXTRA_ACCOUNT) ?: return finish()
        val prefs = preferenceManager.getProviderPreferences()
        val method = NiscEAcct().apply {
            // The gateway company id is preferred, and the plain company id is the fallback when
            // it is absent.
            companyID = prefs.getString("gatewayCompanyId", null) ?: prefs.getString("companyId", null)
            customerNbr = account.summary.id.custNbr.toString()
            accountNbr = account.summary.id.acctNbr.toString()
            paymentAppCd = PAYMENT_APP_CODE
            // The card switch and the account type name are the same two fields that onCreate
            // reads back to choose the edit fragment.
            setCardSw(kind == CardAcctType.CREDIT)
            this.account.cardAcctType = kind.name
        }
        show(if (kind == CardAcctType.CREDIT) AddCreditDebitFragment.newInstance(method) else AddCheckingSavingsFragment.newInstance(method), false)
    }

    /**
     * The fragment's class name doubles as its tag.
     */
    private fun show(fragment: androidx.fragment.app.Fragment, addToBackStack: Boolean) =
        replaceFragment(R.id.stored_payment_container, fragment, fragment.javaClass.simpleName, addToBackStack)

    // A new card is reviewed before it is stored; a bank account, or an edited method, is stored at once
    override fun continueButtonClicked(paymentMethod: NiscEAcct) {
        // A new card goes to the confirm step and is pushed onto the back stack, so Back returns
        // to the entry form. Bank accounts and any edit save at once.
        if (!editing && paymentMethod.isCardSw() == true) {
            show(ConfirmCreditDebitFragment.newInstance(paymentMethod), true)
        } else {
            save(paymentMethod)
        }
    }

    override fun confirmButtonClicked(acct: NiscEAcct) = save(acct)

    private fun save(method: NiscEAcct) {
        showProgressDialog(null, getString(R.string.stored_payment_saving), false, true, SAVING_DIALOG_TAG)
        // The same editing flag picks update or add, so an edit is never stored as a new method.
        disposables.add(Single.fromCallable { if (editing) billingProvider.updatePaymentMethod(method) else billingProvider.addPaymentMethod(method) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Success closes the activity with RESULT_OK.
                hideProgressDialog(SAVING_DIALOG_TAG)
                setResult(Activity.RESULT_OK)
                finish()
            }, { error ->
                hideProgressDialog(SAVING_DIALOG_TAG)
                Logger.e(StoredPaymentMethodActivity::class.java, "Unable to save the payment method: ${error.message}")
                // A generic error dialog appears only when the shared exception handling did not
                // already deal with the error. The activity stays open so the user can try again.
                if (!maybeHandleException(error)) {
                    showMessageDialog(getString(R.string.generic_dialog_title_error), getString(R.string.stored_payment_failed), false, ERROR_DIALOG_TAG)
                }
            }))
    }

    // The edit screen hears how the removal went on the bus
    override fun deletePaymentMethod(paymentMethodsToDelete: ArrayList<NiscEAcct>) {
        // The dialog reuses the edit fragment's tag, so it is known by the tag that screen uses.
        showProgressDialog(null, getString(R.string.stored_payment_deleting), false, true,
            UpdateCreditDebitFragment.DELETING_PAYMENT_METHOD_DIALOG_TAG)
        // Deletes run one after another, and the count is the number that returned false. For
        // example, with three methods and one refusal, failed is 1, and 0 means every method was
        // removed.
        disposables.add(Single.fromCallable { paymentMethodsToDelete.count { !billingProvider.deletePaymentMethod(it) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ failed -> bus.post(RemovePaymentMethodResultEvent(failed)) },
                { error -> bus.post(RemovePaymentMethodExceptionEvent(error as? Exception ?: Exception(error))) }))
    }

    companion object {
        const val EXTRA_PAYMENT_METHOD = "coop.nisc.android.core.NiscEAcct"
        const val EXTRA_ACCOUNT = "coop.nisc.android.core.Account"
        const val EXTRA_FROM_AUTO_PAY = "coop.nisc.android.core.fromAutoPay"
        /**
         * This result code is public for callers to compare against; it is not set in this
         * activity.
         */
        const val RESULT_DELETED = 702
        private const val EDIT_ORIGIN = "editStoredPaymentMethod"
        private const val PAYMENT_APP_CODE = "WEB"
        private const val SAVING_DIALOG_TAG = "savingPaymentMethod"
        private const val ERROR_DIALOG_TAG = "paymentMethodError"
    }
}
