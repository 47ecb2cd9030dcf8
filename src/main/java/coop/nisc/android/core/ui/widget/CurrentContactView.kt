/*
 * Lays out one row: the contact's transport name, which takes the free width, then a status label
 * only for pending or blocked contacts.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContactStatus

/** One registered contact under its address: how it is reached and, if not active, its state. */
open class CurrentContactView(contact: RegisteredContact, context: Context) : LinearLayout(context) {

    init {
        orientation = HORIZONTAL
        // This is 8dp in pixels, split between top and bottom; at density 2 that is 16 px, so 8 px
        // on each side.
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(0, padding / 2, 0, padding / 2)
        addView(TextView(context).apply {
            setText(when (contact.transportType) {
                MessengerTransportType.SMS -> R.string.contact_transport_sms
                MessengerTransportType.IVR -> R.string.contact_transport_ivr
                MessengerTransportType.EMAIL -> R.string.contact_transport_email
            })
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // As an expression over a nullable enum, this when must cover every case, so pending and
        // blocked are the only statuses, and null adds no label.
        val status = when (contact.registeredContactStatus) {
            RegisteredContactStatus.PENDING_ACTIVATION -> R.string.contact_status_pending_activation
            RegisteredContactStatus.BLOCKED -> R.string.contact_status_blocked
            null -> null
        }
        status?.let { addView(TextView(context).apply { setText(it) }) }
    }
}
