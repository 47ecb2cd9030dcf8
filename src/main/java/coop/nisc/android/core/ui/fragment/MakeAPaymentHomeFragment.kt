/*
 * Shows a bill-pay dashboard that splits a member's accounts into a postpaid summary and a prepaid
 * section, and decides whether a payment can be started. onStart asks BillPayViewModel for
 * bill-pay data; on result code 300 the accounts, customers and payment extensions are stored in
 * fields, and setData redraws both sections, then sets the last-updated time and the offline
 * state. A single prepaid account also starts a PrepaidViewModel history request, whose observer
 * is registered in onViewCreated and fills the usage fields; the bill-pay result leaves the
 * loading view up while that request is still loading. Button taps pass the stored lists to the
 * host activity through MakeAPaymentHomeButtonListener, which onAttach requires. Views are bound
 * in onCreateView and view models are created in onViewCreated, and both must happen before
 * onStart loads data.
 */
package coop.nisc.android.core.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import coop.nisc.android.core.R
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.PrepaidBalanceInfo
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.prepaid.PrepaidHistory
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.adapter.AccountAdapter
import coop.nisc.android.core.ui.widget.CustomButton
import coop.nisc.android.core.ui.widget.TagPanel
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAccount2
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilBillPay
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilPrimaryColors
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.viewmodel.BillPayViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.PrepaidViewModel

import java.math.BigDecimal
import java.net.HttpURLConnection
import java.text.DateFormat
import java.util.ArrayList
import java.util.Date

import javax.inject.Inject

/**
 * Host activities must implement MakeAPaymentHomeButtonListener, because every tap that leaves
 * this screen is passed to that listener.
 */
class MakeAPaymentHomeFragment : BaseFragment() {

    /**
     * Only read for the "email" entry that is passed to the bill-pay request.
     */
    @Inject
    lateinit var preferences: SharedPreferences
    /**
     * Used only for the last-updated timestamp; a value of -1 means there is no timestamp.
     */
    @Inject
    lateinit var accountRepository: AccountRepository

    private lateinit var tagPanel: TagPanel
    private lateinit var swipeRefresh: SwipeRefreshLayout

    override fun getPageName(): String = UtilAnalytics.buildPageView("billPay", "dashboard")
    /**
     * Every view field from here on is bound in onCreateView. Reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var accountDetailsBtn: ImageView
    private lateinit var payNowBtn: CustomButton
    private lateinit var balanceView: TextView
    private lateinit var customerName: TextView
    private lateinit var accountNameAndNumber: TextView
    private lateinit var address: TextView
    private lateinit var prepaidCreditBalance: TextView
    private lateinit var averageDailyUsage: TextView
    private lateinit var averageDailyCharge: TextView
    private lateinit var usedLastMonth: TextView
    private lateinit var mostRecentPayment: TextView
    private lateinit var postpaidContainer: ViewGroup
    private lateinit var prepaidContainer: ViewGroup
    private lateinit var singlePrepaidContainer: ViewGroup
    private lateinit var multiplePrepaidContainer: ViewGroup
    private lateinit var prepaidDetailBalanceCont: ViewGroup
    private lateinit var prepaidDetailContainer: ViewGroup
    private lateinit var prepaidAccountDetailsDropDownLbl: TextView
    private lateinit var totalBalanceLbl: TextView
    private lateinit var payPrepaidAccountBtn: CustomButton
    private lateinit var prepaidAccountsHeader: TextView
    private lateinit var multiplePrepaidAccountsPastDue: TextView
    private lateinit var multiplePrepaidAccountBalance: TextView
    private lateinit var multiplePrepaidAccountLbl: TextView
    private lateinit var multiplePrepaidAccountsTotalDue: TextView

    private lateinit var messageView: TextView
    private lateinit var payBillOfflineReasonView: TextView
    private lateinit var postpaidLastUpdatedView: TextView
    private lateinit var prepaidBalanceView: TextView
    private lateinit var prepaidBalanceLblView: TextView
    private lateinit var estTimeView: TextView
    private lateinit var estTimeLbl: TextView
    private lateinit var offlineLabel: TextView
    private lateinit var avgDailyAmtView: TextView
    private lateinit var prepaidLastUpdatedView: TextView
    private lateinit var prepaidAccountMessage: TextView


    /**
     * One shared formatter, used to render the repository timestamp into both last-updated views.
     */
    private val DATE_TIME_FORMAT = UtilDate.getDefaultDateTimeInstance()

