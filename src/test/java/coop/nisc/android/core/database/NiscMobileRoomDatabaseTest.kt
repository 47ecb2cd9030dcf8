/*
 * Checks that the Room provider opens the chosen coop's database file and that a meter with many
 * fields set comes back unchanged.
 */
package coop.nisc.android.core.database

import android.content.Context
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterSubType
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NiscMobileRoomDatabaseTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun opensTheDatabaseFileOfTheChosenCoop() {
        val fileName = chooseCoop("opens")

        val database = NiscMobileRoomDatabaseProvider(context).get()
        // Reading writableDatabase forces the file to be opened and created, since Room opens its
        // database lazily.
        database.openHelper.writableDatabase

        // The name Room reports must be exactly the one chooseCoop returned.
        assertEquals(fileName, database.openHelper.databaseName)
        assertTrue(context.getDatabasePath(fileName).exists())
    }

    @Test
    fun theCommittedMeterDaoRoundTripsAMeter() {
        chooseCoop("roundtrip")
        val meterDAO = NiscMobileRoomDatabaseProvider(context).get().meterDAO()
        // Many fields are set, including a set of parent meter numbers, so the equality check
        // below covers how each is stored.
        val meter = Meter(
            channel = 2,
            unitsOfMeasure = UnitsOfMeasure.KWH,
            industry = Industry.GAS,
            serviceLocation = "120",
            externalBaseId = "base-7",
            meterSubType = MeterSubType.ADDITIVE,
            isNet = true,
            lastReadDT = 1_700_000_000_000L,
            parentMeterNumbers = hashSetOf("P1"),
            meterNumber = "M1",
        )

        runBlocking { meterDAO.insertMeter(meter) }

        // Room names its generated DAO classes with an _Impl suffix, so this checks that the
        // generated DAO is the one in use.
        assertEquals("MeterDAO_Impl", meterDAO.javaClass.simpleName)
        assertEquals(meter, runBlocking { meterDAO.getMeterForMeterNumber("M1") })
    }
}
