/*
 * Supplies Room with one Migration per version step, all built from ToCurrentSchema. Each step
 * compares every table's columns as SQLite reports them against those of a scratch copy built from
 * the current CREATE statement. The shared state is two constant lists. CURRENT_TABLES drives the
 * compare-and-rebuild loop, and CURRENT_INDICES runs afterwards because rebuilding a table drops
 * its indices. The scratch table lives in SQLite's temp schema under one fixed name and is dropped
 * before the next table is checked, so tables must be handled one at a time, as the loop does.
 */
package coop.nisc.android.core.database.impl

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The schema steps from version 45 to 65. What each older version held is not known, so every step
 * brings the database to the current schema (version 65): a table whose columns already match the
 * current ones keeps its rows; a missing table, or one whose columns differ, is dropped and created
 * anew (its cached rows are fetched from the server again). Tables the schema no longer has are
 * left alone. After the first step the following ones find nothing to change.
 */
object DatabaseMigrations {

    @JvmField val MIGRATION_45_46: Migration = ToCurrentSchema(45)
    @JvmField val MIGRATION_46_47: Migration = ToCurrentSchema(46)
    @JvmField val MIGRATION_47_48: Migration = ToCurrentSchema(47)
    @JvmField val MIGRATION_48_49: Migration = ToCurrentSchema(48)
    @JvmField val MIGRATION_49_50: Migration = ToCurrentSchema(49)
    @JvmField val MIGRATION_50_51: Migration = ToCurrentSchema(50)
    @JvmField val MIGRATION_51_52: Migration = ToCurrentSchema(51)
    @JvmField val MIGRATION_52_53: Migration = ToCurrentSchema(52)
    @JvmField val MIGRATION_53_54: Migration = ToCurrentSchema(53)
    @JvmField val MIGRATION_54_55: Migration = ToCurrentSchema(54)
    @JvmField val MIGRATION_55_56: Migration = ToCurrentSchema(55)
    @JvmField val MIGRATION_56_57: Migration = ToCurrentSchema(56)
    @JvmField val MIGRATION_57_58: Migration = ToCurrentSchema(57)
    @JvmField val MIGRATION_58_59: Migration = ToCurrentSchema(58)
    @JvmField val MIGRATION_59_60: Migration = ToCurrentSchema(59)
    @JvmField val MIGRATION_60_61: Migration = ToCurrentSchema(60)
    @JvmField val MIGRATION_61_62: Migration = ToCurrentSchema(61)
    @JvmField val MIGRATION_62_63: Migration = ToCurrentSchema(62)
    @JvmField val MIGRATION_63_64: Migration = ToCurrentSchema(63)
    /**
     * This step ends at 65; together with the earlier ones it gives Room a path from any version
     * between 45 and 64.
     */
    @JvmField val MIGRATION_64_65: Migration = ToCurrentSchema(64)

    /**
     * Maps startVersion n to the step from n to n+1; for example, ToCurrentSchema(64) is
     * Migration(64, 65). The body never reads either number, so every step does the same work, and
     * its outcome depends only on what the database holds, not on the version it leaves.
     */
    private class ToCurrentSchema(startVersion: Int) : Migration(startVersion, startVersion + 1) {
        // Nothing here catches an SQL error, so one propagates out of migrate unchanged. Tables
        // are handled in list order, and each table's check and any rebuild finish before the next
        // table starts.
        override fun migrate(database: SupportSQLiteDatabase) {
            CURRENT_TABLES.forEach { (table, createSql) ->
                if (columns(database, "main", table) != expectedColumns(database, table, createSql)) {
                    // In SQLite, dropping a table also removes its indices and triggers. IF EXISTS
                    // makes the statement a no-op for a table that was missing, so one path covers
                    // both cases.
                    database.execSQL("DROP TABLE IF EXISTS `$table`")
                    // This is the same statement the scratch copy was built from, so the new
                    // table's columns equal the expected ones, and the next step's check finds
                    // nothing to change.
                    database.execSQL(createSql)
                }
            }
            // Runs after every table has been checked, on every step. IF NOT EXISTS makes each
            // statement a no-op when the index is already there, while it restores the indices of
            // tables just dropped and created. An index already present under the same name is
            // kept as it stands, whatever its columns.
            CURRENT_INDICES.forEach { database.execSQL(it) }
        }

