/*
 * Holds the security-question editing session for one customer. getHintQuestions loads the
 * server's questions into numbered slots and keeps an untouched original list and an editable
 * modified list. updateAnswer and updateQuestion change only modified, permitSave compares the two
 * lists, and save sends modified and then makes it the new original. Every request goes through
 * load, which marks its LiveData as loading on the main thread and runs the work on the IO
 * dispatcher.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.hintquestions.CustomerNameAndNumber
import coop.nisc.android.core.pojo.hintquestions.HintQuestion
import coop.nisc.android.core.pojo.hintquestions.HintQuestions
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.utility.GenericStatus
import coop.nisc.android.core.server.provider.UserProfileProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilHintQuestion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The security (hint) questions of a customer: loads them with the question choices, keeps the user's
 * edits (answers shown masked until changed) and saves them.
 */
class HintQuestionViewModel : ViewModel() {

    private val injector = SmartHubToothpick.injector

    /**
     * Customers to choose from before editing their questions.
     */
    val liveCustomers = MutableLiveData<LoadableResource<ArrayList<CustomerNameAndNumber>?>>()
    /**
     * Receives copies of the slots, so the list the screen holds is never the one the edits go to.
     */
    val modifiedHintQuestions = MutableLiveData<LoadableResource<ArrayList<HintQuestion>>>()
    val saveResponseData = MutableLiveData<LoadableResource<GenericStatus>>()
    /**
     * Every question the server offers, refilled by getHintQuestions; the first unused ones fill
     * the empty slots.
     */
    val allQuestions = ArrayList<String>()

    /**
     * The last loaded response; save takes the stored answers from it and sends its other fields
     * back unchanged.
     */
    private var loaded: HintQuestions? = null
    /**
     * Slots as loaded or as last saved, compared with modified to decide whether saving is
     * allowed.
     */
    private var original = ArrayList<HintQuestion>()
    private var modified = ArrayList<HintQuestion>()
    /**
     * The customer last requested, used by isNewCustomer.
     */
    private var customer: String? = null

    /** The login's customers (from its accounts), by customer number. */
    fun getCustomerList() = load(liveCustomers) {
        // A missing accounts list is treated as empty.
        val accounts = injector.getInstance(AccountRetrievalModel::class.java).getAccounts(false, false, false, null, null).accounts.orEmpty()
        // One entry per customer number, where the first account's name wins and a null number
        // becomes 0.
        ArrayList(accounts.distinctBy { it.summary.id.custNbr }.map { CustomerNameAndNumber(it.detail.custName, it.summary.id.custNbr ?: 0L) })
    }

    fun getHintQuestions(customer: String, systemOfRecord: SystemOfRecord, requiredNumber: Int) = load(modifiedHintQuestions) {
        // Recorded before the request, so isNewCustomer sees this customer even if the load fails.
        this.customer = customer
        val questions = injector.getInstance(UserProfileProvider::class.java).getSecretHintQuestions(customer, systemOfRecord)
        loaded = questions
        allQuestions.clear()
        allQuestions.addAll(questions.availableQuestions.orEmpty())
        val refMap = questions.hintQuestionRefMap.orEmpty()
        // Slot keys sort numerically, so "2" comes before "10"; keys that are not numbers go last.
        val slots = refMap.keys.sortedBy { it.toIntOrNull() ?: Int.MAX_VALUE }.toMutableList()
        // Adds numbered slots until there are requiredNumber: with slots "1" and "2" and three
        // required, "3" is added.
        while (slots.size < requiredNumber) slots.add((slots.size + 1).toString())
        // Questions already stored, so the suggested ones don't repeat them.
        val used = refMap.values.toMutableSet()
        // Slots with a stored question show the masked answer. Empty slots get the first unused
        // offered question, or nothing selected once the offered questions run out. The last value
        // is true for the first requiredNumber slots.
        original = ArrayList(slots.mapIndexed { i, slot ->
            val question = refMap[slot]
            if (question != null) HintQuestion(slot, question, UtilHintQuestion.MASKED_ANSWER, i < requiredNumber)
            else HintQuestion(slot, allQuestions.firstOrNull { it !in used }?.also { used.add(it) } ?: UtilHintQuestion.NOTHING_SELECTED, "", i < requiredNumber)
        })
        // modified starts as a copy of each slot, so edits never reach original.
        modified = ArrayList(original.map { it.copy() })
        // A further copy is handed out, so the screen's list and modified never share objects.
        ArrayList(modified.map { it.copy() })
    }

