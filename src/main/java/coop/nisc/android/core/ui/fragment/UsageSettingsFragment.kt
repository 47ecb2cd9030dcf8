/*
 * Runs a settings screen where the user picks what a usage view shows: energy or demand usage,
 * cost, or time-of-use rates, along with weather and consumption, generation and net categories.
 * onCreate gets the view model and observes its dataConfigured state. onViewCreated reads the
 * service location, account and meters from the activity intent and starts loading. On success,
 * setInitialState copies the stored preferences into the widgets, and only then are listeners
 * attached. From that point each widget writes straight into the object returned by
 * getUsagePreferences, and Save calls saveSettings and finishes the activity.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentUsageSettingsBinding
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.ui.widget.CustomSwitch
import coop.nisc.android.core.ui.widget.TouRateView
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilUI
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.UsageSettingsViewModel

class UsageSettingsFragment : BaseFragment() {

    /**
     * Assigned in setupObserver during onCreate, so it is ready before any view callback or
     * observer lambda uses it.
     */
    private lateinit var usageSettingsViewModel: UsageSettingsViewModel
    /**
     * Inflated in onCreateView. The observer callbacks touch it, which relies on LiveData
     * dispatching only once the fragment is started, and that happens after the view exists.
     */
    private lateinit var binding: FragmentUsageSettingsBinding

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer's owner is the fragment itself, so its success, error and progress lambdas
        // run only while the fragment is at least started.
        setupObserver()
    }

    @Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentUsageSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The inputs come from the hosting activity's intent extras, not from fragment arguments.
        val intentExtras = activity?.intent?.extras
        val serviceLocation: ServiceLocation? = intentExtras?.getParcelable("coop.nisc.android.core.ServiceLocation")
        val account: Account? = intentExtras?.getParcelable("coop.nisc.android.core.Account")
        val meters: java.util.ArrayList<out Meter>? = intentExtras?.getParcelableArrayList<Meter>("coop.nisc.android.core.meters")
        // All three inputs are required and the meter list must be non-empty. Otherwise init is
        // never called, so the observer never reaches success and only the error message shows.
        if (serviceLocation != null &&
            account != null &&
            meters != null &&
            meters.isNotEmpty()
        ) {
            usageSettingsViewModel.init(meters, account, serviceLocation)
        } else {
            showErrorMessage()
        }
    }

    @Override
    override fun getPageName(): String =
        UtilAnalytics.buildPageView(
            "usage",
            "settings"
        )

    private fun setupObserver() {
        usageSettingsViewModel = ViewModelProvider(this).get(UsageSettingsViewModel::class.java)
        // Per the inline comments, the three lambdas are the success, error and in-progress
        // handlers, in that order.
        usageSettingsViewModel.dataConfigured.observe(this, LoadableResourceObserver(
            {
                // onSuccess
                removeLoadingView()
                // Initial state is applied before the listeners exist, so the programmatic
                // isChecked changes here do not fire them. setInitialState instead calls the
                // handle methods itself to keep the preferences consistent.
                setInitialState()
                setOnCheckedChangeListeners()
            },
            {
                // onError
                showErrorMessage()
            },
            {
                // onInProgress
                showLoadingView()
            }
        ))
    }

    private fun setInitialState() {
        val usagePreferences = usageSettingsViewModel.getUsagePreferences()
        if (usageSettingsViewModel.getWeatherEnabled()) {
            binding.weatherCont.visibility = View.VISIBLE
            binding.weatherSwitch.setChecked(usagePreferences.showWeather)
        } else {
            // When weather is not offered, the preference is forced off so a stored true is not
            // kept, and the weather container stays as the layout leaves it.
            usagePreferences.showWeather = false
        }
        // The Kotlin `or` is a plain boolean or. Usage mode is preselected if either showUsage or
        // showDemand is stored.
        binding.displayUsageRadiobutton.isChecked = usagePreferences.showUsage or usagePreferences.showDemand
        if (usageSettingsViewModel.getCostEnabled()) {
            binding.displayCostRadiobutton.visibility = View.VISIBLE
            // If cost is disabled, showCost is ignored here, and the cost button keeps its layout
            // visibility and checked state.
            binding.displayCostRadiobutton.isChecked = usagePreferences.showCost
        }
        // setupTou may check the time-of-use button, or fall back to the usage button when
        // time-of-use is unavailable but was stored as selected.
        setupTou()
        // Picks the usage type from the two flags. Usage and demand both true selects
        // energy-and-demand, demand alone selects demand, and anything else, including neither
        // flag, selects energy.
        when {
            usagePreferences.showDemand && usagePreferences.showUsage -> binding.usageTypeEnergyAndDemandRadiobutton.isChecked = true
            usagePreferences.showDemand -> binding.usageTypeDemandRadiobutton.isChecked = true
            else -> binding.usageTypeEnergyRadiobutton.isChecked = true
        }
        // The first checked display button wins, and its handler rewrites showUsage, showDemand,
        // showCost and showTimeOfUse so that only that mode's flags stay set. If none is checked,
        // usage mode is forced.
        if (binding.displayUsageRadiobutton.isChecked) {
            handleUsageClick()
            // Passing the usage-type group's current checked id syncs the weather switch and the
            // usage and demand flags with the type chosen above.
            handleUsageTypeClick(binding.usageSettingsUsageTypeRadioGroup.checkedRadioButtonId)
        } else if (binding.displayCostRadiobutton.isChecked) {
            handleCostClick()
        } else if (binding.displayTouRadiobutton.isChecked) {
            handleTouClick()
        } else {
            binding.displayUsageRadiobutton.isChecked = true
            handleUsageClick()
            handleUsageTypeClick(binding.usageSettingsUsageTypeRadioGroup.checkedRadioButtonId)
        }
        // Runs after the mode is set. The enabled states that follow depend on the switch
        // visibility set inside configureUsageCategories.
        configureUsageCategories()
        setUsageCategorySwitchEnabledStates()
    }

    private fun setOnCheckedChangeListeners() {
        // CustomSwitch listeners receive no arguments, so the current state is read back from
        // isChecked.
        binding.weatherSwitch.setListener(object : CustomSwitch.CustomSwitchListener {
            override fun onCheckedChanged() {
                usageSettingsViewModel.getUsagePreferences().showWeather = binding.weatherSwitch.isChecked
            }
        })

        // Any other id, such as -1 when the group is cleared, matches no branch and changes
        // nothing.
        binding.usageSettingsDisplayRadioGroup.setOnCheckedChangeListener { _: RadioGroup, checkedId: Int ->
            when (checkedId) {
                R.id.display_usage_radiobutton -> handleUsageClick()
                R.id.display_cost_radiobutton -> handleCostClick()
                R.id.display_tou_radiobutton -> handleTouClick()
            }
        }

        binding.usageSettingsUsageTypeRadioGroup.setOnCheckedChangeListener { _: RadioGroup, checkedId: Int ->
            handleUsageTypeClick(checkedId)
        }

        binding.saveButton.setOnClickListener {
            usageSettingsViewModel.saveSettings()
            // Result code 1800 tells the calling activity that settings were saved. Cancel
            // finishes without setting a result, so the caller gets the default canceled result.
            activity?.setResult(1800)
            activity?.finish()
        }

        binding.cancelButton.setOnClickListener {
            activity?.finish()
        }

        // One listener is shared by all three category switches. It refreshes the enabled states
        // first and then copies all three checked states, hidden switches included, into the
        // preferences.
        val usageCategorySwitchListener = object : CustomSwitch.CustomSwitchListener {
            override fun onCheckedChanged() {
                setUsageCategorySwitchEnabledStates()
                usageSettingsViewModel.getUsagePreferences().apply {
                    showConsumption = binding.usageSettingsConsumptionSwitch.isChecked
                    showGeneration = binding.usageSettingsGenerationSwitch.isChecked
                    showNet = binding.usageSettingsNetSwitch.isChecked
                }
            }
        }
        binding.usageSettingsConsumptionSwitch.setListener(usageCategorySwitchListener)
        binding.usageSettingsGenerationSwitch.setListener(usageCategorySwitchListener)
        binding.usageSettingsNetSwitch.setListener(usageCategorySwitchListener)
    }

    private fun setupTou() {
        // A null or empty list of rate types counts as time-of-use being unavailable, just like
        // the feature flag being off.
        if (usageSettingsViewModel.getTouEnabled() && usageSettingsViewModel.getAvailableRateTypes()?.isNotEmpty() == true) {
            binding.displayTouRadiobutton.visibility = View.VISIBLE
            binding.displayTouRadiobutton.isChecked = usageSettingsViewModel.getUsagePreferences().showTimeOfUse
            // Rate rows need a context. If the fragment has none, the button is still shown but no
            // rows are added.
            context?.let { context ->
                for (touEntry in usageSettingsViewModel.getAvailableRateTypes()!!) {
                    val touRateView =
                        TouRateView(touEntry.rateType, touEntry.rateName, touEntry.enabled, context)
                    touRateView.`switch`.setListener(object : CustomSwitch.CustomSwitchListener {
                        override fun onCheckedChanged() {
                            // Toggling a rate row writes to that rate-type entry object, not to
                            // the usage preferences.
                            touEntry.enabled = touRateView.`switch`.isChecked
                        }
                    })
                    // Rows are appended to the container each time setupTou runs.
                    binding.touRateContainer.addView(touRateView)
                }
            }
        } else {
            binding.displayTouRadiobutton.visibility = View.GONE
            if (usageSettingsViewModel.getUsagePreferences().showTimeOfUse) {
                // Time-of-use cannot be shown here, so a stored time-of-use choice falls back to
                // the usage button.
                binding.displayUsageRadiobutton.isChecked = true
            }
        }
    }

    private fun configureUsageCategories() {
        val availableFlowDirections = usageSettingsViewModel.getAvailableFlowDirections()
        // Counts how many flow directions the meters offer, from 0 to 3.
        var divisions = 0
        if (availableFlowDirections.contains(FlowDirection.FORWARD)) {
            divisions++
            binding.usageSettingsConsumptionSwitch.visibility = View.VISIBLE
            binding.usageSettingsConsumptionSwitch.isChecked = usageSettingsViewModel.getUsagePreferences().showConsumption
        }
        if (availableFlowDirections.contains(FlowDirection.REVERSE)) {
            divisions++
            binding.usageSettingsGenerationSwitch.visibility = View.VISIBLE
            binding.usageSettingsGenerationSwitch.isChecked = usageSettingsViewModel.getUsagePreferences().showGeneration
            binding.generationDivider.visibility = View.VISIBLE
        }
        if (availableFlowDirections.contains(FlowDirection.NET)) {
            divisions++
            binding.usageSettingsNetSwitch.visibility = View.VISIBLE
            binding.usageSettingsNetSwitch.isChecked = usageSettingsViewModel.getUsagePreferences().showNet
            binding.netDivider.visibility = View.VISIBLE
        }
        // With zero or one direction the category section is hidden and the preferences are left
        // as stored. With two or three, for example FORWARD and NET giving 2, the section stays
        // visible and the preferences are synced. A direction that is not offered is written from
        // its switch's untouched checked state.
        if (divisions <= 1) {
            binding.usageCategoryCont.visibility = View.GONE
        } else {
            usageSettingsViewModel.getUsagePreferences().apply {
                showConsumption = binding.usageSettingsConsumptionSwitch.isChecked
                showGeneration = binding.usageSettingsGenerationSwitch.isChecked
                showNet = binding.usageSettingsNetSwitch.isChecked
            }
        }
    }

    private fun handleUsageClick() {
        // Usage mode is the only mode where the usage-type section may appear.
        setUsageTypeVisiblity(true)

        val energyAndDemandCheckedState = binding.usageTypeEnergyAndDemandRadiobutton.isChecked
        // Weather cannot be combined with energy-and-demand, so the switch is disabled in that
        // case.
        binding.weatherSwitch.isEnabled = !energyAndDemandCheckedState
        usageSettingsViewModel.getUsagePreferences().apply {
            // Example: the energy button checked gives showUsage true and showDemand false.
            // Energy-and-demand checked gives both true.
            showUsage = binding.usageTypeEnergyRadiobutton.isChecked or energyAndDemandCheckedState
            showDemand = binding.usageTypeDemandRadiobutton.isChecked or energyAndDemandCheckedState
        }
        usageSettingsViewModel.getUsagePreferences().let {
            it.showCost = false
            it.showTimeOfUse = false
        }
        binding.timeOfUseCont.visibility = View.GONE
    }

    /**
     * Cost mode is exclusive: every other display flag is cleared and the time-of-use rate list is
     * hidden.
     */
    private fun handleCostClick() {
        setUsageTypeVisiblity(false)
        binding.weatherSwitch.isEnabled = true
        usageSettingsViewModel.getUsagePreferences().run {
            showUsage = false
            showDemand = false
            showCost = true
            showTimeOfUse = false
        }
        binding.timeOfUseCont.visibility = View.GONE
    }

    /**
     * Time-of-use mode clears the other display flags, and it is the only mode that shows the rate
     * list.
     */
    private fun handleTouClick() {
        setUsageTypeVisiblity(false)
        binding.weatherSwitch.isEnabled = true
        usageSettingsViewModel.getUsagePreferences().run {
            showUsage = false
            showDemand = false
            showCost = false
            showTimeOfUse = true
        }
        binding.timeOfUseCont.visibility = View.VISIBLE
    }

    /**
     * Called both by the usage-type listener and by setInitialState. An id matching no branch
     * leaves the switch and the preferences unchanged.
     */
    private fun handleUsageTypeClick(checkedId: Int) {
        with(binding.weatherSwitch) {
            when (checkedId) {
                R.id.usage_type_energy_and_demand_radiobutton -> {
                    // This unchecks and disables the switch without writing showWeather here. The
                    // energy and demand branches restore the switch from showWeather.
                    setChecked(false)
                    isEnabled = false
                    usageSettingsViewModel.getUsagePreferences().run {
                        showUsage = true
                        showDemand = true
                    }
                }
                R.id.usage_type_energy_radiobutton -> {
                    setChecked(usageSettingsViewModel.getUsagePreferences().showWeather)
                    isEnabled = true
                    usageSettingsViewModel.getUsagePreferences().run {
                        showUsage = true
                        showDemand = false
                    }
                }
                R.id.usage_type_demand_radiobutton -> {
                    setChecked(usageSettingsViewModel.getUsagePreferences().showWeather)
                    isEnabled = true
                    usageSettingsViewModel.getUsagePreferences().run {
                        showUsage = false
                        showDemand = true
                    }
                }
            }
        }
    }

    private fun setUsageCategorySwitchEnabledStates() {
        val checkedSwitches = getChecked()
        // If exactly one visible switch is checked, it is disabled so the last category cannot be
        // turned off. Example: consumption and generation are shown, and the user unchecks
        // generation, so consumption becomes disabled. With zero, two or three checked switches,
        // all are enabled again.
        if (checkedSwitches.size == 1) {
            // Disable the only checked switch
            checkedSwitches[0].isEnabled = false
        } else {
            // Enable all switches
            binding.usageSettingsConsumptionSwitch.isEnabled = true
            binding.usageSettingsGenerationSwitch.isEnabled = true
            binding.usageSettingsNetSwitch.isEnabled = true
        }
    }

    /**
     * Only switches that UtilUI.isVisibleAndChecked accepts are collected, in the order
     * consumption, generation, net. Switches hidden for directions that are not offered are never
     * counted.
     */
    private fun getChecked(): List<CustomSwitch> {
        val checkedDirections = ArrayList<CustomSwitch>()
        val switches = arrayListOf(
            binding.usageSettingsConsumptionSwitch,
            binding.usageSettingsGenerationSwitch,
            binding.usageSettingsNetSwitch
        )
        for (switch in switches) {
            if (UtilUI.isVisibleAndChecked(switch)) {
                checkedDirections.add(switch)
            }
        }
        return checkedDirections
    }

    private fun setUsageTypeVisiblity(
        displayUsageChecked: Boolean
    ) {
        // The usage-type section appears only when an electric service exists, demand is enabled
        // and usage mode is selected. If any of the three is false, it is hidden.
        if (!usageSettingsViewModel.getElectricExists() ||
            !usageSettingsViewModel.getDemandEnabled() ||
            !displayUsageChecked
        ) {
            binding.usageTypeCont.visibility = View.GONE
        } else {
            binding.usageTypeCont.visibility = View.VISIBLE
        }
    }

    /**
     * Used both when the intent extras are missing and when the view model reports an error.
     */
    private fun showErrorMessage() {
        showMessageView(
            getString(R.string.generic_dialog_title_error),
            getString(R.string.usage_settings_error_loading),
            true
        )
    }
}
