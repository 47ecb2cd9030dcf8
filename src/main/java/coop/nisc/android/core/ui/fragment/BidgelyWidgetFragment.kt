/*
 * Shows one Bidgely widget page in a logged-in web view, picked by the widget type, account,
 * service location and industry that newInstance stores in the fragment arguments. The view model
 * is built from those arguments and supplies the starting URL. onViewCreated loads that URL only
 * after it wires up the "Android" JavaScript bridge and a page-load-failure listener. A loading
 * view covers the page from onCreateView until the bridge reports completion through
 * bidgelyDoneLoading; a failed load logs and shows an error dialog instead. The info menu item
 * opens a separate activity with header text for the widget type.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentBidgelyWidgetBinding
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.usage.BidgelySettings
import coop.nisc.android.core.pojo.usage.bidgely.BidgelyWidgetType
import coop.nisc.android.core.pojo.usage.bidgely.WidgetLoadingJsInterface
import coop.nisc.android.core.ui.activity.BidgelyAboutActivity
import coop.nisc.android.core.ui.webview.LoggedInShwaWebView
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.fragment.BidgelyWidgetViewModel

/**
 * This class is responsible for displaying a Bidgely widget web page.
 */
class BidgelyWidgetFragment : BaseFragment(), WidgetLoadingJsInterface.BidgelyDoneLoadingInterface {
    private var _binding: FragmentBidgelyWidgetBinding? = null
    /**
     * Throws IllegalStateException if read before onCreateView sets _binding or after
     * onDestroyView clears it.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * The factory reads the lazy argument properties, so creating the view model needs the
     * arguments that newInstance sets.
     */
    private val viewModel: BidgelyWidgetViewModel by viewModels {
        BidgelyWidgetViewModel.Factory(widgetType, accountNumber, serviceLocationNumber, industry)
    }

    /**
     * If arguments is null the index becomes -1 and the values() lookup throws. If the bundle
     * exists but lacks the key, getInt returns 0 and the first constant is used.
     */
    private val widgetType by lazy { BidgelyWidgetType.values()[arguments?.getInt(WIDGET_TYPE) ?: -1] }
    /**
     * A missing account number fails fast with IllegalStateException the first time it is read.
     */
    private val accountNumber by lazy { arguments?.getString(ACCOUNT_NUMBER) ?: throw IllegalStateException() }
    private val serviceLocationNumber by lazy { arguments?.getString(SERVICE_LOCATION_NUMBER) ?: throw IllegalStateException() }
    /**
     * Decoded from an ordinal the same way as widgetType, with the same -1 and 0 cases.
     */
    private val industry by lazy { Industry.values()[arguments?.getInt(INDUSTRY) ?: -1] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBidgelyWidgetBinding.inflate(inflater, container, false)

        // Set screen header title.
        activity?.setTitle(widgetType.screenTitleResource)

        // The loading view stays up until bidgelyDoneLoading removes it, so the user never sees
        // the half-loaded widget.
        showLoadingView()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Add javascript interface object to webview so that it can notify our bidgelyDoneLoading function once
        // the Bidgely widget has loaded, which removes the loading page and displays the Bidgely widget.
        binding.bidgelyWebView.addJavascriptInterface(WidgetLoadingJsInterface(bidgelyDoneLoadingInterface = this), "Android")
        // Any reported load failure goes to handleInitialLoadingError.
        binding.bidgelyWebView.setOnPageLoadFailedListener(object : LoggedInShwaWebView.OnPageLoadFailedListener {
            override fun onPageLoadFailed() = handleInitialLoadingError()
        })

        // Add JavaScript that will be executed when the page starts loading.
        // This is used to add an event listener to the Bidgely web page for message events, which are
        // forwarded to the "Android" javascript interface.
        binding.bidgelyWebView.addUrlToLoadOnPageStart("javascript:window.addEventListener(\"message\", (event) => {Android.onMessageRecieved(JSON.stringify(event.data));}, false);")

        // Load initial Bidgely widget url.
        binding.bidgelyWebView.loadBidgelyUrl(viewModel.startingUrl)
    }

    /**
     * Only info_item gets extra handling here. Every item still goes to super, so the return value
     * is the base behaviour.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.info_item) {
            showHeaderText()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        // Passes the stop on to the web view. The binding is still set here because onStop runs
        // before onDestroyView.
        binding.bidgelyWebView.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view hierarchy reference; any later binding access throws.
        _binding = null
    }

    private fun handleInitialLoadingError() {
        Logger.e(BidgelyWidgetFragment::class.java, "Error loading Bidgely widget webpage")
        // Skips the dialog when the fragment is no longer attached to a context.
        context?.let {
            showGenericErrorDialog(getString(R.string.initialize_bidgely_widget_error))
        }
    }

    fun showHeaderText() {
        // Falls back to default BidgelySettings when the configuration or its Bidgely settings are
        // absent, so getHeaderText always gets a settings object.
        val settings = getCoopConfiguration()?.settings?.mobileBidgelySettings ?: BidgelySettings()
        val widgetText = widgetType.getHeaderText(settings)

        // Null or empty text shows an error message instead of opening an empty about screen.
        if (widgetText.isNullOrEmpty()) {
            Logger.e(BidgelyWidgetFragment::class.java, "Attempting to show header text failed, no header text to show", IllegalStateException())
            showMessageView(
                getString(R.string.generic_dialog_title_error),
                "No information available",
                false
            )
        } else {
            val intent = Intent(context, BidgelyAboutActivity::class.java)
            intent.putExtra("coop.nisc.android.core.BidgelyWidgetText", widgetText)
            startActivity(intent)
        }
    }

    override fun getPageName() = UtilAnalytics.buildPageView("usage", "bidgelyWidget")

    /**
     * JavaScript interface methods are called on a WebView background thread, so the view change
     * is posted to the UI thread. If the activity is already gone, nothing happens.
     */
    override fun bidgelyDoneLoading() {
        activity?.runOnUiThread {
            removeLoadingView()
        }
    }

    companion object {
        private const val ACCOUNT_NUMBER = "account"
        private const val SERVICE_LOCATION_NUMBER = "serviceLocation"
        private const val WIDGET_TYPE = "widgetType"
        private const val INDUSTRY = "industry"

        /**
         * The ordinals must be valid indices into BidgelyWidgetType.values() and
         * Industry.values(), or the lazy lookups throw.
         */
        fun newInstance(accountNumber: String, serviceLocationNumber: String, widgetTypeOrdinal: Int, industryOrdinal: Int): BidgelyWidgetFragment {
            val fragment = BidgelyWidgetFragment()
            fragment.arguments = Bundle().apply {
                putString(ACCOUNT_NUMBER, accountNumber)
                putString(SERVICE_LOCATION_NUMBER, serviceLocationNumber)
                putInt(WIDGET_TYPE, widgetTypeOrdinal)
                putInt(INDUSTRY, industryOrdinal)
            }
            return fragment
        }
    }
}
