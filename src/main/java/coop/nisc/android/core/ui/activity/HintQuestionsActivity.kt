/*
 * Single pane with a toolbar, titled with the hint-questions label, showing the hint questions
 * fragment.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.HintQuestionsFragment

/** Security settings' security (hint) questions. */
class HintQuestionsActivity : BaseSinglePaneWithToolbarActivity(R.string.settings_label_hint_questions) {
    override fun onCreatePane(): Fragment = HintQuestionsFragment()
}
