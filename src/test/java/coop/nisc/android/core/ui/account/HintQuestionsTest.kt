/*
 * Walks a signed-in member from the settings screen through the security settings to the
 * hint-questions screen, types answers into chosen rows, saves them, and then reads what the stub
 * server stored in the member's record. The hintQuestions helper does all of the navigation and
 * returns only once the expected number of question rows exists. Each test then types into rows by
 * index and presses save. The answers property reads the record again each time, so the wait
 * conditions can see the saved values arrive.
 */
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
import stubserver.StubServer
import java.time.Duration

/** The security (hint) questions from the security settings. */
@RunWith(RobolectricTestRunner::class)
class HintQuestionsTest : AccountScreenTest() {

    /**
     * Because this is a custom getter, the member record is looked up on every access rather than
     * once when the test class is built.
     */
    private val answers get() = user(MEMBER)!!.getAsJsonObject("hintQuestions").getAsJsonObject("hintQuestionAnswerMap")

    @Test
    fun anAnswerSavedIsHeldByTheServer() {
        // Only the first row is typed into. The second row keeps its loaded answer, so the final
        // assertion shows that saving one answer leaves the other untouched.
        val hints = hintQuestions(rows = 2)
        val rows = hints.findViewById<ViewGroup>(R.id.hint_question_container)
        rows.getChildAt(0).findViewById<FloatingEditText>(R.id.answer).setText("Biscuit")
        hints.findViewById<View>(R.id.save_button).performClick()

        // The test expects the first row's answer under key "1" and the second row's answer under
        // key "2".
        waitFor { answers.get("1").asString == "Biscuit" }
        assertEquals("Ashland", answers.get("2").asString)
    }

    @Test
    fun eachNewQuestionOfAMemberWithTooFewGetsADifferentQuestionSoTheyAreSaved() {
        // a telecom (SIS) co-op, where its count of three questions applies; the member has stored one
        StubServer.state().data.getAsJsonObject("coopConfigurations").getAsJsonObject("cedarcreek").getAsJsonArray("availableSystems").add("SIS")
        // With one stored question and the SIS system added, the screen is expected to build three
        // rows, which is why rows = 3 is passed.
        user(MEMBER)!!.getAsJsonObject("hintQuestions").getAsJsonObject("hintQuestionRefMap").remove("2")
        val hints = hintQuestions(rows = 3)
        val rows = hints.findViewById<ViewGroup>(R.id.hint_question_container)
        // Rows 1 and 2 are the new, empty questions. Row 0 keeps its stored answer, which the
        // assertion below expects first.
        rows.getChildAt(1).findViewById<FloatingEditText>(R.id.answer).setText("Civic")
        rows.getChildAt(2).findViewById<FloatingEditText>(R.id.answer).setText("Dune")
        hints.findViewById<View>(R.id.save_button).performClick()

        // the server refuses a question asked twice
        waitFor { answers.size() == 3 }
        // Keys "1" to "3" are read in order and are expected to match rows 0 to 2.
        assertEquals(listOf("Rusty", "Civic", "Dune"), listOf("1", "2", "3").map { answers.get(it).asString })
    }

    /** Signed in, the hint questions as the security settings open them, once their [rows] are shown. */
    private fun hintQuestions(rows: Int): HintQuestionsActivity {
        signIn()
        // runBlocking holds the test until the suspending session setup has finished, so the
        // settings screen is built over an initialised session.
        kotlinx.coroutines.runBlocking { inject(InitializeAppForNewSessionRule::class.java).invoke() }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.settings_security).performClick()
        val security = open(SecuritySettingsActivity::class.java, settings)
        // The safe call covers the entry not being in the layout yet, as well as the entry being
        // present but not visible.
        waitFor { security.findViewById<View>(R.id.hint_question)?.visibility == View.VISIBLE }
        security.findViewById<View>(R.id.hint_question).performClick()
        val hints = open(HintQuestionsActivity::class.java, security)
        // The rows value must equal what the screen builds for the co-op's settings: 2 with the
        // default data, 3 once SIS is available.
        waitFor { hints.findViewById<ViewGroup>(R.id.hint_question_container).childCount == rows }
        // the rows' first question selections settle before the user types
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return hints
    }
}
