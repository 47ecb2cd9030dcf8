package coop.nisc.android.core.database.type_converter

import coop.nisc.android.core.pojo.industry.SystemOfRecord

class SystemOfRecordIntTypeConverter {

    /**
     * Persists only the id, so ids must stay stable across releases.
     */
    fun fromSystemOfRecord(value: SystemOfRecord): Int = value.id

    fun toSystemOfRecord(value: Int): SystemOfRecord = SystemOfRecord.fromID(value)
}