        /** The columns the current definition gives, read from a scratch copy of the table. */
        private fun expectedColumns(database: SupportSQLiteDatabase, table: String, createSql: String): List<List<String?>> {
            database.execSQL(createSql.replaceFirst("`$table`", "temp.`$SCRATCH`"))
            return columns(database, "temp", SCRATCH).also { database.execSQL("DROP TABLE temp.`$SCRATCH`") }
        }

        /** Name, type, not-null, default and key position of each column; empty if there is no such table. */
        private fun columns(database: SupportSQLiteDatabase, schema: String, table: String): List<List<String?>> =
            database.query("PRAGMA $schema.table_info(`$table`)").use { cursor ->
                generateSequence { if (cursor.moveToNext()) (1..5).map { cursor.getString(it) } else null }.toList()
            }
    }

    /**
     * One fixed name serves every table because each scratch copy is dropped before the next is
     * made. It lives in temp, while the live table is always read with the main prefix, so a
     * scratch table never shadows a real one.
     */
    private const val SCRATCH = "migration_expected"

    /** The tables of schema version 65 as Room creates them: name to CREATE statement. */
    private val CURRENT_TABLES: List<Pair<String, String>> = listOf(
        "accounts" to
            "CREATE TABLE IF NOT EXISTS `accounts` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isDefaultCostomer` INTEGER NOT NULL, `accountBalance` TEXT NOT NULL, `totalAmtDue` TEXT NOT NULL, `totalDueTimestamp` INTEGER, `consClassCd` TEXT NOT NULL, `isUncollectible` INTEGER NOT NULL, `agreementStatus` INTEGER NOT NULL, `invoiceGroupNumber` INTEGER, `invoiceGroupMaster` INTEGER NOT NULL, `primaryServiceLocation` TEXT NOT NULL, `service` TEXT NOT NULL, `serviceDesc` TEXT NOT NULL, `providerDesc` TEXT NOT NULL, `bankCd` INTEGER, `prenotSw` TEXT, `dnpSw` TEXT NOT NULL, `bankDraftTimestamp` INTEGER NOT NULL, `eftCancelTimeStamp` INTEGER NOT NULL, `numberReturnedChecks` INTEGER NOT NULL, `reconnectFee` TEXT NOT NULL, `reconnectMinDue` TEXT NOT NULL, `prepaidAvgDailyAmt` TEXT NOT NULL, `prepaidNoticeBalance` TEXT NOT NULL, `prepaidMtrDaysRemaining` TEXT NOT NULL, `accountDescription` TEXT NOT NULL, `prepaidArrangementAmount` TEXT NOT NULL, `prepaidArrangementPercent` TEXT NOT NULL, `accountMessage` TEXT, `accountMessageMap` TEXT NOT NULL, `reconnectMinDueMsg` TEXT NOT NULL, `persAcctNbr` INTEGER NOT NULL, `isPrintedBillOn` INTEGER NOT NULL, `gatewayLocationId` TEXT, `acctNbr` INTEGER, `custNbr` INTEGER, `provider` TEXT, `systemOfRecord` INTEGER, `enterpriseId` TEXT, `companyId` TEXT, `custName` TEXT NOT NULL, `firstName` TEXT, `lastName` TEXT, `additionalCustomerName` TEXT, `additionalFirstName` TEXT, `additionalMiddleName` TEXT, `additionalLastName` TEXT, `addr1` TEXT NOT NULL, `addr2` TEXT, `addr3` TEXT, `city` TEXT NOT NULL, `state` TEXT NOT NULL, `zip` TEXT NOT NULL, `email` TEXT, `allowChkPymnt` INTEGER NOT NULL, `allowCcPymnt` INTEGER NOT NULL, `currentAmtDue` TEXT NOT NULL, `pastAmtDue` TEXT NOT NULL, `pastAmtDue2` TEXT NOT NULL, `lastBillTimestamp` INTEGER, `currentDueTimestamp` INTEGER, `pastDueTimestamp` INTEGER, `pastDueTimestamp2` INTEGER, `providers` TEXT NOT NULL)",
        "account_time_stamp" to
            "CREATE TABLE IF NOT EXISTS `account_time_stamp` (`timeStamp` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))",
        "addresses" to
            "CREATE TABLE IF NOT EXISTS `addresses` (`line_1` TEXT NOT NULL, `line_2` TEXT NOT NULL, `line_3` TEXT, `city` TEXT NOT NULL, `state` TEXT NOT NULL, `zip` TEXT NOT NULL, `zip4` TEXT NOT NULL, `plus2` TEXT, `country` TEXT, `county` TEXT, `description` TEXT NOT NULL, `address_format` TEXT, `customer_id` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        "consumer_read_meter" to
            "CREATE TABLE IF NOT EXISTS `consumer_read_meter` (`account_number` INTEGER NOT NULL, `provider` TEXT NOT NULL, `meter` TEXT NOT NULL, `meter_position` INTEGER NOT NULL, `register_set` INTEGER NOT NULL, `reading_number` INTEGER NOT NULL, `present_reading_date` INTEGER, `present_reading_code` TEXT NOT NULL, `present_meter_reading` INTEGER, `previous_reading_date` INTEGER, `previous_reading_code` TEXT NOT NULL, `previous_meter_reading` INTEGER NOT NULL, `unprocessed_meter_reading` INTEGER, `unprocessed_reading_date` INTEGER, `transaction_id` INTEGER, `meter_dials` INTEGER NOT NULL, `meter_dial_limit` INTEGER NOT NULL, `meter_multiplier` TEXT NOT NULL, `perform_hi_low_check` INTEGER, `high_percentage` TEXT NOT NULL, `low_percentage` TEXT NOT NULL, `min_usage` TEXT NOT NULL, `average_usage` TEXT, `usage_three_months_ago` TEXT, `usage_twelve_months_ago` TEXT, `service_location` INTEGER NOT NULL, `service_location_address` TEXT NOT NULL, `service_location_description` TEXT, `provider_description` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        "customers" to
            "CREATE TABLE IF NOT EXISTS `customers` (`customer_id` TEXT NOT NULL, `last_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, `account_ids` TEXT NOT NULL, `gateway_location_id` TEXT, `check_payment_allowed` INTEGER NOT NULL, `credit_card_payment_allowed` INTEGER NOT NULL, PRIMARY KEY(`customer_id`))",
        "interval_reading_storage" to
            "CREATE TABLE IF NOT EXISTS `interval_reading_storage` (`flow_direction` TEXT NOT NULL, `meter_location` TEXT NOT NULL, `ami_meter_id` TEXT NOT NULL, `meter_channel` INTEGER NOT NULL, `service_location` TEXT NOT NULL, `start_tm` INTEGER NOT NULL, `end_tm` INTEGER NOT NULL, `veekwh` REAL NOT NULL, `min_read` REAL NOT NULL, `max_read` REAL NOT NULL, `avg_read` REAL NOT NULL, `total_price` REAL NOT NULL, `num_readings` INTEGER NOT NULL, `view_type` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `unit_of_measure` TEXT NOT NULL, `revenue_month` INTEGER, `industry` TEXT NOT NULL, `is_estimated` INTEGER NOT NULL, `is_edited` INTEGER NOT NULL, `rate_schedule_ref_type` TEXT, `rate_schedule_name` TEXT, `color` TEXT, `parent_meter_id` TEXT NOT NULL, `meter_sub_type` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        "invoices" to
            "CREATE TABLE IF NOT EXISTS `invoices` (`invoice_id` TEXT NOT NULL, `account_id` TEXT NOT NULL, `service_location_id` TEXT NOT NULL, `description` TEXT NOT NULL, `due_on` INTEGER, `balance_due` TEXT, `original_balance` TEXT NOT NULL, `status` TEXT, `autopay_enabled` INTEGER NOT NULL, `created_on` INTEGER, PRIMARY KEY(`invoice_id`))",
        "meters" to
            "CREATE TABLE IF NOT EXISTS `meters` (`meter_channel` INTEGER NOT NULL, `units_of_measure` TEXT NOT NULL, `industry` TEXT NOT NULL, `service_location_number` TEXT NOT NULL, `external_base_id` TEXT NOT NULL, `meter_sub_type` TEXT, `is_net` INTEGER NOT NULL, `is_tou` INTEGER NOT NULL, `last_read_dt` INTEGER NOT NULL, `parent_meter_number` TEXT NOT NULL, `ami_meter_id` TEXT NOT NULL, PRIMARY KEY(`ami_meter_id`))",
        "meter_number_to_base_id" to
            "CREATE TABLE IF NOT EXISTS `meter_number_to_base_id` (`service_location_number` TEXT NOT NULL, `provider` TEXT NOT NULL, `meterNumber` TEXT NOT NULL, `baseId` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        "payments" to
            "CREATE TABLE IF NOT EXISTS `payments` (`customerNumber` TEXT NOT NULL, `accountNumber` TEXT NOT NULL, `serviceType` TEXT, `serviceTypeGroup` TEXT, `paymentAmount` TEXT NOT NULL, `account` TEXT, `invoiceNumber` INTEGER, `tran_id` INTEGER, `companyID` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        "prepaid_history" to
            "CREATE TABLE IF NOT EXISTS `prepaid_history` (`account_id` TEXT, `provider` TEXT, `bill_date_time` INTEGER, `current_balance` TEXT, `average_daily_amount` TEXT, `daily_bill_amount` TEXT, `average_daily_kilo_watt_hour` TEXT, `daily_kilo_watt_hour_usage` TEXT, `amount_used_last_month` TEXT, `arrangement_percentage` TEXT, `last_payment_date_time` INTEGER, `last_payment_amount` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        "prepaid_history_detail" to
            "CREATE TABLE IF NOT EXISTS `prepaid_history_detail` (`dateTime` INTEGER, `kiloWattHourUsage` TEXT, `amount` TEXT, `balance` TEXT, `prepaid_history_id` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        "presentment_profiles" to
            "CREATE TABLE IF NOT EXISTS `presentment_profiles` (`ami_meter_id` TEXT NOT NULL, `serv_loc_nbr` TEXT, `substitute_cumulative_interpolated_for_missing_intervals` INTEGER NOT NULL, `use_raw_interval_if_vee_interval_missing` INTEGER NOT NULL, `has_cumulative` INTEGER NOT NULL, `monthly` INTEGER, `daily` INTEGER, `actual` INTEGER, `_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        "scheduled_payment_detail" to
            "CREATE TABLE IF NOT EXISTS `scheduled_payment_detail` (`customer_nbr` TEXT NOT NULL, `account_nbr` TEXT NOT NULL, `type_service` TEXT, `type_serv_group` TEXT, `payment_amt` TEXT NOT NULL, `description` TEXT, `invoice_nbr` INTEGER, `payment_id` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        "scheduled_payment" to
            "CREATE TABLE IF NOT EXISTS `scheduled_payment` (`totalpmt_amount` TEXT NOT NULL, `scheduled_date` TEXT NOT NULL, `enrolled_date` INTEGER NOT NULL, `covfee_amount` TEXT NOT NULL, `is_electric_coops` INTEGER NOT NULL, `masked_number` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        "service_locations" to
            "CREATE TABLE IF NOT EXISTS `service_locations` (`location` TEXT, `status` TEXT, `active_rate_schedules` TEXT, `service_type` TEXT, `account_number` INTEGER NOT NULL, `emergency_address` TEXT, `_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `service_location_number` TEXT, `address` TEXT, `address_2` TEXT, `city` TEXT, `state` TEXT, `zip` TEXT, `description` TEXT)",
        "service_points" to
            "CREATE TABLE IF NOT EXISTS `service_points` (`id` TEXT NOT NULL, `account_number` INTEGER NOT NULL, `service_location_number` TEXT NOT NULL, PRIMARY KEY(`id`, `account_number`, `service_location_number`))",
        "system_ids" to
            "CREATE TABLE IF NOT EXISTS `system_ids` (`system_of_record` INTEGER NOT NULL, `enterprise_id` TEXT NOT NULL, `company_id` TEXT NOT NULL, `customer_id` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        "temperature_summaries" to
            "CREATE TABLE IF NOT EXISTS `temperature_summaries` (`date_time` INTEGER NOT NULL, `avg_tmp` REAL, `low_tmp` REAL, `high_tmp` REAL, `zip_code` TEXT NOT NULL, `view_type` INTEGER NOT NULL, `request_date_time` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        "transaction_info" to
            "CREATE TABLE IF NOT EXISTS `transaction_info` (`tran_id` INTEGER NOT NULL, `processorID` TEXT NOT NULL, `authCode` TEXT NOT NULL, `totalAmount` TEXT NOT NULL, `transactionDate` INTEGER NOT NULL, `convenienceFee` TEXT NOT NULL, `reconnectFeeAmt` TEXT NOT NULL, PRIMARY KEY(`tran_id`))",
        "wifi_bedtime_pcs" to
            "CREATE TABLE IF NOT EXISTS `wifi_bedtime_pcs` (`instanceId` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `mac_address` TEXT NOT NULL, `sleepHour` INTEGER NOT NULL, `sleepMin` INTEGER NOT NULL, `wakeHour` INTEGER NOT NULL, `wakeMin` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        "wifi_connected_devices" to
            "CREATE TABLE IF NOT EXISTS `wifi_connected_devices` (`instanceId` TEXT NOT NULL, `active` INTEGER NOT NULL, `ipAddr` TEXT NOT NULL, `addrSource` TEXT NOT NULL, `interfaceType` TEXT NOT NULL, `mac_address` TEXT NOT NULL, `apMacAddr` TEXT NOT NULL, `lanCpeId` TEXT NOT NULL, `vendor` TEXT NOT NULL, `hostName` TEXT, `leaseTime` INTEGER, `nickName` TEXT, `deviceType` INTEGER NOT NULL, `typeSetByUser` INTEGER, `orderNum` INTEGER NOT NULL, `hideDevice` INTEGER NOT NULL, `isPaused` INTEGER NOT NULL, `downlinkRate` TEXT, `uplinkRate` TEXT, `signalStrength` TEXT NOT NULL, `band` TEXT, `standard` TEXT NOT NULL, `channel` INTEGER, `autoChannel` INTEGER, `maxRate` TEXT, `reservedIp` INTEGER, `bytesReceived` INTEGER, `bytesSent` INTEGER, `packetsDropped` INTEGER, `packetsRetransmitted` INTEGER, `lastUpdateMs` INTEGER, `createTimeMs` INTEGER, PRIMARY KEY(`mac_address`))",
        "wifi_cpes" to
            "CREATE TABLE IF NOT EXISTS `wifi_cpes` (`cpe_id` TEXT NOT NULL, `name` TEXT, `deviceId` TEXT, `oui` TEXT, `productClass` TEXT, `serialNumber` TEXT, `macAddress` TEXT, `lanMacAddress` TEXT, `extIpAddress` TEXT, `publicIpAddress` TEXT, `softwareVersion` TEXT, `hardwareVersion` TEXT, `vendorName` TEXT, `equipmentType` TEXT, `secret` TEXT, `connectionUsername` TEXT, `userField1` TEXT, `userField2` TEXT, `userField3` TEXT, `userField4` TEXT, `cacheParams` INTEGER NOT NULL, `trendParams` INTEGER NOT NULL, `trendNumDays` INTEGER NOT NULL, `provCode` TEXT, `createTime` INTEGER NOT NULL, `createTimeStr` TEXT, `lastInformTime` INTEGER NOT NULL, `lastInformTimeStr` TEXT, `lastUpdateTime` INTEGER NOT NULL, `lastUpdateTimeStr` TEXT, `lastDiagTime` INTEGER NOT NULL, `lastDiagTimeStr` TEXT, `lastMapperTime` INTEGER NOT NULL, `lastMapperTimeStr` TEXT, `lastBootTime` INTEGER NOT NULL, `lastBootTimeStr` TEXT, `lastProvisionTime` INTEGER NOT NULL, `lastProvisionTimeStr` TEXT, `sbiPort` INTEGER NOT NULL, `supportedDataModel` TEXT, `taskLocked` INTEGER NOT NULL, `cafSpeedTestCpe` INTEGER NOT NULL, `cafLatencyTestCpe` INTEGER NOT NULL, `stunEnable` INTEGER NOT NULL, `stunUsername` TEXT, `xmppEnabled` INTEGER NOT NULL, `udpConnReqAddress` TEXT, `natDetected` INTEGER NOT NULL, `domainName` TEXT, `status` TEXT, `entitled` INTEGER NOT NULL, `sub_id` TEXT, PRIMARY KEY(`cpe_id`))",
        "wifi_cpe_and_connected_devices" to
            "CREATE TABLE IF NOT EXISTS `wifi_cpe_and_connected_devices` (`cpe_id` TEXT NOT NULL, `mac_address` TEXT NOT NULL, PRIMARY KEY(`cpe_id`, `mac_address`))",
        "wifi_self_care_alert_actions" to
            "CREATE TABLE IF NOT EXISTS `wifi_self_care_alert_actions` (`_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `severity` INTEGER NOT NULL, `alertTitle` TEXT, `alertDescription` TEXT, `solutionStatement` TEXT, `solutionLinkLabel` TEXT, `solutionLink` TEXT, `solutionActionLabel` TEXT, `solutionActionGroovyScriptName` TEXT, `selfCareAlertActionId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alert_id` TEXT NOT NULL)",
        "wifi_settings" to
            "CREATE TABLE IF NOT EXISTS `wifi_settings` (`bssid` TEXT NOT NULL, `ssid` TEXT NOT NULL, `passphrase` TEXT, `passphraseUnknown` INTEGER NOT NULL, `securityType` TEXT NOT NULL, `ssidEnabled` INTEGER NOT NULL, `hideSsid` INTEGER, `radioEnabled` INTEGER NOT NULL, `channel` INTEGER NOT NULL, `autoChannel` INTEGER, `standard` TEXT NOT NULL, `maxRate` TEXT, `numConnectedDevices` INTEGER NOT NULL, `wifiAnalyzerEnabled` INTEGER NOT NULL, `channelUtilization` INTEGER NOT NULL, `channelInterferenceTime` INTEGER NOT NULL, `channelFreeTime` INTEGER NOT NULL, `wifiBand` TEXT NOT NULL, `cpe_id` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
    )

