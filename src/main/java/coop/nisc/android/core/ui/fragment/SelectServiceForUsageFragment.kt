/*
 * Shows one radio button per industry for a chosen account and service location, and on save
 * either opens a widget screen for the checked industry or stores the choice and returns home. The
 * create() factory packs four arguments. onCreateView inflates the layout and wires the buttons,
 * and onActivityCreated, which runs afterwards, reads those arguments and fills the radio group.
 * The click handlers read the fields only when tapped, so they depend on onActivityCreated having
 * already set them. Whether widgetType is null decides where both buttons lead.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.usage.bidgely.BidgelyWidgetType
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.preference.SelectedAccountUsagePreferences
import coop.nisc.android.core.ui.activity.BidgelyWidgetActivity
import coop.nisc.android.core.ui.activity.HomeActivity
import coop.nisc.android.core.ui.activity.SelectOptionForUsageActivity
import coop.nisc.android.core.ui.widget.CustomRadioButton

import java.io.Serializable

import javax.inject.Inject

class SelectServiceForUsageFragment : BaseFragment() {

    private lateinit var industryRadioGroup: RadioGroup
    private lateinit var cancelButton: Button
    private lateinit var saveButton: Button
    private lateinit var industries: ArrayList<Industry>
    /**
     * Null means the plain home-usage flow; any value routes both buttons toward the widget
     * screens.
     */
    private var widgetType: BidgelyWidgetType? = null

    private lateinit var selectedAccount: Account
    private lateinit var serviceLocation: ServiceLocation

    /**
     * Used only when saving without a widget type.
     */
    @Inject
    lateinit var preferenceManager: PreferenceManager

    override fun getPageName(): Nothing? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        arguments?.run {
            // The keys must match the ones create() writes; a missing account or location throws
            // here because of !!.
            selectedAccount = getParcelable("coop.nisc.android.core.Account")!!
            serviceLocation = getParcelable("coop.nisc.android.core.ServiceLocation")!!
            industries = getSerializable("industries") as ArrayList<Industry>

            // Sorts the argument list in place by label, so the buttons appear in alphabetical
            // order.
            if (industries.size > 1) {
                industries.sortBy { it.label }
            }

            // Null here whenever create() was given a null widgetType.
            widgetType = getSerializable("coop.nisc.android.core.BidgelyWidgetType") as BidgelyWidgetType?

            val displayMetrics = activity?.resources?.displayMetrics

            // Converts 10dp to pixels for the current density; at density 2.0 this is 20 px of top
            // and bottom padding.
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, displayMetrics).toInt()

            industries.forEach {
                // If the fragment has no context, no buttons are added for any industry.
                context?.let { safeContext ->
                    with(CustomRadioButton(safeContext, null)) {
                        text = (it.label)
                        // Using the industry id as the view id lets the save handler map
                        // checkedRadioButtonId back to an Industry.
                        id = it.id
                        setPadding(0, padding, 0, padding)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        industryRadioGroup.addView(this)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent, so the root is not attached and gets no parent layout params.
        val view = inflater.inflate(R.layout.fragment_select_service_for_home_screen_usage, null)

        industryRadioGroup = view.findViewById(R.id.industry_group)
        cancelButton = view.findViewById(R.id.cancel_button)
        saveButton = view.findViewById(R.id.save_button)

        // The listeners are attached before the arguments are read; they use the fields only at
        // click time.
        setListeners()

        return view
    }

    private fun setListeners() {
        cancelButton.setOnClickListener {
            activity?.let {
                // With a widget type, cancel returns to the option picker with the same account,
                // location and meters. Without one, it goes home.
                val intent = if (widgetType != null) {
                    Intent(it, SelectOptionForUsageActivity::class.java).apply {
                        putExtra("coop.nisc.android.core.Account", selectedAccount)
                        putExtra("coop.nisc.android.core.ServiceLocation", serviceLocation)
                        // The cast requires the meters collection to be Serializable.
                        putExtra("coop.nisc.android.core.meters", serviceLocation.meters as Serializable)
                    }
                } else {
                    Intent(it, HomeActivity::class.java)
                }
                startActivity(intent)
            }
        }

        saveButton.setOnClickListener(View.OnClickListener {
            // -1 is RadioGroup's value for no checked button; the user gets a message and nothing
            // is launched.
            if (industryRadioGroup.checkedRadioButtonId == -1) {
                showMessageView(null, getString(R.string.home_usage_select_service), false)
                return@OnClickListener
            }

            activity?.let {
                val selectedIndustry = Industry.getIndustryById(industryRadioGroup.checkedRadioButtonId)
                // Widget mode opens the widget screen directly and stores nothing in preferences.
                if (widgetType != null) {
                    BidgelyWidgetActivity.launch(
                        it,
                        selectedAccount.summary.id.acctNbr.toString(),
                        serviceLocation.serviceLocationId.serviceLocation,
                        widgetType ?: BidgelyWidgetType.ENERGY_DETAIL,
                        selectedIndustry ?: Industry.ELECTRIC
                    )
                } else {
                    // Home mode saves account number, location and industry as strings before
                    // returning to HomeActivity.
                    SelectedAccountUsagePreferences.saveAccount(
                        it,
                        preferenceManager,
                        selectedAccount.summary.id.acctNbr!!.toString(),
                        serviceLocation.serviceLocationId.serviceLocation,
                        selectedIndustry.toString()
                    )
                    startActivity(Intent(it, HomeActivity::class.java))
                }
            }
        })
    }

    companion object {
        fun create(
            selectedAccount: Account,
            serviceLocation: ServiceLocation,
            industries: ArrayList<Industry>,
            widgetType: BidgelyWidgetType?
        ): SelectServiceForUsageFragment {
            // The capacity matches the four entries put below.
            val args = Bundle(4).apply {
                putParcelable("coop.nisc.android.core.Account", selectedAccount)
                putParcelable("coop.nisc.android.core.ServiceLocation", serviceLocation)
                putSerializable("industries", industries)
                putSerializable("coop.nisc.android.core.BidgelyWidgetType", widgetType)
            }

            return SelectServiceForUsageFragment().apply {
                arguments = args
            }
        }
    }
}
