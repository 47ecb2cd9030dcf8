package coop.nisc.android.core.ui.widget

import android.content.Context
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact

/** One registered contact of an email address row. */
class EmailView(contact: RegisteredContact, context: Context) : CurrentContactView(contact, context)
