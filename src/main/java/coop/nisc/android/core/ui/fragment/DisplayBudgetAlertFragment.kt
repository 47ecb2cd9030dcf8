/*
 * Shows the login's budget alert subscriptions and lets the user add or delete them. The list
 * lives in this fragment and survives recreation through the saved state. The RecyclerView adapter
 * shares the same list, so changes appear after notifyDataSetChanged. Deleting takes two steps:
 * confirmDelete remembers the chosen item and opens a confirmation dialog, and the host later
 * calls deleteSubscription. The view model's result then removes the item and tells the host
 * through SubscriptionDeletedListener.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.messenger.notification.BudgetAlertSubscription
import coop.nisc.android.core.ui.activity.BudgetAlertCreationActivity
import coop.nisc.android.core.ui.adapter.BudgetAlertAdapter
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment
import coop.nisc.android.core.viewmodel.DeleteSubscriptionViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/** The login's budget alerts (from the "notificationInfo" extra): add one, or delete one after confirming. */
class DisplayBudgetAlertFragment : BaseFragment() {

    interface SubscriptionDeletedListener {
        fun subscriptionDeleted()
    }

    /**
     * Passed by reference to BudgetAlertAdapter, so it must be changed in place and never
     * reassigned.
     */
    private val subscriptions = ArrayList<BudgetAlertSubscription>()
    /**
     * Set when the dialog opens and cleared after a successful delete; it is kept in saved state
     * so a confirmation can outlive recreation.
     */
    private var subscriptionToDelete: BudgetAlertSubscription? = null
    private lateinit var listener: SubscriptionDeletedListener
    private lateinit var deleteViewModel: DeleteSubscriptionViewModel
    private lateinit var recycler: RecyclerView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as SubscriptionDeletedListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The saved list wins over the intent extra, so deletions already made are not undone on
        // rotation.
        val saved = savedInstanceState?.getParcelableArrayList<BudgetAlertSubscription>(SUBSCRIPTIONS)
        subscriptions.addAll(saved ?: activity?.intent?.getBundleExtra("notificationInfo")
            ?.getParcelableArrayList<BudgetAlertSubscription>("budgetAlertSubscriptions").orEmpty())
        subscriptionToDelete = savedInstanceState?.getParcelable(SUBSCRIPTION_TO_DELETE)
        // The observer is tied to the fragment's lifecycle, not the view's, so it runs once per
        // fragment even when the view is rebuilt.
        deleteViewModel = ViewModelProvider(this)[DeleteSubscriptionViewModel::class.java]
        deleteViewModel.liveSubscriptionData.observe(this, LoadableResourceObserver(
            {
                removeLoadingView()
                // Removes the first element equal to the pending subscription; if that is null,
                // nothing matches and the list stays the same.
                subscriptions.remove(subscriptionToDelete)
                subscriptionToDelete = null
                // recycler is a lateinit field set in onCreateView, so this callback assumes a
                // view has been created.
                recycler.adapter?.notifyDataSetChanged()
                listener.subscriptionDeleted()
            },
            {
                removeLoadingView()
                showMessageView(getString(R.string.generic_dialog_title_error),
                    getString(R.string.manage_notifications_budget_alert_delete_error), false)
            },
            { showLoadingView() }
        ))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.budget_alert_current_subscriptions, container, false)
        recycler = view.findViewById(R.id.budget_alert_subscription_recycler)
        val accounts = accountRepository.getAccounts(null)
        // The add callback passes along the same accounts list that the adapter shows.
        recycler.adapter = BudgetAlertAdapter(requireContext(), subscriptions, accounts, { addNew(accounts) }, { confirmDelete(it) })
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only runs after onCreate has filled the list.
        outState.putParcelableArrayList(SUBSCRIPTIONS, subscriptions)
        outState.putParcelable(SUBSCRIPTION_TO_DELETE, subscriptionToDelete)
    }

    private fun addNew(accounts: ArrayList<coop.nisc.android.core.pojo.account.Account>) {
        val intent = Intent(activity, BudgetAlertCreationActivity::class.java)
            .putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(accounts))
            .putExtra("notificationInfo", activity?.intent?.getBundleExtra("notificationInfo"))
        // Launched from the activity, not the fragment, so the result with request code
        // ADD_BUDGET_ALERT goes to the activity's onActivityResult.
        activity?.startActivityForResult(intent, ADD_BUDGET_ALERT)
    }

    private fun confirmDelete(subscription: BudgetAlertSubscription) {
        // Remembered first so that deleteSubscription, called after the dialog, knows which item
        // to delete.
        subscriptionToDelete = subscription
        ConfirmationDialogFragment.newInstance(getString(R.string.generic_btn_confirm),
            getString(R.string.manage_notifications_budget_alert_delete_confirmation), true)
            .show(parentFragmentManager, "ConfirmationDialogFragment")
    }

    /**
     * Does nothing if no delete is pending; otherwise it sends the item's currentSubscription to
     * the view model, whose observer finishes the job.
     */
    fun deleteSubscription() {
        subscriptionToDelete?.let { deleteViewModel.deleteSubscription(it.currentSubscription) }
    }

    companion object {
        private const val SUBSCRIPTIONS = "subscriptions"
        private const val SUBSCRIPTION_TO_DELETE = "subscriptionToDelete"
        /**
         * Public so the host can match the request code in its activity result.
         */
        const val ADD_BUDGET_ALERT = 136
    }
}
