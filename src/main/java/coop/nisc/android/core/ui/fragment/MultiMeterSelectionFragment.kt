/*
 * Lets the user pick at least one meter for each account before going on. When the view is created
 * it reads an AccountServiceMap from the host activity's intent and asks PowerUsageViewModel to
 * build the account-to-meters map. It then observes the view model's loading, error,
 * preselected-meter, skip and map data. Each map it receives is shown as a header followed by that
 * account's meter rows. Row clicks keep selectedMeters in step with the checkboxes, and the
 * hosting activity's MultiMeterListener receives the final list. onAttach must have set that
 * listener before any button or observer uses it.
 */
package coop.nisc.android.core.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.commonsware.cwac.merge.MergeAdapter

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.server.provider.DefaultDatabaseIntervalReadingProvider
import coop.nisc.android.core.ui.adapter.MultiMeterSelectAdapter
import coop.nisc.android.core.ui.widget.CustomCheckBox
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.viewmodel.PowerUsageViewModel

import javax.inject.Inject

/**
 * A list fragment representing a list of accounts and meters.
 */
class MultiMeterSelectionFragment : BaseListFragment() {

    /**
     * Implemented by the host activity. saveClicked gets the chosen meter numbers; autoSelected is
     * true when the screen was skipped through liveShouldSkipScreen and false when Continue was
     * pressed.
     */
    interface MultiMeterListener {
        fun saveClicked(selectedMeters: ArrayList<String>, autoSelected: Boolean)
    }

    @Inject
    lateinit var intervalReadingProvider: DefaultDatabaseIntervalReadingProvider

    private lateinit var continueButton: Button
    private lateinit var cancelButton: Button

    /** Element that implements MultiMeterListener, which is notified when we're done. */
    private lateinit var multiMeterListener: MultiMeterListener

    /**
     * Holds the latest map from the view model and is what Continue validates against. It stays
     * empty until the first emission, and an empty map passes validation.
     */
    private var metersToAccountMap = HashMap<Account, ArrayList<MultiMeterSelectAdapter.MeterAndCheckedStatus>>()
    private var accounts: ArrayList<Account>? = null
    /**
     * Meter numbers currently chosen. The liveSelectedMeters observer can replace this list
     * outright.
     */
    private var selectedMeters = ArrayList<String>()

    /**
     * Created on first access and scoped to this fragment.
     */
    private val powerUsageViewModel: PowerUsageViewModel by lazy {
        ViewModelProvider(this).get(PowerUsageViewModel::class.java)
    }

