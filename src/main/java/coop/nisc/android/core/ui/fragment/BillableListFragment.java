/*
 * Shows a list of the member's accounts for the host activity to pick from, filtered by a
 * Configuration passed through newInstance. In onViewCreated, AccountViewModel loads the accounts.
 * When showAllAccounts is false, the load is limited to the service map in the host's intent.
 * filter then drops accounts by the prepaid, active, payable and duplicate rules. show either
 * hands a single result straight to the Listener or builds one text row per account. The host
 * activity must implement Listener, because onAttach casts the context to it.
 */
package coop.nisc.android.core.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.account.AccountServiceMap;
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer;
import coop.nisc.android.core.pojo.miscellaneousreceivable.Invoice;
import coop.nisc.android.core.util.UtilAccount;
import coop.nisc.android.core.util.UtilCurrency;
import coop.nisc.android.core.viewmodel.AccountViewModel;
import coop.nisc.android.core.viewmodel.LoadableResourceObserver;
import kotlin.Unit;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the member's accounts (or those of the host's AccountServiceMap extra) as its Configuration
 * allows; the one tapped goes to the host's Listener.
 */
public class BillableListFragment extends BaseFragment {

    /**
     * Implemented by the host activity. This fragment always calls onAccountSelected with exactly
     * one account.
     */
    public interface Listener {
        void onAccountSelected(Account... accounts);

        /** This plain list shows no invoices, so hosts need not handle one. */
        default void onInvoiceSelected(Invoice invoice, Customer customer, String miscellaneousAccountID) {
        }
    }

    private static final String ARG_CONFIGURATION = "configuration";
    private static final String ARG_SHOW_DUE_AMOUNTS = "showDueAmounts";

    /**
     * Set in onAttach from the context, so it is the host activity for as long as the fragment is
     * attached.
     */
    private Listener listener;
    private ListView listView;