    /**
     * Also true before any load, while customer is still null.
     */
    fun isNewCustomer(customerNumber: String): Boolean = customer != customerNumber

    fun reset() {
        loaded = null
        original = ArrayList()
        modified = ArrayList()
        allQuestions.clear()
        // Publishes an empty success so the screen clears its list.
        modifiedHintQuestions.value = LoadableResource.success(ArrayList())
    }

    fun updateAnswer(index: Int, answer: String) {
        // An index out of range is ignored.
        modified.getOrNull(index)?.answer = answer
    }

    fun updateQuestion(index: Int, question: String?) {
        modified.getOrNull(index)?.let {
            it.question = question ?: UtilHintQuestion.NOTHING_SELECTED
            // Changing the question drops the masked placeholder, so save cannot reuse the stored
            // answer for a different question.
            if (it.answer == UtilHintQuestion.MASKED_ANSWER) it.answer = ""
        }
    }

    fun permitSave(): Boolean = UtilHintQuestion.permitSave(modified, original)

    fun getNumberOfQuestions(): Int = modified.size

    /** Sends the chosen questions with their answers; an unchanged (masked) answer keeps the stored one. */
    fun save() = load(saveResponseData) {
        // Saving before any load ends in an error resource.
        val base = loaded ?: throw DataProviderException("No questions loaded", 400)
        // Slots left with no question selected are not sent.
        val chosen = modified.filter { it.question != UtilHintQuestion.NOTHING_SELECTED }
        // The same question chosen twice fails with code 1700 before any request is made.
        if (UtilHintQuestion.duplicateQuestions(ArrayList(chosen.map { it.question }))) throw DataProviderException("SAME_QUESTION", 1700)
        // Insertion order keeps the slots in the order they are shown.
        val refMap = LinkedHashMap<String, String>()
        val answers = HashMap<String, String>()
        chosen.forEach {
            refMap[it.id] = it.question
            // A masked answer is replaced by the stored answer for the same slot, or by an empty
            // string if there is none.
            answers[it.id] = if (it.answer == UtilHintQuestion.MASKED_ANSWER) base.hintQuestionAnswerMap?.get(it.id).orEmpty() else it.answer
        }
        val status = injector.getInstance(UserProfileProvider::class.java)
            .updateHintQuestions(base.copy(hintQuestionRefMap = refMap, hintQuestionAnswerMap = answers))
            ?: throw DataProviderException("No answer", 500)
        // A status other than success becomes an error; a SAME_QUESTION message keeps code 1700,
        // like the local check.
        if (status.status != GenericStatus.Status.SUCCESS) {
            throw DataProviderException(status.message ?: "ERROR", if (status.message == "SAME_QUESTION") 1700 else 500)
        }
        // The edits become the new baseline only after a successful save, so after a failed save
        // permitSave still compares against the old values.
        original = ArrayList(modified.map { it.copy() })
        status
    }

    private fun <T> load(target: MutableLiveData<LoadableResource<T>>, call: () -> T) {
        // Set synchronously, so every public method that uses load must be called on the main
        // thread.
        target.value = LoadableResource.loading()
        viewModelScope.launch(Dispatchers.IO) {
            target.postValue(try {
                LoadableResource.success(call())
            } catch (e: Exception) {
                LoadableResource.error(e)
            })
        }
    }
}
