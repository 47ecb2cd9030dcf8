/*
 * Implements notification reads and subscription changes on the @Secured client. alerts is a GET,
 * and every save call goes through save(), which posts a request body to a per-kind path under
 * SUBSCRIPTIONS_PATH with the e-mail URL-encoded into the query string and parses a list with an
 * empty-list default. The four single-request saves and the delete all expect EventSubscription
 * lists and so share one TypeToken.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.notification.NiscAlert
import coop.nisc.android.core.pojo.messenger.notification.BudgetAlertSaveRequest
import coop.nisc.android.core.pojo.messenger.notification.EventCategorySubscription
import coop.nisc.android.core.pojo.messenger.notification.EventSubscription
import coop.nisc.android.core.pojo.messenger.notification.PaymentReminderSaveRequest
import coop.nisc.android.core.pojo.messenger.notification.PowerUsageSaveRequest
import coop.nisc.android.core.pojo.messenger.notification.PrepaidBalanceCutOffSaveRequest
import coop.nisc.android.core.pojo.messenger.notification.SmarthubAdvancedSubscription
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import java.net.URLEncoder
import javax.inject.Inject
import javax.inject.Provider

class WebServiceNotificationProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : NotificationProvider {

    /**
     * Every read issues a new GET, so two reads can return different lists.
     */
    override val alerts: List<NiscAlert>
        @Throws(DataProviderException::class)
        get() = restClientProvider.get().get(
            urlProvider.get() + "/secured/notifications",
            SimpleResponseHandler(object : TypeToken<List<NiscAlert>>() {}, parser, emptyList())
        )

    /**
     * A Set goes out but a List comes back, parsed with its own TypeToken because its element type
     * differs from EVENT_SUBSCRIPTIONS.
     */
    @Throws(DataProviderException::class)
    override fun saveEventCategorySubscriptionsForUser(
        email: String,
        subscriptions: Set<EventCategorySubscription>
    ): List<EventCategorySubscription> =
        save("eventCategory", email, subscriptions, object : TypeToken<List<EventCategorySubscription>>() {})

    @Throws(DataProviderException::class)
    override fun saveAdvancedSubscriptionsForUser(
        email: String,
        subscriptions: Set<SmarthubAdvancedSubscription>
    ): List<SmarthubAdvancedSubscription> =
        save("advanced", email, subscriptions, object : TypeToken<List<SmarthubAdvancedSubscription>>() {})

    @Throws(DataProviderException::class)
    override fun savePaymentReminderSubscription(email: String, request: PaymentReminderSaveRequest) =
        save("paymentReminder", email, request, EVENT_SUBSCRIPTIONS)

    @Throws(DataProviderException::class)
    override fun savePrepaidSubscription(email: String, request: PrepaidBalanceCutOffSaveRequest) =
        save("prepaid", email, request, EVENT_SUBSCRIPTIONS)

    @Throws(DataProviderException::class)
    override fun savePowerUsageSubscription(email: String, request: PowerUsageSaveRequest) =
        save("powerUsage", email, request, EVENT_SUBSCRIPTIONS)

    @Throws(DataProviderException::class)
    override fun saveBudgetAlertSubscription(email: String, request: BudgetAlertSaveRequest) =
        save("budgetAlert", email, request, EVENT_SUBSCRIPTIONS)

    /**
     * Unlike the saves, deletion uses DELETE with the subscription as body on the /event path and
     * takes no e-mail.
     */
    @Throws(DataProviderException::class)
    override fun deleteSubscription(subscription: EventSubscription): List<EventSubscription> =
        restClientProvider.get().delete(
            urlProvider.get() + "$SUBSCRIPTIONS_PATH/event",
            subscription,
            SimpleResponseHandler(EVENT_SUBSCRIPTIONS, parser, emptyList())
        )

    private fun <T> save(kind: String, email: String, body: Any, typeToken: TypeToken<List<T>>): List<T> =
        restClientProvider.get().post(
            urlProvider.get() + "$SUBSCRIPTIONS_PATH/$kind?emailAddress=" + URLEncoder.encode(email, "UTF-8"),
            body,
            SimpleResponseHandler(typeToken, parser, emptyList())
        )

    companion object {
        private const val SUBSCRIPTIONS_PATH = "/secured/courier/subscriptions"
        // Created once and reused by the four single-request saves and deleteSubscription, whose
        // replies all parse as List<EventSubscription>.
        private val EVENT_SUBSCRIPTIONS = object : TypeToken<List<EventSubscription>>() {}
    }
}
