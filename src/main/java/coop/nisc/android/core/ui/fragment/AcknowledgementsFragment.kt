/*
 * Shows a fixed layout that holds all of its content, with no logic of its own.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import coop.nisc.android.core.R

/** The licences of the open-source libraries the app is built with. */
class AcknowledgementsFragment : BaseFragment() {

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_acknowledgements, container, false)

    companion object {
        @JvmStatic
        fun newInstance() = AcknowledgementsFragment()
    }
}
