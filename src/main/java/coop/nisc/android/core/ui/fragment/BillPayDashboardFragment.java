/*
 * Shows a billing dashboard for a set of accounts, invoice customers and payment extensions, in a
 * postpaid section, a prepaid section, a pay-now button and status tags. The lists come from the
 * fragment arguments or from saved state. update() stores them and redraws every section from
 * totals computed by the utility classes. It must run after onCreateView has bound the views. For
 * a single prepaid account, a PrepaidHistoryViewModel is asked once for usage history, and its
 * LiveData observer fills in the detail rows and an account-to-history map. Button taps and swipe
 * refresh are passed to the hosting activity through BillPayDashboardButtonListener, which
 * onAttach requires the activity to implement.
 */
package coop.nisc.android.core.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.account.AccountId;
import coop.nisc.android.core.pojo.gadget.HomeGadgets;
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer;
import coop.nisc.android.core.pojo.miscellaneousreceivable.Invoice;
import coop.nisc.android.core.pojo.payment.PaymentExtension;
import coop.nisc.android.core.pojo.prepaid.PrepaidHistory;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.pojo.utility.CoopSettings;
import coop.nisc.android.core.ui.widget.TagPanel;
import coop.nisc.android.core.util.UtilAccount;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilBillPay;
import coop.nisc.android.core.util.UtilCollection;
import coop.nisc.android.core.util.UtilCurrency;
import coop.nisc.android.core.util.UtilDate;
import coop.nisc.android.core.util.UtilMath;
import coop.nisc.android.core.util.UtilPrimaryColors;
import coop.nisc.android.core.util.UtilString;
import coop.nisc.android.core.viewmodel.LoadableResourceObserver;
import coop.nisc.android.core.viewmodel.PrepaidHistoryViewModel;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class BillPayDashboardFragment extends BaseFragment{

    /**
     * Callbacks that the host activity must implement. The fragment keeps no navigation of its own
     * and passes pay, prepaid-management and refresh requests here.
     */
    public interface BillPayDashboardButtonListener {
        void invoiceClicked(Customer customer);
        void payTotalBalanceButtonClicked(List<Account> accounts, List<Customer> customers);
        void prepaidHistoryButtonClicked();
        void prepaidAccountsClicked(ArrayList<Account> accounts);
        void refreshPage();
    }

    /**
     * Keys for the saved-instance-state bundle. They differ from the argument keys used by
     * newInstance, so the two sources are read in separate branches.
     */
    public static String ACCOUNTS = "accounts";
    public static String CUSTOMERS ="customers";
    public static String MINIMUM_SMARTHUB_VERSION_FOR_PAYMENT_EXTENSIONS = "8.0.5";
    public static String PAYMENT_EXTENSIONS = "payment_extentions";
    /**
     * The lists shown on screen. They are replaced by update() only when at least one account or
     * customer is present, and they are written back out in onSaveInstanceState.
     */
    List<Account> accounts;
    List<Customer> customers;
    List<PaymentExtension> paymentExtensions;
    BillPayDashboardButtonListener buttonListener;
    private ViewGroup postpaidCont, prepaidCont, prepaidAccountDetailsCont, accountDetailsDropDownCont,
            prepaidBalanceUsageCont;
    private Button payNowBtn, payPrepaidAccountBtn;
    private TextView balanceView, postpaidLastUpdatedView, prepaidLastUpdatedView, messageView,
            payBillOfflineReasonView, totalBalanceLbl, customerName, accountNameAndNumber, address,
            prepaidCreditBalance, averageDailyUsage, averageDailyCharge, usedLastMonth, mostRecentPayment, prepaidAccountDetailsLbl,
            prepaidBalanceUsageLbl, multiplePrepaidAccountLbl, multiplePrepaidAccountBalance,
            multiplePrepaidAccountsTotalDue, multiplePrepaidAccountsPastDue, prepaidAccountDetailsDropDownLbl,
            prepaidAccountsHeader, prepaidBalanceLblView, prepaidBalanceView, avgDailyAmtView, estTimeLbl, estTimeView;
    private static final DateFormat DATE_TIME_FORMAT = UtilDate.getDefaultDateTimeInstance();

    private static final DateFormat DATE_FORMAT = UtilDate.getDefaultDateInstance();

    private CoopConfiguration configuration;
    private CoopSettings coopSettings;
    private ConfigurationManager configurationManager;
    private View rootView;
    private ImageView accountDetailsBtn;
    private CardView multiplePrepaidAccountDetailsCardView, prepaidAccountDetailsCardView, prepaidBalanceUsageCardView;
    private ViewGroup multiplePrepaidAccountDetailsCont;
    /**
     * Latest history list delivered by the view model. Only its first entry is shown, in
     * setAccountDetails.
     */
    private ArrayList<PrepaidHistory> prepaidHistories = new ArrayList<>();
    private static final String HAS_LOADED_PREPAID_HISTORIES = "hasLoadedPrepaidHistories";
    /**
     * Set once the history request has been made, so that repeated update() calls for one prepaid
     * account don't request it again. It is saved and restored with the instance state.
     */
    private boolean hasLoadedPrepaidHistories = false;
    /**
     * Filled by createAccountToHistoryMap. Every prepaid account gets a key, with null as its
     * value when no history matched.
     */
    private HashMap<Account, PrepaidHistory> prepaidAccountToHistoryMap = new HashMap<>();
    private PrepaidHistoryViewModel prepaidHistoryViewModel;
    /**
     * When true, the first update() that leaves the pay button visible clicks it automatically and
     * then clears this flag.
     */
    private Boolean accessedFromHome = false;

    private TagPanel tagPanel;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Packs the three lists into the argument bundle as parcelable array lists under the same keys
     * that onActivityCreated reads back. accessedFromHome is not set here, and Bundle.getBoolean
     * returns false when that key is absent.
     */
    public static BillPayDashboardFragment newInstance(List<Account> accounts, List<Customer> customers, List<PaymentExtension> paymentExtensions) {
        BillPayDashboardFragment fragment = new BillPayDashboardFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("coop.nisc.android.core.AccountList", UtilCollection.<Account>toArrayList(accounts));
        arguments.putParcelableArrayList("coop.nisc.android.core.miscellaneousReceivableCustomerList", UtilCollection.<Customer>toArrayList(customers));
        arguments.putParcelableArrayList("coop.nisc.android.core.paymentExtensions", UtilCollection.<PaymentExtension>toArrayList(paymentExtensions));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast fails early, at attach time, if the host doesn't implement the listener, rather
        // than later on the first button tap.
        try {
            buttonListener = (BillPayDashboardButtonListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BillPayDashboardButtonListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A fresh start reads the arguments, and a recreated fragment reads the saved state
        // instead, so arguments don't overwrite restored data.
        if (savedInstanceState == null && getArguments() != null) {
            Bundle bundle = getArguments();
            this.accessedFromHome = bundle.getBoolean("accessedFromHome");
            this.accounts = bundle.getParcelableArrayList("coop.nisc.android.core.AccountList");
            this.customers = bundle.getParcelableArrayList("coop.nisc.android.core.miscellaneousReceivableCustomerList");
            this.paymentExtensions = bundle.getParcelableArrayList("coop.nisc.android.core.paymentExtensions");
        }

        if (savedInstanceState != null) {
            this.accessedFromHome = savedInstanceState.getBoolean("accessedFromHome");
            this.accounts = savedInstanceState.getParcelableArrayList(ACCOUNTS);
            this.customers = savedInstanceState.getParcelableArrayList(CUSTOMERS);
            this.paymentExtensions = savedInstanceState.getParcelableArrayList(PAYMENT_EXTENSIONS);
        }
        // update() is skipped when no accounts were supplied, which leaves the layout's default
        // views in place.
        if (this.accounts != null) {
            update(accounts, customers, paymentExtensions);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("accessedFromHome", this.accessedFromHome);
        savedInstanceState.putParcelableArrayList(ACCOUNTS, UtilCollection.<Account>toArrayList(accounts));
        savedInstanceState.putParcelableArrayList(CUSTOMERS, UtilCollection.<Customer>toArrayList(customers));
        savedInstanceState.putParcelableArrayList(PAYMENT_EXTENSIONS, UtilCollection.<PaymentExtension>toArrayList(paymentExtensions));
        // The history-loaded flag is saved so that a recreated fragment doesn't request the
        // prepaid history a second time.
        savedInstanceState.putBoolean(HAS_LOADED_PREPAID_HISTORIES, hasLoadedPrepaidHistories);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Settings are read before any update() call, because update() reads coopSettings to
        // decide whether the pay button is shown.
        configurationManager = getConfigurationManager();
        configuration = getCoopConfiguration();

        coopSettings = configuration.getSettings();

        rootView = inflater.inflate(R.layout.fragment_bill_pay_dashboard, container, false);
        this.swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        this.postpaidCont = (ViewGroup) rootView.findViewById(R.id.postpaid_cont);
        this.prepaidCont = (ViewGroup) rootView.findViewById(R.id.prepaid_cont);
        this.prepaidAccountDetailsCont = (ViewGroup) rootView.findViewById(R.id.prepaid_account_details_cont);
        this.accountDetailsDropDownCont = (ViewGroup) rootView.findViewById(R.id.account_details_drop_down_cont);
        this.prepaidBalanceUsageCont = (ViewGroup) rootView.findViewById(R.id.prepaid_balance_usage_cont);
        this.balanceView = (TextView) rootView.findViewById(R.id.bill_pay_dashboard_balance);
        this.payNowBtn = (Button) rootView.findViewById(R.id.bill_pay_dashboard_pay_now_btn);
        this.tagPanel = rootView.findViewById(R.id.billpay_tag_panel);
        this.customerName = (TextView) rootView.findViewById(R.id.customer_name_number);
        this.accountNameAndNumber = (TextView) rootView.findViewById(R.id.account_name_number);
        this.address = (TextView) rootView.findViewById(R.id.address);
        this.prepaidCreditBalance = (TextView) rootView.findViewById(R.id.prepaid_credit_balance);
        this.averageDailyUsage = (TextView) rootView.findViewById(R.id.average_daily_usage);
        this.averageDailyCharge = (TextView) rootView.findViewById(R.id.average_daily_charge);
        this.usedLastMonth = (TextView) rootView.findViewById(R.id.used_last_month);
        this.mostRecentPayment = (TextView) rootView.findViewById(R.id.most_recent_payment);
        this.prepaidAccountDetailsLbl = (TextView) rootView.findViewById(R.id.prepaid_account_details_lbl);
        this.prepaidBalanceUsageLbl = (TextView) rootView.findViewById(R.id.prepaid_balance_usage_lbl);
        this.prepaidAccountDetailsCardView = (CardView) rootView.findViewById(R.id.prepaid_account_details_card_view);
        this.prepaidBalanceUsageCardView = (CardView) rootView.findViewById(R.id.prepaid_balance_usage_card_view);
        this.accountDetailsBtn = (ImageView) rootView.findViewById(R.id.account_details_btn);
        this.prepaidAccountDetailsDropDownLbl = (TextView) rootView.findViewById(R.id.account_details_drop_down_lbl);
        this.totalBalanceLbl = (TextView) rootView.findViewById(R.id.total_balance);
        this.payPrepaidAccountBtn = (Button) rootView.findViewById(R.id.bill_pay_dashboard_pay_prepaid_btn);
        this.prepaidAccountsHeader = (TextView) rootView.findViewById(R.id.prepaid_accounts_header);
        this.multiplePrepaidAccountsPastDue = (TextView) rootView.findViewById(R.id.multiple_prepaid_accounts_past_due);
        this.multiplePrepaidAccountBalance = (TextView) rootView.findViewById(R.id.multiple_prepaid_accounts_balance);
        this.multiplePrepaidAccountLbl = (TextView) rootView.findViewById(R.id.multiple_prepaid_accounts);
        this.multiplePrepaidAccountDetailsCardView = (CardView) rootView.findViewById(R.id.multiple_prepaid_card_view);
        this.multiplePrepaidAccountDetailsCont = (ViewGroup) rootView.findViewById(R.id.multiple_prepaid_accounts_cont);
        this.multiplePrepaidAccountsTotalDue = (TextView) rootView.findViewById(R.id.multiple_prepaid_total_due);
        this.messageView = (TextView) rootView.findViewById(R.id.message);
        this.payBillOfflineReasonView = (TextView) rootView.findViewById(R.id.pay_bill_offline_reason);
        this.postpaidLastUpdatedView = (TextView) rootView.findViewById(R.id.last_updated);
        this.prepaidBalanceView = (TextView) rootView.findViewById(R.id.prepaid_balance);
        this.prepaidBalanceLblView = (TextView) rootView.findViewById(R.id.prepaid_balance_lbl);
        this.estTimeView = (TextView) rootView.findViewById(R.id.prepaid_est_time);
        this.estTimeLbl = (TextView) rootView.findViewById(R.id.est_time_lbl);
        this.avgDailyAmtView = (TextView) rootView.findViewById(R.id.avg_daily_amt);
        this.prepaidLastUpdatedView = (TextView) rootView.findViewById(R.id.prepaid_last_updated);


        // Listeners and the history observer need the views and the fragment lifecycle, so they
        // are set up only after every findViewById call above.
        addListeners();
        setupObserver();

        accountDetailsBtn.setColorFilter(Color.parseColor(UtilPrimaryColors.Companion.getPrimaryColor()));
        prepaidAccountDetailsDropDownLbl.setTextColor(Color.parseColor(UtilPrimaryColors.Companion.getPrimaryColor()));

        // Restores the lists and the history flag before calling update(). The flag has to be set
        // first so that setPrepaidAccountDetails sees it and skips a new request.
        if (savedInstanceState != null) {
            this.accounts = savedInstanceState.getParcelableArrayList(ACCOUNTS);
            this.customers = savedInstanceState.getParcelableArrayList(CUSTOMERS);
            this.paymentExtensions = savedInstanceState.getParcelableArrayList(PAYMENT_EXTENSIONS);
            this.hasLoadedPrepaidHistories = savedInstanceState.getBoolean(HAS_LOADED_PREPAID_HISTORIES);
            if (this.accounts != null) {
                update(accounts, customers, paymentExtensions);
            }
        }

        // A pull asks the activity to reload data and shows the base loading view. The spinner is
        // then stopped at once, so the loading view is what marks progress until new data reaches
        // update().
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                buttonListener.refreshPage();
                showLoadingView();
                swipeRefresh.setRefreshing(false);
            }
        });
        return rootView;
    }

    @Override
    public String getPageId() {
        return UtilAnalytics.buildPageView(HomeGadgets.BILLING_GADGET.getName(), "dashboard");
    }

    /**
     * Passes empty lists so update() takes its no-data path and shows placeholders. That path
     * returns before assigning the fields, so the lists held earlier stay stored.
     */
    public void clear() {
        update(new ArrayList<>(),
                new ArrayList<>(),
                new ArrayList<>());
    }

    /**
     * Redraws the whole dashboard in a fixed order: postpaid balance and message, prepaid section,
     * pay-button eligibility, last-updated time, auto-open from home, then tags. Each later step
     * may override the pay-button visibility set by an earlier one.
     */
    public void update(List<Account> accounts, List<Customer> customers, List<PaymentExtension> paymentExtensions) {

        // if there are no accounts or customers, do some defaults
        boolean hasAccount = !UtilCollection.isNullOrEmpty(accounts);
        boolean hasCustomer = !UtilCollection.isNullOrEmpty(customers);
        // With neither accounts nor customers, only placeholders are written, and only when the
        // view exists, so calling this before onCreateView is harmless.
        if (!hasAccount && !hasCustomer) {
            if(rootView != null) {
                balanceView.setText("--");
                balanceView.setTextColor(getResources().getColor(R.color.medium_gray));

                messageView.setVisibility(View.GONE);
                payNowBtn.setVisibility(View.GONE);
                payBillOfflineReasonView.setVisibility(View.GONE);

                postpaidLastUpdatedView.setText("--");
                prepaidLastUpdatedView.setText("--");
                prepaidBalanceView.setText("--");
                avgDailyAmtView.setText("--");
            }
            return;
        }
        this.accounts = accounts;

        // if customers is null, store an empty list
        this.customers = customers != null ? customers : new ArrayList<>();
        this.paymentExtensions = paymentExtensions;
        // Prepaid accounts are split out once here and reused by both the postpaid label choice
        // and the prepaid section.
        List<Account> prepaidAccounts = UtilAccount.getPrepaidAccounts(this.accounts);

        //now build balance description from due date
        BigDecimal totalAmountDue = UtilAccount.calculateTotalAmountDue(accounts, customers);
        BigDecimal totalPastDue = UtilAccount.calculateTotalPastDue(accounts, customers);
        BigDecimal totalBalance = UtilAccount.calculateTotalBalance(accounts, customers);

        // The first value is the earliest due date in millis, or null when there is none. The
        // second value says whether that date is past due. Payment extensions are passed in so
        // they can affect the result.
        Pair<Long, Boolean> dueDateResult = UtilAccount.calculateEarliestBillPayDashboardDueDate(accounts, customers, this.paymentExtensions);

        Long dueDateMillis = dueDateResult.first;
        Date dueDate = dueDateMillis == null ? null : new Date(dueDateMillis);
        boolean pastDue = dueDateResult.second;

        // determine if any of the accounts are postpaid
        boolean postpaidAccountFound = false;
        // The loop stops at the first account that is not prepaid. When every account is prepaid,
        // or there are none, the postpaid section is hidden.
        for (Account account: accounts) {
            if (!UtilAccount.isAccountPrepaid(account)) {
                postpaidAccountFound = true;
                break;
            }
        }

        // update the postpaid amounts shown to the user, if there are any postpaid accounts
        if (postpaidAccountFound) {
            boolean hasPastDueAmount = UtilAccount.hasPastDueAmount(accounts, customers);
            boolean hasPastDueCurrentAmount = UtilAccount.hasCurrentAmountPastDue(accounts, customers);
            String balanceDescription = UtilBillPay.Companion.getNonPrepaidDueMessage(
                    hasPastDueCurrentAmount,
                    hasPastDueAmount,
                    pastDue,
                    dueDate,
                    totalPastDue,
                    totalAmountDue,
                    getContext()
            );

            // show the postpaid section
            postpaidCont.setVisibility(View.VISIBLE);
            totalBalanceLbl.setVisibility(View.VISIBLE);
            // When prepaid accounts are also present, the label says non-prepaid balance so that
            // this figure is not read as the combined total.
            if(prepaidAccounts.size() > 0){
                totalBalanceLbl.setText(getContext().getString(R.string.bill_pay_label_non_prepaid_balance));
            } else {
                totalBalanceLbl.setText(getContext().getString(R.string.bill_pay_label_total_balance));
            }
            balanceView.setText(UtilCurrency.formatCurrency(totalAmountDue));
            // if the total amount due is zero, display the total balance or the paid text instead
            if (totalAmountDue.compareTo(BigDecimal.ZERO) == 0) {

                if(dueDate == null && totalBalance.compareTo(BigDecimal.ZERO) == 0) {
                    balanceView.setText(UtilCurrency.formatCurrency(BigDecimal.ZERO));
                }
                else if (dueDate == null) {
                    balanceView.setText(UtilCurrency.formatCurrency(totalBalance));
                } else {
                    balanceView.setText(R.string.bill_pay_text_paid);
                }
            } else if ((totalAmountDue.compareTo(BigDecimal.ZERO) > 0)
                    && (this.accounts.size() == 1)
                    && (UtilBillPay.Companion.getNumberOfActiveInvoices(customers) == 0 &&
                    !UtilString.isNullOrEmpty(this.accounts.get(0).getSummary().getAccountMessage()))) {
                // check if accounts plus miscReceivables is 1, if so, show the account message if there is an account message for the account
                // add textColor for balance view
                balanceDescription = this.accounts.get(0).getSummary().getAccountMessage();
                if (!(pastDue) || (!hasPastDueCurrentAmount && !hasPastDueAmount)){
                    balanceView.setTextColor(getResources().getColor(R.color.medium_gray));
                } else {
                    messageView.setTextColor(getContext().getResources().getColor(R.color.red));
                }
            }

            // This colouring runs for every postpaid case, after the branch above. When past-due
            // amounts exist, the single-account message override is applied again, including when
            // the amount due is zero.
            if ((!hasPastDueCurrentAmount && !hasPastDueAmount)) {
                balanceView.setTextColor(getResources().getColor(R.color.medium_gray));
            } else {
                if (!pastDue) {
                    balanceView.setTextColor(getResources().getColor(R.color.medium_gray));
                } else {
                    messageView.setTextColor(getContext().getResources().getColor(R.color.red));
                }

                // check if accounts plus miscReceivables is 1, if so, show the account message if there is an account message for the account
                if (this.accounts.size() == 1
                        && UtilBillPay.Companion.getNumberOfActiveInvoices(customers) == 0
                        && !UtilString.isNullOrEmpty(this.accounts.get(0).getSummary().getAccountMessage())) {
                    balanceDescription = this.accounts.get(0).getSummary().getAccountMessage();
                }
            }
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(balanceDescription);
        } else {
            // hide the postpaid section
            postpaidCont.setVisibility(View.GONE);
            totalBalanceLbl.setVisibility(View.GONE);
        }

        // update the 'prepaid' section if prepaid accounts are present
        if(!prepaidAccounts.isEmpty()){
            prepaidCont.setVisibility(View.VISIBLE);
            prepaidAccountsHeader.setVisibility(View.VISIBLE);
            // A single prepaid account gets the detailed card. Two or more get a summary card with
            // summed totals, and the single-account container is hidden.
            if(prepaidAccounts.size() == 1) {
                setPrepaidAccountDetails(prepaidAccounts.get(0));
                prepaidBalanceLblView.setVisibility(View.VISIBLE);
                prepaidCont.setVisibility(View.VISIBLE);
                prepaidAccountsHeader.setText(getContext().getString(R.string.bill_pay_label_prepaid_accounts));
                // The outer condition always holds inside this branch, so the label depends only
                // on the account balance. A balance of 0 or below reads as credit, and a positive
                // balance reads as owed.
                prepaidBalanceLblView.setText
                        (
                                getString(prepaidAccounts.size() == 1 ?
                                        prepaidAccounts.get(0).getSummary().getAccountBalance().doubleValue() <= 0 ?
                                                R.string.bill_pay_label_prepaid_balance_credit :
                                                R.string.bill_pay_label_balance_owed :
                                        R.string.bill_pay_label_total_prepaid_balance));
                // Days remaining are shown only when the average daily amount is positive. The
                // stored string is parsed as an integer and re-rendered, and otherwise the
                // not-estimated text is shown.
                estTimeView.setText(prepaidAccounts.get(0).getSummary().getPrepaidAvgDailyAmt().doubleValue() > 0 ?
                                String.valueOf(Integer.parseInt(prepaidAccounts.get(0).getSummary().getPrepaidMtrDaysRemaining())) :
                                getString(R.string.bill_pay_text_not_estimated));
                BigDecimal totalPrepaidBalance = UtilAccount.calculateTotalPrepaidBalance(prepaidAccounts);
                // A negative total (credit) is shown gray, and zero or a positive amount is shown
                // red.
                prepaidBalanceView.setTextColor(
                        UtilMath.isLessThanZero(totalPrepaidBalance) ? getContext().getResources().getColor(R.color.medium_gray) : getResources().getColor(R.color.red));

                estTimeLbl.setText(getResources().getString(R.string.bill_pay_text_days_remaining));
                avgDailyAmtView.setText(UtilCurrency.formatCurrency(prepaidAccounts.get(0).getSummary().getPrepaidAvgDailyAmt()));
            } else {
                prepaidCont.setVisibility(View.GONE);
                multiplePrepaidAccountDetailsCont.setVisibility(View.VISIBLE);
                multiplePrepaidAccountDetailsCardView.setVisibility(View.VISIBLE);
                prepaidAccountsHeader.setText(getContext().getString(R.string.bill_pay_label_plural_prepaid_account));
                multiplePrepaidAccountLbl.setText(prepaidAccounts.size() + " " + getContext().getString(R.string.bill_pay_label_plural_accounts));
                BigDecimal pastDuePrepaidAmountTotal = BigDecimal.ZERO;
                BigDecimal prepaidAccountBalanceTotal = BigDecimal.ZERO;
                BigDecimal prepaidAmtDueTotal = BigDecimal.ZERO;
                // Balance and total due are summed from each account's summary. For example,
                // balances of 10 and -4 give a displayed total of 6.
                for (int i=0; i < prepaidAccounts.size(); i++) {
                    prepaidAccountBalanceTotal = prepaidAccountBalanceTotal.add(prepaidAccounts.get(i).getSummary().getAccountBalance());
                    prepaidAmtDueTotal = prepaidAmtDueTotal.add(prepaidAccounts.get(i).getSummary().getTotalAmtDue());
                }
                // Past-due amounts come from the account detail rather than the summary. Any
                // nonzero sum shows the past-due line and turns the balance red.
                for (int i=0; i<prepaidAccounts.size(); i++) {
                    pastDuePrepaidAmountTotal = pastDuePrepaidAmountTotal.add(
                            prepaidAccounts.get(i).getDetail().getPastAmtDue());
                }

                multiplePrepaidAccountBalance.setText(UtilCurrency.formatCurrency(prepaidAccountBalanceTotal));
                multiplePrepaidAccountsTotalDue.setText(UtilCurrency.formatCurrency(prepaidAmtDueTotal));
                if(pastDuePrepaidAmountTotal.doubleValue() != 0){
                    multiplePrepaidAccountsPastDue.setVisibility(View.VISIBLE);
                    multiplePrepaidAccountsPastDue.setText(UtilString.replaceTokensInText(
                            getString(R.string.bill_pay_text_past_due_in_future),
                            UtilCurrency.formatCurrency((pastDuePrepaidAmountTotal))));
                    multiplePrepaidAccountBalance.setTextColor(getContext().getResources().getColor(R.color.red));
                } else {
                    multiplePrepaidAccountsPastDue.setVisibility(View.GONE);
                    multiplePrepaidAccountBalance.setTextColor(Color.BLACK);
                }
            }

            // For one account nothing is appended. For, say, 3 accounts, a space and the
            // remaining-in-accounts text with its token replaced by "3" follow the formatted
            // total.
            String prepaidBalancePrepend = prepaidAccounts.size() == 1 ? "" :
                    " " + UtilString.replaceTokensInText(getString(R.string.bill_pay_text_prepaid_remaining_in_accounts),
                            String.valueOf(prepaidAccounts.size()));
            prepaidBalanceView.setText(
                    UtilCurrency.formatCurrency(UtilAccount.calculateTotalPrepaidBalance(prepaidAccounts)) +
                            prepaidBalancePrepend);
        } else {
            prepaidCont.setVisibility(View.GONE);
            prepaidAccountsHeader.setVisibility(View.GONE);
        }

        // The flags are OR-combined across all accounts and customers, so a single account or
        // customer that allows a method is enough to enable it.
        boolean allowsCreditCards = false;
        boolean allowsCheckPayments = false;

        // gather all the configurations from accounts and customers to find the allowable payment options
        for (Account account : this.accounts) {
            allowsCheckPayments |= account.getDetail().getAllowChkPymnt();
            allowsCreditCards |= account.getDetail().getAllowCcPymnt();
        }

        for (Customer customer : this.customers){
            allowsCheckPayments |= customer.getCheckPaymentAllowed();
            allowsCreditCards |= customer.getCreditCardPaymentAllowed();
        }

        // When the coop has bill pay turned off, its own reason is shown, or the default
        // unable-to-pay text if that reason is null or empty. The per-account flags are then
        // ignored.
        if (!coopSettings.allowPayBill()) {
            String payBillOfflineReason = coopSettings.getPayBillOfflineReason();
            payBillOfflineReason = UtilString.defaultIfNullOrEmpty(payBillOfflineReason, getResources().getString(R.string.bill_pay_text_unable_to_pay));

            payBillOfflineReasonView.setText(payBillOfflineReason);
            payNowBtn.setVisibility(View.GONE);
            payBillOfflineReasonView.setVisibility(View.VISIBLE);
        } else {
            // no payment method is accepted by both the coop and the accounts
            if (!(coopSettings.acceptCreditCard() && allowsCreditCards) &&
                    !(coopSettings.acceptCheckPayment() && allowsCheckPayments)){
                payNowBtn.setVisibility(View.GONE);
                payBillOfflineReasonView.setVisibility(View.VISIBLE);
                payBillOfflineReasonView.setText(getString(R.string.bill_pay_text_unable_to_pay));
            } else {
                payNowBtn.setVisibility(View.VISIBLE);
                payBillOfflineReasonView.setVisibility(View.GONE);
            }
        }
        BigDecimal totalDue = UtilAccount.calculateTotalAmountDue(this.accounts, this.customers);

        // Even when payment methods exist, the button is hidden when nothing is due and there are
        // no accounts or more than one account plus active invoice. A single account with zero due
        // still keeps the button.
        if(totalDue.compareTo(BigDecimal.ZERO) == 0 && (accounts.isEmpty() || (accounts.size() + UtilBillPay.Companion.getNumberOfActiveInvoices(customers) > 1))){
            payNowBtn.setVisibility(View.GONE);
        }

        // A timestamp of -1 leaves both last-updated labels blank. Any other value is formatted
        // with the shared date-time format.
        long timestamp = accountRepository.getTimestamp();
        postpaidLastUpdatedView.setText((timestamp == -1) ? "" : DATE_TIME_FORMAT.format(timestamp));
        prepaidLastUpdatedView.setText((timestamp == -1) ? "" : DATE_TIME_FORMAT.format(timestamp));

        // The automatic click runs only while the button is visible. The flag is cleared before
        // clicking so later updates don't open the payment flow again.
        if(accessedFromHome){
            if(payNowBtn.getVisibility() == View.VISIBLE){
                accessedFromHome = false;
                payNowBtn.performClick();
            }
            else{
                rootView.setVisibility(View.VISIBLE);
            }
        }

        // Tags are rebuilt from scratch on each update, and only while the fragment has a context
        // for strings and colours. The third Tag argument is passed as given.
        if (getContext() != null) {
            tagPanel.clearTags();

            // auto bill pay
            if (UtilAccount.singleAccountWithAutoPay(accounts)) {
                // A positive bank draft timestamp gives the active auto-pay tag, and any other
                // value gives the pending tag.
                if (accounts.get(0).getSummary().getBankDraftTimestamp() > 0) {
                    tagPanel.addTag(new TagPanel.Tag(getString(R.string.account_tag_auto_bill_pay), ContextCompat.getColor(getContext(), R.color.chip_gray), 2));
                } else {
                    tagPanel.addTag(new TagPanel.Tag(getString(R.string.account_tag_auto_bill_pay_pending), ContextCompat.getColor(getContext(), R.color.chip_gray), 3));
                }
            }

            // disconnected status
            if (UtilAccount.singleAccountWithDisconnectedAgreement(accounts)) {
                Account account = accounts.get(0);
                // A DNP or prepaid account is tagged as disconnected, and any other account as
                // pending disconnect.
                if (account.getSummary().isDnp() || UtilAccount.isAccountPrepaid(account)) {
                    tagPanel.addTag(new TagPanel.Tag(getString(R.string.account_tag_disconnected), ContextCompat.getColor(getContext(), R.color.chip_gray), 11));
                } else {
                    tagPanel.addTag(new TagPanel.Tag(getString(R.string.account_tag_pending_disconnect), ContextCompat.getColor(getContext(), R.color.chip_gray), 10));
                }
            }
        }
    }

    /**
     * Decides what a pay-now tap does. Any nonzero total due allows payment. With zero due, a
     * single account with no counted invoices gives 1 + 0 <= 1 and allows it, while two accounts
     * give 2 and lead to the partial-pay dialog instead.
     */
    private boolean allowPayment(){
        BigDecimal totalDue = UtilAccount.calculateTotalAmountDue(this.accounts, this.customers);

        if(totalDue.compareTo(BigDecimal.ZERO) != 0 || (!accounts.isEmpty() && (accounts.size() + getNumberOfActiveInvoices() <= 1))){
            return true;
        }

        return false;
    }

    private void addListeners() {
        // A tap either hands the current lists to the activity to pay them all, or shows a
        // non-cancelable dialog that leaves the activity open.
        payNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(allowPayment()){
                    trackEvent("buttonClick", "payAll", 0L);
                    buttonListener.payTotalBalanceButtonClicked(accounts, customers);
                }
                else {
                    MessageDialogFragment.Builder builder = new MessageDialogFragment.Builder(
                            getString(R.string.bill_pay_dialog_use_pay_partial_title),
                            getString(R.string.bill_pay_dialog_use_pay_partial))
                            .finishActivityOnDismiss(false)
                            .cancelable(false);

                    MessageDialogFragment dialog = builder.build();
                    dialog.show(getActivity().getSupportFragmentManager(), MessageDialogFragment.TAG);
                }
            }
        });

        // Visibility of the details container is the only toggle state. All six detail views are
        // hidden or shown together, and the arrow icon is switched to match.
        accountDetailsDropDownCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(prepaidAccountDetailsCont.getVisibility() == View.VISIBLE){
                    prepaidAccountDetailsCont.setVisibility(View.GONE);
                    prepaidAccountDetailsLbl.setVisibility(View.GONE);
                    prepaidAccountDetailsCardView.setVisibility(View.GONE);
                    prepaidBalanceUsageCont.setVisibility(View.GONE);
                    prepaidBalanceUsageLbl.setVisibility(View.GONE);
                    prepaidBalanceUsageCardView.setVisibility(View.GONE);

                    accountDetailsBtn.setImageResource(R.drawable.ic_arrow_down_show_more);
                } else {
                    prepaidAccountDetailsCont.setVisibility(View.VISIBLE);
                    prepaidAccountDetailsLbl.setVisibility(View.VISIBLE);
                    prepaidAccountDetailsCardView.setVisibility(View.VISIBLE);
                    prepaidBalanceUsageCont.setVisibility(View.VISIBLE);
                    prepaidBalanceUsageLbl.setVisibility(View.VISIBLE);
                    prepaidBalanceUsageCardView.setVisibility(View.VISIBLE);

                    accountDetailsBtn.setImageResource(R.drawable.ic_arrow_up_show_less);
                }
            }
        });

        // The summary card and the pay-prepaid button both open prepaid account management with
        // the prepaid accounts filtered from the current list.
        multiplePrepaidAccountDetailsCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("managePrepaidAccounts", "", 0L);
                buttonListener.prepaidAccountsClicked(UtilAccount.getPrepaidAccounts(accounts));
            }
        });

        payPrepaidAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("managePrepaidAccounts", "", 0L);
                buttonListener.prepaidAccountsClicked(UtilAccount.getPrepaidAccounts(accounts));
            }
        });
    }


    /**
     * Sorts the given list in place by due date, earliest first, and returns the same list. A null
     * or empty list is returned unchanged.
     */
    private static List<Invoice> sort(List<Invoice> invoices) {
        if (!UtilCollection.isNullOrEmpty(invoices)) {
            Collections.sort(invoices, new Comparator<Invoice> () {
                @Override
                public int compare(Invoice o1, Invoice o2) {
                    return o1.getDueOn().compareTo(o2.getDueOn());
                }
            });
        }
        return invoices;
    }

    /**
     * Fills the single-account card from the account itself. The usage rows are filled later by
     * setAccountDetails, once the view model delivers history.
     */
    private void setPrepaidAccountDetails(Account prepaidAccount) {
        // load the prepaid history only once
        if(!hasLoadedPrepaidHistories) {
            prepaidAccount.getSummary().getId();
            ArrayList<Account> prepaidAccountList = new ArrayList<>();
            prepaidAccountList.add(prepaidAccount);
            prepaidHistoryViewModel.getPrepaidHistory(true, prepaidAccountList);
            hasLoadedPrepaidHistories = true;
        }

        customerName.setText(prepaidAccount.getDetail().getCustName());
        accountNameAndNumber.setText(UtilAccount.buildAccountNumber(prepaidAccount));
        address.setText(UtilAccount.buildAddress(prepaidAccount));
        prepaidCreditBalance.setText(UtilCurrency.formatCurrency(prepaidAccount.getSummary().getAccountBalance()));
        averageDailyCharge.setText(UtilCurrency.formatCurrency(prepaidAccount.getSummary().getPrepaidAvgDailyAmt()));
    }

    /**
     * The view model is scoped to this fragment, and the observer uses the fragment as lifecycle
     * owner, so results are delivered only while the fragment is active.
     */
    private void setupObserver() {
        prepaidHistoryViewModel = ViewModelProviders.of(this).get(PrepaidHistoryViewModel.class);

        Function1<ArrayList<PrepaidHistory>, Unit> onSuccess = new Function1<ArrayList<PrepaidHistory>, Unit>() {
            @Override
            public Unit invoke(ArrayList<PrepaidHistory> prepaidHistories) {
                // An empty result is stored but changes nothing on screen. A non-empty one shows
                // its first entry and rebuilds the account-to-history map.
                BillPayDashboardFragment.this.prepaidHistories = prepaidHistories;
                if(!BillPayDashboardFragment.this.prepaidHistories.isEmpty()) {
                    BillPayDashboardFragment.this.setAccountDetails(BillPayDashboardFragment.this.prepaidHistories.get(0));
                    BillPayDashboardFragment.this.createAccountToHistoryMap();
                }
                return null;
            }
        };

        Function1<Throwable, Unit> onError = new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable throwable) {
                // A failed history load shows a cancelable error dialog, and the account card
                // keeps whatever values it already had.
                BillPayDashboardFragment.this.showErrorDialog();
                return null;
            }
        };

        Function0<Unit> onComplete = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        };

        prepaidHistoryViewModel.getLivePrepaidHistory().observe(
                this,
                new LoadableResourceObserver<>(onSuccess, onError, onComplete)
        );

    }

    /**
     * Pairs each prepaid account with the first history whose account id equals the account number
     * as a string and whose provider matches. Unmatched accounts are still added with a null
     * value.
     */
    private void createAccountToHistoryMap() {
        List<Account> prepaidAccounts = UtilAccount.getPrepaidAccounts(accounts);
        for(Account prepaidAccount: prepaidAccounts) {
            for(PrepaidHistory prepaidHistory: prepaidHistories) {
                AccountId accountId = prepaidAccount.getSummary().getId();
                String prepaidId = accountId.getAcctNbr().toString();
                String historyId= prepaidHistory.getAccountId();
                if(prepaidId.equals(historyId) && accountId.getProvider().equals(prepaidHistory.getProvider())) {
                    prepaidAccountToHistoryMap.put(prepaidAccount, prepaidHistory);
                    break;
                }
            }

            if(prepaidAccountToHistoryMap.get(prepaidAccount) == null) {
                prepaidAccountToHistoryMap.put(prepaidAccount, null);
            }
        }
    }

    /**
     * Each of the three rows falls back to "--" when its value is null. Daily usage is shown with
     * " kWh" appended, and the two amounts are formatted as currency.
     */
    private void setAccountDetails(PrepaidHistory prepaidHistory) {
        if(prepaidHistory.getAverageDailyKiloWattHour() == null)
            averageDailyUsage.setText("--");
        else
            averageDailyUsage.setText(prepaidHistory.getAverageDailyKiloWattHour() + " kWh");
        if(prepaidHistory.getAmountUsedLastMonth() == null)
            usedLastMonth.setText("--");
        else
            usedLastMonth.setText(UtilCurrency.formatCurrency(prepaidHistory.getAmountUsedLastMonth()));
        if(prepaidHistory.getLastPaymentAmount() == null)
            mostRecentPayment.setText("--");
        else
            mostRecentPayment.setText(UtilCurrency.formatCurrency((prepaidHistory.getLastPaymentAmount())));
    }

    /**
     * The dialog is shown under the LOAD_ERROR tag with the fragment's own fragment manager.
     */
    void showErrorDialog() {
        String errorTitle = getString(R.string.bill_pay_text_prepaid_deatil_load_error_title);
        String errorMessage = getString(R.string.bill_pay_text_prepaid_deatil_load_error_message);
        MessageDialogFragment.Builder errorDialogFragmentBuilder = new MessageDialogFragment.Builder(errorTitle, errorMessage).cancelable(true);
        MessageDialogFragment dialog = errorDialogFragmentBuilder.build();
        dialog.show(getFragmentManager(), LOAD_ERROR);
    }

    /**
     * Counts the invoices that UtilAccount.getInvoices returns for the stored customers with its
     * flag set to true. allowPayment uses this count.
     */
    private int getNumberOfActiveInvoices() {
        return UtilAccount.getInvoices(customers,true).size();
    }

    private static final String LOAD_ERROR = "loadError";
}
