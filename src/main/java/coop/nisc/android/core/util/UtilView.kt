/*
 * Picks an id for a view: its own, or a fresh one from View.generateViewId when it has none. A
 * fresh id is only returned, not set on the view.
 */
package coop.nisc.android.core.util

import android.view.View

object UtilView {

    /** The view's own id when it has one, otherwise an id no other view of the app uses. */
    @JvmStatic
    fun generateUnique(view: View): Int = if (view.id != View.NO_ID) view.id else View.generateViewId()
}
