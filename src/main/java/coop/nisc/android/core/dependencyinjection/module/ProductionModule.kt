/*
 * Maps each server-facing provider interface to its web-service implementation, then wires the
 * Wi-Fi feature's secured client, providers, repositories and managers, the configuration, the
 * reading and weather sources, and the app's event bus. Plain to() bindings only name the class
 * the injector builds. singletonInScope bindings keep one instance for the lifetime of the scope
 * the module is installed in, which is how background services and screens share Wi-Fi and fetch
 * state. The bus is the only instance binding and is created together with the module.
 */
package coop.nisc.android.core.dependencyinjection.module

import com.squareup.otto.Bus
import coop.nisc.android.core.dependencyinjection.MainThreadBus
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.ConfigurationManagerImpl
import coop.nisc.android.core.pojo.utility.UsageFetchManager
import coop.nisc.android.core.server.provider.CacheWeatherProvider
import coop.nisc.android.core.server.provider.DatabaseCacheWeatherProvider
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.server.provider.AdditionalUserProvider
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.server.provider.BudgetBillingProvider
import coop.nisc.android.core.server.provider.ContactProvider
import coop.nisc.android.core.server.provider.ContactUsOptionsProvider
import coop.nisc.android.core.server.provider.ConvergedContactUsProvider
import coop.nisc.android.core.server.provider.CoopDetailProvider
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider
import coop.nisc.android.core.server.provider.DatabaseTouReadingProvider
import coop.nisc.android.core.server.provider.DefaultDatabaseIntervalReadingProvider
import coop.nisc.android.core.server.provider.DefaultDatabaseTouReadingProvider
import coop.nisc.android.core.server.provider.DocVaultProvider
import coop.nisc.android.core.server.provider.EncryptionProvider
import coop.nisc.android.core.server.provider.HomeScreenUsageProvider
import coop.nisc.android.core.server.provider.MeasurementProtocolProvider
import coop.nisc.android.core.server.provider.MessengerContactProvider
import coop.nisc.android.core.server.provider.MessengerSubscriptionProvider
import coop.nisc.android.core.server.provider.MeterSummaryProvider
import coop.nisc.android.core.server.provider.NetMeterProvider
import coop.nisc.android.core.server.provider.NiscSupportLoginProvider
import coop.nisc.android.core.server.provider.NotificationProvider
import coop.nisc.android.core.server.provider.PayByCashProvider
import coop.nisc.android.core.server.provider.PaymentExtensionProvider
import coop.nisc.android.core.server.provider.PrepaidHistoryProvider
import coop.nisc.android.core.server.provider.ProgramManagementFormsProvider
import coop.nisc.android.core.server.provider.RegistrationProvider
import coop.nisc.android.core.server.provider.RoundUpProvider
import coop.nisc.android.core.server.provider.ServerIntervalReadingProvider
import coop.nisc.android.core.server.provider.SmarthubSettingsProvider
import coop.nisc.android.core.server.provider.SubscriptionProvider
import coop.nisc.android.core.server.provider.TermsAndConditionsProvider
import coop.nisc.android.core.server.provider.TroubleTicketProvider
import coop.nisc.android.core.server.provider.TwoFactorAuthProvider
import coop.nisc.android.core.server.provider.UpdateAddressProvider
import coop.nisc.android.core.server.provider.UserDetailsProvider
import coop.nisc.android.core.server.provider.UserProfileProvider
import coop.nisc.android.core.server.provider.ValidateEmailProvider
import coop.nisc.android.core.server.provider.VoteNowProvider
import coop.nisc.android.core.server.provider.WeatherProvider
import coop.nisc.android.core.server.provider.WebServiceAccountProvider
import coop.nisc.android.core.server.provider.WebServiceAdditionalUserProvider
import coop.nisc.android.core.server.provider.WebServiceBillingProvider
import coop.nisc.android.core.server.provider.WebServiceBudgetBillingProvider
import coop.nisc.android.core.server.provider.WebServiceContactProvider
import coop.nisc.android.core.server.provider.WebServiceContactUsOptionsProvider
import coop.nisc.android.core.server.provider.WebServiceConvergedContactUsProvider
import coop.nisc.android.core.server.provider.WebServiceCoopDetailProvider
import coop.nisc.android.core.server.provider.WebServiceDocVaultProvider
import coop.nisc.android.core.server.provider.WebServiceEncryptionProvider
import coop.nisc.android.core.server.provider.WebServiceHomeScreenUsage
import coop.nisc.android.core.server.provider.WebServiceIntervalReadingProvider
import coop.nisc.android.core.server.provider.WebServiceMeasurementProtocolProvider
import coop.nisc.android.core.server.provider.WebServiceMessengerContactProvider
import coop.nisc.android.core.server.provider.WebServiceMessengerSubscriptionProvider
import coop.nisc.android.core.server.provider.WebServiceMeterSummaryProvider
import coop.nisc.android.core.server.provider.WebServiceNetMeterProvider
import coop.nisc.android.core.server.provider.WebServiceNiscSupportLoginProvider
import coop.nisc.android.core.server.provider.WebServiceNotificationProvider
import coop.nisc.android.core.server.provider.WebServicePayByCashProvider
import coop.nisc.android.core.server.provider.WebServicePaymentExtensionProvider
import coop.nisc.android.core.server.provider.WebServicePrepaidServiceProvider
import coop.nisc.android.core.server.provider.WebServiceProgramManagementFormsProvider
import coop.nisc.android.core.server.provider.WebServiceRegistrationProvider
import coop.nisc.android.core.server.provider.WebServiceRoundUpProvider
import coop.nisc.android.core.server.provider.WebServiceSmarthubSettingsProvider
import coop.nisc.android.core.server.provider.WebServiceSubscriptionProvider
import coop.nisc.android.core.server.provider.WebServiceTermsAndConditionsProvider
import coop.nisc.android.core.server.provider.WebServiceTroubleTicketProvider
import coop.nisc.android.core.server.provider.WebServiceTwoFactorAuthProvider
import coop.nisc.android.core.server.provider.WebServiceUpdateAddressProvider
import coop.nisc.android.core.server.provider.WebServiceUserDetailsProvider
import coop.nisc.android.core.server.provider.WebServiceUserProfileProvider
import coop.nisc.android.core.server.provider.WebServiceValidateEmailProvider
import coop.nisc.android.core.server.provider.WebServiceVoteNowProvider
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.smarthubwifi.database.repository.CpeConfigurationRepository
import coop.nisc.android.core.smarthubwifi.database.repository.SubscriberRepository
import coop.nisc.android.core.smarthubwifi.server.SecuredWIFIRestClientProvider
import coop.nisc.android.core.smarthubwifi.server.WIFIAlertManager
import coop.nisc.android.core.smarthubwifi.server.WIFIOperationManager
import coop.nisc.android.core.smarthubwifi.server.WIFIPollManager
import coop.nisc.android.core.smarthubwifi.server.WIFIRebootManager
import coop.nisc.android.core.smarthubwifi.server.WIFIUpdateConnectedDevicesManager
import coop.nisc.android.core.smarthubwifi.server.WIFIRestClient
import coop.nisc.android.core.smarthubwifi.server.WIFISettingsManager
import coop.nisc.android.core.smarthubwifi.server.WIFISpeedTestManager
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIDeviceTaskProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIPollProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIRebootProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISettingsProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISettingsWebServiceProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISetupProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIUpdateConnectedDevicesProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIWebServiceDeviceTaskProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIWebServicePollProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIWebServiceRebootProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIWebServiceSetupProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIWebServiceUpdateConnectedDevicesProvider
import coop.nisc.android.core.server.provider.WebServiceWeatherProvider
import toothpick.config.Module

