/*
 * Builds the widget page address once, when the view model is made, and keeps it for the life of
 * the screen; the Factory passes in the four values the address needs.
 */
package coop.nisc.android.core.viewmodel.fragment

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.usage.bidgely.BidgelyWidgetType

/** Where the co-op's web portal serves the usage tool of [widgetType] for an account, location and industry. */
class BidgelyWidgetViewModel(
    widgetType: BidgelyWidgetType,
    accountNumber: String,
    serviceLocationNumber: String,
    industry: Industry
) : ViewModel() {

    /**
     * The base comes from UrlProvider.getNonService; appendEncodedPath adds the fixed segments as
     * written, while appendPath and appendQueryParameter encode the widget name, account, location
     * and industry name.
     */
    val startingUrl: String = Uri.parse(SmartHubToothpick.getInjector().getInstance(UrlProvider::class.java).getNonService())
        .buildUpon()
        .appendEncodedPath("ui/usage/widget")
        .appendPath(widgetType.webName)
        .appendQueryParameter("account", accountNumber)
        .appendQueryParameter("serviceLocation", serviceLocationNumber)
        .appendQueryParameter("industry", industry.name)
        .build()
        .toString()

    class Factory(
        private val widgetType: BidgelyWidgetType,
        private val accountNumber: String,
        private val serviceLocationNumber: String,
        private val industry: Industry
    ) : ViewModelProvider.Factory {
        // create ignores modelClass and always returns this view model, so the cast holds only
        // when that class is requested.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            BidgelyWidgetViewModel(widgetType, accountNumber, serviceLocationNumber, industry) as T
    }
}