    private lateinit var buttonListener: MakeAPaymentHomeButtonListener
    /**
     * These three lists start empty. They are replaced only by a code-300 result that has at least
     * one account, so a failed or empty load keeps the previous data on screen.
     */
    private var accounts: List<Account> = ArrayList()
    private var customers: List<Customer> = ArrayList()
    private var paymentExtensions: List<PaymentExtension> = ArrayList()

    /**
     * Both view models are created in setupObservers, which onViewCreated runs before onStart can
     * call getBillPayData.
     */
    private lateinit var billPayViewModel: BillPayViewModel
    private lateinit var prepaidViewModel: PrepaidViewModel

    /**
     * Casting here makes a host that lacks the listener fail at attach time with a clear message,
     * instead of failing on the first tap.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            buttonListener = activity as MakeAPaymentHomeButtonListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement MakeAPaymentHomeButtonListener")
        }
    }

    /**
     * Observers are set up before listeners. A refresh listener fires getBillPayData, which needs
     * billPayViewModel to exist already.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
        setupListeners()
    }

    /**
     * Reloads on every start, so returning from a payment screen shows fresh balances.
     */
    override fun onStart() {
        super.onStart()
        getBillPayData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing the container with attachToRoot false gives the root its layout params without
        // adding it twice; the fragment manager adds it.
        val layout = inflater.inflate(R.layout.fragment_make_a_payment, container, false)

        swipeRefresh = layout.findViewById(R.id.swipe_container)
        postpaidContainer = layout.findViewById(R.id.postpaid_container)
        prepaidContainer = layout.findViewById(R.id.prepaid_container)
        singlePrepaidContainer = layout.findViewById(R.id.single_prepaid_container)
        multiplePrepaidContainer = layout.findViewById(R.id.multiple_prepaid_container)
        prepaidDetailBalanceCont = layout.findViewById(R.id.prepaid_account_details_balance_cont)
        prepaidDetailContainer = layout.findViewById(R.id.account_details_drop_down_cont)
        balanceView = layout.findViewById(R.id.bill_pay_dashboard_balance)
        payNowBtn = layout.findViewById(R.id.bill_pay_dashboard_pay_now_btn)
        tagPanel = layout.findViewById(R.id.billpay_tag_panel)
        customerName = layout.findViewById(R.id.customer_name_number)
        accountNameAndNumber = layout.findViewById(R.id.account_name_number)
        address = layout.findViewById(R.id.address)
        prepaidCreditBalance = layout.findViewById(R.id.prepaid_credit_balance)
        averageDailyUsage = layout.findViewById(R.id.average_daily_usage)
        averageDailyCharge = layout.findViewById(R.id.average_daily_charge)
        usedLastMonth = layout.findViewById(R.id.used_last_month)
        mostRecentPayment = layout.findViewById(R.id.most_recent_payment)
        accountDetailsBtn = layout.findViewById(R.id.account_details_btn)
        prepaidAccountDetailsDropDownLbl = layout.findViewById(R.id.account_details_drop_down_lbl)
        totalBalanceLbl = layout.findViewById(R.id.total_balance)
        payPrepaidAccountBtn = layout.findViewById(R.id.bill_pay_dashboard_pay_prepaid_btn)
        prepaidAccountsHeader = layout.findViewById(R.id.prepaid_accounts_header)
        multiplePrepaidAccountsPastDue =
            layout.findViewById(R.id.multiple_prepaid_accounts_past_due)
        multiplePrepaidAccountBalance = layout.findViewById(R.id.multiple_prepaid_accounts_balance)
        multiplePrepaidAccountLbl = layout.findViewById(R.id.multiple_prepaid_accounts)
        multiplePrepaidAccountsTotalDue = layout.findViewById(R.id.multiple_prepaid_total_due)
        messageView = layout.findViewById(R.id.message)
        payBillOfflineReasonView = layout.findViewById(R.id.pay_bill_offline_reason)
        postpaidLastUpdatedView = layout.findViewById(R.id.last_updated)
        prepaidBalanceView = layout.findViewById(R.id.prepaid_balance)
        prepaidBalanceLblView = layout.findViewById(R.id.prepaid_balance_lbl)
        estTimeView = layout.findViewById(R.id.prepaid_est_time)
        estTimeLbl = layout.findViewById(R.id.est_time_lbl)
        offlineLabel = layout.findViewById(R.id.offline_label)
        avgDailyAmtView = layout.findViewById(R.id.avg_daily_amt)
        prepaidLastUpdatedView = layout.findViewById(R.id.prepaid_last_updated)
        prepaidAccountMessage = layout.findViewById(R.id.prepaid_account_message)

        // The primary colour is a string, parsed with Color.parseColor, which throws
        // IllegalArgumentException if the string cannot be parsed.
        accountDetailsBtn.setColorFilter(Color.parseColor(UtilPrimaryColors.getPrimaryColor()))
        prepaidAccountDetailsDropDownLbl.setTextColor(Color.parseColor(UtilPrimaryColors.getPrimaryColor()))

        return layout
    }

