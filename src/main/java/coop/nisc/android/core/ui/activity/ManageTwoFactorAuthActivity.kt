/*
 * Lets the signed-in user view, add, verify or remove their two-factor contact on one screen, with
 * one fragment at a time in a single container. Fragment callbacks and dialog buttons call into a
 * shared TwoFactorAuthViewModel. Its LiveData results come back through the observers set up in
 * setupObserver, which toggle loading, show messages and rebuild the view. The user, the current
 * contact and the contact awaiting delete confirmation survive recreation through the saved-state
 * bundle. setupObserver must run before any view model call because it assigns the lateinit view
 * model.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.preferences.getRegisteredEmail
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorMethod
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment
import coop.nisc.android.core.ui.fragment.AddTwoFactorAuthFragment
import coop.nisc.android.core.ui.fragment.DeleteTwoFactorAuthFragment
import coop.nisc.android.core.ui.fragment.MessageDialogFragment
import coop.nisc.android.core.util.FragmentTags
import coop.nisc.android.core.util.PhoneNumbers
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.TwoFactorAuthViewModel

class ManageTwoFactorAuthActivity : BaseActivity(), AddTwoFactorAuthFragment.AddTwoFactorListener,
    DeleteTwoFactorAuthFragment.DeleteTwoFactorListener,
    ConfirmationDialogFragment.ConfirmationDialogListener,
    MessageDialogFragment.MessageDialogListener {

    /**
     * Assigned only in setupObserver; reading it before that throws
     * UninitializedPropertyAccessException, which is why onCreate calls setupObserver before the
     * first load.
     */
    private lateinit var twoFactorAuthViewModel: TwoFactorAuthViewModel
    /**
     * The contact that decides which fragment setupView shows. It is set from load results, set by
     * saveContact before the save request, and cleared when a delete succeeds; null or a NULL
     * method selects the add fragment.
     */
    private var twoFactorContact: TwoFactorContact? = null
    /**
     * Held between deleteContact and the dialog's Yes callback, because that callback only
     * receives a tag and not the contact.
     */
    private var twoFactorContactToBeDeleted: TwoFactorContact? = null
    private lateinit var user: String
    /**
     * Bundle keys used by onSaveInstanceState and the restore branch of onCreate.
     */
    private val USER = "user"
    private val TWO_FACTOR_CONTACT = "twoFactorContact"
    private val DELETE_TWO_FACTOR_CONTACT = "deleteTwoFactorContact"
    /**
     * Dialog tags that messageDialogDismissed compares to pick which screen or SMS app to open
     * after a blocked-number dialog closes.
     */
    private val CONTACT_BLOCKED_DIALOG_TAG = "contactBlockedDialog"
    private val CONTACT_BLOCKED_GOTO_SMS_DIALOG_TAG = "contactBlockedGotoSMSDialog"

    companion object {
        /**
         * Request code for VerifyContactActivity; onActivityResult reacts only when it comes back
         * with this code.
         */
        private const val REQUEST_EDIT_CONTACT: Int = 125
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_singlepane_empty)
        title = getString(R.string.manage_two_factor_auth_title)
        setupObserver()
        // A fresh start reads the registered email from preferences, and a restore reads it from
        // the bundle; both fall back to an empty string, so user is always assigned before the
        // load below.
        if (savedInstanceState == null) {
            user = preferenceManager.providerPreferences.getRegisteredEmail() ?: ""
        } else {
            user = savedInstanceState.getString(USER) ?: ""
            twoFactorContact = savedInstanceState.getParcelable(TWO_FACTOR_CONTACT)
            twoFactorContactToBeDeleted = savedInstanceState.getParcelable(DELETE_TWO_FACTOR_CONTACT)
        }
        // The contact is reloaded on every creation, including after rotation. Calls here pass
        // false, while refreshes after verification pass true.
        twoFactorAuthViewModel.getTwoFactorContact(user, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.run {
            putString(USER, user)
            putParcelable(TWO_FACTOR_CONTACT, twoFactorContact)
            putParcelable(DELETE_TWO_FACTOR_CONTACT, twoFactorContactToBeDeleted)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code 1100 from the verify screen triggers a reload; any other result
        // leaves the current view as it is.
        if (requestCode == REQUEST_EDIT_CONTACT && resultCode == 1100) {
            twoFactorAuthViewModel.getTwoFactorContact(user, true)
        }
    }

    private fun setupView() {
        val fragmentManager = supportFragmentManager
        val contact = twoFactorContact
        // A stored contact whose method is not NULL counts as existing, so it shows the delete
        // fragment; anything else shows the add fragment.
        if (contact != null && contact.contactType != TwoFactorMethod.NULL) {
            // If the user has an existing two factor contact, show the delete two factor fragment
            val deleteFragment =
                fragmentManager.findFragmentByTag(FragmentTags.DELETE_TWO_FACTOR)
            // An existing fragment with the matching tag is kept rather than replaced. Repeated
            // reloads or a restored fragment therefore do not rebuild the screen, but a kept
            // delete fragment still holds the contact it was created with.
            if (deleteFragment !is DeleteTwoFactorAuthFragment) {
                fragmentManager.beginTransaction()
                    .replace(
                        R.id.root_container,
                        DeleteTwoFactorAuthFragment.createInstance(contact),
                        FragmentTags.DELETE_TWO_FACTOR
                    )
                    .commit()
            }
        } else {
            // If the user doesn't have a usable two factor contact, show the add two factor fragment
            val addFragment = fragmentManager.findFragmentByTag(FragmentTags.ADD_TWO_FACTOR)
            if (addFragment !is AddTwoFactorAuthFragment) {
                fragmentManager.beginTransaction()
                    .replace(
                        R.id.root_container,
                        AddTwoFactorAuthFragment(),
                        FragmentTags.ADD_TWO_FACTOR
                    )
                    .commit()
            }
        }
    }

    private fun setupObserver() {
        // ViewModelProvider(this) returns the same instance across configuration changes, so
        // results of requests started before a rotation still reach these observers.
        twoFactorAuthViewModel =
            ViewModelProvider(this).get(TwoFactorAuthViewModel::class.java)

        // Each LoadableResourceObserver here gets three lambdas. The first two call removeLoading,
        // and the third calls showLoading.
        twoFactorAuthViewModel.liveSaveContact.observe(
            this,
            LoadableResourceObserver({
                removeLoading()
                // Start the VerifyContactActivity
                startActivityForResult(
                    Intent(this, VerifyContactActivity::class.java).apply {
                        putExtra("isTwoFactor", true)
                        // Passes the contact that saveContact stored just before the save request.
                        putExtra("twoFactorContact", twoFactorContact)
                    }, REQUEST_EDIT_CONTACT
                )
            }, {
                removeLoading()
                showMessage(
                    getString(R.string.generic_dialog_title_error),
                    getString(R.string.manage_two_factor_auth_error_create_code),
                    false
                )
            }, {
                showLoading()
            }
            )
        )
        // A successful load replaces the stored contact and picks the fragment. This error message
        // is the only one in the file shown with true as its last argument.
        twoFactorAuthViewModel.liveTwoFactorContact.observe(
            this,
            LoadableResourceObserver({
                removeLoading()
                twoFactorContact = it
                setupView()
            }, {
                removeLoading()
                showMessage(
                    getString(R.string.generic_dialog_title_error),
                    getString(R.string.manage_two_factor_auth_error_contact),
                    true
                )
            }, {
                showLoading()
            }
            )
        )

        // Clearing the contact before setupView makes it switch from the delete fragment to the
        // add fragment.
        twoFactorAuthViewModel.liveDeleteContact.observe(
            this, LoadableResourceObserver({
                removeLoading()
                twoFactorContact = null
                showMessage(
                    getString(R.string.generic_dialog_title_success),
                    getString(R.string.manage_two_factor_auth_success_delete),
                    false
                )
                setupView()
            }, {
                removeLoading()
                showMessage(
                    getString(R.string.generic_dialog_title_error),
                    getString(R.string.manage_two_factor_auth_error_delete),
                    false
                )
            }, {
                showLoading()
            }
            )
        )

        // The generated key goes to the add fragment if one is attached, with null turned into an
        // empty string; if no add fragment is found, the key is dropped.
        twoFactorAuthViewModel.liveTotpKey.observe(
            this, LoadableResourceObserver({
                removeLoading()
                val addTwoFactorAuthFragment =
                    supportFragmentManager.findFragmentByTag(
                        FragmentTags.ADD_TWO_FACTOR
                    ) as? AddTwoFactorAuthFragment
                addTwoFactorAuthFragment?.setOneTimePassKey(it ?: "")
            }, {
                removeLoading()
                showMessage(
                    getString(R.string.generic_dialog_title_error),
                    getString(R.string.manage_two_factor_auth_error_create_code),
                    false
                )
            }, {
                showLoading()
            }
            )
        )

        twoFactorAuthViewModel.liveSaveAndVerifyTOTP.observe(
            this, LoadableResourceObserver({
                // A null result does nothing. True shows success and reloads the contact without
                // calling removeLoading, leaving that to the reload's observer. False shows a
                // verification error.
                if (it != null) {
                    if (it) {
                        showMessageDialog(
                            getString(R.string.generic_dialog_title_success),
                            getString(R.string.manage_two_factor_auth_success),
                            false,
                            "AddTwoFactorAuthFragment"
                        )
                        twoFactorAuthViewModel.getTwoFactorContact(user, true)
                    } else {
                        removeLoading()
                        showMessage(
                            getString(R.string.generic_dialog_title_error),
                            getString(R.string.manage_two_factor_auth_error_verify),
                            false
                        )
                    }
                }
            }, {
                removeLoading()
                showMessage(
                    getString(R.string.generic_dialog_title_error),
                    getString(R.string.manage_two_factor_auth_error_verify),
                    false
                )
            }, {
                showLoading()
            }
            )
        )
    }

    override fun saveContact(twoFactorContact: TwoFactorContact) {
        // Stored before the request so that the save-success observer can put this contact into
        // the VerifyContactActivity intent.
        this.twoFactorContact = twoFactorContact
        twoFactorAuthViewModel.saveContact(user, twoFactorContact)
    }

    override fun deleteContact(twoFactorContact: TwoFactorContact) {
        // Nothing is deleted yet; the request happens only in confirmDialogYesClicked.
        twoFactorContactToBeDeleted = twoFactorContact

        // Open the "Are you sure" dialog
        val fragment = ConfirmationDialogFragment.newInstance(
            getString(R.string.manage_two_factor_auth_delete_prompt_title),
            getString(R.string.manage_two_factor_auth_delete_prompt_message),
            true,
            ConfirmationDialogFragment.Buttons.YES_NO
        )
        fragment.show(
            supportFragmentManager,
            "DeleteTwoFactorAuthFragment"
        )
    }

    override fun saveAndVerifyTOTP(verificationCode: String, twoFactorContact: TwoFactorContact) {
        // Forwards the code and contact with the current user; the outcome arrives through
        // liveSaveAndVerifyTOTP.
        twoFactorAuthViewModel.saveAndVerifyTOTP(user, verificationCode, twoFactorContact)
    }

    override fun blockedAndRegisteredToThisUser() {
        // Closing this dialog with the CONTACT_BLOCKED_DIALOG_TAG tag leads to
        // ManageContactsActivity through messageDialogDismissed.
        showMessageDialogWithCancelButton(
            getString(R.string.two_factor_blocked_dialog_title),
            getString(
                R.string.two_factor_blocked_number_go_to_contact_methods
            ),
            getString(R.string.two_factor_unstop_edit_number_dialog_button), false,
            CONTACT_BLOCKED_DIALOG_TAG
        )
    }

    override fun blockedAndNotRegisteredToAnyUser() {
        // When Twilio SMS is enabled the formatted toll-free number is shown; otherwise the
        // open-market reply number is shown. messageDialogDismissed makes the same choice, so the
        // text and the SMS target match.
        val number = if (coopConfiguration.settings.twilioSmsEnabled) {
            PhoneNumbers.format(coopConfiguration.settings.tollFreeNumber)
        } else {
            coopConfiguration.settings.openMarketSMSReplyNumber
        }
        showMessageDialogWithCancelButton(
            getString(R.string.two_factor_blocked_dialog_title),
            getString(
                R.string.two_factor_blocked_text_unstop_dialog_text,
                number
            ),
            getString(R.string.two_factor_unstop_goto_sms_dialog_button), false,
            CONTACT_BLOCKED_GOTO_SMS_DIALOG_TAG
        )
    }

    override fun blockedAndResgiteredToAnotherUser() {
        // Reuses the same tag as blockedAndRegisteredToThisUser, so dismissal also opens the
        // contacts screen.
        showMessageDialogWithCancelButton(
            getString(R.string.two_factor_blocked_dialog_title),
            getString(
                R.string.two_factor_blocked_by_other_user_number_go_to_contact_methods
            ),
            getString(R.string.two_factor_unstop_add_number_dialog_button), false,
            CONTACT_BLOCKED_DIALOG_TAG
        )
    }

    override fun generateTotp() {
        // The key arrives through liveTotpKey and is passed to the add fragment.
        twoFactorAuthViewModel.getTotpKey(false)
    }

    override fun messageDialogDismissed(tag: String?) {
        // Routing depends only on the tag: one tag opens the contacts screen, the other opens an
        // SMS compose screen, and any other tag does nothing.
        if (CONTACT_BLOCKED_DIALOG_TAG == tag) {
            val managedContactIntent = Intent(this, ManageContactsActivity::class.java)
            startActivity(managedContactIntent)
        } else if (CONTACT_BLOCKED_GOTO_SMS_DIALOG_TAG == tag) {
            val smsIntent = Intent(Intent.ACTION_SENDTO)

            val number = if (coopConfiguration.settings.twilioSmsEnabled) {
                PhoneNumbers.format(
                    coopConfiguration.settings.tollFreeNumber
                )
            } else {
                coopConfiguration.settings.openMarketSMSReplyNumber
            }
            // An smsto URI with ACTION_SENDTO targets SMS apps with the chosen number as the
            // recipient.
            smsIntent.data = Uri.parse("smsto:$number")
            // Prefills the message body so the user only has to send the UNSTOP reply.
            smsIntent.putExtra("sms_body", "UNSTOP")
            startActivity(smsIntent)
        }
    }

    override fun confirmDialogYesClicked(fragmentTag: String?) {
        // Does nothing if no contact is pending. The pending field is not cleared here, so it
        // stays set after the request.
        twoFactorContactToBeDeleted?.let { twoFactorAuthViewModel.deleteContact(user, it) }
    }

    /**
     * No and cancel leave twoFactorContactToBeDeleted set; a later deleteContact call overwrites
     * it.
     */
    override fun confirmDialogNoClicked(fragmentTag: String?) {
        // Do nothing
    }

    override fun confirmDialogCanceled(fragmentTag: String?) {
        // Do nothing
    }
}
