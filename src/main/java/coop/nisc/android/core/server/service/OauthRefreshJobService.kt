/*
 * Keeps an OAuth token refreshed through Android's JobScheduler. createJob must run first: it
 * obtains the scheduler, account provider and preference manager that refreshToken and cancelJob
 * rely on, then schedules the job with the saved rate. Each run starts a background refresh that
 * replaces the stored token and saves a new rate. A failed refresh cancels the job until createJob
 * runs again.
 */
package coop.nisc.android.core.server.service

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.util.Log

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.util.UtilAuth

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OauthRefreshJobService : JobService() {

    override fun onStartJob(jobParameters: JobParameters?): Boolean {
        OauthRefreshJobService.refreshToken()
        jobFinished(jobParameters, true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // refreshToken returns as soon as its coroutine is launched, so the rate used here is
            // whatever refreshRate holds at this moment.
            createPostNougatJob(applicationContext, OauthRefreshJobService.refreshRate)
        }
        return false
    }

    override fun onStopJob(jobParameters: JobParameters?): Boolean {
        return false
    }

    companion object {
        val DEFAULT_REFRESH_TIME: Long = 6000L
        /**
         * Shared by every run: each successful refresh overwrites it, and onStartJob reads it when
         * it reschedules.
         */
        var refreshRate = DEFAULT_REFRESH_TIME
        /**
         * Set only in createJob. If refreshToken runs before that, the uninitialized lateinit
         * access is caught and logged as a failed refresh, and cancelJob does nothing while
         * jobScheduler is null.
         */
        private var jobScheduler: JobScheduler? = null
        private lateinit var preferenceManager: PreferenceManager
        private lateinit var accountProvider: AccountProvider

        fun refreshToken() {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val currentToken = preferenceManager.providerPreferences.getString("oauthToken", "")
                    val response = accountProvider.oAuthRefreshToken(currentToken)
                    // The expiration is treated as seconds, because the current time in
                    // milliseconds is divided by 1000 first. For example, an expiration of
                    // 1,700,003,600 at 1,700,000,000,000 ms gives 3600 seconds left.
                    refreshRate = UtilAuth.getRefreshRate(response.expiration - System.currentTimeMillis() / 1000)
                    preferenceManager.providerPreferences.edit().putString("oauthToken", response.authorizationToken).apply()
                    // This key stores the rate from getRefreshRate, not the token's expiration,
                    // and createJob reads it back as the next start's rate.
                    preferenceManager.providerPreferences.edit().putLong("oauthTokenExpiration", refreshRate).apply()
                } catch (e: Exception) {
                    Log.e(OauthRefreshJobService::class.java.simpleName, "Oauth token refresh failed")
                    // Any exception, whether from the provider or from preferences, stops further
                    // scheduled runs.
                    cancelJob()
                }
            }
        }

        fun createJob(applicationContext: Context) {
            jobScheduler = applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

            val smartHubInjector: Injector = SmartHubToothpick.getInjector()
            accountProvider = smartHubInjector.getInstance(AccountProvider::class.java)
            preferenceManager = smartHubInjector.getInstance(PreferenceManager::class.java)
            // Falls back to DEFAULT_REFRESH_TIME when no rate has been saved yet.
            refreshRate = preferenceManager.providerPreferences.getLong("oauthTokenExpiration", DEFAULT_REFRESH_TIME)
            // Create job with use of refresh rate w/ default
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                createPostNougatJob(applicationContext, refreshRate)
            } else {
                createPreNougatJob(applicationContext, refreshRate)
            }
        }

        /**
         * Below API 24 the job repeats on its own, so onStartJob does not reschedule it there.
         */
        private fun createPreNougatJob(applicationContext: Context, tokenExpiration: Long) {
            val jobInfo = JobInfo.Builder(9, ComponentName(applicationContext, OauthRefreshJobService::class.java))
                    .setPeriodic(tokenExpiration)
                    .build()
            jobScheduler?.schedule(jobInfo)
        }

        /**
         * One-shot job delayed by at least the given time; onStartJob schedules the next one after
         * each run.
         */
        private fun createPostNougatJob(applicationContext: Context, tokenExpiration: Long) {
            val jobInfo = JobInfo.Builder(9, ComponentName(applicationContext, OauthRefreshJobService::class.java))
                    .setMinimumLatency(tokenExpiration)
                    .build()
            jobScheduler?.schedule(jobInfo)
        }

        /**
         * Uses the same id 9 as both builders. Scheduling again with that id replaces the pending
         * job rather than adding another.
         */
        fun cancelJob() {
            jobScheduler?.cancel(9)
        }
    }
}