    override fun getPageName() = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.multi_select_list, container, false)
        continueButton = view.findViewById(R.id.continue_button)
        cancelButton = view.findViewById(R.id.cancel_button)

        // Falls back to an empty AccountServiceMap when there is no activity, no intent or no such
        // extra.
        val accountServiceMap = activity?.intent?.getParcelableExtra<AccountServiceMap>("coop.nisc.android.core.AccountServiceMap") ?: AccountServiceMap()
        // Loading starts on every view creation. The observers registered just below receive the
        // results once the view lifecycle is active, because LiveData delivers its latest value to
        // new active observers.
        powerUsageViewModel.startLoadingMetersToAccountMap(accountServiceMap)

        setupListeneners()
        setupObservers()

        return view
    }

    /**
     * Attaching fails with a ClassCastException naming the activity unless the activity implements
     * MultiMeterListener.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        try {
            multiMeterListener = activity as MultiMeterSelectionFragment.MultiMeterListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$activity must implement MultiMeterSelectionFragment.MultiMeterListener"
            )
        }
    }

    /**
     * Clicking a row flips its copy_checkbox and adds or removes that row's meter number to match;
     * rows without that view are ignored. If the item is not a MeterAndCheckedStatus, the early
     * return leaves the checkbox flipped and the list unchanged.
     */
    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        val customCheckBox  = v.findViewById<CustomCheckBox>(R.id.copy_checkbox)
        if (customCheckBox != null) {
            customCheckBox.toggle()
            if (customCheckBox.isChecked) {
                selectedMeters.add((listAdapter?.getItem(position) as? MultiMeterSelectAdapter.MeterAndCheckedStatus)?.meterNumber ?: return)
            } else {
                selectedMeters.remove((listAdapter?.getItem(position) as? MultiMeterSelectAdapter.MeterAndCheckedStatus)?.meterNumber ?: return)
            }
        }
    }

    /**
     * Builds one MergeAdapter in which each account with meters gets a header view followed by its
     * meter adapter. Accounts whose list is null or empty get no rows. The account order follows
     * HashMap iteration. Nothing happens while the fragment has no context.
     */
    private fun bindList(accountMeterMap: HashMap<Account, ArrayList<MultiMeterSelectAdapter.MeterAndCheckedStatus>>) {
        val context = context
        if (context != null) {
            val adapter = MergeAdapter()
            for ((account, meters) in accountMeterMap) {
                val accountHeader = createHeaderView(account)
                if(!meters.isNullOrEmpty()) {
                    adapter.addView(accountHeader)
                    adapter.addAdapter(MultiMeterSelectAdapter(context, meters, true))
                }
            }
            adapter.notifyDataSetChanged()
            listAdapter = adapter
        }
    }

    private fun setupListeneners() {
        continueButton.setOnClickListener {
            // The listener is called only when every account has a selected meter; otherwise an
            // inline error message is shown.
            if (isValidSelection(selectedMeters, metersToAccountMap)) {
                multiMeterListener.saveClicked(this.selectedMeters, false)
            } else {
                showMessageView(
                    null,
                    getString(R.string.manage_notifications_power_usage_meter_error),
                    false
                )
            }
        }
        // Cancel finishes the host activity without calling the listener.
        cancelButton.setOnClickListener{
            activity?.finish()
        }
    }

    private fun setupObservers() {
        powerUsageViewModel.liveLoading.observe(viewLifecycleOwner) { shouldShow: Boolean ->
            if (shouldShow) {
                showLoadingView()
            } else {
                removeLoadingView()
            }
        }
        // A null resource id means there is no error to show.
        powerUsageViewModel.liveError.observe(viewLifecycleOwner) { resId: Int? ->
            if (resId != null) {
                showGenericErrorDialog(getString(resId))
            }
        }
        // The view model's list replaces the local one entirely. Any clicks made before this emits
        // are discarded. The same list is kept, so the meters the view model later adds into it
        // without a new value are selected here too.
        powerUsageViewModel.liveSelectedMeters.observe(viewLifecycleOwner) { meterNumbers: ArrayList<String?>? ->
            @Suppress("UNCHECKED_CAST")
            if (meterNumbers != null) selectedMeters = meterNumbers as ArrayList<String>
        }
        // When the view model says to skip, the current selection is handed over straight away
        // with autoSelected true, without waiting for Continue.
        powerUsageViewModel.liveShouldSkipScreen.observe(viewLifecycleOwner) { shouldSkip: Boolean ->
            if (shouldSkip) {
                multiMeterListener.saveClicked(selectedMeters, true)
            }
        }
        // Stores the map for validation and rebuilds the whole list adapter on every emission.
        powerUsageViewModel.liveMeterToAccountMap.observe(viewLifecycleOwner) { map: HashMap<Account, ArrayList<MultiMeterSelectAdapter.MeterAndCheckedStatus>> ->
            metersToAccountMap = map
            bindList(map)
        }
    }

    /**
     * Returns false as soon as an account has none of its meter numbers in selectedMeters. For
     * example, with accounts A {m1, m2} and B {m3}, the selection [m1] fails on B and [m2, m3]
     * passes. An empty map returns true. An account with an empty meter list always fails, even
     * though bindList shows no rows for it.
     */
    private fun isValidSelection(selectedMeters: ArrayList<String>, meterToAccountMap: java.util.HashMap<Account, ArrayList<MultiMeterSelectAdapter.MeterAndCheckedStatus>>): kotlin.Boolean {
        for ((_, meters) in meterToAccountMap) {
            var accountEvaluatesTrue = false
            for (meter in meters) {
                if (selectedMeters.contains(meter.meterNumber)) {
                    accountEvaluatesTrue = true
                }
            }
            if (!accountEvaluatesTrue) {
                return false
            }
        }
        return true
    }

    /**
     * The header is inflated without a parent and filled with the account number and primary
     * service address through a format string. The text is set to null if the fragment has no
     * context.
     */
    private fun createHeaderView(account: Account): View {
        val view = View.inflate(activity, R.layout.account_header, null)
        val name = view.findViewById<TextView>(R.id.header_customer_name)
        val primaryServiceAddressForAccount = UtilAccount.getPrimaryServiceAddressForAccount(account)
        name.text = context?.getString(
            R.string.manage_notifications_power_usage_meter_header,
            account.summary.id.acctNbr.toString(),
            primaryServiceAddressForAccount
        )
        return view
    }

    private fun showError(errorResId: Int) {
        showMessageView(
            getString(R.string.generic_dialog_title_error),
            getString(errorResId),
            true,
            "MultiMeterSelectionFragment"
        )
    }
}
