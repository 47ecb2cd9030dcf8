/*
 * Hosts MyServicesWebViewFragment as the single pane.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.MyServicesWebViewFragment

/** My Services: the member's web pages in a logged-in web view; back steps back through its pages first. */
class MyServicesWebViewActivity : BaseSinglePaneActivity(R.string.my_services_title) {

    override fun onCreatePane(): Fragment = MyServicesWebViewFragment()

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // When the fragment isn't found in root_container or has no page history, the default back
        // behaviour runs.
        val fragment = supportFragmentManager.findFragmentById(R.id.root_container) as? MyServicesWebViewFragment
        if (fragment != null && fragment.webviewCanGoBack()) fragment.webviewGoBack() else super.onBackPressed()
    }
}
