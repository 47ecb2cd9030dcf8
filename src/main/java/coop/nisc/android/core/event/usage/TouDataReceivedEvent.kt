package coop.nisc.android.core.event.usage

import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.TouReadingRequest

/**
 * Time-of-use readings for the request were fetched from the server.
 */
class TouDataReceivedEvent(val request: TouReadingRequest, val summaries: List<MeterLocationReadingSummary>)
