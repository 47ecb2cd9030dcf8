/*
 * Shows a checklist of an account's meters for the user to choose from, filtered by industry. The
 * hosting activity supplies the account and meters as intent extras and receives the chosen meters
 * through UsageMeterSelectListener. onViewCreated fills the header, hands the meters to
 * MeterSelectViewModel, wires the two buttons and only then builds the industry spinner. Each
 * spinner selection resets the view model's selection for that industry and rebuilds the
 * checkboxes. Ticking or unticking a box adds or removes that meter in the view model, and
 * Continue sends the view model's current selection to the activity.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.usage.ParentAndSubMeters
import coop.nisc.android.core.ui.adapter.MeterSelectIndustryAdapter
import coop.nisc.android.core.ui.widget.CustomButton
import coop.nisc.android.core.ui.widget.CustomCheckBox
import coop.nisc.android.core.ui.widget.FloatingSpinner
import coop.nisc.android.core.ui.widget.ListDivider
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilUsage
import coop.nisc.android.core.viewmodel.MeterSelectViewModel

/**
 * Fragment containing a header with account number and service address and the dynamically loaded fields
 * for each Meter. This fragment handles checking account for appropriate meters and updating
 * selected meters. The Meter Select Fragment will send selected meters back to the
 * activity for processing.
 */
class UsageMeterSelectFragment : BaseFragment() {

