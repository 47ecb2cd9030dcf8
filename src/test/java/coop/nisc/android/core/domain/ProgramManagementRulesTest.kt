package coop.nisc.android.core.domain

import coop.nisc.android.core.database.chooseCoop
import coop.nisc.android.core.domain.programmanagement.GetFormsForGroupRule
import coop.nisc.android.core.domain.programmanagement.GetPreFilledFormUrlRule
import coop.nisc.android.core.pojo.FormPreFillData
import coop.nisc.android.core.pojo.exceptions.FormSelectScreenInitException
import coop.nisc.android.core.server.StubServerTest
import coop.nisc.android.core.server.response.DataProviderException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Ignore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProgramManagementRulesTest : StubServerTest() {

    private val preFill = FormPreFillData(
        first = "Ann Lee", last = null, email = "ann@example.com", phone = null, addressLineOne = null,
        addressLineTwo = null, city = null, state = null, zip = "12345", customerNumber = null,
        accountNumber = "100101", meterNumber = null
    )

    private fun formsOf(group: String) = runBlocking {
        inject(GetFormsForGroupRule::class.java).invoke(group, 5001L, 100101L, "700101")
    }

    @Test
    fun preFilledUrlAddsTheKnownFieldsInOrder() {
        val url = inject(GetPreFilledFormUrlRule::class.java).invoke("https://forms.example.com/solar/", preFill)

        assertEquals(
            "https://forms.example.com/solar?first=Ann+Lee&email=ann%40example.com&zip=12345&accountNumber=100101",
            url
        )
    }

    @Test
    fun preFilledUrlContinuesAnExistingQuery() {
        val url = inject(GetPreFilledFormUrlRule::class.java).invoke("https://forms.example.com/solar?lang=en", preFill)

        assertTrue(url.startsWith("https://forms.example.com/solar?lang=en&first=Ann+Lee&"))
    }

    @Test
    fun urlWithoutPreFillDataIsUnchanged() {
        val url = inject(GetPreFilledFormUrlRule::class.java).invoke("https://forms.example.com/solar/", null)

        assertEquals("https://forms.example.com/solar/", url)
    }

    @Test
    fun failedFormLoadNamesTheGroup() {
        chooseCoop("cedarcreek")

        // not signed in: the server refuses the call
        val error = assertThrows(FormSelectScreenInitException::class.java) { formsOf("Solar") }

        assertEquals("Solar", error.formsGroupName)
        assertTrue(error.cause is DataProviderException)
    }

    @Ignore("the replacement server does not serve the program-management form calls yet")
    @Test
    fun formsOfAGroupComeFromTheServer() {
        chooseCoop("cedarcreek")
        signIn()

        assertTrue(formsOf("Solar").isNotEmpty())
    }
}
