package coop.nisc.android.core.ui.billing

import android.widget.ExpandableListView
import coop.nisc.android.core.R
import coop.nisc.android.core.database.chooseCoop
import coop.nisc.android.core.domain.session.InitializeAppForNewSessionRule
import coop.nisc.android.core.server.StubServerTest
import coop.nisc.android.core.ui.activity.HomeActivity
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import stubserver.StubServer

/** Screens of a signed-in member: the seed's co-op chosen, signed in and its session set up as after login. */
abstract class SignedInScreenTest : StubServerTest() {

    protected fun startSession() {
        chooseCoop("cedarcreek")
        signIn()
        runBlocking { inject(InitializeAppForNewSessionRule::class.java).invoke() }
    }

    /** Home as the sign-in opens it, with the [entry] of a group of its drawer tapped. */
    protected fun tapInHomesDrawer(entry: String): HomeActivity {
        holdTheSeedsCoop()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor { home.navigationDrawer != null }
        val menu = home.findViewById<ExpandableListView>(R.id.navigationMenu)
        val entries = menu.expandableListAdapter
        val group = (0 until entries.groupCount).first { g -> (0 until entries.getChildrenCount(g)).any { entries.getChild(g, it) == entry } }
        val child = (0 until entries.getChildrenCount(group)).first { entries.getChild(group, it) == entry }
        menu.expandGroup(group)
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child.toLong())
        return home
    }

    /** The summary of the seed's account [number] on the replacement server. */
    protected fun serverAccount(number: Long) = StubServer.state().data.getAsJsonArray("accounts").map { it.asJsonObject }
        .first { it.getAsJsonObject("summary").getAsJsonObject("id").get("acctNbr").asLong == number }.getAsJsonObject("summary")
}
