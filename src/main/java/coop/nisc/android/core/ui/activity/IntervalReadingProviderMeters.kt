package coop.nisc.android.core.ui.activity

import android.content.Context
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.server.provider.DefaultDatabaseIntervalReadingProvider

/** The meters stored with the location's fetched readings (found by the location's external meter ids). */
suspend fun DefaultDatabaseIntervalReadingProvider.loadMetersFromReadings(serviceLocation: ServiceLocation, context: Context): ArrayList<Meter> =
    getMetersForServiceLocation(serviceLocation.meterNumbersToExternalMeterBaseIds.orEmpty().values.toList(), null)
