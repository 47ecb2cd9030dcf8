/*
 * Collects the additional billing details: seasonal date range, three phone numbers, employer,
 * marital status, additional name and comments. It shows or hides each field from the coop
 * settings and the isSeasonal argument. onCreate reads the settings and the argument, and
 * onCreateView inflates the layout and applies visibility. onViewCreated restores any picked
 * seasonal times and then observes an activity-scoped view model whose contact info fills the
 * form. The seasonal dates are kept as two nullable millisecond fields, set either from the
 * contact info or from the date picker callback. validEntries and getDetailsData are public for a
 * caller to check and read the form; the save button itself only posts an event.
 */
package coop.nisc.android.core.ui.fragment

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.DatePicker
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.squareup.otto.Bus
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentUpdateBillingAdditionalDetailsBinding
import coop.nisc.android.core.event.updatebillingaddress.UpdateBillingAddressSaveClickedEvent
import coop.nisc.android.core.pojo.billingaddress.ContactInfo
import coop.nisc.android.core.pojo.updateaddress.MaritalStatus
import coop.nisc.android.core.pojo.updateaddress.UpdateBillingDetailsData
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.ui.dialog.DatePickerDialogFragment
import coop.nisc.android.core.ui.widget.CustomDatePicker
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.util.FragmentTags
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilForm
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.viewmodel.UpdateBillingAddressDetailsViewModel
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import javax.inject.Inject

/**
 * Implements OnDateSetListener so it can pass itself to DatePickerDialogFragment.setListener and
 * receive both seasonal picks in onDateSet.
 */
