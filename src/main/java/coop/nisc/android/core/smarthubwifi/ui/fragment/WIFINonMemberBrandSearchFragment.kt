/*
 * Searches providers by a typed name and lists each match as a button; a tap passes that
 * CoopDetail to the hosting activity. The search button calls the view model's
 * nonMemberBrandSearch, which posts loading, then success or error, on liveNonMemberBrandDetails.
 * The observer is tied to the view's lifecycle and redraws the whole result list for each of those
 * states, so the list always shows only the latest one.
 */
package coop.nisc.android.core.smarthubwifi.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.listener.CoopDetailSelectedListener
import coop.nisc.android.core.smarthubwifi.viewmodel.WIFISetupViewModel
import coop.nisc.android.core.ui.fragment.BaseFragment
import coop.nisc.android.core.ui.widget.ListButton
import coop.nisc.android.core.ui.widget.ListButtonContainer
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/** Lets a non-member find their Internet provider by name; the pick goes to the host's CoopDetailSelectedListener. */
class WIFINonMemberBrandSearchFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_wifi_non_member_brand_search, container, false)
        val query = root.findViewById<EditText>(R.id.brand_search_name)
        val results = root.findViewById<ListButtonContainer>(R.id.brand_search_results)
        // The fragment's own view model, so its results do not reach the host's automatic brand lookup.
        val viewModel = ViewModelProvider(this).get(WIFISetupViewModel::class.java)
        // The three lambdas handle success, error and loading in that order, and each clears the
        // list first so an earlier state never lingers beside the new one.
        viewModel.liveNonMemberBrandDetails.observe(viewLifecycleOwner, LoadableResourceObserver({ brands ->
            results.removeAllViews()
            // A null result and an empty list both show the none-found message instead of a blank
            // list.
            if (brands.isNullOrEmpty()) {
                results.displayMessage(getString(R.string.wifi_brand_search_none_found))
            } else {
                results.addListButtons(brands.map { brand ->
                    ListButton(requireContext()).apply {
                        setLeftText(brand.name)
                        // A host that does not implement CoopDetailSelectedListener makes the as?
                        // cast yield null, so the tap does nothing.
                        setOnClickListener { (activity as? CoopDetailSelectedListener)?.coopDetailSelected(brand) }
                    }
                }, true)
            }
        }, {
            results.removeAllViews()
            results.displayMessage(getString(R.string.welcome_btn_server_not_available))
        }, {
            results.removeAllViews()
            // showProgress puts a spinner next to the searching text until success or error
            // replaces it.
            results.displayMessage(getString(R.string.welcome_btn_searching), showProgress = true)
        }))
        root.findViewById<Button>(R.id.brand_search_button).setOnClickListener {
            val name = query.text.toString().trim()
            // A blank or whitespace-only name starts no search, and the list keeps whatever it
            // showed last.
            if (name.isNotEmpty()) viewModel.nonMemberBrandSearch(name)
        }
        return root
    }
}
