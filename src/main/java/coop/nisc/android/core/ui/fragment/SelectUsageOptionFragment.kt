/*
 * Shows a menu of usage options for one account and service location, and sends each choice either
 * to the plain usage overview or to a Bidgely widget screen. onCreateView reads the account,
 * service location and meters from the fragment arguments and loads the stored Bidgely eligibility
 * set from provider preferences. It then works out which industries at this location are eligible,
 * and if none are it hands straight over to the usage overview. Options are shown from coop
 * configuration flags, then click handlers are bound. A tapped Bidgely option opens the widget
 * directly when exactly one industry is eligible, otherwise it opens a service picker.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.usage.BidgelyEligibleAccountInfo
import coop.nisc.android.core.pojo.usage.BidgelySettings
import coop.nisc.android.core.pojo.usage.bidgely.BidgelyWidgetType
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.ui.activity.BidgelyWidgetActivity
import coop.nisc.android.core.ui.activity.SelectServiceForUsageActivity
import coop.nisc.android.core.ui.activity.UsageHomeActivity
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilBidgely
import java.util.ArrayList
import java.util.HashSet
import javax.inject.Inject

class SelectUsageOptionFragment : BaseFragment() {

    @Inject
    lateinit var preferenceManager: PreferenceManager

    private lateinit var root: View
    private lateinit var usageOverview: TextView
    private lateinit var billAnalysisDivider: View
    private lateinit var billAnalysis: TextView
    private var bidgelySettings: BidgelySettings? = null
    private lateinit var buildYourHomeProfileDivider: View
    private lateinit var buildYourHomeProfile: TextView
    private lateinit var energyDetailDivider: View
    private lateinit var energyDetail: TextView
    private lateinit var projectedBillDivider: View
    private lateinit var projectedBill: TextView
    private lateinit var homeComparisonDivider: View
    private lateinit var homeComparison: TextView
    private lateinit var tipsToSaveDivider: View
    private lateinit var tipsToSave: TextView
    private lateinit var topTipsDivider: View
    private lateinit var topTips: TextView
    /**
     * Starts empty and is replaced in onCreateView by the set parsed from preferences, before any
     * eligibility lookup reads it.
     */
    private var bidgelyEligibleAccountInfos = HashSet<BidgelyEligibleAccountInfo>()
    /**
     * Filled once in onCreateView; its size decides which branch startBidgelyActivity takes on
     * every tap.
     */
    private var industriesEligibleForBidgelyAtLocation = HashSet<Industry>()

    private lateinit var account: Account
    private lateinit var serviceLocation: ServiceLocation
    private lateinit var meters: ArrayList<Meter>

    /**
     * Analytics page name built from a section key and a page key.
     */
    override fun getPageName(): String = UtilAnalytics.buildPageView(
        "usage",
        "usageTypeSelection"
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.usage_options, container, false)

        usageOverview = root.findViewById(R.id.usage_overview)
        billAnalysisDivider = root.findViewById(R.id.bill_analysis_divider)
        billAnalysis = root.findViewById(R.id.bill_analysis)
        buildYourHomeProfileDivider = root.findViewById(R.id.build_your_profile_divider)
        buildYourHomeProfile = root.findViewById(R.id.build_your_profile)
        energyDetailDivider = root.findViewById(R.id.energy_detail_divider)
        energyDetail = root.findViewById(R.id.energy_detail)
        projectedBillDivider = root.findViewById(R.id.projected_bill_divider)
        projectedBill = root.findViewById(R.id.projected_bill)
        homeComparisonDivider = root.findViewById(R.id.home_comparison_divider)
        homeComparison = root.findViewById(R.id.home_comparison)
        tipsToSaveDivider = root.findViewById(R.id.tips_to_save_divider)
        tipsToSave = root.findViewById(R.id.tips_to_save)
        topTipsDivider = root.findViewById(R.id.top_tips_divider)
        topTips = root.findViewById(R.id.top_tips)

        // Missing arguments fall back to default-constructed objects, so these lateinit fields are
        // always assigned before the eligibility lookup and the click handlers read them.
        account = arguments?.getParcelable("coop.nisc.android.core.Account") ?: Account()
        serviceLocation =
            arguments?.getParcelable("coop.nisc.android.core.ServiceLocation") ?: ServiceLocation()
        meters = arguments?.getParcelableArrayList<Meter>("coop.nisc.android.core.meters") ?: ArrayList()
        // The session start stores this set (BidgelyEligibilityRepository); before it, the empty
        // string would give null from Gson and fail at runtime when assigned to this non-null set.
        bidgelyEligibleAccountInfos = Gson().fromJson(
            preferenceManager.getProviderPreferences()
                .getString("bidgelyEligibleAccountInfo", "") ?: "",
            object : TypeToken<HashSet<BidgelyEligibleAccountInfo>>() {}.type
        )

        // Must come after account, serviceLocation, meters and bidgelyEligibleAccountInfos are
        // assigned, because the lookup reads all four.
        industriesEligibleForBidgelyAtLocation = getIndustriesEligibleForBidgely()
        // Nothing Bidgely-specific applies here, so go straight to the usage overview
        if (industriesEligibleForBidgelyAtLocation.isEmpty()) {
            // Passing true finishes the host activity before starting UsageHomeActivity. The rest
            // of onCreateView still runs and returns the inflated view.
            startUsageOverview(true)
        }

        setOptionVisibility(
            coopConfiguration?.settings?.showUsageExplorer ?: false,
            usageOverview,
            billAnalysisDivider
        )

        // When this is null the whole block below is skipped, so no Bidgely option is made visible
        // by this method.
        val mobileBidgelySettings = getCoopConfiguration()?.settings?.mobileBidgelySettings
        bidgelySettings = mobileBidgelySettings

        if (mobileBidgelySettings != null) {
            // Each let only forwards one configuration flag to setOptionVisibility with the
            // matching option and divider.
            mobileBidgelySettings.showBillAnalysis.let {
                setOptionVisibility(
                    it,
                    billAnalysis,
                    billAnalysisDivider
                )
            }

            mobileBidgelySettings.showBuildHomeProfile.let {
                setOptionVisibility(
                    it,
                    buildYourHomeProfile,
                    buildYourHomeProfileDivider
                )
            }

            mobileBidgelySettings.showEnergyDetail.let {
                setOptionVisibility(
                    it,
                    energyDetail,
                    energyDetailDivider
                )
            }

            mobileBidgelySettings.showProjectedBill.let {
                setOptionVisibility(
                    it,
                    projectedBill,
                    projectedBillDivider
                )
            }

            mobileBidgelySettings.showSimilarHomeComparison.let {
                setOptionVisibility(
                    it,
                    homeComparison,
                    homeComparisonDivider
                )
            }

            mobileBidgelySettings.showTipsToSaveEnergy.let {
                setOptionVisibility(
                    it,
                    tipsToSave,
                    tipsToSaveDivider
                )
            }

            mobileBidgelySettings.showTopTips.let {
                setOptionVisibility(
                    it,
                    topTips,
                    topTipsDivider
                )
            }
        }

        // Handlers are bound for every option, whether or not it was made visible above.
        bindUsageOptions()
        return root
    }

    private fun bindUsageOptions() {
        usageOverview.setOnClickListener { startUsageOverview() }
        billAnalysis.setOnClickListener { startBidgelyActivity(BidgelyWidgetType.BILL_ANALYSIS) }
        buildYourHomeProfile.setOnClickListener { startBidgelyActivity(BidgelyWidgetType.BUILD_YOUR_HOME_PROFILE) }
        energyDetail.setOnClickListener { startBidgelyActivity(BidgelyWidgetType.ENERGY_DETAIL) }
        projectedBill.setOnClickListener { startBidgelyActivity(BidgelyWidgetType.PROJECTED_BILL) }
        homeComparison.setOnClickListener {
            startBidgelyActivity(
                BidgelyWidgetType.SIMILAR_HOME_COMPARISON
            )
        }
        tipsToSave.setOnClickListener { startBidgelyActivity(BidgelyWidgetType.TIPS_TO_SAVE_ENERGY) }
        topTips.setOnClickListener { startBidgelyActivity(BidgelyWidgetType.TOP_TIPS) }
    }

    private fun startBidgelyActivity(widgetType: BidgelyWidgetType) {
        // Example: the location has two industries, but the account is eligible for only one of
        // them. The set then holds one entry, so that industry goes straight to the widget with no
        // picker.
        if (industriesEligibleForBidgelyAtLocation.size == 1) {
            BidgelyWidgetActivity.launch(
                activity,
                account.summary.id.acctNbr.toString(),
                serviceLocation.serviceLocationId.serviceLocation,
                widgetType,
                industriesEligibleForBidgelyAtLocation.first()
            )
        } else {
            // Reached when there are zero eligible industries or more than one; with zero the
            // picker receives an empty list.
            val intent = Intent(activity, SelectServiceForUsageActivity::class.java)
            intent.putExtra("coop.nisc.android.core.Account", account)
            intent.putExtra("coop.nisc.android.core.ServiceLocation", serviceLocation)
            // The set is copied into an ArrayList, so the picker gets the eligible industries in
            // the set's iteration order.
            intent.putExtra(
                "industries",
                ArrayList(industriesEligibleForBidgelyAtLocation)
            )
            intent.putExtra("coop.nisc.android.core.BidgelyWidgetType", widgetType)
            // If SelectServiceForUsageActivity is already in the task, activities above it are
            // cleared instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }

    private fun startUsageOverview(
        shouldFinish: Boolean = false
    ) {
        val intent = Intent(activity, UsageHomeActivity::class.java)
        intent.putExtra("coop.nisc.android.core.Account", account)
        intent.putExtra("coop.nisc.android.core.ServiceLocation", serviceLocation)
        intent.putExtra("coop.nisc.android.core.meters", meters)
        // The host activity is finished only on the automatic hand-off from onCreateView; a tap on
        // the overview option keeps this menu on the back stack.
        if (shouldFinish) {
            activity?.finish()
        }
        startActivity(intent)
    }

    private fun setOptionVisibility(
        showUsageOption: Boolean,
        option: View,
        optionDivider: View
    ) {
        // Only ever shows views; false leaves both views as they already are, so nothing here
        // hides an option.
        if (showUsageOption) {
            option.visibility = View.VISIBLE
            optionDivider.visibility = View.VISIBLE
        }
    }

    /**
     * Returns the intersection of the industries present at the location and the industries the
     * stored eligibility data allows for this account number and service location.
     */
    private fun getIndustriesEligibleForBidgely(): HashSet<Industry> {
        val industries: HashSet<Industry> = hashSetOf()
        val eligibleIndustriesForAccount: Set<Industry> =
            UtilBidgely.getEligibleIndustriesForAccountAndServiceLocation(
                account.summary.id.acctNbr,
                serviceLocation.serviceLocationId.serviceLocation,
                bidgelyEligibleAccountInfos
            )
        // Example: location industries {A, B} and account-eligible {B, C} give {B}; an industry
        // eligible for the account but absent at the location is never included.
        getIndustriesAtLocation().forEach {
            if (eligibleIndustriesForAccount.contains(it)) {
                industries.add(it)
            }
        }
        return industries
    }

    /**
     * Uses meters when there are any; only with no meters does it fall back to mapping the
     * account's primary services through the coop's service-to-industry map.
     */
    private fun getIndustriesAtLocation(): HashSet<Industry> {
        val industries: HashSet<Industry> = hashSetOf()
        if (meters.isNotEmpty()) {
            // The HashSet removes duplicates, so three meters of the same industry add a single
            // entry.
            meters.forEach {
                industries.add(it.industry)
            }
            return industries
        } else configurationManager.coopConfiguration.settings.serviceToIndustryMap.let { serviceMap ->
            UtilAccount.getPrimaryService(account)
                .forEach { service ->
                    serviceMap[service]?.let { industry ->
                        industries.add(Industry.getIndustryByName(industry))
                    }
                }
            return industries
        }
    }

}
