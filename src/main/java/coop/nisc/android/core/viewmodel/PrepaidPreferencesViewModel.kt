/*
 * Holds the edited prepaid day counts and saves them as the login's prepaid balance subscription
 * on an RxJava IO thread. save fills any unedited count from the stored preferences, reads the
 * login's current subscriptions to find the prepaid notification definition, and sends a request
 * built from that definition. Both counts are written to the provider preferences only after the
 * server accepts the request, so a failed save leaves the stored values unchanged. liveSaved
 * carries loading, then either the saved subscriptions or the failure.
 */
package coop.nisc.android.core.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.messenger.MessengerTransport
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.notification.EventSubscription
import coop.nisc.android.core.pojo.messenger.notification.PrepaidBalanceCutOffSaveRequest
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.preference.PrepaidPreferences
import coop.nisc.android.core.server.provider.MessengerSubscriptionProvider
import coop.nisc.android.core.server.provider.NotificationProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The prepaid low-balance preferences by days as edited, saved as the login's prepaid balance subscription. */
class PrepaidPreferencesViewModel : ViewModel() {

    val MIN_MAX_DAYS = 1
    val MIN_ADDITIONAL_DAYS = 1

    val maxDays = MutableLiveData<Int>()
    val additionalDays = MutableLiveData<Int>()
    val liveSaved = MutableLiveData<LoadableResource<List<EventSubscription>>>()

    private val injector = SmartHubToothpick.injector

    fun updateMaxDays(value: String?) {
        // Text that is not a whole number, such as "3.5" or "abc", leaves the current value in
        // place instead of clearing it.
        value?.toIntOrNull()?.let { maxDays.value = it }
    }

    fun updateAdditionalDays(value: String?) {
        value?.toIntOrNull()?.let { additionalDays.value = it }
    }

    /** Replaces the login's prepaid balance subscription (e-mail to [email]) with one holding the days chosen. */
    fun save(context: Context, email: String) {
        val preferenceManager = injector.getInstance(PreferenceManager::class.java)
        // An unedited field falls back to the stored amount, so saving without edits sends the
        // current preferences again.
        val max = maxDays.value ?: PrepaidPreferences.getMaxDayAmount(context, preferenceManager)
        val additional = additionalDays.value ?: PrepaidPreferences.getDayAmount(context, preferenceManager)
        // This is set before the work starts, so save must be called on the main thread.
        liveSaved.value = LoadableResource.loading()
        Single.fromCallable {
            val data = injector.getInstance(MessengerSubscriptionProvider::class.java).getMessengerSubscriptions(email)
            // When there is no prepaid definition the callable throws; the failure reaches the
            // error consumer and the preferences are not written.
            val definition = data.complexNotifications?.get(PREPAID_NOTIFICATION_TYPE)
                ?: throw IllegalStateException("The co-op offers no prepaid balance notification")
            // Existing subscriptions for the prepaid event are passed along as a set, so
            // duplicates collapse. The days go in as string parameters: max 5 and additional 2
            // give maximumDays ["5"] and daysAdditionalCredit ["2"].
            val request = PrepaidBalanceCutOffSaveRequest(
                data.complexEventSubscriptions.orEmpty().filter { it.eventName == PREPAID_NOTIFICATION_TYPE }.toSet(),
                definition,
                definition.eventCategoryId ?: "",
                listOf(MessengerTransport(MessengerTransportType.EMAIL, email)),
                mapOf(MAX_DAYS_PARAMETER to listOf(max.toString()), ADDITIONAL_DAYS_PARAMETER to listOf(additional.toString()))
            )
            injector.getInstance(NotificationProvider::class.java).savePrepaidSubscription(email, request)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ saved ->
                preferenceManager.providerPreferences.edit()
                    .putInt(PrepaidPreferences.MAX_DAY_AMOUNT_KEY, max)
                    .putInt(PrepaidPreferences.DAY_AMOUNT_KEY, additional).apply()
                // The preferences are written before success is published, so an observer that
                // reads them on success sees the new values.
                liveSaved.value = LoadableResource.success(saved)
            }, { liveSaved.value = LoadableResource.error(it) })
    }

    companion object {
        /**
         * This event name is matched against both the notification definitions and the existing
         * subscriptions.
         */
        const val PREPAID_NOTIFICATION_TYPE = "PREPAID_BALANCE"
        const val MAX_DAYS_PARAMETER = "maximumDays"
        const val ADDITIONAL_DAYS_PARAMETER = "daysAdditionalCredit"
    }
}
