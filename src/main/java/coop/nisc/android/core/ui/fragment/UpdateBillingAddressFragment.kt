/*
 * Builds a form for changing an account's billing address. The account comes from the activity
 * intent, and UpdateBillingAddressViewModel loads its contact info. The fields are filled whenever
 * UpdateBillingAddressDetailsViewModel publishes contact info, and a two-page pager holds the main
 * and seasonal UpdateBillingAdditionalDetailsFragment pages. When a save-clicked event reaches
 * saveClicked, it checks this form and the current page, pushes the field values into the view
 * model, and then saves with the chosen effective date. The effective date survives recreation
 * through the saved instance state.
 */
package coop.nisc.android.core.ui.fragment

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.DatePicker
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.squareup.otto.Subscribe
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentUpdateBillingAddressBinding
import coop.nisc.android.core.event.updatebillingaddress.UpdateBillingAddressSaveClickedEvent
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.billingaddress.ContactInfo
import coop.nisc.android.core.pojo.updateaddress.UpdateBillingDetailsData
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.ui.dialog.DatePickerDialogFragment
import coop.nisc.android.core.ui.widget.FloatingSpinner
import coop.nisc.android.core.util.FragmentTags
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilForm
import coop.nisc.android.core.util.UtilInputValidation
import coop.nisc.android.core.viewmodel.LoadableResource
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.UpdateBillingAddressDetailsViewModel
import coop.nisc.android.core.viewmodel.UpdateBillingAddressViewModel
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * The fragment is also the date-set listener for the effective-date picker that it opens itself.
 */
