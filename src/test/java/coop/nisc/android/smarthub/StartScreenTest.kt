/*
 * Follows the launch chain from the package's launcher intent. Each activity is built and set up,
 * and the main looper is drained so its posted work runs. If the activity finished, the intent it
 * started next is followed. The last activity reached is drawn to a bitmap and must be the
 * automatic co-op search screen.
 */
package coop.nisc.android.smarthub

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import coop.nisc.android.core.server.StubServerTest
import coop.nisc.android.core.ui.activity.AutomaticCoopSearchActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command: starts the manifest's launcher activity with the replacement server up, follows
 * the screens it hands over to, and writes the first one that stays to target/screens/<screen>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreenTest : StubServerTest() {

    @Test
    fun startsAtTheCoopSearch() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            // The class is loaded by name from the intent's component, because it changes along
            // the chain. The cast to Class<Activity> is unchecked.
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            // Idling runs posted work, such as a hand-over that finishes the activity. Without it,
            // isFinishing could still read false.
            shadowOf(Looper.getMainLooper()).idle()
            // A finishing activity that started nothing yields null and ends the loop, leaving
            // activity on that finished screen.
            intent = if (activity.isFinishing) shadowOf(activity).nextStartedActivity else null
        }
        screenshot(activity!!)
        assertEquals(AutomaticCoopSearchActivity::class.java, activity.javaClass)
    }

    private fun screenshot(activity: Activity) {
        val view: View = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        // The decor view is measured and laid out at exactly the display size before drawing, so
        // the bitmap and the view match pixel for pixel.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/${activity.javaClass.simpleName}.png")
        // This creates target/screens when it is absent. PNG is lossless, so the quality of 100
        // has no effect.
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Start screen: ${activity.javaClass.simpleName} -> ${file.absolutePath}")
    }
}