    /**
     * The configuration is stored as a Serializable argument, so a fragment rebuilt after a
     * restore gets the same settings.
     */
    public static BillableListFragment newInstance(Configuration configuration, boolean singleSelection, boolean showDueAmounts) {
        BillableListFragment fragment = new BillableListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONFIGURATION, configuration);
        args.putBoolean(ARG_SHOW_DUE_AMOUNTS, showDueAmounts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement Listener fails here with ClassCastException, at attach
        // time rather than at the first selection.
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_billable_list, container, false);
        listView = view.findViewById(R.id.billable_list);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Configuration configuration = (Configuration) requireArguments().getSerializable(ARG_CONFIGURATION);
        // When showAllAccounts is false the intent extra limits the load to that map. A missing
        // extra gives null, the same value the show-all path passes.
        AccountServiceMap serviceMap = configuration.showAllAccounts ? null
                : requireActivity().getIntent().getParcelableExtra("coop.nisc.android.core.AccountServiceMap");
        AccountViewModel viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        viewModel.getLiveAccounts().observe(getViewLifecycleOwner(), new LoadableResourceObserver<List<Account>>(
                accounts -> {
                    removeLoadingView();
                    // The observer runs on every new value, for example after a rotation, so
                    // filtering and the single-account shortcut repeat each time.
                    show(filter(accounts, configuration), configuration);
                    return Unit.INSTANCE;
                },
                error -> {
                    showGenericErrorDialog(getString(R.string.account_text_unable_to_get_accounts));
                    return Unit.INSTANCE;
                },
                () -> {
                    showLoadingView();
                    return Unit.INSTANCE;
                }));
        // Called on every view creation, so a rebuilt view loads again, using the configuration's
        // refresh and recurring-method flags.
        viewModel.getAccounts(configuration.forceRefresh, false, configuration.loadRecurringPaymentMethods, serviceMap,
                Collections.emptyList());
    }

    private List<Account> filter(@Nullable List<Account> accounts, Configuration configuration) {
        List<Account> shown = new ArrayList<>();
        Set<Long> numbers = new HashSet<>();
        List<Account> active = UtilAccount.getActiveAccountsWithoutBalanceCheck(accounts);
        if (accounts == null) return shown;
        // An account must pass every rule to be kept. With the default Configuration, an active,
        // non-prepaid account owing 0.00 is dropped, and one owing 12.50 is kept.
        for (Account account : accounts) {
            if (!configuration.includePrepaid && UtilAccount.isAccountPrepaid(account)) continue;
            // An account counts as active when it is in the list from
            // getActiveAccountsWithoutBalanceCheck, compared with the accounts' equals.
            if (!configuration.includeInactiveAccounts && !active.contains(account)) continue;
            // Zero and credit balances count as not payable. compareTo ignores scale, so 0.00
            // equals zero here.
            if (configuration.showOnlyPayable && account.getSummary().getTotalAmtDue().compareTo(BigDecimal.ZERO) <= 0) continue;
            // Set.add returns false for a number already seen, so only the first account with each
            // number is kept, in list order. When duplicates are allowed the check never runs.
            if (!configuration.showDuplicateAccounts && !numbers.add(account.getSummary().getId().getAcctNbr())) continue;
            shown.add(account);
        }
        return shown;
    }

    private void show(List<Account> accounts, Configuration configuration) {
        // a single choice is passed on at once unless the list must always be shown
        if (accounts.size() == 1 && !configuration.alwaysShowList) {
            // The list view is not filled in this case, so the screen stays blank while the host
            // handles the selection.
            listener.onAccountSelected(accounts.get(0));
            return;
        }
        // Due amounts appear only when the argument asks for them and the configuration does not
        // limit rows to number and address.
        boolean showDueAmounts = requireArguments().getBoolean(ARG_SHOW_DUE_AMOUNTS) && !configuration.showOnlyAccountNumberAndAddress;
        List<String> labels = new ArrayList<>();
        for (Account account : accounts) {
            // Each row has the account number and the address on separate lines, plus a third line
            // with the amount due when due amounts are shown.
            String label = UtilAccount.buildAccountNumber(account) + "\n" + UtilAccount.buildAddress(account);
            if (showDueAmounts) {
                label += "\n" + getString(R.string.billable_list_amount_due, UtilCurrency.formatCurrency(account.getSummary().getTotalAmtDue()));
            }
            labels.add(label);
        }
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, labels));
        // Positions map straight onto the filtered list, because the labels were built from it in
        // the same order.
        listView.setOnItemClickListener((parent, view, position, id) -> listener.onAccountSelected(accounts.get(position)));
    }

    /** Which accounts the list holds. Invoices, tags and stored methods are not shown by this plain list. */
    public static class Configuration implements Serializable {
        /**
         * These fields are package-private and set through Builder. Their initial values are the
         * defaults of a new Configuration.
         */
        boolean includeInvoices = true;
        boolean showAllAccounts = true;
        boolean showOnlyPayable = true;
        boolean showDuplicateAccounts = true;
        boolean loadRecurringPaymentMethods;
        boolean includePrepaid;
        boolean alwaysShowList;
        boolean forceRefresh = true;
        boolean includeInactiveAccounts;
        boolean showTags = true;
        boolean showOnlyAccountNumberAndAddress;

        public static class Builder {
            /**
             * Every setter changes this one instance, and build returns it without a copy. Using a
             * Builder again after build therefore changes the Configuration already built.
             */
            private final Configuration configuration = new Configuration();

            public Builder includeInvoices(boolean value) { configuration.includeInvoices = value; return this; }
            public Builder showAllAccounts(boolean value) { configuration.showAllAccounts = value; return this; }
            public Builder showOnlyPayable(boolean value) { configuration.showOnlyPayable = value; return this; }
            public Builder showDuplicateAccounts(boolean value) { configuration.showDuplicateAccounts = value; return this; }
            public Builder loadRecurringPaymentMethods(boolean value) { configuration.loadRecurringPaymentMethods = value; return this; }
            public Builder includePrepaid(boolean value) { configuration.includePrepaid = value; return this; }
            public Builder alwaysShowList(boolean value) { configuration.alwaysShowList = value; return this; }
            public Builder forceRefresh(boolean value) { configuration.forceRefresh = value; return this; }
            public Builder includeInactiveAccounts(boolean value) { configuration.includeInactiveAccounts = value; return this; }
            public Builder showTags(boolean value) { configuration.showTags = value; return this; }
            public Builder showOnlyAccountNumberAndAddress(boolean value) { configuration.showOnlyAccountNumberAndAddress = value; return this; }

            public Configuration build() { return configuration; }
        }
    }
}