    private fun setupObservers() {
        // Both view models are scoped to this fragment, so they last as long as the fragment and
        // not only its view.
        billPayViewModel = ViewModelProvider(this).get(BillPayViewModel::class.java)
        prepaidViewModel = ViewModelProvider(this).get(PrepaidViewModel::class.java)

        // The prepaid observer is registered once, here. The history requests that
        // handleSinglePrepaid starts later deliver into this LiveData.
        prepaidViewModel.livePrepaidHistory.observe(
            this, LoadableResourceObserver(
                { prepaidHistories ->
                    if (prepaidHistories != null) {
                        // Only the first history entry is shown. This matches the single account
                        // that handleSinglePrepaid passes in.
                        setPrepaidHistoryDetails(prepaidHistories.first())
                        removeLoadingView()
                    }
                },
                {
                    // On failure the loader is cleared before the error message is shown, so the
                    // spinner does not stay over the message.
                    removeLoadingView()
                    showMessageView(
                        getString(R.string.bill_pay_text_prepaid_detail_load_error_title),
                        getString(R.string.bill_pay_text_prepaid_detail_load_error_message),
                        false,
                        true
                    )
                },
                { showLoadingView() }
            )
        )
    }

    private fun getBillPayData() {
        // getString may return null, so the elvis makes sure a non-null String is passed on.
        val email = preferences.getString("email", "") ?: ""

        // Each call attaches a further observer, owned by this fragment, to the LiveData the view
        // model returns. The three lambdas handle success, error and loading, in that order.
        billPayViewModel.getBillPayData(email, true, null, null).observe(
            this,
            LoadableResourceObserver(
                {
                    // A null success value is ignored, which leaves the current display and
                    // loading state unchanged.
                    if (it == null) {
                        return@LoadableResourceObserver
                    }

                    val retrievalResult = it.accountRetrievalResult
                    val customers = it.customers ?: ArrayList()
                    val paymentExtensions = it.extensions ?: ArrayList()

                    val resultCode = retrievalResult?.resultCode

                    // Only code 300 is handled. A null code, which covers a missing retrieval
                    // result, or any other value falls to the throwing branch.
                    when (resultCode) {
                        300 -> {
                            // retrievalResult cannot be null here, because resultCode was read
                            // from it through a ?. call and matched 300.
                            val accounts = retrievalResult!!.accounts

                            // With no accounts the error dialog is shown, but setData below still
                            // runs with the previously stored lists. On a first load those lists
                            // are empty.
                            if (accounts == null || accounts.isEmpty()) {
                                showGenericErrorDialog(getString(R.string.bill_pay_dialog_no_accounts))
                            } else {
                                this.accounts = accounts
                                this.customers = customers
                                this.paymentExtensions = paymentExtensions
                            }

                            this@MakeAPaymentHomeFragment.setData()

                            // setData may have started a prepaid history load through
                            // handleSinglePrepaid. In that case the loader stays up until the
                            // prepaid observer removes it.
                            if (!prepaidViewModel.isLoading) {
                                removeLoadingView()
                            }
                        }
                        else -> {
                            // The exception is thrown inside the LiveData callback, so it is not
                            // routed to the error lambda.
                            throw IllegalStateException("Result code [$resultCode] is invalid")
                        }
                    }
                },
                {
                    val errorMessage: String = when (it) {
                        is DataProviderException -> {
                            // An HTTP 400 from the data provider gets the no-internet wording.
                            // Every other failure gets the generic unable-to-get-accounts text.
                            if (it.resultCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                                getString(R.string.account_text_unable_to_get_accounts_no_internet)
                            } else {
                                getString(R.string.account_text_unable_to_get_accounts)
                            }
                        }
                        else -> getString(R.string.account_text_unable_to_get_accounts)
                    }

                    showGenericErrorDialog(errorMessage)
                    removeLoadingView()
                },
                { showLoadingView() })
        )
    }