    /**
     * Indices of schema version 65 as CREATE statements, run after the table loop because dropping
     * a table drops its indices. interval_reading_storage_idx_1 lists service_location,
     * ami_meter_id, view_type and start_tm in that order, so it serves lookups that fix a leading
     * part of that list. The two indices on wifi_cpe_and_connected_devices let either half of its
     * composite key be searched alone.
     */
    private val CURRENT_INDICES: List<String> = listOf(
        "CREATE INDEX IF NOT EXISTS `interval_reading_storage_idx_1` ON `interval_reading_storage` (`service_location`, `ami_meter_id`, `view_type`, `start_tm`)",
        "CREATE INDEX IF NOT EXISTS `index_meters_service_location_number` ON `meters` (`service_location_number`)",
        "CREATE INDEX IF NOT EXISTS `index_payments_tran_id` ON `payments` (`tran_id`)",
        "CREATE INDEX IF NOT EXISTS `index_scheduled_payment_detail_payment_id` ON `scheduled_payment_detail` (`payment_id`)",
        "CREATE INDEX IF NOT EXISTS `index_wifi_cpe_and_connected_devices_cpe_id` ON `wifi_cpe_and_connected_devices` (`cpe_id`)",
        "CREATE INDEX IF NOT EXISTS `index_wifi_cpe_and_connected_devices_mac_address` ON `wifi_cpe_and_connected_devices` (`mac_address`)",
    )
}
