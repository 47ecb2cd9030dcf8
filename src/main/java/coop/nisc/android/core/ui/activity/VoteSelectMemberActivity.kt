package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.VoteSelectMemberFragment

/** Vote now: picks the member (extra "voteNowMemberInformations", name to member id) whose ballot opens. */
class VoteSelectMemberActivity : BaseSinglePaneActivity(R.string.vote_title) {

    override fun onCreatePane(): Fragment = VoteSelectMemberFragment()
}