/**
 * Bindings of the production flavour, installed after DefaultModule: every provider talks to the
 * co-op's web service (or, for readings, to the local database).
 */
class ProductionModule : Module() {
    /**
     * Bindings are registered while the module is constructed, so the bus bound near the end
     * exists before anything is injected.
     */
    init {
        // From here to VoteNowProvider each interface maps to a class with no scope added by this
        // module; unless that class declares a scope itself, every injection gets a new object and
        // state kept in one is not seen through another.
        bind(AccountProvider::class.java).to(WebServiceAccountProvider::class.java)
        bind(AdditionalUserProvider::class.java).to(WebServiceAdditionalUserProvider::class.java)
        bind(BillingProvider::class.java).to(WebServiceBillingProvider::class.java)
        bind(BudgetBillingProvider::class.java).to(WebServiceBudgetBillingProvider::class.java)
        bind(ContactProvider::class.java).to(WebServiceContactProvider::class.java)
        bind(ContactUsOptionsProvider::class.java).to(WebServiceContactUsOptionsProvider::class.java)
        bind(ConvergedContactUsProvider::class.java).to(WebServiceConvergedContactUsProvider::class.java)
        bind(CoopDetailProvider::class.java).to(WebServiceCoopDetailProvider::class.java)
        bind(DocVaultProvider::class.java).to(WebServiceDocVaultProvider::class.java)
        bind(EncryptionProvider::class.java).to(WebServiceEncryptionProvider::class.java)
        bind(HomeScreenUsageProvider::class.java).to(WebServiceHomeScreenUsage::class.java)
        bind(MeasurementProtocolProvider::class.java).to(WebServiceMeasurementProtocolProvider::class.java)
        bind(MessengerContactProvider::class.java).to(WebServiceMessengerContactProvider::class.java)
        bind(MessengerSubscriptionProvider::class.java).to(WebServiceMessengerSubscriptionProvider::class.java)
        bind(MeterSummaryProvider::class.java).to(WebServiceMeterSummaryProvider::class.java)
        bind(NetMeterProvider::class.java).to(WebServiceNetMeterProvider::class.java)
        bind(NiscSupportLoginProvider::class.java).to(WebServiceNiscSupportLoginProvider::class.java)
        bind(NotificationProvider::class.java).to(WebServiceNotificationProvider::class.java)
        bind(PayByCashProvider::class.java).to(WebServicePayByCashProvider::class.java)
        bind(PaymentExtensionProvider::class.java).to(WebServicePaymentExtensionProvider::class.java)
        // The interface and the implementation carry different names here, so find the prepaid
        // history implementation from this line rather than by name.
        bind(PrepaidHistoryProvider::class.java).to(WebServicePrepaidServiceProvider::class.java)
        bind(ProgramManagementFormsProvider::class.java).to(WebServiceProgramManagementFormsProvider::class.java)
        bind(RegistrationProvider::class.java).to(WebServiceRegistrationProvider::class.java)
        bind(RoundUpProvider::class.java).to(WebServiceRoundUpProvider::class.java)
        bind(SmarthubSettingsProvider::class.java).to(WebServiceSmarthubSettingsProvider::class.java)
        bind(SubscriptionProvider::class.java).to(WebServiceSubscriptionProvider::class.java)
        bind(TermsAndConditionsProvider::class.java).to(WebServiceTermsAndConditionsProvider::class.java)
        bind(TroubleTicketProvider::class.java).to(WebServiceTroubleTicketProvider::class.java)
        bind(TwoFactorAuthProvider::class.java).to(WebServiceTwoFactorAuthProvider::class.java)
        bind(UpdateAddressProvider::class.java).to(WebServiceUpdateAddressProvider::class.java)
        bind(UserDetailsProvider::class.java).to(WebServiceUserDetailsProvider::class.java)
        bind(UserProfileProvider::class.java).to(WebServiceUserProfileProvider::class.java)
        bind(ValidateEmailProvider::class.java).to(WebServiceValidateEmailProvider::class.java)
        bind(VoteNowProvider::class.java).to(WebServiceVoteNowProvider::class.java)
        // Wi-Fi: the secured client carries the Wi-Fi token; repositories hold the session's routers
        bind(WIFIRestClient::class.java).withName(Secured::class.java).toProvider(SecuredWIFIRestClientProvider::class.java)
        // Each Wi-Fi operation interface maps to its web-service class without a scope, so these
        // are per-injection objects; only the repositories and managers below are shared.
        bind(WIFISetupProvider::class.java).to(WIFIWebServiceSetupProvider::class.java)
        bind(WIFIPollProvider::class.java).to(WIFIWebServicePollProvider::class.java)
        bind(WIFIRebootProvider::class.java).to(WIFIWebServiceRebootProvider::class.java)
        // The settings implementation is named WIFISettingsWebServiceProvider, with the word order
        // reversed from its neighbours.
        bind(WIFISettingsProvider::class.java).to(WIFISettingsWebServiceProvider::class.java)
        bind(WIFIUpdateConnectedDevicesProvider::class.java).to(WIFIWebServiceUpdateConnectedDevicesProvider::class.java)
        bind(WIFIDeviceTaskProvider::class.java).to(WIFIWebServiceDeviceTaskProvider::class.java)
        // Bound to themselves with singletonInScope: the first injection in the scope creates the
        // object and every later one receives it, so all consumers read and write the same
        // repository data until the scope is closed.
        bind(SubscriberRepository::class.java).singletonInScope()
        bind(CpeConfigurationRepository::class.java).singletonInScope()
        // one of each Wi-Fi manager, so the services report to the manager the screens observe
        bind(WIFIOperationManager::class.java).singletonInScope()
        bind(WIFIPollManager::class.java).singletonInScope()
        bind(WIFIAlertManager::class.java).singletonInScope()
        bind(WIFISettingsManager::class.java).singletonInScope()
        bind(WIFISpeedTestManager::class.java).singletonInScope()
        bind(WIFIRebootManager::class.java).singletonInScope()
        bind(WIFIUpdateConnectedDevicesManager::class.java).singletonInScope()
        // This binding adds no scope; CoopConfigurationProvider receives a ConfigurationManager
        // through its constructor and reads coopConfiguration from it on each get.
        bind(ConfigurationManager::class.java).to(ConfigurationManagerImpl::class.java)
        // Each injection takes a fresh snapshot of ConfigurationManager's value, so an object
        // injected early keeps whatever was there then, possibly null, and does not see a later
        // load.
        bind(coop.nisc.android.core.pojo.utility.CoopConfiguration::class.java).toProvider(coop.nisc.android.core.dependencyinjection.provider.CoopConfigurationProvider::class.java)
        // readings kept on the device and fetched from the web service; weather
        bind(DatabaseIntervalReadingProvider::class.java).to(DefaultDatabaseIntervalReadingProvider::class.java)
        bind(DatabaseTouReadingProvider::class.java).to(DefaultDatabaseTouReadingProvider::class.java)
        bind(ServerIntervalReadingProvider::class.java).to(WebServiceIntervalReadingProvider::class.java)
        // Weather has two keys as well: WeatherProvider goes to the web-service class and
        // CacheWeatherProvider to the database one, so replacing one leaves the other in place.
        bind(WeatherProvider::class.java).to(WebServiceWeatherProvider::class.java)
        bind(CacheWeatherProvider::class.java).to(DatabaseCacheWeatherProvider::class.java)
        // one app-wide event bus and one prefetch state
        bind(Bus::class.java).toInstance(MainThreadBus())
        // singletonInScope keeps one UsageFetchManager for the scope, so the prefetch state
        // written by one user is the state the others read; without it each injection would hold
        // its own.
        bind(UsageFetchManager::class.java).singletonInScope()
    }
}
