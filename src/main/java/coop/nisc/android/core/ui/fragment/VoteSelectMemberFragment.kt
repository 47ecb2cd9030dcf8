/*
 * Lets the user pick one member from the name-to-id map passed in the hosting activity's intent,
 * then asks the view model for a vote-now token for that member and opens the resulting
 * integration URL with an ACTION_VIEW intent. onCreateView binds the spinner and buttons.
 * onViewCreated restores the saved position, wires observers and listeners, and fills the spinner,
 * or shows an error if the map is empty. The spinner listener keeps selectedSpinnerPos current so
 * onSaveInstanceState can store it and setupSpinner can reapply it.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.userprofile.MemberNameAndId
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.ui.widget.CustomButton
import coop.nisc.android.core.ui.widget.FloatingSpinner
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.VoteNowViewModel
import java.util.HashMap

class VoteSelectMemberFragment : BaseFragment() {

    private lateinit var memberIdSpinner: FloatingSpinner
    private lateinit var cancelButton: CustomButton
    private lateinit var submitButton: CustomButton

    private lateinit var voteNowViewModel: VoteNowViewModel
    private val SELECTED_SPINNER_POS = "selectedSpinnerPos"
    private lateinit var coopSettings: CoopSettings
    var selectedSpinnerPos: Int = 0

    var memberNameAndIds = ArrayList<MemberNameAndId>()

    override fun getPageName(): Nothing? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.vote_select_member_id, container, false)

        memberIdSpinner = view.findViewById(R.id.member_select_spinner)
        cancelButton = view.findViewById(R.id.cancel_button)
        submitButton = view.findViewById(R.id.continue_button)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This is restored before setupSpinner runs, so the spinner's setSelection picks up the
        // saved index instead of 0.
        savedInstanceState?.apply { selectedSpinnerPos = getInt(SELECTED_SPINNER_POS) }

        setupObservers()
        setupListeners()
        // The token callback reads this field, so it must be set before any token is delivered.
        coopSettings = coopConfiguration.settings
        // A missing extra, or one that is not a HashMap, becomes an empty map, which leads to the
        // error message below.
        val memberInformationMap =
            activity?.intent?.getSerializableExtra("voteNowMemberInformations") as? HashMap<*, *>
                ?: HashMap<String, String>()

        // Entries are added in the map's iteration order. Each key and value is cast to String, so
        // a non-String entry throws here.
        for (entry in memberInformationMap) {
            memberNameAndIds.add(MemberNameAndId(entry.key as String, entry.value as String))
        }
        if (memberNameAndIds.isNotEmpty()) {
            setupSpinner()
        } else {
            showMessageView(
                getString(R.string.generic_dialog_title_error),
                getString(R.string.vote_now_token_error),
                true
            )
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(SELECTED_SPINNER_POS, selectedSpinnerPos)
        super.onSaveInstanceState(outState)
    }

    private fun setupObservers() {
        voteNowViewModel = ViewModelProvider(this).get(VoteNowViewModel::class.java)

        //observe the vote now token
        voteNowViewModel.liveGetVoteNowToken.observe(
            this,
            LoadableResourceObserver<String>(
                { token: String? ->
                    removeLoadingView()
                    // A null token only removes the loading view and opens nothing.
                    token?.let {
                        // The URL has the form integrationUrl?token=T&domain=D, with the values
                        // concatenated as they are.
                        val url = coopSettings.voteNowIntegrationUrl + "?token=" + token + "&domain=" +
                            coopConfiguration.domain
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                },
                { error: Throwable? ->
                    removeLoadingView()
                    // A token failure shows the same error text as the empty-member case.
                    showMessageView(
                        getString(R.string.generic_dialog_title_error),
                        getString(R.string.vote_now_token_error),
                        true
                    )
                },
                { showLoadingView() }
            )
        )
    }

    private fun setupListeners() {
        cancelButton.setOnClickListener { activity?.finish() }

        submitButton.setOnClickListener {
            // The cast relies on the adapter built in setupSpinner holding MemberNameAndId items.
            val id = memberIdSpinner.selectedItem as MemberNameAndId

            voteNowViewModel.getVoteNowToken(id.memberId)
        }

        memberIdSpinner.setListener(object : FloatingSpinner.FloatingSpinnerListener {
            override fun onItemSelected(pos: Int) {
                selectedSpinnerPos = pos
            }
        })
    }

    private fun setupSpinner() {
        memberIdSpinner.setFloatingText(getString(R.string.vote_select_member_id_hint))
        // Every row is a real member, so no row is treated as a label.
        memberIdSpinner.setFirstItemIsLabel(false)
        // With no context, no adapter is set, but the selection call below still runs.
        context?.let { ctx ->
            val arrayAdapter = ArrayAdapter(
                ctx,
                R.layout.simple_list_item_no_padding,
                memberNameAndIds
            )
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            memberIdSpinner.setAdapter(arrayAdapter)
        }
        // This is either the restored position or 0 on a fresh start.
        memberIdSpinner.spinner.setSelection(selectedSpinnerPos)
    }
}
