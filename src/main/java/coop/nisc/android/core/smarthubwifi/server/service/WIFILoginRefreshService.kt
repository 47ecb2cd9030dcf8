/*
 * Refreshes a stored Wi-Fi access token in the background through Android's JobScheduler.
 * createJob loads the provider and preference manager from the injector, then schedules job id 10:
 * periodic before Nougat, a one-shot delayed job from Nougat on. Each run exchanges the saved
 * OAuth token for a new access token, saves it, and on Nougat and later schedules the next run;
 * any exception cancels job id 10 instead.
 */
package coop.nisc.android.core.smarthubwifi.server.service

import android.annotation.TargetApi
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.util.Log

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.smarthubwifi.pojo.MemberLoginPayload
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISetupProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WIFILoginRefreshService : JobService() {

    override fun onStartJob(jobParameters: JobParameters): Boolean {
        // The login runs on an IO coroutine, so this method returns true right after launching
        // it.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // A missing "oauthToken" preference, or a null value, becomes an empty string
                // before the login call.
                val oauthToken = preferenceManager.providerPreferences.getString("oauthToken", "") ?: ""
                val memberLoginPayload = MemberLoginPayload(oauthToken)
                val response = wifiSetupProvider.memberLogin(memberLoginPayload)

                // A null response or a null access token stores an empty "wifiToken".
                preferenceManager.providerPreferences.edit().putString("wifiToken", response?.accessToken ?: "").apply()

                // Passing false asks the system not to retry this run; the next run comes from the
                // periodic schedule or from the one-shot job scheduled just below.
                jobFinished(jobParameters, false)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    createPostNougatJob(applicationContext)
                }
            }
            catch (exception: Exception) {
                Log.e(this@WIFILoginRefreshService::class.java.simpleName, "Wifi token refresh failed")
                // Cancelling id 10 ends both the periodic job and the self-rescheduling chain, so
                // no refresh runs again until createJob is called.
                cancelJob()
            }
        }
        return true
    }

    override fun onStopJob(p0: JobParameters?): Boolean {
        // Returning false tells the system not to reschedule a job that was stopped early.
        return false
    }

    companion object {

        /**
         * In milliseconds; used as the period before Nougat and as the minimum delay from Nougat
         * on.
         */
        val DEFAULT_REFRESH_TIME: Long = 3587000
        private var jobScheduler: JobScheduler? = null

        /**
         * Both lateinit fields are set only by createJob, so createJob must have run in this
         * process before onStartJob reads them.
         */
        private lateinit var wifiSetupProvider: WIFISetupProvider

        private lateinit var preferenceManager: PreferenceManager

        fun createJob(applicationContext: Context) {
            jobScheduler = applicationContext.getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler

            val injector = SmartHubToothpick.getInjector()
            wifiSetupProvider = injector.getInstance(WIFISetupProvider::class.java)
            preferenceManager = injector.getInstance(PreferenceManager::class.java)

            // Nougat and later use a one-shot job that reschedules itself
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                createPostNougatJob(applicationContext)
            } else {
                createPreNougatJob(applicationContext)
            }
        }

        private fun createPreNougatJob(applicationContext: Context) {
            // Both builders use id 10, so scheduling replaces any pending job with that id and
            // cancelJob stops whichever one is scheduled.
            val jobInfo = JobInfo.Builder(10, ComponentName(applicationContext, WIFILoginRefreshService::class.java))
                    .setPeriodic(DEFAULT_REFRESH_TIME)
                    .build()

            // Schedule job
            jobScheduler?.let { it.schedule(jobInfo) }
        }

        @TargetApi(24)
        private fun createPostNougatJob(applicationContext: Context) {
            val jobInfo = JobInfo.Builder(10, ComponentName(applicationContext, WIFILoginRefreshService::class.java))
                    .setMinimumLatency(DEFAULT_REFRESH_TIME)
                    .build()

            // Schedule job
            jobScheduler?.let { it.schedule(jobInfo) }
        }

        fun cancelJob() {
            // Cancel
            jobScheduler?.let { it.cancel(10) }
        }
    }
}
