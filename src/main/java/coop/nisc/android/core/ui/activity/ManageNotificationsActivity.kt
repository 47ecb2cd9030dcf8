package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.MessengerSubscriptionViewModel

/** The notification categories the login can subscribe to, from its messenger data. */
class ManageNotificationsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_notifications)
        setTitle(R.string.manage_notifications_title)
        val list = findViewById<ListView>(R.id.notification_list)
        val emptyText = findViewById<TextView>(R.id.empty_text)
        val viewModel = ViewModelProvider(this)[MessengerSubscriptionViewModel::class.java]
        viewModel.liveMessengerData.observe(this, LoadableResourceObserver(
            onSuccess = { data ->
                removeLoading()
                // as the advanced list: categories having at least one notification definition
                val categories = data?.categoryIdToNotificationDefinition.orEmpty()
                    .filterValues { it.isNotEmpty() }.keys
                    .mapNotNull { data?.eventCategoriesById?.get(it) }
                    .sortedBy { it.display.lowercase() }
                emptyText.visibility = if (categories.isEmpty()) View.VISIBLE else View.GONE
                list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                    categories.map { if (it.description.isNullOrEmpty()) it.display else "${it.display}\n${it.description}" })
            },
            onError = { removeLoading(); if (!maybeHandleException(it)) showGenericErrorDialog(getString(R.string.generic_dialog_msg_error)) },
            onLoading = { showLoading() }
        ))
        if (viewModel.liveMessengerData.value == null) {
            viewModel.getManageNotificationData(preferenceManager.providerPreferences.registeredEmail ?: "")
        }
    }
}
