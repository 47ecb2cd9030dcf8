/*
 * Shows the industries passed in the arguments as a radio list and saves the user's pick for
 * home-screen usage. onCreateView inflates the layout, binds the radio group and buttons, and
 * wires their listeners. onActivityCreated then reads the arguments and adds one radio button per
 * industry. On save, the account number, service location and chosen industry are stored through
 * SelectedAccountUsagePreferences and HomeActivity is started. Cancel starts HomeActivity without
 * storing anything.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import android.widget.Toast

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.preference.SelectedAccountUsagePreferences
import coop.nisc.android.core.ui.activity.HomeActivity
import coop.nisc.android.core.ui.widget.CustomRadioButton

import javax.inject.Inject

class SelectServiceForHomeScreenUsageFragment: BaseFragment() {
    companion object {
        /**
         * The keys written here must match those read in onActivityCreated. Industries go in as a
         * Serializable, which is why the parameter is an ArrayList. Bundle(2) only sets an initial
         * capacity; the bundle still grows to hold the third entry.
         */
        fun create(selectedAccount: Account, serviceLocation: ServiceLocation, industries: ArrayList<Industry>): SelectServiceForHomeScreenUsageFragment {
            val args = Bundle(2)
            args.putParcelable("coop.nisc.android.core.Account", selectedAccount)
            args.putParcelable("coop.nisc.android.core.ServiceLocation", serviceLocation)
            args.putSerializable("industries", industries)
            val fragment = SelectServiceForHomeScreenUsageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var selectedAccount: Account
    private lateinit var serviceLocation: ServiceLocation
    private lateinit var industries: ArrayList<Industry>
    private lateinit var industryRadioGroup: RadioGroup
    private lateinit var cancelButton: Button
    private lateinit var saveButton: Button
    @Inject lateinit var preferenceManager: PreferenceManager

    /**
     * This runs after onCreateView, so industryRadioGroup is already bound when the buttons are
     * added. The arguments from create must be present, or the account, location and industry
     * fields are never set.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if(arguments != null) {
            selectedAccount = arguments!!.getParcelable("coop.nisc.android.core.Account")!!
            serviceLocation = arguments!!.getParcelable("coop.nisc.android.core.ServiceLocation")!!
            industries = arguments!!.getSerializable("industries") as ArrayList<Industry>

            // Sorting by id fixes the on-screen order; for example, ids 3 and 1 appear as 1 then
            // 3.
            if(industries.size > 1) {
                industries.sortBy { it.id }
            }

            val resources = activity?.resources
            // Converts 10 dp to whole pixels; at a density of 2.0 this gives 20 px of top and
            // bottom padding.
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources?.displayMetrics).toInt()

            for(industry in industries) {
                // With no context attached, no button is added for that industry.
                context?.let {
                    val radioButton = CustomRadioButton(it, null)
                    radioButton.text = industry.label
                    // Using the industry id as the view id lets the save listener read the checked
                    // id and map it straight back with Industry.getIndustryById.
                    radioButton.id = industry.id
                    radioButton.setPadding(0, padding, 0, padding)
                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    industryRadioGroup.addView(radioButton)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the root's layout params are not resolved against the
        // container.
        val rootView = inflater.inflate(R.layout.fragment_select_service_for_home_screen_usage, null)
        industryRadioGroup = rootView.findViewById(R.id.industry_group)
        cancelButton = rootView.findViewById(R.id.cancel_button)
        saveButton = rootView.findViewById(R.id.save_button)
        // Listeners can only be set once inflation has created the buttons.
        setListeners()
        return rootView
    }

    private fun setListeners() {
        cancelButton.setOnClickListener {
            activity?.let {
                val homeActivityIntent = Intent(it, HomeActivity::class.java)
                startActivity(homeActivityIntent)
            }
        }

        saveButton.setOnClickListener {
            // RadioGroup reports -1 when nothing is checked; in that case only the toast is shown.
            if(industryRadioGroup.checkedRadioButtonId != -1) {
                activity?.let {activity ->
                    val industry = Industry.getIndustryById(industryRadioGroup.checkedRadioButtonId)
                    // Stores the account number as a string, the service location value and the
                    // industry's toString form.
                    SelectedAccountUsagePreferences.saveAccount(
                        activity,
                        preferenceManager,
                        selectedAccount.summary.id.acctNbr!!.toString(),
                        serviceLocation.serviceLocationId.serviceLocation,
                        industry.toString()
                    )

                    val homeActivityIntent = Intent(activity, HomeActivity::class.java)
                    startActivity(homeActivityIntent)
                }
            } else {
                Toast.makeText(context, getString(R.string.home_usage_select_service), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
