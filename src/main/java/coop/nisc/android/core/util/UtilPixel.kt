/*
 * Converts density-independent pixels to whole pixels at the screen's density, rounding to the
 * nearest: 10 dp at density 2.625 gives 26.
 */
package coop.nisc.android.core.util

import android.content.Context
import kotlin.math.roundToInt

object UtilPixel {

    @JvmStatic
    fun convertDpsToPixels(context: Context, dps: Int): Int =
        (dps * context.resources.displayMetrics.density).roundToInt()
}
