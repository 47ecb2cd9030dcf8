/*
 * Holds the choices for a new budget alert as private mutable fields exposed read-only, so only
 * these methods change them.
 */
package coop.nisc.android.core.viewmodel.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.reading.Industry

/** The budget alert being created, shared by its screens: industry, accounts and threshold amount. */
class BudgetAlertCreationViewModel : ViewModel() {
    private val industry = MutableLiveData<Industry?>()
    private val accounts = MutableLiveData<List<Account>>(emptyList())
    private val thresholdAmount = MutableLiveData<Int?>(null)
    private val invalidThreshold = MutableLiveData(false)

    val liveIndustry: LiveData<Industry?> get() = industry
    val liveAccounts: LiveData<List<Account>> get() = accounts
    val liveThresholdAmount: LiveData<Int?> get() = thresholdAmount
    val liveInvalidThreshold: LiveData<Boolean> get() = invalidThreshold

    fun selectIndustry(selected: Industry) { industry.value = selected }

    fun selectAccounts(selected: List<Account>) { accounts.value = selected }

    /** The threshold must be a positive whole number; empty text is no threshold, not an error. */
    fun updateThreshold(text: String) {
        val trimmed = text.trim()
        // Examples: ' 25 ' trims to 25 and is valid; '0' or '-3' fail takeIf and give null with
        // the error flag set; 'abc' gives null and the error; '' gives null with no error.
        val amount = trimmed.toIntOrNull()?.takeIf { it > 0 }
        // Only a changed amount is written, so observers are not told of the same value twice.
        if (thresholdAmount.value != amount) thresholdAmount.value = amount
        invalidThreshold.value = trimmed.isNotEmpty() && amount == null
    }
}
