/*
 * Shows a list of power-usage alert subscriptions, lets the user start adding one, and deletes one
 * after the user confirms. The list comes from saved state or from the host activity's
 * "notificationInfo" intent bundle. The same list instance is handed to the adapter, so local
 * removals appear after notifyDataSetChanged. Bus events drive the flow: a DeleteSubscriptionEvent
 * records the target and shows a confirmation dialog, then deleteSubscription() passes the target
 * to the view model, whose success callback removes it locally and tells the host, which must
 * implement SubscriptionDeletedListener.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Subscribe
import coop.nisc.android.core.R
import coop.nisc.android.core.event.generic.GenericBusEvent
import coop.nisc.android.core.event.managenotifications.DeleteSubscriptionEvent
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.messenger.notification.EventSubscription
import coop.nisc.android.core.pojo.messenger.notification.PowerUsageSubscription
import coop.nisc.android.core.ui.activity.SelectAccountForPowerUsageAlertActivity
import coop.nisc.android.core.ui.adapter.PowerUsageAdapter
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment
import coop.nisc.android.core.util.UtilManageNotifications
import coop.nisc.android.core.viewmodel.DeleteSubscriptionViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

class DisplayPowerUsageFragment : BaseFragment() {
    private val SUBSCRIPTION_TO_DELETE = "subscriptionToDelete"
    private val SUBSCRIPTIONS = "subscriptions"
    /**
     * Set from a DeleteSubscriptionEvent and saved across recreation, so a confirmation that
     * arrives after a restart still has its target.
     */
    private var subscriptionToDelete: EventSubscription? = null
    /**
     * Declared val and changed only in place, because the adapter keeps this exact list and would
     * stop seeing changes if the field were replaced.
     */
    private val powerUsageSubscriptions: ArrayList<PowerUsageSubscription> = ArrayList<PowerUsageSubscription>()
    private var accounts: ArrayList<Account> = ArrayList<Account>()
    private lateinit var subscriptionRecycler: RecyclerView
    private lateinit var subscriptionDeletedListener: SubscriptionDeletedListener
    private lateinit var deleteSubscriptionViewModel: DeleteSubscriptionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // Whatever context the fragment is attached to must implement the listener; otherwise
            // onCreate rethrows a ClassCastException with a clearer message.
            subscriptionDeletedListener = context as SubscriptionDeletedListener
        } catch (e: ClassCastException) {
            throw ClassCastException("activity must implement the subscriptionDeletedListener")
        }

        // Runs in onCreate so the view model is initialized before onResume reads isLoading.
        setupObserver()

        // Saved state takes precedence over the intent, so a subscription deleted before a
        // rotation does not come back. A missing list in either source gives an empty list.
        if (savedInstanceState != null) {
            subscriptionToDelete = savedInstanceState.getParcelable(SUBSCRIPTION_TO_DELETE)
            powerUsageSubscriptions.addAll(savedInstanceState.getParcelableArrayList<PowerUsageSubscription>(SUBSCRIPTIONS) ?: ArrayList())
        } else {
            val powerUsageSubscriptionBundle = activity?.intent?.getBundleExtra("notificationInfo")
            powerUsageSubscriptions.addAll(powerUsageSubscriptionBundle?.getParcelableArrayList("powerUsageSubscriptions") ?: ArrayList())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.power_usage_current_subscriptions, container, false)
        subscriptionRecycler = view.findViewById<RecyclerView>(R.id.power_usage_subscription_recycler)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        accounts = accountRepository.getAccounts(null)
        // With no context the method returns early and no adapter is set.
        subscriptionRecycler.adapter = PowerUsageAdapter(context ?: return, powerUsageSubscriptions, accounts, bus)
    }

    override fun onResume() {
        super.onResume()

        // The view model outlives configuration changes, so a delete still in progress shows the
        // loading view again after recreation.
        if (deleteSubscriptionViewModel.isLoading) {
            showLoadingView()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelable(SUBSCRIPTION_TO_DELETE, subscriptionToDelete)
        outState.putParcelableArrayList(SUBSCRIPTIONS, powerUsageSubscriptions)
    }

    override fun getPageName(): Nothing? {
        return null
    }

    @Subscribe
    fun addPowerUsage(event: GenericBusEvent) {
        // GenericBusEvent is shared by several tasks; only the ADD_POWER_USAGE task is handled
        // here.
        if (event.task == ADD_POWER_USAGE) {
            val notificationInfo = activity?.intent?.getBundleExtra("notificationInfo")
            val availableAccessTypes = notificationInfo?.getStringArrayList("availableAccountTypes")
            if (availableAccessTypes != null) {
                // This replaces the accounts field, so repeated adds filter an already filtered
                // list. The adapter keeps the list it was given in onViewCreated.
                accounts = UtilManageNotifications.filterAccountsForPowerUsage(accounts, availableAccessTypes)
            }

            val intent = Intent(activity, SelectAccountForPowerUsageAlertActivity::class.java).apply {
                putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(accounts))
                putExtra("includePrepaid", true)
                putExtra("rollUpAccounts", true)
                val bundle = arguments
                if (bundle != null) {
                    // This notificationInfo is read from the fragment arguments, not from the
                    // activity intent used above.
                    putExtra("notificationInfo", bundle.getBundle("notificationInfo"))
                }
            }
            // The request is started on the activity, so the activity receives the result for
            // request code 135, not this fragment.
            activity?.startActivityForResult(intent, 135)
        }
    }

    private fun deleteSubscriptionLocally() {
        // Matches on equality of currentSubscription and removes only the first hit. Returning
        // right after remove avoids a ConcurrentModificationException from continuing the
        // iteration.
        for (subscription in powerUsageSubscriptions) {
            if (subscription.currentSubscription == subscriptionToDelete) {
                powerUsageSubscriptions.remove(subscription)
                return
            }
        }
    }

    /**
     * Does nothing until a DeleteSubscriptionEvent has recorded a target.
     */
    fun deleteSubscription() {
        subscriptionToDelete?.let {
            deleteSubscriptionViewModel.deleteSubscription(it)
        }
    }

    @Subscribe
    fun deleteSubscription(event: DeleteSubscriptionEvent) {
        subscriptionToDelete = event.subscription
        // The target is stored even when there is no activity to show the dialog in.
        activity?.supportFragmentManager?.let {
            ConfirmationDialogFragment.newInstance(getString(R.string.generic_btn_confirm),
                    getString(R.string.manage_notifications_power_usage_delete_confirmation), true).show(it,
                    "ConfirmationDialogFragment")
        }
    }

    interface SubscriptionDeletedListener {
        fun subscriptionDeleted()
    }

    companion object {
        var ADD_POWER_USAGE = "addPowerUsage"
    }

    private fun setupObserver() {
        deleteSubscriptionViewModel = ViewModelProviders.of(this).get(DeleteSubscriptionViewModel::class.java)
        // The three callbacks handle success, error and loading. On success the host is notified,
        // the spinner is removed, the item is dropped from the shared list and the adapter is
        // refreshed. On error the list is left unchanged and a message is shown.
        deleteSubscriptionViewModel.liveSubscriptionData.observe(this, LoadableResourceObserver(
                { subscriptions: List<EventSubscription> ->
                    subscriptionDeletedListener.subscriptionDeleted()
                    removeLoadingView()
                    deleteSubscriptionLocally()
                    subscriptionRecycler.adapter?.notifyDataSetChanged()
                },
                { error: Throwable? ->
                    removeLoadingView()
                    showMessageView(getString(R.string.generic_dialog_title_error),
                            getString(R.string.manage_notifications_power_usage_delete_error), false,
                            MessageDialogFragment.TAG)
                },
                { this.showLoadingView() }))
    }
}
