/*
 * Lets the user choose security hint questions and answers and save them through
 * HintQuestionViewModel. onCreate attaches observers and asks the view model for the customer
 * list. When a non-empty list arrives, the configured systems pick one of two paths. The telecom
 * path uses a customer number, taken from the only customer or from a spinner. The utility path
 * uses the stored email. Either path requests questions, which arrive on modifiedHintQuestions and
 * are built into rows of a question spinner and an answer field. Edits flow back into the view
 * model and re-evaluate the Save button. The save result arrives on saveResponseData and is shown
 * as a message.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.hintquestions.CustomerNameAndNumber
import coop.nisc.android.core.pojo.hintquestions.HintQuestion
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.utility.GenericStatus
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.ui.widget.FloatingSpinner
import coop.nisc.android.core.ui.widget.FloatingSpinner.FloatingSpinnerListener
import coop.nisc.android.core.util.UtilHintQuestion
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.viewmodel.HintQuestionViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

import javax.inject.Inject

class HintQuestionsFragment : BaseFragment() {

    @Inject lateinit var preferenceManager: PreferenceManager

    /**
     * Lazily created and scoped to this fragment, so it survives configuration changes; the first
     * access happens in onCreate through setupObservers.
     */
    internal val hintQuestionsViewModel: HintQuestionViewModel by lazy {
        ViewModelProvider(this).get(HintQuestionViewModel::class.java)
    }

    /**
     * Starts at 1 and is overwritten from settings only on the telecom path, so the utility path
     * requests and words its disclaimer for 1. It is passed to the view model with each question
     * request.
     */
    private var requiredNumHintQuestions: Int = 1
    /**
     * Counts selection callbacks across all question spinners together. The first
     * hintQuestions.size callbacks come from the initial setSelection calls in populateData and
     * are ignored. For example, with 3 rows, callbacks 1 to 3 are skipped and the 4th onward
     * update the view model.
     */
    var rotationIndex = 0
    private lateinit var hintQuestionContainer: LinearLayout
    private lateinit var customerSpinner: FloatingSpinner
    /**
     * Replaced as a whole by the customer observer, and only with a non-empty list.
     */
    private var customers = ArrayList<CustomerNameAndNumber>()
    private lateinit var disclaimerText: TextView
    private lateinit var headerText: TextView
    private lateinit var cancelButton: Button
    private lateinit var saveButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are registered before the customer request so its loading, data and error
        // states reach this fragment. The fragment itself is the lifecycle owner.
        setupObservers()
        hintQuestionsViewModel.getCustomerList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflated without attaching to the container, because the fragment machinery adds the
        // returned view.
        val view: View = inflater.inflate(R.layout.hint_questions, container, false)

        hintQuestionContainer = view.findViewById(R.id.hint_question_container)
        customerSpinner = view.findViewById(R.id.customer_spinner)
        disclaimerText = view.findViewById(R.id.disclaimer_text)
        headerText = view.findViewById(R.id.hint_question_header)
        cancelButton = view.findViewById(R.id.cancel_button)
        saveButton = view.findViewById(R.id.save_button)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cancel finishes the whole host activity rather than only leaving this fragment.
        cancelButton.setOnClickListener { activity?.finish() }
        // The outcome is not handled here; it arrives through the saveResponseData observer set up
        // in setupObservers.
        saveButton.setOnClickListener { hintQuestionsViewModel.save() }
    }

    private fun handleTelecom() {
        // Must be set before getHintQuestions runs, since that call reads the field.
        requiredNumHintQuestions = coopConfiguration.settings.hintQuestionsToPrompt

        // Get hint questions for the only customer in the list or the customer selected in the spinner
        var customer: CustomerNameAndNumber? = null

        // With exactly one customer no spinner is shown. Otherwise the spinner is filled and its
        // current selection is used, and if that is not a CustomerNameAndNumber no questions are
        // requested.
        customer = if (customers.size == 1) {
            customers[0]
        } else {
            setupSpinner()
            customerSpinner.selectedItem as? CustomerNameAndNumber
        }

        if (customer != null) {
            getHintQuestions(customer.customerNumber.toString(), SystemOfRecord.TELECOM)
        }
    }

    private fun handleUtility() {
        // The preference lookup falls back to an empty string when the key is absent, and the
        // elvis operator also turns a null result into an empty string.
        getHintQuestions(preferenceManager.providerPreferences.getString("email", "")
                ?: "", SystemOfRecord.UTILITY)
    }

    private fun getHintQuestions(customer: String, systemOfRecord: SystemOfRecord) {
        // Results are not returned here; they are posted to modifiedHintQuestions and handled by
        // its observer.
        hintQuestionsViewModel.getHintQuestions(customer, systemOfRecord, requiredNumHintQuestions)
    }

    /**
     * The header plural always follows the displayed count, so both branches compute it the same
     * way. The disclaimer changes only when more than one question is shown, and it then uses
     * requiredNumHintQuestions for both the plural and the spelled-out number. For example, with 3
     * shown and 2 required, the disclaimer uses the plural form for 2 with the text equivalent of
     * 2, and the header uses the form for 3.
     */
    private fun updateText(numberOfQuestionsDisplayed: Int) {
        val numQuestionsText: String
        var disclaimer = getString(R.string.hint_questions_single_displayed)
        if (numberOfQuestionsDisplayed > 1) {
            disclaimer = resources.getQuantityString(
                R.plurals.hint_questions_multiple_displayed,
                requiredNumHintQuestions, UtilString.convertIntegerToTextEquivalent(requiredNumHintQuestions)
            )
            numQuestionsText = resources.getQuantityString(
                R.plurals.hint_questions_header,
                numberOfQuestionsDisplayed
            )
        } else {
            numQuestionsText = resources.getQuantityString(
                R.plurals.hint_questions_header,
                numberOfQuestionsDisplayed
            )
        }

        disclaimerText.text = disclaimer
        headerText.text = numQuestionsText
    }

    private fun setupSpinner() {
        customerSpinner.visibility = View.VISIBLE
        customerSpinner.setFloatingText(getString(R.string.hint_questions_spinner_header))
        customerSpinner.setFirstItemIsLabel(false)
        // The adapter is set only while a context is attached. ArrayAdapter labels each
        // CustomerNameAndNumber with its toString().
        context?.apply {
            val adapter: ArrayAdapter<*> = ArrayAdapter(this, R.layout.simple_list_item_no_padding, customers)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            customerSpinner.setAdapter(adapter)
        }

        // Fires for every selection. The isNewCustomer check keeps a re-selection of the customer
        // already loaded from resetting and re-fetching.
        customerSpinner.setListener(object : FloatingSpinnerListener {
            override fun onItemSelected(pos: Int) {
                val customer = customerSpinner.selectedItem as? CustomerNameAndNumber

                customer?.apply {
                    // If this the same customer as what is currently in our data, we do nothing.
                    if (hintQuestionsViewModel.isNewCustomer(customerNumber.toString())) {
                        // Clear all the data from the ViewModel, first. If we don't, when the selected spinner changes,
                        // the old questions stay there and the UI layer will merge in new questions and have problems.
                        hintQuestionsViewModel.reset()
                        // Zeroed so the initial selection callbacks of the rows built for the new
                        // customer are skipped again.
                        rotationIndex = 0

                        // Retrieve new questions based on the new selected customer number
                        getHintQuestions(customerNumber.toString(), SystemOfRecord.TELECOM)
                    }
                }
            }
        })
    }

    private fun setupObservers() {
        // `data?.isEmpty() != false` is true for both a null and an empty list, so either case
        // shows the accounts error instead of continuing.
        val customerObserver =
                LoadableResourceObserver(
                    { data: ArrayList<CustomerNameAndNumber>? ->
                        if (data?.isEmpty()
                            != false
                        ) {
                            showMessageView(
                                getString(R.string.generic_dialog_title_error),
                                getString(R.string.account_text_unable_to_get_accounts), true
                            )
                        } else {
                            customers = data
                            // Presence of "SIS" in the configured systems selects the telecom
                            // path; any other configuration uses the utility path.
                            if (coopConfiguration.availableSystems.contains("SIS")) {
                                handleTelecom()
                            } else {
                                handleUtility()
                            }
                        }
                    },
            { error: Throwable? ->
                removeLoadingView()
                showMessageView(
                    getString(R.string.generic_dialog_title_error),
                    getString(R.string.account_text_unable_to_get_accounts),
                    true
                )
            },
            { ->
                showLoadingView()
            })
        hintQuestionsViewModel.liveCustomers.observe(this, customerObserver)

        // A null payload only hides the loading view. An empty list counts as an error. A
        // non-empty list replaces every existing row.
        hintQuestionsViewModel.modifiedHintQuestions.observe(this,
                LoadableResourceObserver(
                    { questionData: ArrayList<HintQuestion>? ->
                        // An empty list is treated as a loading error
                        if (questionData != null) {
                            if (questionData.isEmpty()) {
                                handleErrorLoading()
                            } else {
                                // Rows are cleared first because populateData only appends;
                                // without this each new posting would add another full set of
                                // rows.
                                hintQuestionContainer.removeAllViews()
                                populateData(questionData)
                                // Recomputed after rebuilding so the button matches the freshly
                                // loaded data before any typing happens.
                                saveButton.isEnabled =
                                    hintQuestionsViewModel.permitSave()
                            }
                        }
                        removeLoadingView()
                    },
                    { error: Throwable? ->
                        removeLoadingView()
                        handleErrorLoading()
                    },
                    { ->
                        showLoadingView()
                    })
        )

        // Both success and failure messages use the view model's question count to choose the
        // plural wording.
        hintQuestionsViewModel.saveResponseData.observe(this,
                LoadableResourceObserver(
                    { data: GenericStatus? ->
                        removeLoadingView()
                        showMessageView(
                            getString(R.string.generic_dialog_title_success),
                            resources.getQuantityString(
                                R.plurals.hint_question_save_successful,
                                hintQuestionsViewModel.getNumberOfQuestions()
                            ),
                            true
                        )
                    },
                    { error: Throwable? ->
                        removeLoadingView()

                        // Result code 1700 is reported when the same question was chosen more than once
                        if (error is DataProviderException && error.resultCode == 1700) {
                            // This branch is the only message in the fragment that passes false as
                            // the final argument to showMessageView.
                            showMessageView(
                                getString(R.string.generic_dialog_title_error),
                                getString(R.string.hint_question_error_duplicate_quesitons), false
                            )
                        } else {
                            showMessageView(
                                getString(R.string.generic_dialog_title_error),
                                resources.getQuantityString(
                                    R.plurals.hint_question_save_unsuccessful,
                                    hintQuestionsViewModel.getNumberOfQuestions()
                                ),
                                true
                            )
                        }
                    },
                    { ->
                        showLoadingView()
                    })
        )
    }

    /**
     * Builds one row per question, where row i is labelled i + 1 and the plural form is chosen by
     * the total count. A question spinner's options are NOTHING_SELECTED for optional questions,
     * followed by all available questions. The loaded question text is preselected.
     */
    private fun populateData(hintQuestions: ArrayList<HintQuestion>) {
        // Bail out if we are no longer attached to a context.
        val context = context ?: return

        updateText(hintQuestions.size)
        // Populate hint questions
        for (i in hintQuestions.indices) {
            val question = hintQuestions[i]
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.hint_question_entry, null)
            val spinner: FloatingSpinner = view.findViewById(R.id.question)
            spinner.setFloatingText(
                resources.getQuantityString(
                    R.plurals.hint_question,
                    hintQuestions.size, (i + 1).toString()
                )
            )
            spinner.setFirstItemIsLabel(false)
            val questions = ArrayList<String>()

            /*
                If answers are required, we will not provide the option to NOT answer a question.
                If answers are not required, we will show the option to NOT answer a question.
            */
            if (!question.required) {
                // Optional questions may be left unanswered
                questions.add(UtilHintQuestion.NOTHING_SELECTED)
            }

            // Add data
            questions.addAll(hintQuestionsViewModel.allQuestions)
            val adapter = ArrayAdapter<String>(
                context,
                R.layout.simple_list_item_no_padding, questions
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.setAdapter(adapter)
            // ArrayAdapter.getPosition returns the index of the matching text in the options list,
            // or -1 when it is not present.
            val position = adapter.getPosition(question?.question)
            spinner.spinner.setSelection(position)

            val textField: FloatingEditText = view.findViewById(R.id.answer)
            val focusListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {}
            }
            val textWatcher: TextWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                // i is captured per loop iteration, so each field writes to its own slot in the
                // view model. Save is re-evaluated on every keystroke.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    hintQuestionsViewModel.updateAnswer(i, s.toString())
                    saveButton.isEnabled =
                        hintQuestionsViewModel.permitSave()
                }

                override fun afterTextChanged(s: Editable?) {}
            }
            textField.editText?.onFocusChangeListener = focusListener
            textField.addTextChangedListener(textWatcher)
            textField.hint =
                resources.getQuantityString(R.plurals.hint_question_answer, hintQuestions.size, (i + 1).toString())
            spinner.setListener(object : FloatingSpinnerListener {
                override fun onItemSelected(pos: Int) {
                    // pos indexes the same options list built above, so the item may be
                    // NOTHING_SELECTED for optional questions.
                    val item = adapter.getItem(pos)

                    // The initial selections made while populating the layout fire this listener too.
                    // Ignore those so they aren't treated as user changes.
                    rotationIndex++
                    if (rotationIndex > hintQuestions.size) {
                        // Only selections after the initial setup reach the view model.
                        hintQuestionsViewModel.updateQuestion(i, item)
                        // clear the focus from the answer field
                        textField.editText?.clearFocus()
                    }

                    /*
                            If we're selecting the null hint question, then don't allow editing (we dont' want accidental data falling into the field that won't be populated).
                            If we're selecting a hint question, make the field editable.
                        */textField.isEnabled = item != UtilHintQuestion.NOTHING_SELECTED
                    // Every selection, including the initial one, puts this row's answer from the
                    // loaded data back into the field.
                    textField.setText(question?.answer)
                }
            })

            // Add the entire question + answer to the layout.
            hintQuestionContainer.addView(view)
        }
    }

    /**
     * Used both for an empty question list and for a failed question request.
     */
    private fun handleErrorLoading() {
        showMessageView(
            getString(R.string.generic_dialog_title_error),
            getString(R.string.hint_question_error_retrieving_quesitons), true
        )
    }

    /**
     * The Nothing? return type means this can only ever return null.
     */
    override fun getPageName(): Nothing? {
        return null
    }
}
