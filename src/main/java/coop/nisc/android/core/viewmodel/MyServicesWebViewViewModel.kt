/*
 * Builds the first URL of the My Services web view by appending a fixed in-app route to the base
 * address that UrlProvider.getNonService returns.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.ViewModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider

/** Where the logged-in My Services web pages start: the member's current services on the co-op's site. */
class MyServicesWebViewViewModel : ViewModel() {

    private val urlProvider = SmartHubToothpick.injector.getInstance(UrlProvider::class.java)

    fun getInitUrl(): String = urlProvider.getNonService() + "/ui/#/myServices/currentServices"
}
