/*
 * Single-pane host that only creates RoundUpEnrollmentFragment and titles the screen with the
 * default program name. Enrollment and its result are handled by the fragment.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.RoundUpEnrollmentFragment

/** Enrolls an account in round-up or changes its enrollment; its fragment sets result 1200 on success. */
class RoundUpEnrollmentActivity : BaseSinglePaneActivity(R.string.round_up_default_program_name) {
    override fun onCreatePane(): Fragment = RoundUpEnrollmentFragment()
}
