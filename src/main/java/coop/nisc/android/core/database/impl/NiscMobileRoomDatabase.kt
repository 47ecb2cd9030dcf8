/*
 * Defines the app's Room database: its entity list and schema version, the converters used for
 * column types, one abstract accessor per DAO that Room implements, and a companion that hands out
 * one shared instance. That instance is tied to a file name built from the service provider
 * currently held by the injected ServiceProviderContext, so a change of provider changes which
 * SQLite file is open. On each call, getInstance compares the stored name with the current one and
 * builds a new database when they differ. buildDatabase registers the chain of step-by-step
 * migrations that brings an older file up to the current version.
 */
package coop.nisc.android.core.database.impl

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.database.dao.AccountDAO
import coop.nisc.android.core.database.dao.AccountTimeStampDAO
import coop.nisc.android.core.database.dao.AddressDAO
import coop.nisc.android.core.database.dao.ConsumerReadMeterSummaryDAO
import coop.nisc.android.core.database.dao.CustomerDAO
import coop.nisc.android.core.database.dao.HomeScreenUsageDAO
import coop.nisc.android.core.database.dao.IntervalReadingDAO
import coop.nisc.android.core.database.dao.InvoiceDAO
import coop.nisc.android.core.database.dao.MemberInformationDAO
import coop.nisc.android.core.database.dao.MeterDAO
import coop.nisc.android.core.database.dao.MeterNumberToBaseIdDAO
import coop.nisc.android.core.database.dao.MiscellaneousReceivableAccountDAO
import coop.nisc.android.core.database.dao.NiscNotificationDAO
import coop.nisc.android.core.database.dao.PaymentDAO
import coop.nisc.android.core.database.dao.PaymentExtensionDAO
import coop.nisc.android.core.database.dao.PaymentExtensionInstallmentDAO
import coop.nisc.android.core.database.dao.PrepaidHistoryDAO
import coop.nisc.android.core.database.dao.PrepaidHistoryDetailDAO
import coop.nisc.android.core.database.dao.PresentmentProfileDAO
import coop.nisc.android.core.database.dao.ScheduledPaymentDAO
import coop.nisc.android.core.database.dao.ServiceLocationDAO
import coop.nisc.android.core.database.dao.ServicePointDAO
import coop.nisc.android.core.database.dao.SystemIdDAO
import coop.nisc.android.core.database.dao.TemperatureSummaryDAO
import coop.nisc.android.core.database.dao.UsageMonthDAO
import coop.nisc.android.core.database.type_converter.AccountMessageMapTypeConverter
import coop.nisc.android.core.database.type_converter.BooleanIntTypeConverter
import coop.nisc.android.core.database.type_converter.IndustryStringTypeConverter
import coop.nisc.android.core.database.type_converter.MeterSubTypeStringTypeConverter
import coop.nisc.android.core.database.type_converter.ReadingTypeIntTypeConverter
import coop.nisc.android.core.database.type_converter.RevenueMonthLongTypeConverter
import coop.nisc.android.core.database.type_converter.ScheduledDateStringTypeConverter
import coop.nisc.android.core.database.type_converter.ServiceStatusStringConverter
import coop.nisc.android.core.database.type_converter.StringBigDecimalRoundTo2PlacesConverter
import coop.nisc.android.core.database.type_converter.StringHashSetConverter
import coop.nisc.android.core.database.type_converter.StringListConverter
import coop.nisc.android.core.database.type_converter.SystemOfRecordIntTypeConverter
import coop.nisc.android.core.database.type_converter.UnitsOfMeasureStringTypeConverter
import coop.nisc.android.core.database.type_converter.ViewTypeIntTypeConverter
import coop.nisc.android.core.database.type_converter.WeatherReadingDoubleTypeConverter
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountTimeStamp
import coop.nisc.android.core.pojo.account.SystemId
import coop.nisc.android.core.pojo.location.Address
import coop.nisc.android.core.pojo.meter.IntervalReading
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.miscellaneousreceivable.Invoice
import coop.nisc.android.core.pojo.payment.Payment
import coop.nisc.android.core.pojo.payment.ScheduledPaymentDetailEntity
import coop.nisc.android.core.pojo.payment.ScheduledPaymentEntity
import coop.nisc.android.core.pojo.payment.TransactionInfo
import coop.nisc.android.core.pojo.prepaid.PrepaidHistory
import coop.nisc.android.core.pojo.prepaid.PrepaidHistoryDetail
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.pojo.reading.PresentmentProfile
import coop.nisc.android.core.pojo.service.ServicePoint
import coop.nisc.android.core.pojo.servicelocation.MeterNumberToBaseId
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.utility.ServiceProvider
import coop.nisc.android.core.pojo.weather.TemperatureSummary
import coop.nisc.android.core.smarthubwifi.database.dao.AlertDAO
import coop.nisc.android.core.smarthubwifi.database.dao.BedtimePcDAO
import coop.nisc.android.core.smarthubwifi.database.dao.ConnectedDeviceDAO
import coop.nisc.android.core.smarthubwifi.database.dao.CpeConfigurationDAO
import coop.nisc.android.core.smarthubwifi.database.dao.CpeConnectedDeviceCrossRefDAO
import coop.nisc.android.core.smarthubwifi.database.dao.CpeDAO
import coop.nisc.android.core.smarthubwifi.database.dao.DeviceProfileDAO
import coop.nisc.android.core.smarthubwifi.database.dao.SelfCareAlertActionDAO
import coop.nisc.android.core.smarthubwifi.database.dao.SubscriberDAO
import coop.nisc.android.core.smarthubwifi.database.dao.WifiSettingsDAO
import coop.nisc.android.core.smarthubwifi.database.type_converter.WifiBandStringTypeConverter
import coop.nisc.android.core.smarthubwifi.pojo.BedtimePCListItem
import coop.nisc.android.core.smarthubwifi.pojo.ConnectedDevice
import coop.nisc.android.core.smarthubwifi.pojo.Cpe
import coop.nisc.android.core.smarthubwifi.pojo.CpeConnectedDeviceCrossRef
import coop.nisc.android.core.smarthubwifi.pojo.SelfCareAlertAction
import coop.nisc.android.core.smarthubwifi.pojo.WifiSettingsData