class UpdateBillingAdditionalDetailsFragment : BaseFragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Used only to post the save-click event from setupListeners.
     */
    @Inject
    lateinit var bus: Bus

    /**
     * Assigned in onCreate, which the fragment lifecycle runs before onCreateView, where
     * updateViewVisibility first reads it.
     */
    private lateinit var coopSettings: CoopSettings

    override fun getPageName(): Nothing? = null

    /**
     * Read from the IS_SEASONAL argument in onCreate; stays false when no arguments were given.
     */
    private var isSeasonal = false
    /**
     * Bundle keys used by onSaveInstanceState and onViewCreated to carry the picked seasonal times
     * across recreation.
     */
    private val SEASONAL_START_TIME = "seasonalStartTime"
    private val SEASONAL_END_TIME = "seasonalEndTime"
    /**
     * Epoch milliseconds; null until a date arrives from the contact info or the picker, and still
     * null when handed to getDetailsData if neither happened.
     */
    private var seasonalStartTime: Long? = null
    private var seasonalEndTime: Long? = null

    /**
     * Obtained with the activity as owner, so every fragment in the same activity gets the same
     * instance and the same contact info.
     */
    private lateinit var updateDetailViewModel: UpdateBillingAddressDetailsViewModel

    /***************************************************************************
     * Lifecycle
     ***************************************************************************/

    private lateinit var binding: FragmentUpdateBillingAdditionalDetailsBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coopSettings = coopConfiguration.settings
        isSeasonal = arguments?.getBoolean(IS_SEASONAL) ?: false
    }

    override fun onResume() {
        super.onResume()
        binding.root.requestLayout()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentUpdateBillingAdditionalDetailsBinding.inflate(inflater, container, false)
        // Runs at inflation, before any data is bound, and depends on isSeasonal and coopSettings
        // having been set in onCreate.
        updateViewVisibility()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.let {
            // Bundle.getLong returns 0 for a missing key, so a time is restored only when its key
            // is present, and a date that was never picked stays null after recreation.
            if (savedInstanceState.containsKey(SEASONAL_START_TIME)) seasonalStartTime = savedInstanceState.getLong(SEASONAL_START_TIME)
            if (savedInstanceState.containsKey(SEASONAL_END_TIME)) seasonalEndTime = savedInstanceState.getLong(SEASONAL_END_TIME)

        }
        // If the view model already holds contact info, LiveData redelivers it once the view is
        // started, so bindData can replace the restored seasonal times with the values from the
        // contact info.
        setupObservers()
        setupListeners()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only non-null times are written, which pairs with the containsKey checks on restore.
        seasonalStartTime?.let {
            outState.putLong(SEASONAL_START_TIME, it)
        }
        seasonalEndTime?.let {
            outState.putLong(SEASONAL_END_TIME, it)
        }
    }

    /***************************************************************************
     * Observables
     ***************************************************************************/

    private fun setupObservers() {
        // Skipped while the fragment has no activity, in which case no contact info is bound.
        activity?.let {
            updateDetailViewModel = ViewModelProvider(it).get(UpdateBillingAddressDetailsViewModel::class.java)
            updateDetailViewModel.contactInfo.observe(viewLifecycleOwner, Observer { contactInfo ->
                bindData(contactInfo)
            })
        }
    }

    /***************************************************************************
     * Helpers
     ***************************************************************************/
    private fun updateViewVisibility() {
        // Seasonal pickers get their hint labels only when shown; otherwise they are removed from
        // the layout, which also makes validateSeasonalDates skip them.
        if (isSeasonal) {
            binding.seasonalStartDate.visibility = View.VISIBLE
            binding.seasonalEndDate.visibility = View.VISIBLE
            binding.seasonalStartDate.floatingText = getString(R.string.update_billing_seasonal_start_hint)
            binding.seasonalEndDate.floatingText = getString(R.string.update_billing_seasonal_end_hint)
        } else {
            binding.seasonalStartDate.visibility = View.GONE
            binding.seasonalEndDate.visibility = View.GONE
        }
        // With additional contacts on file, all three phone fields are hidden whatever the allow
        // flags say. Otherwise each field is hidden only when its own flag is false; for example,
        // allowMobilePhoneChange false with the others true hides just the mobile field.
        if (!coopSettings.showAdditionalContactsOnFile) {
            if (!coopSettings.allowHomePhoneChange) {
                binding.homePhone.visibility = View.GONE
            }

            if (!coopSettings.allowMobilePhoneChange) {
                binding.mobilePhone.visibility = View.GONE
            }

            if (!coopSettings.allowBusinessPhoneChange) {
                binding.businessPhone.visibility = View.GONE
            }
        } else {
            binding.homePhone.visibility = View.GONE
            binding.mobilePhone.visibility = View.GONE
            binding.businessPhone.visibility = View.GONE
        }


        // These fields are only ever hidden here, never made visible, so they keep their layout
        // visibility when the change is allowed.
        if (!coopSettings.allowEmployerNameChange) {
            binding.employerName.visibility = View.GONE
        }

        if (!coopSettings.allowMaritalStatusChange) {
            binding.maritalStatus.visibility = View.GONE
        }

        if (!coopSettings.allowAdditionalNameChange) {
            binding.additionalFirstName.visibility = View.GONE
            binding.additionalMiddleName.visibility = View.GONE
            binding.additionalLastName.visibility = View.GONE
        }
    }

    private fun bindData(contactInfo: ContactInfo) {
        if (isSeasonal) {
            // A null timestamp leaves both the field text and the stored time as they were.
            contactInfo.seasonalAddressStartTimestamp?.let { timestamp ->
                seasonalStartTime = timestamp
                val dateSelected = Date(timestamp)
                binding.seasonalStartDate.setText(UtilDate.getServerDateFormatInstance().format(dateSelected))
            }
            contactInfo.seasonalAddressEndTimestamp?.let { timestamp ->
                seasonalEndTime = timestamp
                val dateSelected = Date(timestamp)
                binding.seasonalEndDate.setText(UtilDate.getServerDateFormatInstance().format(dateSelected))
            }
        }


        // Area code and number are joined with null parts treated as empty before formatting; for
        // example "555" and "1234567" give "5551234567" to formatPhoneNumber.
        val homeNumber = UtilString.formatPhoneNumber(StringBuilder().append(contactInfo.homeAc ?: "").append(contactInfo.homePhn ?: "").toString())
        val mobileNumber = UtilString.formatPhoneNumber(StringBuilder().append(contactInfo.mobAc ?: "").append(contactInfo.mobPhn ?: "").toString())
        val businessNumber = UtilString.formatPhoneNumber(StringBuilder().append(contactInfo.busAc ?: "").append(contactInfo.busPhn ?: "").toString())
        binding.homePhone.setText(homeNumber)
        binding.mobilePhone.setText(mobileNumber)
        binding.businessPhone.setText(businessNumber)

        binding.employerName.setText(contactInfo.employer)
        // Rebuilt on every contact info delivery, so the spinner selection follows the latest
        // marital status code.
        setupMaritalSpinner(contactInfo)
        binding.additionalFirstName.setText(contactInfo.addlFname)
        binding.additionalMiddleName.setText(contactInfo.addlMname)
        binding.additionalLastName.setText(contactInfo.addlLname)
    }

    private fun setupListeners() {
        // The tag given to show is the value onDateSet later compares against to decide which date
        // was picked.
        binding.seasonalStartDate.setOnClickListener { showDatePicker(FragmentTags.SEASONAL_START_TAG) }
        binding.seasonalEndDate.setOnClickListener { showDatePicker(FragmentTags.SEASONAL_END_TAG) }
        val phoneChangedListener = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        }
        binding.homePhone.editText.addTextChangedListener(phoneChangedListener)
        binding.mobilePhone.editText.addTextChangedListener(phoneChangedListener)
        binding.businessPhone.editText.addTextChangedListener(phoneChangedListener)

        // Posts the event without validating; checking the entries is left to whoever handles the
        // event.
        binding.saveButton.setOnClickListener { bus.post(UpdateBillingAddressSaveClickedEvent()) }
    }

    private fun setupMaritalSpinner(contactInfo: ContactInfo) {
        val context: Context? = context

        if (context != null) {
            // The same "SIS" check is repeated in getDetailsData so that codes map to descriptions
            // and back with the same description set.
            val isSISSystem = coopDetail.availableSystems.contains("SIS")

            val maritalStatusList = ArrayList<String>()
            // The hint sits at index 0, so real statuses start at index 1 and index 0 means
            // nothing chosen.
            maritalStatusList.add(getString(R.string.update_billing_marital_status_hint))
            maritalStatusList.addAll(MaritalStatus.getDescriptions(isSISSystem))

            val adapter = ArrayAdapter<String>(context, R.layout.list_simple_item, maritalStatusList)
            binding.maritalStatus.setAdapter(adapter)
            binding.maritalStatus.floatingText = getString(R.string.update_billing_marital_status_hint)
            (binding.maritalStatus.spinner.adapter as ArrayAdapter<*>).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

            val maritalStatusCode = contactInfo.maritalStat
            val maritalStatusDescription = MaritalStatus.getDescriptionByCode(maritalStatusCode, isSISSystem)
            // indexOf gives -1 when the code's description is not in the list, and then the hint
            // row is selected.
            val index = maritalStatusList.indexOf(maritalStatusDescription)
            if (index > -1) {
                binding.maritalStatus.spinner.setSelection(index)
            } else {
                binding.maritalStatus.spinner.setSelection(0)
            }
        }
    }

    /***************************************************************************
     * Public
     ***************************************************************************/

    fun getDetailsData(): UpdateBillingDetailsData {
        // When the hint row is selected, its text is what getCodeByDescription receives.
        val maritalStatusDescription = binding.maritalStatus.spinner.selectedItem as? String
        val maritalStatusCode = MaritalStatus.getCodeByDescription(maritalStatusDescription, coopDetail.availableSystems.contains("SIS"))
        // stripSeparators drops formatting characters, so "(555) 123-4567" becomes "5551234567".
        val homePhone = PhoneNumberUtils.stripSeparators(binding.homePhone.text)
        val mobilePhone = PhoneNumberUtils.stripSeparators(binding.mobilePhone.text)
        val businessPhone = PhoneNumberUtils.stripSeparators(binding.businessPhone.text)
        val employerName = binding.employerName.text
        val additionalFirstName = binding.additionalFirstName.text
        val additionalMiddleName = binding.additionalMiddleName.text
        val additionalLastName = binding.additionalLastName.text
        val comment = binding.comments.text.toString()
        // The seasonal times are passed as stored, whether or not the seasonal fields are visible.
        return UpdateBillingDetailsData(seasonalStartTime, seasonalEndTime, homePhone, mobilePhone, businessPhone, employerName, maritalStatusCode, additionalFirstName, additionalMiddleName, additionalLastName, comment)
    }

    /**
     * Checks the seasonal dates first and shows their error message, then phones, then names;
     * returns false while the fragment has no context.
     */
    fun validEntries(): Boolean {
        val context = context
        return if (context != null) {
            // Null times become 0 here, but an unpicked date is normally caught earlier by its
            // placeholder text.
            validateSeasonalDates(binding.seasonalStartDate, binding.seasonalEndDate, seasonalStartTime ?: 0, seasonalEndTime ?: 0).let {
                if (it != 0) {
                    showMessageView(null, getString(it), false)
                    false
                } else {
                    // Short-circuits, so name fields are not validated when any phone fails.
                    validatePhones(context) && validateNameFields()
                }
            }
        } else {
            false
        }
    }

    /**
     * Returns a string resource id for the first seasonal error, or 0 when there is none. It
     * checks only when both pickers are visible, so non-seasonal forms always get 0. Equal times
     * count as an error: start 1000 and end 1000 yields the end-before-start message.
     */
    private fun validateSeasonalDates(seasonalStartPicker: CustomDatePicker, seasonalEndPicker: CustomDatePicker, seasonalStartTime: Long, seasonalEndTime: Long): Int {
        if (seasonalStartPicker.visibility == View.VISIBLE && seasonalEndPicker.visibility == View.VISIBLE) {
            // A date counts as missing while a picker still shows the select-date prompt text.
            if (seasonalStartPicker.text == getSelectDateText() || seasonalEndPicker.text == getSelectDateText()) {
                return R.string.update_billing_seasonal_date_empty_error
            } else if (seasonalEndTime <= seasonalStartTime) {
                return R.string.update_billing_seasonal_date_end_before_start_error
            }
        }
        return 0
    }

    private fun getSelectDateText() = context?.getString(R.string.contact_options_menu_select_date) ?: ""

    private fun validatePhones(context: Context): Boolean {
        // An empty phone field passes; only non-empty ones go through UtilForm.validatePhone.
        val homeValid = (binding.homePhone.text.isEmpty() || UtilForm.validatePhone(context, binding.homePhone))
        val mobileValid = (binding.mobilePhone.text.isEmpty() || UtilForm.validatePhone(context, binding.mobilePhone))
        val businessValid = (binding.businessPhone.text.isEmpty() || UtilForm.validatePhone(context, binding.businessPhone))
        return (homeValid && mobileValid && businessValid)
    }

    private fun validateNameFields(): Boolean {
        // Stops at the first failing field; employer name is held to the same name rule as the
        // additional names.
        return (validateAdditionalNameField(binding.employerName)
                && validateAdditionalNameField(binding.additionalFirstName)
                && validateAdditionalNameField(binding.additionalMiddleName)
                && validateAdditionalNameField(binding.additionalLastName))
    }

    /**
     * Checks to make sure what was entered is valid if anything was entered.
     */
    private fun validateAdditionalNameField(view: FloatingEditText): Boolean {
        val context = context
        // True when the field is empty, passes UtilForm.validateName, or is hidden; always false
        // without a context.
        return context != null && ((view.text.isEmpty()
                || UtilForm.validateName(context, view))
                || view.visibility == View.GONE)
    }

    private fun showDatePicker(tag: String) {
        // The dialog opens on today's date.
        val cal = Calendar.getInstance()
        val now = UtilDate.toDate(System.currentTimeMillis())
        // When UtilDate.toDate returns null, no dialog is shown.
        if (now != null) {
            cal.time = now
            val datePickerFrag = DatePickerDialogFragment.create(cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH])
            datePickerFrag.setListener(this)
            datePickerFrag.show(childFragmentManager, tag)
        }
    }

    override fun onDateSet(datePickerParam: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Builds local midnight of the chosen day; monthOfYear is zero-based as in Calendar, so 0
        // is January.
        val cal = GregorianCalendar(year, monthOfYear, dayOfMonth)
        val date = UtilDate.getServerDateFormatInstance().format(cal.time)

        // A null picker, or a tag that matches neither seasonal constant, changes nothing.
        datePickerParam?.let {
            val isSeasonalStartDate = (it.tag == FragmentTags.SEASONAL_START_TAG)
            val isSeasonalEndDate = (it.tag == FragmentTags.SEASONAL_END_TAG)

            when {
                isSeasonalStartDate -> {
                    binding.seasonalStartDate.setText(date)
                    // Stored as local-midnight milliseconds, the same form validateSeasonalDates
                    // compares and getDetailsData returns.
                    seasonalStartTime = cal.timeInMillis
                }
                isSeasonalEndDate -> {
                    binding.seasonalEndDate.setText(date)
                    seasonalEndTime = cal.timeInMillis
                }
            }
        }
    }

    /***************************************************************************
     * Static
     ***************************************************************************/

    companion object {
        /**
         * Argument key written by createInstance and read in onCreate.
         */
        val IS_SEASONAL = "isSeasonal"
        /**
         * Creates a new instance of this fragment using the provided parameters.
         *
         * @param isSeasonal True to show the seasonal date fields, false otherwise.
         * @return A new instance of fragment UpdateBillingAdditionalDetailsFragment.
         */
        fun createInstance(isSeasonal: Boolean) =
                UpdateBillingAdditionalDetailsFragment().apply {
                    // Arguments are set before the fragment is attached, so onCreate can read
                    // isSeasonal from them.
                    arguments = Bundle().apply {
                        putBoolean(IS_SEASONAL, isSeasonal)
                    }
                }
    }
}