    private fun setupListeners() {
        // Sends whatever lists are stored at tap time. Before the first successful load these are
        // the empty initial lists.
        payNowBtn.setOnClickListener {
            trackButtonClickWithPageData("Pay All")
            buttonListener.payTotalBalanceButtonClicked(
                accounts,
                customers
            )
        }

        // Expands or collapses the prepaid balance details, and swaps the arrow so it matches the
        // new state.
        prepaidDetailContainer.setOnClickListener {
            if (prepaidDetailBalanceCont.visibility == View.VISIBLE) {
                prepaidDetailBalanceCont.visibility = View.GONE
                accountDetailsBtn.setImageResource(R.drawable.ic_arrow_down_show_more)
            } else {
                prepaidDetailBalanceCont.visibility = View.VISIBLE
                accountDetailsBtn.setImageResource(R.drawable.ic_arrow_up_show_less)
            }
        }

        // Both the multi-account summary and the pay-prepaid button use this listener. It filters
        // the prepaid accounts from the current list each time it is tapped.
        val prepaidClickListener = View.OnClickListener {
            trackEventWithPageData("prepaidAccountsSelected", "Manage Prepaid Accounts")
            val prepaidAccounts = UtilAccount.getPrepaidAccounts(accounts)
            buttonListener.prepaidAccountsClicked(prepaidAccounts)
        }

        multiplePrepaidContainer.setOnClickListener(prepaidClickListener)
        payPrepaidAccountBtn.setOnClickListener(prepaidClickListener)

        swipeRefresh.setOnRefreshListener {
            trackEventWithPageData("pullToRefresh", "Refresh")
            getBillPayData()
            // The swipe spinner is turned off at once. Loading feedback comes from the observer's
            // loading lambda instead.
            swipeRefresh.isRefreshing = false
        }

    }

    /**
     * Recomputes the whole dashboard from the stored fields. The postpaid section is drawn first,
     * then the prepaid one, then the timestamp and offline state.
     */
    private fun setData() {
        val prepaidAccounts = UtilAccount.getPrepaidAccounts(accounts)
        val isPostPaid = UtilBillPay.isPostPaid(customers, accounts)

        if (isPostPaid) {
            handlePostPaid(prepaidAccounts)
        } else {
            postpaidContainer.visibility = View.GONE
        }

        if (prepaidAccounts.isNotEmpty()) {
            // When the helper returns true, the prepaid section is hidden and the label is set
            // back to total balance. This overrides the non-prepaid label that handlePostPaid sets
            // when prepaid accounts exist. Example: one postpaid account plus one prepaid account
            // for which the helper returns true ends up with "total balance".
            val otherAccountIsActive =
                UtilAccount.allAccountsAreInactiveWithNoBalance(prepaidAccounts)
            if (otherAccountIsActive) {
                prepaidContainer.visibility = View.GONE
                totalBalanceLbl.text = getString(R.string.bill_pay_label_total_balance)
            } else {
                handlePrepaid(prepaidAccounts)
            }
        } else {
            prepaidContainer.visibility = View.GONE
        }

        // updateOfflineState must run after the prepaid visibility above is set, because
        // setPaymentOffline reads prepaidContainer's visibility.
        setLastUpdatedText()
        updateOfflineState()
    }

    private fun setLastUpdatedText() {
        val timestamp = accountRepository.getTimestamp()

        // A timestamp of -1 leaves both views blank, not showing a formatted date.
        val lastUpdated = if (timestamp != -1L) {
            DATE_TIME_FORMAT.format(timestamp)
        } else {
            ""
        }

        postpaidLastUpdatedView.text = lastUpdated
        prepaidLastUpdatedView.text = lastUpdated
    }