/**
 * Raising version requires a matching MIGRATION_x_y to be added in buildDatabase, because only
 * downgrades fall back to a destructive rebuild. With exportSchema false, Room writes no schema
 * JSON file.
 */
@Database(
    entities = [
        Account::class, AccountTimeStamp::class, Address::class, ConsumerReadMeterSummary::class, Customer::class,
        IntervalReading::class, Invoice::class, Meter::class, MeterNumberToBaseId::class, Payment::class,
        PrepaidHistory::class, PrepaidHistoryDetail::class, PresentmentProfile::class, ScheduledPaymentDetailEntity::class,
        ScheduledPaymentEntity::class, ServiceLocation::class, ServicePoint::class, SystemId::class, TemperatureSummary::class,
        TransactionInfo::class, BedtimePCListItem::class, ConnectedDevice::class, Cpe::class, CpeConnectedDeviceCrossRef::class,
        SelfCareAlertAction::class, WifiSettingsData::class,
    ],
    version = 65,
    exportSchema = false,
)
/**
 * Converters listed here apply to every entity and DAO of this database, so a field type used in
 * any entity needs its converter registered once here rather than on each class.
 */
@TypeConverters(
    AccountMessageMapTypeConverter::class, BooleanIntTypeConverter::class, IndustryStringTypeConverter::class,
    MeterSubTypeStringTypeConverter::class, ReadingTypeIntTypeConverter::class, RevenueMonthLongTypeConverter::class,
    ScheduledDateStringTypeConverter::class, ServiceStatusStringConverter::class, StringBigDecimalRoundTo2PlacesConverter::class, StringHashSetConverter::class,
    StringListConverter::class, SystemOfRecordIntTypeConverter::class, UnitsOfMeasureStringTypeConverter::class,
    ViewTypeIntTypeConverter::class, WeatherReadingDoubleTypeConverter::class, WifiBandStringTypeConverter::class,
)
/**
 * Room's generated subclass implements each abstract accessor; DAOs are obtained from the instance
 * returned by getInstance and are never constructed directly.
 */
abstract class NiscMobileRoomDatabase : RoomDatabase() {

    abstract fun customerDAO(): CustomerDAO
    abstract fun temperatureSummaryDAO(): TemperatureSummaryDAO
    abstract fun accountDAO(): AccountDAO
    abstract fun meterDAO(): MeterDAO
    abstract fun consumerReadMeterSummaryDAO(): ConsumerReadMeterSummaryDAO
    abstract fun usageMonthDAO(): UsageMonthDAO
    abstract fun invoiceDAO(): InvoiceDAO
    abstract fun paymentDAO(): PaymentDAO
    abstract fun paymentExtensionDAO(): PaymentExtensionDAO
    abstract fun scheduledPaymentDAO(): ScheduledPaymentDAO
    abstract fun paymentExtensionInstallmentDAO(): PaymentExtensionInstallmentDAO
    abstract fun accountTimeStampDAO(): AccountTimeStampDAO
    abstract fun intervalReadingDAO(): IntervalReadingDAO
    abstract fun prepaidHistoryDAO(): PrepaidHistoryDAO
    abstract fun prepaidHistoryDetailDAO(): PrepaidHistoryDetailDAO
    abstract fun addressDAO(): AddressDAO
    abstract fun servicePointDAO(): ServicePointDAO
    abstract fun serviceLocationDAO(): ServiceLocationDAO
    abstract fun presentmentProfileDAO(): PresentmentProfileDAO
    abstract fun miscellaneousReceivableAccountDAO(): MiscellaneousReceivableAccountDAO
    abstract fun homeScreenUsageDAO(): HomeScreenUsageDAO
    abstract fun memberInformationDAO(): MemberInformationDAO
    abstract fun systemIdDAO(): SystemIdDAO
    abstract fun meterNumberToBaseIdDAO(): MeterNumberToBaseIdDAO
    abstract fun cpeDAO(): CpeDAO
    abstract fun cpeConfigurationDAO(): CpeConfigurationDAO
    abstract fun cpeConnectedDeviceCrossRefDAO(): CpeConnectedDeviceCrossRefDAO
    abstract fun subscriberDAO(): SubscriberDAO
    abstract fun wifiSettingsDAO(): WifiSettingsDAO
    abstract fun connectedDeviceDAO(): ConnectedDeviceDAO
    abstract fun deviceProfileDAO(): DeviceProfileDAO
    abstract fun alertDAO(): AlertDAO
    abstract fun bedTimePcDAO(): BedtimePcDAO
    abstract fun niscNotificationDAO(): NiscNotificationDAO
    abstract fun selfCareAlertActionDAO(): SelfCareAlertActionDAO

