/*
 * Shows the current two-factor contact and asks the host activity to delete it. The contact
 * arrives as a parcel in the arguments set by createInstance. The delete button passes it to the
 * host through DeleteTwoFactorListener.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentDeleteTwoFactorAuthBinding
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact

/** Two-factor sign-in is on: shows where the codes go, and turns it off (the host confirms first). */
class DeleteTwoFactorAuthFragment : BaseFragment() {

    interface DeleteTwoFactorListener {
        fun deleteContact(twoFactorContact: TwoFactorContact)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDeleteTwoFactorAuthBinding.inflate(inflater, container, false)
        // Throws if the fragment was built without createInstance, because then the argument is
        // missing.
        val contact = requireArguments().getParcelable<TwoFactorContact>(CONTACT)!!
        binding.twoFactorCurrent.text = getString(R.string.two_factor_current, contact.contact, contact.contactType.name)
        // The cast happens on each click, so a host that does not implement the listener fails
        // only when the button is pressed.
        binding.twoFactorDelete.setOnClickListener { (activity as DeleteTwoFactorListener).deleteContact(contact) }
        return binding.root
    }

    companion object {
        private const val CONTACT = "twoFactorContact"

        @JvmStatic
        fun createInstance(contact: TwoFactorContact) = DeleteTwoFactorAuthFragment().apply {
            arguments = Bundle().apply { putParcelable(CONTACT, contact) }
        }
    }
}
