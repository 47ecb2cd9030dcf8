/*
 * Shows the co-op passed in the fragment's arguments and waits for the user to confirm or cancel.
 * The host activity must implement ServiceProviderConfirmedListener; it gets the listener when
 * attached and drops it when detached. The Confirm button hands the same CoopDetail object back to
 * the host. Cancel closes the whole activity.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.utility.CoopDetail

/** Shows the chosen co-op (extra "coop.nisc.android.core.CoopDetail") for the user to confirm. */
class ConfirmServiceProviderFragment : BaseFragment() {

    interface ServiceProviderConfirmedListener {
        fun serviceProviderConfirmed(coopDetail: CoopDetail)
    }

    private var listener: ServiceProviderConfirmedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface throws ClassCastException here, so
        // attaching fails at once rather than on the first click.
        listener = context as ServiceProviderConfirmedListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_confirm_service_provider, container, false)
        // The argument must be present; a missing or null parcel throws NullPointerException when
        // the view is created.
        val coopDetail: CoopDetail = requireArguments().getParcelable("coop.nisc.android.core.CoopDetail")!!
        activity?.setTitle(R.string.welcome_title_confirm_provider)
        view.findViewById<TextView>(R.id.confirm_provider_name).text = coopDetail.name
        view.findViewById<Button>(R.id.confirm_provider_button).setOnClickListener {
            // The safe call makes a click after onDetach do nothing.
            listener?.serviceProviderConfirmed(coopDetail)
        }
        view.findViewById<Button>(R.id.cancel_btn).setOnClickListener { activity?.finish() }
        return view
    }
}