    /**
     * The hosting activity itself, cast in onCreate; every meter choice leaves the fragment
     * through this.
     */
    private lateinit var meterSelectListener: UsageMeterSelectListener
    private lateinit var meterSelectViewModel: MeterSelectViewModel
    private lateinit var meterContainer: LinearLayout
    private lateinit var industrySpinner: FloatingSpinner
    private lateinit var continueButton: CustomButton
    private lateinit var cancelButton: CustomButton
    private lateinit var accountHeader: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            meterSelectListener = activity as UsageMeterSelectListener
        } catch (e: Exception) {
            // Any failure of the cast is rethrown as a ClassCastException naming the activity, so
            // a host without the interface fails as soon as the fragment is created.
            throw ClassCastException(activity.toString() + " must implement UsageMeterSelectListener")
        }
        // ViewModelProvider(this) scopes the view model to this fragment, so the loaded meters and
        // the current selection survive configuration changes.
        meterSelectViewModel = ViewModelProvider(this)[MeterSelectViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_usage_meter_select, container, false)

        meterContainer = view.findViewById(R.id.meter_container)
        industrySpinner = view.findViewById(R.id.industry_spinner)
        continueButton = view.findViewById(R.id.continue_btn)
        cancelButton = view.findViewById(R.id.cancel_button)
        accountHeader = view.findViewById(R.id.service_location_header)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The header is set only when an Account extra is present; without an intent the view
        // model is not initialised here.
        activity?.intent?.let { intent ->
            intent.getParcelableExtra<Account>("coop.nisc.android.core.Account")?.let { account ->
                accountHeader.text = context?.getString(
                    R.string.usage_meter_select_account_header,
                    account.summary.id.acctNbr.toString(),
                    UtilAccount.getPrimaryServiceAddressForAccount(account)
                )
            }

            // A missing meters extra becomes an empty list, so init always receives a non-null
            // list.
            val meters = intent.getParcelableArrayListExtra("coop.nisc.android.core.meters") ?: arrayListOf<Meter>()

            meterSelectViewModel.init(meters)
        }

        continueButton.setOnClickListener {
            // Sends whatever the view model holds at the moment of the click; an empty selection
            // is sent unchanged.
            meterSelectListener.metersSelected(meterSelectViewModel.getSelectedMeters())
        }

        cancelButton.setOnClickListener {
            // Cancel closes the activity without calling the listener, so no selection is
            // reported.
            activity?.finish()
        }

        setupIndustrySpinner()
    }

    private fun setupIndustrySpinner() {
        context?.let { ctx ->
            industrySpinner.setFirstItemIsLabel(false)
            industrySpinner.setFloatingText(getString(R.string.usage_meter_select_industry_hint))

            val industries = meterSelectViewModel.getSortedIndustries()
            // With zero or one industry there is nothing to choose, so the spinner is disabled;
            // for example, a single industry stays shown but cannot be changed.
            if (industries.size <= 1) {
                industrySpinner.isEnabled = false
            }
            val adapter = MeterSelectIndustryAdapter(ctx, industries)
            industrySpinner.setListener(object : FloatingSpinner.FloatingSpinnerListener {
                override fun onItemSelected(pos: Int) {
                    // The reset comes before the rebuild because each new checkbox reads
                    // meterSelected for its initial state.
                    updateSelectedMeters()
                    setupParentSubMeters()
                }
            })
            industrySpinner.setAdapter(adapter)
        }
    }

    private fun updateSelectedMeters() {
        // The safe cast passes null to the view model when the selected item is not an Industry.
        meterSelectViewModel.resetSelectedMeters(industrySpinner.selectedItem as? Industry)
    }

    /**
     * Method that loads the fields into the layout depending on what meter data was returned.
     */
    private fun setupParentSubMeters() {
        // Clears the rows from the previous industry so repeated selections do not stack
        // checkboxes.
        meterContainer.removeAllViews()

        val parentsAndSubMeters = meterSelectViewModel.getParentsAndSubMeters(industrySpinner.selectedItem as? Industry)

        for (meters in parentsAndSubMeters) {
            for (parentMeter in meters.parentMeters) {
                // Each listener captures its own parentMeter, so a box toggles only the meter it
                // shows.
                val checkChanger = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                    if(isChecked) {
                        meterSelectViewModel.addToSelectedMeters(parentMeter)
                    } else {
                        meterSelectViewModel.removeFromSelectedMeters(parentMeter)
                    }
                }

                val inflater = LayoutInflater.from(context)
                val itemView = inflater.inflate(R.layout.parent_meter_layout, null)

                val parentCheckBox = itemView.findViewById<CustomCheckBox>(R.id.meter_number)
                parentCheckBox.text = UtilUsage.getMeterNumberAndDescription(parentMeter)
                parentCheckBox.isChecked = meterSelectViewModel.meterSelected(parentMeter)
                // The listener is attached after isChecked is set, so restoring the initial state
                // does not call add or remove on the view model.
                parentCheckBox.setOnCheckedChangeListener(checkChanger)

                meterContainer.addView(itemView)
            }

            // Within a group, sub meters follow their parent meters and use their own row layout.
            for (subMeter in meters.subMeters) {
                val checkChanger = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                    if(isChecked) {
                        meterSelectViewModel.addToSelectedMeters(subMeter)
                    } else {
                        meterSelectViewModel.removeFromSelectedMeters(subMeter)
                    }
                }

                val inflater = LayoutInflater.from(context)
                val itemView = inflater.inflate(R.layout.sub_meter_layout, null)
                val checkBox = itemView.findViewById<CustomCheckBox>(R.id.meter_number)
                checkBox.text = UtilUsage.getMeterNumberAndDescription(subMeter)
                checkBox.isChecked = meterSelectViewModel.meterSelected(subMeter)
                checkBox.setOnCheckedChangeListener(checkChanger)

                meterContainer.addView(itemView)
            }

            // Setup the divider
            val divider = ListDivider(requireContext())
            // Width, height and margins of the divider are set in code
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.list_button_divider_height)
            )
            // A divider is added after every group, including the last; its height is
            // list_button_divider_height, with list_divider_padding as the top and bottom margins.
            params.setMargins(
                0, resources.getDimensionPixelSize(R.dimen.list_divider_padding),
                0, resources.getDimensionPixelSize(R.dimen.list_divider_padding))
            divider.layoutParams = params
            meterContainer.addView(divider)
        }
    }

    /**
     * Gets analytics page name for this screen
     *
     * @return analytics page name
     */
    override fun getPageName(): String {
        // The page name is built from the section "usage" and the screen "meterSelect".
        return (UtilAnalytics.buildPageView("usage", "meterSelect"))
    }

    /**
     * The hosting activity must implement this; onCreate throws otherwise.
     */
    interface UsageMeterSelectListener {
        fun metersSelected(selectedMeters: ArrayList<Meter>)
    }
}
