package coop.nisc.android.core.ui.account

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import coop.nisc.android.core.R
import coop.nisc.android.core.domain.session.InitializeAppForNewSessionRule
import coop.nisc.android.core.ui.activity.HintQuestionsActivity
import coop.nisc.android.core.ui.activity.SecuritySettingsActivity
import coop.nisc.android.core.ui.activity.SettingsActivity
import coop.nisc.android.core.ui.widget.FloatingEditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 12.3: the security (hint) questions from the security settings. */
@RunWith(RobolectricTestRunner::class)
class HintQuestionsTest : AccountScreenTest() {

    @Test
    fun anAnswerSavedIsHeldByTheServer() {
        signIn()
        kotlinx.coroutines.runBlocking { inject(InitializeAppForNewSessionRule::class.java).invoke() }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.settings_security).performClick()
        val security = open(SecuritySettingsActivity::class.java, settings)
        waitFor { security.findViewById<View>(R.id.hint_question)?.visibility == View.VISIBLE }
        security.findViewById<View>(R.id.hint_question).performClick()
        val hints = open(HintQuestionsActivity::class.java, security)
        val rows = hints.findViewById<ViewGroup>(R.id.hint_question_container)
        waitFor { rows.childCount == 2 }
        // the rows' first question selections settle before the user types
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        rows.getChildAt(0).findViewById<FloatingEditText>(R.id.answer).setText("Biscuit")
        hints.findViewById<View>(R.id.save_button).performClick()

        val answers = { user(MEMBER)!!.getAsJsonObject("hintQuestions").getAsJsonObject("hintQuestionAnswerMap") }
        waitFor { answers().get("1").asString == "Biscuit" }
        assertEquals("Ashland", answers().get("2").asString)
    }
}
