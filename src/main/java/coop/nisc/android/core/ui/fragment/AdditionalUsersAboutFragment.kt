/*
 * Shows a page titled About whose body is the co-op configuration's additional-users questions and
 * answers, rendered from HTML.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import coop.nisc.android.core.R

/** The about page of the additional users graph: the co-op's questions and answers on additional users. */
class AdditionalUsersAboutFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_additional_users_about, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.about)
        // The setting is parsed in legacy HTML mode, so its tags appear as formatting, not raw
        // markup. It is read again each time the view is created.
        view.findViewById<TextView>(R.id.additional_users_about_text).text = HtmlCompat.fromHtml(
            coopConfiguration.settings.manageAdditionalUsersFrequentlyAskedQuestions, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
