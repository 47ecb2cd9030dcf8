/*
 * Adds an up arrow to a BaseSinglePaneActivity's action bar and passes the title resource through;
 * the title resource defaults to 0.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.annotation.StringRes

/** A single-pane screen whose action bar shows the title and an up arrow that closes it. */
abstract class BaseSinglePaneWithToolbarActivity protected constructor(
    @StringRes titleResourceId: Int = 0
) : BaseSinglePaneActivity(titleResourceId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arrow sends android.R.id.home, which BaseActivity.onOptionsItemSelected turns into
        // back unless a drawer takes the item.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