    companion object {
        @Volatile
        private var INSTANCE: NiscMobileRoomDatabase? = null
        @Volatile
        private var DATABASE_NAME: String? = null

        fun getInstance(context: Context): NiscMobileRoomDatabase {
            // Rebuild when the current service provider maps to a different database file
            if (INSTANCE == null || !DATABASE_NAME.equals(getDatabaseName())) {
                // Entered when nothing has been built yet or the provider has changed. For
                // example, if "a_PROD_room.sqlite" is stored while getDatabaseName now returns
                // "b_PROD_room.sqlite", the previous instance is replaced rather than reused.
                synchronized(this) {
                    INSTANCE = buildDatabase(context)
                    // The name is read again after building instead of reusing the value from the
                    // check, so it reflects the provider at this moment; buildDatabase reads it
                    // separately for the file name.
                    DATABASE_NAME = getDatabaseName()
                }
            }
            // After the block above, INSTANCE is normally non-null, so this usually returns it
            // directly; the elvis branch builds under the lock only if INSTANCE reads null here.
            return INSTANCE ?: synchronized(this) {
                val instance = buildDatabase(context)
                INSTANCE = instance
                DATABASE_NAME = getDatabaseName()
                instance
            }
        }

        /**
         * Pulls ServiceProviderContext from the Toothpick injector on every call, so the name
         * follows whichever provider is current at that time.
         */
        fun getDatabaseName(): String {
            val serviceProviderContext: ServiceProviderContext = SmartHubToothpick.getInjector().getInstance(ServiceProviderContext::class.java)

            val serviceProvider: ServiceProvider? = serviceProviderContext.current
            // A missing provider, domain or environment yields a shared fallback file and a
            // warning, so every call made before a provider is set lands in "unknown.sqlite"
            // instead of throwing.
            if (serviceProvider == null || serviceProvider.domain == null || serviceProvider.cloudEnvironment == null) {
                Logger.w(NiscMobileRoomDatabase::class.java, "Database call performed without service provider")
                return "unknown.sqlite"
            }

            // For domain "coop" and an environment whose name is "PROD", the file is
            // "coop_PROD_room.sqlite", so each domain and environment pair gets its own database.
            return "${serviceProvider.domain}_${serviceProvider.cloudEnvironment?.name}_room.sqlite"
        }

        private fun buildDatabase(context: Context): NiscMobileRoomDatabase {
            // The application context keeps the database from holding onto an Activity. Room runs
            // the registered steps in sequence, so a file at version 50 runs 50→51 through 64→65.
            // A file older than 45 has no migration path and fails to open, while a file newer
            // than 65 is dropped and recreated empty. allowMainThreadQueries switches off Room's
            // check that rejects queries on the main thread.
            return Room.databaseBuilder(
                context.applicationContext,
                NiscMobileRoomDatabase::class.java,
                getDatabaseName()
            ).addMigrations(
                DatabaseMigrations.MIGRATION_45_46,
                DatabaseMigrations.MIGRATION_46_47,
                DatabaseMigrations.MIGRATION_47_48,
                DatabaseMigrations.MIGRATION_48_49,
                DatabaseMigrations.MIGRATION_49_50,
                DatabaseMigrations.MIGRATION_50_51,
                DatabaseMigrations.MIGRATION_51_52,
                DatabaseMigrations.MIGRATION_52_53,
                DatabaseMigrations.MIGRATION_53_54,
                DatabaseMigrations.MIGRATION_54_55,
                DatabaseMigrations.MIGRATION_55_56,
                DatabaseMigrations.MIGRATION_56_57,
                DatabaseMigrations.MIGRATION_57_58,
                DatabaseMigrations.MIGRATION_58_59,
                DatabaseMigrations.MIGRATION_59_60,
                DatabaseMigrations.MIGRATION_60_61,
                DatabaseMigrations.MIGRATION_61_62,
                DatabaseMigrations.MIGRATION_62_63,
                DatabaseMigrations.MIGRATION_63_64,
                DatabaseMigrations.MIGRATION_64_65,
            ).allowMainThreadQueries()
                .fallbackToDestructiveMigrationOnDowngrade().build()
        }
    }
}