    private fun updateOfflineState() {
        val settings = coopConfiguration.settings
        // The returned pair is read with its first value next to acceptCreditCard and its second
        // next to acceptCheckPayment.
        val offline = UtilAccount2.allowCreditOrCheckPayments(accounts, customers)

        // If pay bill is disabled in settings, the configured offline reason wins over the
        // per-method checks. Otherwise the button shows when any enabled method is also allowed by
        // the pair. Example: card accepted but first is false, check accepted and second is true,
        // so the button is visible.
        if (!settings.allowPayBill) {
            setPaymentOffline()
        } else if ((settings.acceptCreditCard && offline.first)
            || (settings.acceptCheckPayment && offline.second)
        ) {
            payNowBtn.visibility = View.VISIBLE
            payBillOfflineReasonView.visibility = View.GONE
        } else {
            payNowBtn.visibility = View.GONE
            payBillOfflineReasonView.text = getString(R.string.bill_pay_text_unable_to_pay)
            payBillOfflineReasonView.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the offline reason everywhere a payment could start. A prepaid summary that setData
     * shows is made non-clickable, so it carries the message without opening the prepaid list.
     */
    private fun setPaymentOffline() {
        val settings = coopConfiguration.settings
        // Uses the configured offline reason when it has text, and otherwise falls back to the
        // generic unable-to-pay string.
        val unableToPayMessage = UtilString.defaultIfNullOrEmpty(
            settings.payBillOfflineReason,
            getString(R.string.bill_pay_text_unable_to_pay)
        )

        payBillOfflineReasonView.text = unableToPayMessage
        payBillOfflineReasonView.visibility = View.VISIBLE
        offlineLabel.text = unableToPayMessage
        offlineLabel.visibility = View.VISIBLE
        payNowBtn.visibility = View.GONE
        // Only where setData shows the prepaid container, so members with no prepaid account
        // get no empty prepaid section.
        if (prepaidContainer.visibility == View.VISIBLE) {
            multiplePrepaidContainer.visibility = View.VISIBLE
            multiplePrepaidContainer.isClickable = false
            prepaidDetailBalanceCont.visibility = View.GONE
            multiplePrepaidAccountsPastDue.text = unableToPayMessage
            multiplePrepaidAccountsPastDue.visibility = View.VISIBLE
        }
    }

    private fun handlePostPaid(prepaidAccounts: List<Account>) {
        // Without a context nothing in the postpaid section is updated, including its visibility.
        val context = context ?: return
        val totalBalance: BigDecimal = UtilAccount.calculateTotalBalance(accounts, customers)
        val totalAmountDue: BigDecimal = UtilAccount.calculateTotalAmountDue(accounts, customers)
        val earliestDueDatePair = UtilAccount.calculateEarliestBillPayDashboardDueDate(
            accounts,
            customers,
            paymentExtensions
        )
        // The helper returns a pair: the earliest due date in epoch millis, which may be null, and
        // a nullable past-due flag. A null flag is treated as not past due.
        val earliestDueDate: Long? = earliestDueDatePair.first
        val date = if (earliestDueDate != null) {
            Date(earliestDueDate)
        } else null
        val shouldBeDisplayedAsPastDue: Boolean = earliestDueDatePair.second ?: false
        postpaidContainer.visibility = View.VISIBLE

        // Says "non-prepaid balance" when prepaid accounts exist, because this total sits next to
        // a separate prepaid section.
        totalBalanceLbl.text = getString(
            if (prepaidAccounts.isNotEmpty()) {
                R.string.bill_pay_label_non_prepaid_balance
            } else {
                R.string.bill_pay_label_total_balance
            }
        )

        // The balance text and the message are worked out separately from the same totals and due
        // date.
        balanceView.text =
            getPostPaidBalanceDueText(totalAmountDue, date, totalBalance, context)
        val message: String = getPostPaidMessageAndUpdateMessageColor(
            accounts,
            customers,
            totalAmountDue,
            shouldBeDisplayedAsPastDue,
            date,
            context
        )
        messageView.setText(message)
        // Tags are rebuilt on each postpaid redraw.
        addTags(context)
    }

    private fun getPostPaidBalanceDueText(
        totalDue: BigDecimal,
        earliestDueDate: Date?,
        totalBalance: BigDecimal,
        context: Context,
    ): String {
        // compareTo ignores scale, so 0.00 counts as zero, which equals() would not. Example:
        // totalDue 0.00 with no due date shows the formatted totalBalance; totalDue 0.00 with a
        // due date shows the paid text; totalDue 45.10 shows 45.10 formatted.
        return if (0 == totalDue.compareTo(BigDecimal.ZERO)) {
            if (earliestDueDate == null) {
                UtilCurrency.formatCurrency(totalBalance)
            } else {
                context.getString(R.string.bill_pay_text_paid)
            }
        } else {
            UtilCurrency.formatCurrency(totalDue)
        }
    }

    private fun getPostPaidMessageAndUpdateMessageColor(
        accounts: List<Account>,
        customers: List<Customer>,
        totalDue: BigDecimal,
        shouldShowAsPastDue: Boolean,
        earliestDueDate: Date?,
        context: Context,
    ): String {
        // These flags feed the message colour and every message branch below.
        val totalPastDue = UtilAccount.calculateTotalPastDue(accounts, customers)
        val hasCurrentAmountPastDue = UtilAccount.hasCurrentAmountPastDue(accounts, customers)
        val hasPastDueAmount = UtilAccount.hasPastDueAmount(accounts, customers)
        // The colour is set as a side effect before the message text is chosen, whichever branch
        // is taken.
        updatePostPaidMessageColor(
            shouldShowAsPastDue,
            hasCurrentAmountPastDue,
            hasPastDueAmount
        )

        // A single account on auto pay gets the auto-pay wording, which uses its draft timestamp
        // and amount due. A TELECOM account falls back to the normal due message. Enum constants
        // are singletons, so !== behaves like !=.
        return if (UtilAccount.singleAccountWithAutoPay(accounts)) {
            val firstAccount = accounts.first()
            if (firstAccount.summary.id.systemOfRecord !== SystemOfRecord.TELECOM) {
                UtilBillPay.getAutoPayMessage(
                    firstAccount.summary.bankDraftTimestamp,
                    firstAccount.summary.totalAmtDue,
                    context
                )
            } else {
                UtilBillPay.getNonPrepaidDueMessage(
                    hasCurrentAmountPastDue,
                    hasPastDueAmount,
                    shouldShowAsPastDue,
                    earliestDueDate,
                    totalPastDue,
                    totalDue,
                    context
                )
            }
        } else if (accounts.size == 1 && UtilBillPay.getNumberOfActiveInvoices(customers) == 0) {
            val accountMessage = UtilAccount.buildAccountMessage(accounts.first())
            if (accountMessage.isNotEmpty()) {
                accountMessage
            } else {
                UtilBillPay.getNonPrepaidDueMessage(
                    hasCurrentAmountPastDue,
                    hasPastDueAmount,
                    shouldShowAsPastDue,
                    earliestDueDate,
                    totalPastDue,
                    totalDue,
                    context
                )
            }
        } else {
            UtilBillPay.getNonPrepaidDueMessage(
                hasCurrentAmountPastDue,
                hasPastDueAmount,
                shouldShowAsPastDue,
                earliestDueDate,
                totalPastDue,
                totalDue,
                context
            )
        }
    }

    private fun updatePostPaidMessageColor(
        shouldShowAsPastDue: Boolean,
        hasCurrentAmountPastDue: Boolean,
        hasPastDueAmount: Boolean,
    ) {
        val context = context ?: return
        // Red is used only when the due date is flagged past due and at least one past-due amount
        // exists. All other cases use medium gray.
        val messageColor =
            if (shouldShowAsPastDue && (hasCurrentAmountPastDue || hasPastDueAmount)) {
                ContextCompat.getColor(context, R.color.red)
            } else {
                ContextCompat.getColor(context, R.color.medium_gray)
            }
        messageView.setTextColor(messageColor)
    }

    private fun addTags(context: Context) {
        // Clearing first stops repeated refreshes from adding the same tags again.
        tagPanel.clearTags()
        if (UtilAccount.singleAccountWithAutoPay(accounts)) {
            // A draft timestamp above zero means the auto-pay tag. Zero or less gives the pending
            // tag.
            if (accounts[0].summary.bankDraftTimestamp > 0) {
                tagPanel.addTag(
                    TagPanel.Tag(
                        getString(R.string.account_tag_auto_bill_pay),
                        ContextCompat.getColor(context, R.color.chip_gray),
                        AccountAdapter.AUTO_BILL_PAY_TAG
                    )
                )
            } else {
                tagPanel.addTag(
                    TagPanel.Tag(
                        getString(R.string.account_tag_auto_bill_pay_pending),
                        ContextCompat.getColor(context, R.color.chip_gray),
                        AccountAdapter.AUTO_BILL_PAY_PENDING_TAG
                    )
                )
            }
        }
        // This check is independent of the auto-pay one, so one account can carry both an auto-pay
        // tag and a disconnect tag.
        if (UtilAccount.singleAccountWithDisconnectedAgreement(accounts)) {
            val account = accounts.first()
            // A DNP or prepaid account is tagged disconnected. Any other account is tagged pending
            // disconnect.
            if (account.summary.isDnp || UtilAccount.isAccountPrepaid(account)) {
                tagPanel.addTag(
                    TagPanel.Tag(
                        getString(R.string.account_tag_disconnected),
                        ContextCompat.getColor(context, R.color.chip_gray),
                        AccountAdapter.DISCONNECTED_TAG
                    )
                )
            } else {
                tagPanel.addTag(
                    TagPanel.Tag(
                        getString(R.string.account_tag_pending_disconnect),
                        ContextCompat.getColor(context, R.color.chip_gray),
                        AccountAdapter.PENDING_DISCONNECT_TAG
                    )
                )
            }
        }
    }

    private fun handlePrepaid(prepaidAccounts: List<Account>) {
        prepaidContainer.visibility = View.VISIBLE
        // setData only calls this with a non-empty list, so the else branch always has two or more
        // accounts.
        if (prepaidAccounts.size == 1) {
            handleSinglePrepaid(prepaidAccounts.first())
        } else {
            handleMultiPrepaid(prepaidAccounts)
        }
    }

    private fun handleSinglePrepaid(prepaidAccount: Account) {
        // The history request starts before the context check, so it runs even if the detail views
        // below are skipped. Its result arrives through the livePrepaidHistory observer.
        prepaidViewModel.getPrepaidHistory(false, arrayListOf(prepaidAccount))
        val context = context ?: return

        singlePrepaidContainer.visibility = View.VISIBLE
        multiplePrepaidContainer.visibility = View.GONE
        setPrepaidDetails(prepaidAccount)

        prepaidAccountsHeader.text = getString(R.string.bill_pay_label_prepaid_accounts)
        val accountBalance = prepaidAccount.summary.accountBalance
        // A positive balance means money is owed. Example: 15.00 gives the owed label in red; 0 or
        // -20.00 gives the credit label in medium gray.
        val owesMoney = accountBalance > BigDecimal.ZERO
        prepaidBalanceLblView.text = getString(
            if (owesMoney) {
                R.string.bill_pay_label_balance_owed
            } else {
                R.string.bill_pay_label_prepaid_balance_credit
            }
        )
        prepaidBalanceView.text = UtilCurrency.formatCurrency(accountBalance)
        val color = ContextCompat.getColor(
            context,
            if (owesMoney) {
                R.color.red
            } else {
                R.color.medium_gray
            }
        )
        prepaidBalanceView.setTextColor(color)

        // Days remaining are shown only while there is credit; a balance owed shows the
        // not-estimated text.
        estTimeView.text = if (!owesMoney) {
            prepaidAccount.summary.prepaidMtrDaysRemaining.toString()
        } else {
            getString(R.string.bill_pay_text_not_estimated)
        }
        // The average daily amount is shown whatever the sign of the balance.
        avgDailyAmtView.text = UtilCurrency.formatCurrency(
            prepaidAccount.summary.prepaidAvgDailyAmt
        )

        // The account message view is filled and shown only when the built message has text.
        val accountMessage = UtilAccount.buildAccountMessage(prepaidAccount)
        if (accountMessage.isNotEmpty()) {
            prepaidAccountMessage.visibility = View.VISIBLE
            prepaidAccountMessage.text = accountMessage
        }
    }

    private fun handleMultiPrepaid(prepaidAccounts: List<Account>) {
        // A detached fragment leaves the multi-account section untouched.
        val context = getContext() ?: return

        multiplePrepaidContainer.visibility = View.VISIBLE
        singlePrepaidContainer.visibility = View.GONE
        prepaidAccountsHeader.text =
            getString(R.string.bill_pay_label_plural_prepaid_account)
        // Example: three accounts give "3 " followed by the plural accounts label.
        multiplePrepaidAccountLbl.text =
            prepaidAccounts.size.toString() + " " + getString(R.string.bill_pay_label_plural_accounts)

        // The totals come from one helper call, so balance, total due and past due describe the
        // same account set.
        val prepaidBalanceInfo: PrepaidBalanceInfo =
            UtilAccount2.getPrepaidBalanceInfo(prepaidAccounts)
        multiplePrepaidAccountBalance.text =
            UtilCurrency.formatCurrency(prepaidBalanceInfo.totalPrepaidBalance)
        multiplePrepaidAccountsTotalDue.text = UtilCurrency.formatCurrency(prepaidBalanceInfo.totalDue)

        // A positive past-due amount adds the includes-past-due line and turns the balance red.
        // Otherwise the line is hidden and default colouring is restored, so a later refresh can
        // clear an earlier red state.
        if (prepaidBalanceInfo.pastDueAmount > BigDecimal.ZERO) {
            multiplePrepaidAccountsPastDue.visibility = View.VISIBLE
            multiplePrepaidAccountsPastDue.text = getString(
                R.string.bill_pay_text_includes_past_due,
                UtilCurrency.formatCurrency(prepaidBalanceInfo.pastDueAmount)
            )

            multiplePrepaidAccountBalance.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.red
                )
            )
        } else {
            multiplePrepaidAccountsPastDue.visibility = View.GONE
            multiplePrepaidAccountBalance.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.default_text
                )
            )
        }
    }

    private fun setPrepaidDetails(prepaidAccount: Account) {
        customerName.text = prepaidAccount.detail.custName
        accountNameAndNumber.text = UtilAccount.buildAccountNumber(prepaidAccount)
        // The address is shown only when the configuration allows service location info; otherwise
        // its view is hidden.
        if (coopConfiguration.settings.displayServiceLocationInfo) {
            address.text = UtilAccount.buildAddress(prepaidAccount)
        } else {
            address.visibility = View.GONE
        }

        // The drop-down repeats the same account balance and daily amount as the summary views
        // above.
        prepaidCreditBalance.text =
            UtilCurrency.formatCurrency(prepaidAccount.summary.accountBalance)
        averageDailyCharge.text = UtilCurrency.formatCurrency(
            prepaidAccount.summary.prepaidAvgDailyAmt
        )
    }

    private fun setPrepaidHistoryDetails(prepaidHistory: PrepaidHistory) {
        val averageDailyKiloWattHour = prepaidHistory.averageDailyKiloWattHour
        // Each history value that is null shows "--". The kWh figure is the raw value with a unit
        // suffix; the money values go through the currency formatter.
        averageDailyUsage.text = if (averageDailyKiloWattHour == null) {
            "--"
        } else {
            "$averageDailyKiloWattHour kWh"
        }

        usedLastMonth.text = if (prepaidHistory.amountUsedLastMonth == null) {
            "--"
        } else {
            UtilCurrency.formatCurrency(prepaidHistory.amountUsedLastMonth)
        }
        mostRecentPayment.text = if (prepaidHistory.lastPaymentAmount == null) {
            "--"
        } else {
            UtilCurrency.formatCurrency(prepaidHistory.lastPaymentAmount)
        }
    }

    /**
     * Implemented by the host activity, which onAttach checks. Both calls receive the lists this
     * fragment holds when the tap happens.
     */
    interface MakeAPaymentHomeButtonListener {
        fun payTotalBalanceButtonClicked(
            accounts: List<Account>,
            customers: List<Customer>
        )

        /**
         * Receives the list UtilAccount.getPrepaidAccounts builds from the current accounts when
         * the tap happens.
         */
        fun prepaidAccountsClicked(
            prepaidAccounts: ArrayList<Account>
        )
    }
}
