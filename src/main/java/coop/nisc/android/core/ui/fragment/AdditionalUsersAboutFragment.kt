package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coop.nisc.android.core.R

/** The additional users screen's "About": what additional users are and what can be done with them. */
class AdditionalUsersAboutFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_additional_users_about, container, false)
}
