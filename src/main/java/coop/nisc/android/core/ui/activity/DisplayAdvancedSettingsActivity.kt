/*
 * Shows one notification category: its title, its notification definitions and the contacts
 * subscribed to it. All of it comes from the manage-notification data loaded for the registered
 * e-mail. The edit button opens EditSettingsActivity for the same category. Any return from that
 * screen recreates this activity, which loads the data again.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.MessengerSubscriptionViewModel

/** One notification category (extra "category"): its notifications and the contacts told of them; edit → EditSettingsActivity. */
class DisplayAdvancedSettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display_advanced_settings)
        val categoryId = intent.getStringExtra("category")
        val viewModel = ViewModelProvider(this)[MessengerSubscriptionViewModel::class.java]
        // Each notification shows as its display name and description on two lines, dropping
        // either one when null. Contacts are the contact ids of every subscription to this
        // category, with duplicates removed and then sorted: subscriptions listing c2, c1 and c1
        // give c1 then c2. When there are none, the no-contacts text is shown instead.
        viewModel.liveMessengerData.observe(this, LoadableResourceObserver(
            onSuccess = { data ->
                removeLoading()
                data?.eventCategoriesById?.get(categoryId)?.let { title = it.display }
                val notifications = data?.categoryIdToNotificationDefinition?.get(categoryId).orEmpty()
                findViewById<ListView>(R.id.notification_list).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                    notifications.map { listOfNotNull(it.notificationDisplayName, it.notificationDescription).joinToString("\n") })
                val contacts = data?.eventCategorySubscriptions.orEmpty().filter { it.categoryId == categoryId }
                    .flatMap { it.contactIds.orEmpty() }.distinct().sorted()
                findViewById<TextView>(R.id.category_contacts).text =
                    if (contacts.isEmpty()) getString(R.string.manage_notifications_no_contacts) else contacts.joinToString("\n")
            },
            onError = { removeLoading(); if (!maybeHandleException(it)) showGenericErrorDialog(getString(R.string.generic_dialog_msg_error)) },
            onLoading = { showLoading() }
        ))
        findViewById<Button>(R.id.edit_button).setOnClickListener {
            startActivityForResult(Intent(this, EditSettingsActivity::class.java).putExtra("category", categoryId), EDIT_CONTACTS)
        }
        // A missing registered e-mail is sent as an empty string. The request runs on every
        // creation, recreations included.
        viewModel.getManageNotificationData(preferenceManager.providerPreferences.registeredEmail ?: "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Recreates whatever the result code is, so a cancelled edit reloads the data too.
        if (requestCode == EDIT_CONTACTS) recreate()
    }

    companion object {
        private const val EDIT_CONTACTS = 138
    }
}
