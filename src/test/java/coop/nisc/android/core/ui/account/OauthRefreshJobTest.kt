/*
 * Signs in through the login screen and checks that a job with id 9 is pending in the system
 * JobScheduler. It then calls the refresh directly, instead of waiting for the scheduler, and
 * checks that the stored token changed and that a near expiration was saved.
 */
package coop.nisc.android.core.ui.account

import android.app.job.JobScheduler
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.service.OauthRefreshJobService
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Signing in schedules the job, which trades the member's token for a new one. */
@RunWith(RobolectricTestRunner::class)
class OauthRefreshJobTest : AccountScreenTest() {

    @Test
    fun theTokenIsRefreshed() {
        signInOnTheLoginScreen()
        val prefs = inject(PreferenceManager::class.java).providerPreferences
        val old = prefs.getString("oauthToken", null)
        val app = RuntimeEnvironment.getApplication()
        // The job is matched only by its id among all pending jobs. Its timing and extras are not
        // checked.
        assertTrue(app.getSystemService(JobScheduler::class.java).allPendingJobs.any { it.id == 9 })

        // what the job runs when it starts
        OauthRefreshJobService.refreshToken()

        // Using old as the default means a missing token reads as unchanged and does not end the
        // wait.
        waitFor { prefs.getString("oauthToken", old) != old }
        assertNotEquals(old, prefs.getString("oauthToken", old))
        // the next refresh is due within the new token's hour
        waitFor { prefs.contains("oauthTokenExpiration") }
        // 3_600_000 ms is 60 × 60 × 1000, one hour.
        assertTrue(prefs.getLong("oauthTokenExpiration", 0) <= 3_600_000)
    }
}
