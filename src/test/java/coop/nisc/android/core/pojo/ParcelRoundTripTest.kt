/*
 * Sends the pojos through a real Parcel and compares each copy with its original. The checks cover
 * default values, nullable fields and one read through a different type's creator.
 */
package coop.nisc.android.core.pojo

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.billingaddress.ContactInfo
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.meter.MeterSubType
import coop.nisc.android.core.pojo.reading.BillingPeriod
import coop.nisc.android.core.pojo.reading.DataQualityCode
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.Interval
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.ReadingMetrics
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.usage.RevenueMonth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The pojos with hand-written parcel code come back from a parcel as they went in. */
@RunWith(RobolectricTestRunner::class)
class ParcelRoundTripTest {

    /**
     * Writes the value, rewinds to position 0 and reads it back with the given creator. Checking
     * that the read position reached the data size proves the reader consumed exactly what the
     * writer wrote. The parcel is recycled even when an assertion fails.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<*>): Any? {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel).also { assertEquals("all read back", parcel.dataSize(), parcel.dataPosition()) }
        } finally {
            parcel.recycle()
        }
    }

    /**
     * Shared by the BillingPeriod check and the cross-read into Read below.
     */
    private val period = BillingPeriod(Interval(1_700_000_000_000, 1_702_600_000_000), RevenueMonth(2023, "Nov", 11))

    @Test
    fun readsAndBillingPeriods() {
        val read = Read(
            Interval(10, 20), true,
            ReadingMetrics(total = 12.5, totalPrice = 1.75, numReadings = 4, isEstimated = true,
                codeCounts = hashMapOf(DataQualityCode.VALID to 3L)),
            RevenueMonth(2024, "Mar", 3)
        )
        assertEquals(read, roundTrip(read, Read.CREATOR))
        // A default Read must round-trip too, covering its default field values.
        assertEquals(Read(), roundTrip(Read(), Read.CREATOR))

        assertEquals(period, roundTrip(period, BillingPeriod.CREATOR))
        // a billing period parcel reads as the read spanning it
        assertEquals(Read(period), roundTrip(period, Read.CREATOR))
    }

    @Test
    fun meterIdsWithAndWithoutSubType() {
        val plain = MeterId("M1", hashSetOf(), 1, UnitsOfMeasure.KWH, Industry.ELECTRIC, "base-1", null)
        val sub = MeterId("M2", hashSetOf("P1", "P2"), 2, UnitsOfMeasure.KW, Industry.WATER, "base-2", MeterSubType.SUBTRACTIVE)
        // The two meters cover a null sub type with an empty set, and a set sub type with two
        // entries.
        assertEquals(plain, roundTrip(plain, MeterId.CREATOR))
        assertEquals(sub, roundTrip(sub, MeterId.CREATOR))
    }

    @Test
    fun contactInfoKeepsEveryFieldInPlace() {
        val full = ContactInfo(
            1L, 2L, "a1", "a2", "a3", "city", "ST", "12345", "6789", "555", "1111111", "556", "2222222",
            "557", "3333333", "employer", "M", "first", "middle", "last", 100L, 200L
        )
        // Every field gets a distinct value, so two fields written and read in swapped positions
        // would break equality.
        assertEquals(full, roundTrip(full, ContactInfo.CREATOR))
        val sparse = ContactInfo(acctNbr = 7L, city = "Town", seasonalAddressEndTimestamp = 9L)
        // Named arguments leave the other fields at their defaults.
        assertEquals(sparse, roundTrip(sparse, ContactInfo.CREATOR))
    }
}