class UpdateBillingAddressFragment : BaseFragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Set in onCreate from coopConfiguration; read later for the save success message and to
     * decide whether the seasonal tab strip is shown.
     */
    lateinit var coopSettings: CoopSettings

    private lateinit var binding: FragmentUpdateBillingAddressBinding
    private lateinit var updateAddressViewModel: UpdateBillingAddressViewModel
    private lateinit var updateDetailsViewModel: UpdateBillingAddressDetailsViewModel

    /**
     * Bundle key under which effectiveTime is saved and restored.
     */
    private val EFFECTIVE_TIME = "effectiveTime"
    /**
     * Epoch milliseconds of the picked effective date. It stays null until the user picks a date
     * or a saved value is restored, and saveClicked skips the save call while it is null.
     */
    private var effectiveTime: Long? = null

    /**
     * May be null when the intent has no such extra; it is passed to the view model's init and
     * preferred for the customer name.
     */
    private var selectedAccount: Account? = null

    override fun getPageName(): Nothing? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coopSettings = coopConfiguration.settings
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentUpdateBillingAddressBinding.inflate(inflater, container, false)
        // Customer and account are shown for reference only, so their text boxes cannot be edited.
        binding.addressDetails.customer.editText.isEnabled = false
        binding.addressDetails.account.editText.isEnabled = false

        binding.addressDetails.effectiveDate.setFloatingText(getString(R.string.update_billing_effective_date_hint))
        // Placeholder text stays until a date is picked or restored; validateDate later checks
        // this field.
        binding.addressDetails.effectiveDate.setText(getString(R.string.contact_options_menu_select_date))

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The containsKey check keeps effectiveTime null when nothing was saved, instead of taking
        // getLong's default of 0.
        if (savedInstanceState != null && savedInstanceState.containsKey(EFFECTIVE_TIME)) {
            effectiveTime = savedInstanceState.getLong(EFFECTIVE_TIME)
        }

        selectedAccount = activity?.takeIf { it.intent != null }?.intent?.getParcelableExtra("coop.nisc.android.core.Account")

        // setupObservers assigns the lateinit view models, so it must run before init; reversing
        // these two lines would throw on the uninitialized property.
        setupObservers()
        updateAddressViewModel.init(selectedAccount)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        effectiveTime?.let { outState.putLong(EFFECTIVE_TIME, it) }
    }

    private fun setupObservers() {
        activity?.let { activity ->
            updateAddressViewModel = ViewModelProvider(activity).get(UpdateBillingAddressViewModel::class.java)
            updateDetailsViewModel = ViewModelProvider(activity).get(UpdateBillingAddressDetailsViewModel::class.java)

            // A loaded result with null content is ignored, so the loading view stays up in that
            // case.
            updateAddressViewModel.newData.observe(viewLifecycleOwner, LoadableResourceObserver(
                loaded = { contactInfo ->
                    contactInfo?.let {
                        // The pager adapter is rebuilt each time new data loads, before the
                        // contact info is handed on, which triggers bindData.
                        setupViewPager()
                        updateDetailsViewModel.setContactInfo(it)

                        setupListeners()

                        // The loading view is kept while a save is still loading; it is removed
                        // when there is no save response yet or when the save is finished.
                        updateAddressViewModel.saveResponse.value?.let {
                            if (it.status != LoadableResource.Status.LOADING) {
                                removeLoadingView()
                            }
                        } ?: run {
                            removeLoadingView()
                        }
                    }
                },
                error = {
                    showMessageView(getString(R.string.generic_dialog_title_error),
                            getString(R.string.update_billing_error_retrieving_data), true)
                    removeLoadingView()
                },
                loading = {
                    showLoadingView()
                }))

            // A save succeeds with the coop's own received message, or the built-in string when
            // that setting is empty. The error branch leaves the loading view in place.
            updateAddressViewModel.saveResponse.observe(viewLifecycleOwner, LoadableResourceObserver(
                loaded = {
                    val message = if (coopSettings.formReceivedMessage.isEmpty()) {
                        getString(R.string.update_billing_save_success)
                    } else {
                        coopSettings.formReceivedMessage
                    }
                    showMessageView(getString(R.string.generic_dialog_title_success),
                            message, true)
                    removeLoadingView()
                },
                error = {
                    showMessageView(getString(R.string.generic_dialog_title_error),
                            getString(R.string.update_billing_error_saving_data), false)
                },
                loading = {
                    showLoadingView()
                }))

            // Every change to the shared contact info rebinds all fields, including the one caused
            // by setContactInfo above.
            updateDetailsViewModel.contactInfo.observe(viewLifecycleOwner) {
                bindData(it)
            }
        }
    }

    private fun setupViewPager() {
        // One page for the main address change and one for the seasonal address change
        binding.additionalDetails.viewPager.adapter = object : FragmentStateAdapter(this) {
            // Two pages; position 1 passes true to createInstance, which the tab labels below mark
            // as the seasonal address change.
            override fun getItemCount(): Int = 2

            override fun createFragment(position: Int): Fragment = UpdateBillingAdditionalDetailsFragment.createInstance(position == 1)
        }
        TabLayoutMediator(binding.additionalDetails.tabLayout, binding.additionalDetails.viewPager)
        { tab, position ->
            tab.text = when (position) {
                // Labels follow the adapter's positions; the empty else only covers positions the
                // two-item adapter never produces.
                0 -> getString(R.string.update_billing_main_address_change)
                1 -> getString(R.string.update_billing_seasonal_address_change)
                else -> ""
            }
        }.attach()

        if (!coopSettings.allowSeasonalAddressChange) {
            // Only the tab strip is hidden; the pager and its adapter are left unchanged.
            binding.additionalDetails.tabLayout.visibility = View.GONE
        }
    }

    private fun setupListeners() {
        binding.addressDetails.state.setListener(object : FloatingSpinner.FloatingSpinnerListener {
            override fun onItemSelected(position: Int) {
                // The spinner shows R.array.states but positions are read from
                // R.array.states_short, so both arrays must list the same states in the same
                // order.
                val state = resources.getStringArray(R.array.states_short)[position]
                formatZipCode(state)
            }
        })

        binding.addressDetails.effectiveDate.setOnClickListener {
            showDatePicker()
        }
    }

    private fun bindData(contactInfo: ContactInfo) {
        // Prefers the account's customer name and falls back to the customer number from the
        // contact info.
        binding.addressDetails.customer.setText(selectedAccount?.detail?.custName ?: contactInfo.custNbr.toString())
        // Joins the account number, the emdash string and the first address line into one display
        // value.
        binding.addressDetails.account.setText("${contactInfo.acctNbr}" + getString(R.string.emdash) + "${contactInfo.addr1}")

        binding.addressDetails.address1.setText(contactInfo.addr1)
        binding.addressDetails.address2.setText(contactInfo.addr2)
        binding.addressDetails.address3.setText(contactInfo.addr3)
        binding.addressDetails.city.setText(contactInfo.city)

        // The state spinner is set before the zip text, so formatZipCode has already chosen the
        // zip field's input type, length filter and zip4 visibility for that state.
        setupStateSpinner(contactInfo)

        binding.addressDetails.zip.setText(contactInfo.zip)
        binding.addressDetails.zip4.setText(contactInfo.plus4)

        // Shows a restored effective date; without one the placeholder text remains.
        effectiveTime?.let {
            val formattedEffectiveDate = UtilDate.serverDateFormatInstance.format(Date(it))
            binding.addressDetails.effectiveDate.setText(formattedEffectiveDate)
        }
    }

    private fun setupStateSpinner(contactInfo: ContactInfo) {
        // Without a context the spinner is left unconfigured.
        context?.let {
            binding.addressDetails.state.setAdapter(ArrayAdapter(it,
                R.layout.list_simple_item, resources.getStringArray(R.array.states) ))
            binding.addressDetails.state.setFloatingText(getString(R.string.bill_pay_label_state))
            (binding.addressDetails.state.spinner.adapter as ArrayAdapter<*>).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

            val shortStates = resources.getStringArray(R.array.states_short)
            // The stored state is matched against the short codes. With no match the first entry
            // is selected and formatZipCode is not called, so the zip field keeps its previous
            // configuration.
            val position = shortStates.indexOf(contactInfo.state.toString())
            if (position > -1) {
                binding.addressDetails.state.spinner.setSelection(position)
                formatZipCode(shortStates[position])
            } else {
                binding.addressDetails.state.spinner.setSelection(0)
            }
        }
    }

    /**
     * Runs the checks in order: zip, effective date, then the currently shown details page. The
     * zip check is skipped when the zip is empty or the selected short code is empty. Only a date
     * failure shows a message here.
     */
    fun validEntries(context: Context): Boolean {
        val selectedState = resources.getStringArray(R.array.states_short)[binding.addressDetails.state.spinner.selectedItemPosition]

        val validZip = binding.addressDetails.zip.text.isEmpty() || selectedState.isEmpty() || UtilForm.validateZip(context, binding.addressDetails.zip, selectedState)
        val effectiveDateValid = UtilForm.validateDate(context, binding.addressDetails.effectiveDate)

        return if (validZip && effectiveDateValid) {
            // Only the page currently shown in the pager is validated; if it cannot be found the
            // form counts as invalid.
            getDetailsFragment()?.validEntries() ?: false
        } else {
            if (!effectiveDateValid) {
                showMessageView(null, getString(R.string.update_billing_effective_date_error), false)
            }
            false
        }
    }

    private fun updateNewData(detailsData: UpdateBillingDetailsData) {
        val statePos = binding.addressDetails.state.spinner.selectedItemPosition
        // Sends the short state code, not the displayed name, mapped from the spinner position.
        val selectedState = resources.getStringArray(R.array.states_short)[statePos]

        // Hands the raw field values and the details page's data to the view model; saveClicked
        // calls this before saveContactInfo.
        updateAddressViewModel.updateData(
                binding.addressDetails.address1.text,
                binding.addressDetails.address2.text,
                binding.addressDetails.address3.text,
                binding.addressDetails.city.text,
                selectedState,  // state
                binding.addressDetails.zip.text,
                binding.addressDetails.zip4.text,
                detailsData.seasonalStartTime,
                detailsData.seasonalEndTime,
                detailsData.homePhone,
                detailsData.mobilePhone,
                detailsData.businessPhone,
                detailsData.employerName,
                detailsData.maritalStatusCode,
                detailsData.additionalFirstName,
                detailsData.additionalMiddleName,
                detailsData.additionalLastName
        )
    }

    private fun showDatePicker() {
        // The picker opens on today's date; if UtilDate.toDate returns null, no dialog is shown.
        val calendar = Calendar.getInstance()
        UtilDate.toDate(System.currentTimeMillis())?.let { currentDate ->
            calendar.time = currentDate
            val dialog = DatePickerDialogFragment.create(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            // Routes the picked date back to onDateSet on this fragment.
            dialog.setListener(this)
            dialog.show(childFragmentManager, FragmentTags.EFFECTIVE_DATE_TAG)
        }
    }

    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
        // DatePicker months are zero-based, the same as GregorianCalendar's, so the values pass
        // straight through; the time is local midnight of that day.
        val cal = GregorianCalendar(year, month, day)
        val formattedDate = UtilDate.serverDateFormatInstance.format(cal.time)
        // The date is only taken when the picker carries the effective-date tag; any other
        // picker's result is formatted and then dropped.
        if (datePicker?.tag == FragmentTags.EFFECTIVE_DATE_TAG) {
            binding.addressDetails.effectiveDate.setText(formattedDate)
            effectiveTime = cal.timeInMillis
        }
    }

    @Subscribe
    fun saveClicked(event: UpdateBillingAddressSaveClickedEvent) {
        // Nothing happens without a context, when validation fails, or when the details page
        // returns no data.
        context?.let { context ->
            if (validEntries(context)) {
                val detailsFragment = getDetailsFragment()
                val detailsData = detailsFragment?.getDetailsData()

                if (detailsData != null) {
                    updateNewData(detailsData)
                    // updateNewData has already run, but the save call is made only once an
                    // effective date has been picked.
                    effectiveTime?.let {
                        updateAddressViewModel.saveContactInfo(detailsData.comments,
                            it,
                            detailsData.seasonalStartTime,
                            detailsData.seasonalEndTime)
                    }
                }
            }
        }
    }

    private fun formatZipCode(state: String) {
        // Non-Canadian states get a numeric five-digit zip with the dash and zip4 shown. Canadian
        // ones get a six-character upper-case text postal code with the dash and zip4 hidden.
        if (!UtilInputValidation.isCanadianZip(state)) {
            binding.addressDetails.zip.inputType = InputType.TYPE_CLASS_NUMBER
            binding.addressDetails.zip.hint = getString(R.string.bill_pay_hint_zip)
            binding.addressDetails.zip.editText.filters = arrayOf(InputFilter.LengthFilter(5))
            binding.addressDetails.zipDash.visibility = View.VISIBLE
            binding.addressDetails.zip4.visibility = View.VISIBLE
        } else {
            binding.addressDetails.zip.hint = getString(R.string.bill_pay_hint_postal_code)
            binding.addressDetails.zip.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            binding.addressDetails.zip.editText.filters = arrayOf(InputFilter.LengthFilter(6))
            binding.addressDetails.zipDash.visibility = View.GONE
            binding.addressDetails.zip4.visibility = View.GONE
        }
    }

    /**
     * FragmentStateAdapter tags its pages "f" plus the item id, which by default equals the
     * position, so page 1 is "f1". The result is null if that page has not been created yet.
     */
    private fun getDetailsFragment(): UpdateBillingAdditionalDetailsFragment? =
        childFragmentManager.findFragmentByTag("f${binding.additionalDetails.viewPager.currentItem}")
            as? UpdateBillingAdditionalDetailsFragment
}
