/*
 * Builds an alphabetical list of notification categories for an advanced settings screen from
 * messenger data held in an activity-scoped view model. setupObservers obtains the view model and
 * observes its loadable data. Each successful load stores the data and calls setupAdvancedList,
 * which rebuilds the list and sets a fresh adapter on the view. Loading and error states are
 * ignored.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.databinding.FragmentManagedNotificationsAdvancedBinding
import coop.nisc.android.core.pojo.messenger.notification.MobileManageNotificationsData
import coop.nisc.android.core.pojo.messenger.notification.Notification
import coop.nisc.android.core.pojo.messenger.notification.NormalNotification
import coop.nisc.android.core.ui.adapter.AdvancedModeNotificationAdapter
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.MessengerSubscriptionViewModel

class ManageNotificationsAdvancedFragment : BaseFragment() {
	private lateinit var messengerDataViewModel: MessengerSubscriptionViewModel
	private lateinit var binding: FragmentManagedNotificationsAdvancedBinding
	/**
	 * Holds the last successfully loaded data and is null until the first success; while it is
	 * null, setupAdvancedList builds an empty list.
	 */
	private var messengerData: MobileManageNotificationsData? = null

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = FragmentManagedNotificationsAdvancedBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupObservers()
	}

	override fun onResume() {
		super.onResume()
		binding.root.requestLayout()
	}

	override fun getPageName() = null

	private fun setupObservers() {
		// With no activity attached, the view model is never fetched and nothing is observed.
		activity?.let { activity ->
			val viewModelProvider = ViewModelProvider(activity)
			messengerDataViewModel = viewModelProvider[MessengerSubscriptionViewModel::class.java]
			// Observed with the view lifecycle as owner; only the success
			// callback acts, while the loading and error callbacks are no-ops.
			messengerDataViewModel.liveMessengerData.observe(viewLifecycleOwner, LoadableResourceObserver(
					{
						messengerData = it
						setupAdvancedList()
					},
					{},
					{}
				))
		}
	}

	fun setupAdvancedList() {
		val advancedNotificationList = mutableListOf<Notification>()
		messengerData?.let {
			for (key in it.categoryIdToNotificationDefinition.keys) {
				// A category is listed only if it has at least one notification definition and a
				// matching entry in eventCategoriesById. Empty or null definition lists and
				// unknown ids are skipped.
				if (it.categoryIdToNotificationDefinition[key]?.isNotEmpty() == true) {
					val category = it.eventCategoriesById[key]
					if (category != null) {
						advancedNotificationList.add(NormalNotification(category.id, category.display, category.description))
					}
				}
			}
		}
		if (advancedNotificationList.size > 1) {
			// Sorts by lowercased display text, so "Outage" and "billing" come out as billing,
			// then Outage. The size check only skips lists that cannot be out of order.
			advancedNotificationList.sortBy { it.display.lowercase() }
		}
		// Every successful load replaces the adapter with a new one. With no context, the list
		// view is left unchanged.
		context?.let { context ->
			val advancedModeNotificationAdapter = AdvancedModeNotificationAdapter(context, advancedNotificationList)
			binding.advancedModeCategoryList.adapter = advancedModeNotificationAdapter
		}
	}
}
