package coop.nisc.android.core.ui.activity

import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact

/** The registered contacts handed to the add-e-mail screen, under the name that screen reads them by. */
typealias RegisteredEmail = RegisteredContact
