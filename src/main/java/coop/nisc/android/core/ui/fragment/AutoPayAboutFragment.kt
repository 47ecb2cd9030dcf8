/*
 * Requests the auto-pay settings through a fragment-scoped view model and shows the returned
 * screen text as HTML in a web view. The shared about layout's title and explanation views are
 * hidden, so only the web view is used. Observers are attached before the fetch starts, so its
 * loading changes and result both reach the UI.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels

import coop.nisc.android.core.databinding.FragmentAboutPageBinding
import coop.nisc.android.core.extensions.encodeNumberSignsForWebview
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.fragment.AutoPayViewModel

class AutoPayAboutFragment : BaseFragment() {

    /**
     * viewModels() scopes this to the fragment, so each fragment instance makes its own settings
     * request.
     */
    private val autoPayViewModel: AutoPayViewModel by viewModels()
    private lateinit var binding: FragmentAboutPageBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAboutPageBinding.inflate(inflater, container, false)
        binding.explanation.visibility = View.GONE
        binding.title.visibility = View.GONE
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observers come first so the loading state and result produced by the fetch are not
        // missed.
        setupObservers()
        fetchAutoPaySettings()
    }

    private fun fetchAutoPaySettings() {
        autoPayViewModel.getAutoPaySettings()
    }

    private fun setupObservers() {
        autoPayViewModel.autoPaySettingsLoading.observe(viewLifecycleOwner, { isLoading ->
            if (isLoading) {
                showLoadingView()
            } else {
                removeLoadingView()
            }
        })
        autoPayViewModel.autoPaySettingsResult.observe(viewLifecycleOwner, { response ->
            bindWebView(response.screenText.content)
        })
    }

    private fun bindWebView(autoPayScreenText: String) {
        // loadData handles the text as a data URL, where a raw '#' would cut off the rest of the
        // content, so number signs are encoded first.
        binding.webView.loadData(autoPayScreenText.encodeNumberSignsForWebview(), "text/html", "UTF-8")
    }

    override fun getPageName(): String {
        return UtilAnalytics.buildPageView("billPay", "autoPaySummaryInfo")
    }
}
