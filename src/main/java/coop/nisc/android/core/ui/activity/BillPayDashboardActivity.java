/*
 * Shows the bill-pay dashboard. It loads accounts, receivable customers and payment extensions
 * through a view model, hands them to one dashboard fragment, and launches the payment, prepaid
 * and history screens from that fragment's button callbacks. Loading starts in onPostCreate
 * through refresh. The forceRefresh flag is sent with each load and is cleared once a load is
 * handled. The loaded lists and the flag are saved and restored across recreation. Returning
 * results and new intents, matched on request codes, decide whether the screen finishes, reloads
 * or clears a stored preference.
 */
package coop.nisc.android.core.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import coop.nisc.android.core.R;
import coop.nisc.android.core.accounts.AccountRetrievalModelController;
import coop.nisc.android.core.application.NiscMobileApplication;
import coop.nisc.android.core.model.modelcontroller.CustomerRetrievalModelController;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.account.AccountRetrievalResult;
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer;
import coop.nisc.android.core.pojo.payment.PaymentExtension;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.ui.fragment.BillPayDashboardFragment;
import coop.nisc.android.core.ui.fragment.MessageDialogFragment;
import coop.nisc.android.core.util.UtilAccount;
import coop.nisc.android.core.util.UtilCollection;
import coop.nisc.android.core.util.UtilCustomer;
import coop.nisc.android.core.viewmodel.BaseActivityViewModel;
import coop.nisc.android.core.viewmodel.LoadableResourceObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class BillPayDashboardActivity extends BaseSinglePaneActivity implements MessageDialogFragment.MessageDialogListener, BillPayDashboardFragment.BillPayDashboardButtonListener {
    
    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreate. Saving
     * and restoring must use the same key.
     */
    private static final String CONSUMER_READ_METERS = "consumerReadMeters";
    private static final String ACCOUNTS_RECEIVABLE_ACCOUNTS = "accounts";
    private static final String MISCELLANEOUS_RECEIVABLE_CUSTOMERS = "customers";
    private static final String PAYMENT_EXTENSIONS = "paymentExtentions";
    private static final String FORCE_REFRESH = "forceRefresh";
    
    /**
     * Dialog tags used when showing dialogs through the base activity. The loading tag is also
     * used to hide the progress dialog on back press.
     */
    static final String ERROR_DIALOG_TAG = "errorDialog";
    static final String LOADING_DIALOG_TAG = "loadingDialog";
    private static final String NO_ACCOUNTS_DIALOG_TAG = "noAccountsDialog";

    @Inject SharedPreferences preferences;

    BillPayDashboardFragment billPayDashboardFragment;
    @Inject AccountRetrievalModelController controller;
    @Inject CustomerRetrievalModelController customerModelController;
    
    /**
     * The last loaded data. It is set by a load that returns result code 300 or by restored state,
     * so each list may be null before the first load.
     */
    ArrayList<Account> accounts;
    List<Customer> customers;
    List<PaymentExtension> paymentExtensions;
    
    /**
     * Sent to the view model's getBillPayData with each load. It starts true, is cleared after a
     * handled success or error, and is set again only by refreshPage.
     */
    private boolean forceRefresh = true;

    /*
     * True when the launching intent marks this screen as opened from the home screen.
     */
    private boolean accessedFromHome = false;

    /**
     * Obtained through ViewModelProviders in onCreate, so the same instance outlives configuration
     * changes and can report a load that is still running when onResume is called.
     */
    private BaseActivityViewModel billPayViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        billPayViewModel = ViewModelProviders.of(this).get(BaseActivityViewModel.class);
        
        setTitle(R.string.bill_pay_title_bill_pay_dashboard);

        if (savedInstanceState != null) {
            // After recreation, the fragment restored by the fragment manager is looked up by the
            // base class's pane tag, so update and clear reach the live instance.
            billPayDashboardFragment = (BillPayDashboardFragment) getSupportFragmentManager().findFragmentByTag(getFRAGMENT_TAG());
            accounts = savedInstanceState.getParcelableArrayList(ACCOUNTS_RECEIVABLE_ACCOUNTS);
            customers = savedInstanceState.getParcelableArrayList(MISCELLANEOUS_RECEIVABLE_CUSTOMERS);
            paymentExtensions = savedInstanceState.getParcelableArrayList(PAYMENT_EXTENSIONS);
            // A bundle without the flag defaults to true, so it still forces a fresh load.
            forceRefresh = savedInstanceState.getBoolean(FORCE_REFRESH, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows the loading indicator again if a load that started before this resume, for example
        // before a rotation, is still running in the view model.
        if (billPayViewModel.billPayDataLoading()) {
            showLoading();
        }
    }

    /**
     * Observes the view model's bill-pay load with this activity as lifecycle owner. The success
     * and error callbacks store the data or show a dialog, clear forceRefresh and remove the
     * loading indicator. The completion callback does nothing.
     */
    private void getBillPayData() {
        Function1<BaseActivityViewModel.BillPayData, Unit> onSuccess = new Function1<BaseActivityViewModel.BillPayData, Unit>() {
            @Override
            public Unit invoke(BaseActivityViewModel.BillPayData billPayData) {
                AccountRetrievalResult accountRetrievalResult = billPayData.getAccountRetrievalResult();
                List<Customer> customers = billPayData.getCustomers();
                List<PaymentExtension> extensions = billPayData.getExtensions();

                // Only result code 300 is accepted. Any other code throws IllegalStateException
                // before forceRefresh is cleared or the loading indicator is removed.
                switch (accountRetrievalResult.getResultCode()) {
                    case 300:
                        accounts = accountRetrievalResult.getAccounts();
                        BillPayDashboardActivity.this.customers = customers;
                        paymentExtensions = extensions;

                        // A null or empty account list shows the no-accounts dialog instead of
                        // updating the fragment, but the customers and extensions are still
                        // stored.
                        if (UtilCollection.isNullOrEmpty(accounts)) {
                            handleNoAccounts();
                        } else {
                            billPayDashboardFragment.update(accounts, BillPayDashboardActivity.this.customers,
                                    paymentExtensions);
                        }
                        break;
                    default:
                        throw new IllegalStateException("Result code [" + accountRetrievalResult.getResultCode()
                                + "] is invalid");
                }

                forceRefresh = false;

                removeLoading();

                return null;
            }
        };

        Function1<Throwable, Unit> onError = new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable throwable) {
                // An Error is thrown again, wrapped in a new Error. Any other throwable is handled
                // as an Exception from here on.
                if (throwable instanceof Error) {
                    throw new Error(throwable);
                }

                Exception exception = (Exception) throwable;

                // A DataProviderException with result code 400 gets the no-internet message. Other
                // exceptions go first to maybeHandleException, and the generic
                // unable-to-get-accounts message appears only when it returns false.
                if (exception instanceof DataProviderException
                        && ((DataProviderException) exception).getResultCode() == 400) {
                    showMessageDialog(getString(R.string.generic_dialog_title_error),
                            getString(R.string.account_text_unable_to_get_accounts_no_internet), true, ERROR_DIALOG_TAG);

                } else if (!maybeHandleException(exception)) {
                    showMessageDialog(getString(R.string.generic_dialog_title_error),
                            getString(R.string.account_text_unable_to_get_accounts), true, ERROR_DIALOG_TAG);
                }

                forceRefresh = false;
                removeLoading();

                return null;
            }
        };

        Function0<Unit> onComplete = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        };

        // The stored email is sent together with the current forceRefresh value. Each call adds a
        // new observer, bound to this activity's lifecycle, on what getBillPayData returns.
        String email = preferences.getString("email", "");
        billPayViewModel.getBillPayData(email, forceRefresh).observe(this, new LoadableResourceObserver<>(onSuccess, onError, onComplete));
    }

    /**
     * Empties the fragment before reloading so old figures are not shown during the new load. The
     * null check covers a fragment that does not exist yet.
     */
    private void refresh() {
        if (billPayDashboardFragment != null) {
            billPayDashboardFragment.clear();
        }

        getBillPayData();
    }

    @Override
    protected Fragment onCreatePane() {
        // The home flag comes from the launching intent. It is passed to the fragment as an
        // argument and later selects request code 126 instead of 100 for a total-balance payment.
        accessedFromHome = getIntent().getBooleanExtra("accessedFromHome", false);
        billPayDashboardFragment = new BillPayDashboardFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("accessedFromHome", accessedFromHome);
        billPayDashboardFragment.setArguments(bundle);
        // The fragment's options menu items start out hidden.
        billPayDashboardFragment.setMenuVisibility(false);
        return billPayDashboardFragment;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the lists and the flag after recreation. customers
        // and paymentExtensions must be ArrayList instances here, because they are cast before
        // being stored.
        outState.putParcelableArrayList(ACCOUNTS_RECEIVABLE_ACCOUNTS, accounts);
        outState.putParcelableArrayList(MISCELLANEOUS_RECEIVABLE_CUSTOMERS, (ArrayList<? extends Parcelable>) customers);
        outState.putParcelableArrayList(PAYMENT_EXTENSIONS, (ArrayList<? extends Parcelable>) paymentExtensions);
        outState.putBoolean(FORCE_REFRESH, forceRefresh);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The load starts here, after onCreate has restored state and the pane exists. Every
        // creation, recreation included, therefore loads using the current forceRefresh value.
        refresh();
    }

    @Override
    public void messageDialogDismissed(String dialogTag) {
        //do nothing
    }
    
    @Override
    public void onBackPressed() {
        // Back opens HomeActivity, hides any loading dialog and finishes this screen, all before
        // the default back handling runs.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);

        hideProgressDialog(LOADING_DIALOG_TAG);
        finish();
        super.onBackPressed();
    }

    @Override
    public void payTotalBalanceButtonClicked(List<Account> accounts, List<Customer> customers) {
        // Only active accounts and customers with a balance are passed on, and the customers are
        // narrowed again to those with active invoices. The payment amount, however, is totalled
        // over the full lists as received.
        List<Account> activeAccountsWithBalance = UtilAccount.getActiveAccountsWithBalance(accounts, customers);
        List<Customer> activeCustomersWithBalance = UtilAccount.getActiveCustomersWithBalance(customers);

        Intent intent = new Intent(this, PaymentDetailsActivity.class);
        intent.putExtra("coop.nisc.android.core.AccountList", (ArrayList<Account>) activeAccountsWithBalance);
        intent.putExtra("coop.nisc.android.core.miscellaneousReceivableCustomerList",
                (ArrayList<Customer>) UtilCustomer.getCustomersWithActiveInvoices(activeCustomersWithBalance));
        intent.putExtra("coop.nisc.android.core.PaymentAmount", UtilAccount.calculateTotalAmountDue(accounts, customers)
                .toString());

        // Example: when the screen was opened from home, the request uses 126, and
        // onActivityResult then finishes this screen whatever the result. Otherwise the request
        // uses 100 and the screen stays open.
        if (accessedFromHome) {
            startActivityForResult(intent, 126);
        } else {
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void invoiceClicked(Customer invoice) {
        Intent intent = new Intent(this, PaymentDetailsActivity.class);
        // The single invoice is wrapped in a one-element ArrayList so PaymentDetailsActivity gets
        // the same customer-list extra as a total-balance payment, with no account list or amount.
        intent.putExtra("coop.nisc.android.core.miscellaneousReceivableCustomerList",
                new ArrayList<>(Collections.singletonList(invoice)));
        startActivityForResult(intent, 100);
    }

    @Override
    public void prepaidHistoryButtonClicked() {
        final Intent intent;
        List<Account> prepaidAccounts = UtilAccount.getPrepaidAccounts(accounts);
        // Exactly one prepaid account opens its history directly. A null result or any other count
        // opens the selection screen with the whole prepaid list, and CLEAR_TOP closes any
        // activities above an existing instance of that screen.
        if (prepaidAccounts != null && prepaidAccounts.size() == 1) {
            intent = new Intent(BillPayDashboardActivity.this, PrepaidHistoryActivity.class);
            intent.putExtra("coop.nisc.android.core.Account", prepaidAccounts.get(0));
        } else {
            intent = new Intent(BillPayDashboardActivity.this, SelectAccountForPrepaidHistoryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putParcelableArrayListExtra("coop.nisc.android.core.AccountList",
                    UtilCollection.toArrayList(prepaidAccounts));
        }

        startActivity(intent);
    }

    @SuppressWarnings("unused")
    private static boolean onlyOneMiscellaneousReceivableAccount(List<Customer> miscellaneousReceivableCustomers) {
        int accountsWithBalanceDue = 0;
        if (!UtilCollection.isNullOrEmpty(miscellaneousReceivableCustomers)) {
            for (Customer customer : miscellaneousReceivableCustomers) {
                accountsWithBalanceDue += customer.getAccountIds() != null ? customer.getAccountIds().size() : 0;
            }
        }

        return accountsWithBalanceDue == 1;
    }

    @SuppressWarnings("unused")
    private static String firstAccount(List<Customer> customers) {
        for (Customer customer : customers) {
            if (!UtilCollection.isNullOrEmpty(customer.getAccountIds())) {
                return customer.getAccountIds().get(0);
            }
        }

        return "";
    }

    @Override
    public void prepaidAccountsClicked(ArrayList<Account> prepaidAccounts) {
        startActivityForResult(new Intent(this, PrepayBalancesActivity.class)
                .putExtra("coop.nisc.android.core.AccountList", prepaidAccounts),
                100);
    }

    @Override
    public void refreshPage() {
        // Forces a fresh load, unlike the refresh from onPostCreate, which keeps the current flag.
        forceRefresh = true;
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 126 finishes this screen for any result code. Request 121 reloads only when the
        // result is RESULT_OK.
        if (requestCode == 126) {
            finish();
        } else if (requestCode == 121 && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    void handleNoAccounts() {
        showMessageDialog(getString(R.string.generic_dialog_title_error), getString(
                R.string.bill_pay_dialog_no_accounts), true, NO_ACCOUNTS_DIALOG_TAG);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Missing extras default to -1. Only an intent carrying PaymentResponse 10 together with
        // request code 100 sets the application's shouldRefreshConfig flag and removes the
        // blockedNotifications preference.
        int submittedPaymentsListResumeCode = intent.getIntExtra("coop.nisc.android.core.PaymentResponse", -1);
        int requestCode = intent.getIntExtra("coop.nisc.android.core.requestCode", -1);

        if (submittedPaymentsListResumeCode == 10
                && requestCode == 100) {
            NiscMobileApplication.shouldRefreshConfig = true;
            getInjector().getInstance(SharedPreferences.class).edit().remove("blockedNotifications")
                    .apply();
        }
    }
}
