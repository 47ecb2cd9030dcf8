/*
 * Lists the Bidgely widget screens. Each screen is paired with a string resource for its title and
 * with the name used for it on the web side. getHeaderText then maps each screen to its own header
 * text field in BidgelySettings.
 */
package coop.nisc.android.core.pojo.usage.bidgely

import androidx.annotation.StringRes
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.usage.BidgelySettings

/**
 * webName is set by hand rather than derived from the constant name, so the two can differ, as
 * with USAGE_OVERVIEW and "energyBreakdown".
 */
enum class BidgelyWidgetType(@param:StringRes val screenTitleResource: Int, val webName: String) {
    ENERGY_DETAIL(screenTitleResource = R.string.bidgely_energy_detail_title, webName = "energyDetail"),
    PROJECTED_BILL(screenTitleResource = R.string.bidgely_projected_bill_title, webName = "projectedBill"),
    SIMILAR_HOME_COMPARISON(screenTitleResource = R.string.bidgely_similar_home_comparison_title, webName = "similarHomeComparison"),
    TOP_TIPS(screenTitleResource = R.string.bidgely_top_tips_title, webName = "topTips"),
    TIPS_TO_SAVE_ENERGY(screenTitleResource = R.string.bidgely_tips_to_save_energy_title, webName = "tipsToSaveEnergy"),
    BUILD_YOUR_HOME_PROFILE(screenTitleResource = R.string.bidgely_build_your_home_profile_title, webName = "buildYourHomeProfile"),
    BILL_ANALYSIS(screenTitleResource = R.string.bidgely_bill_analysis_title, webName = "billAnalysis"),
    /**
     * USAGE_OVERVIEW uses the energy-breakdown title and web name, so its constant name does not
     * match its resources.
     */
    USAGE_OVERVIEW(screenTitleResource = R.string.bidgely_energy_breakdown_title, webName = "energyBreakdown")
    ;

    /**
     * The when covers every constant and has no else branch, so adding a constant without adding a
     * case here fails to compile.
     */
    fun getHeaderText(bidgelySettings: BidgelySettings): String {
        return when (this) {
            ENERGY_DETAIL -> bidgelySettings.energyDetailsScreenText
            PROJECTED_BILL -> bidgelySettings.projectedBillScreenText
            SIMILAR_HOME_COMPARISON -> bidgelySettings.similarHomeComparisonScreenText
            TOP_TIPS -> bidgelySettings.topTipsScreenText
            TIPS_TO_SAVE_ENERGY -> bidgelySettings.tipsToSaveEnergyScreenText
            BUILD_YOUR_HOME_PROFILE -> bidgelySettings.buildHomeProfileScreenText
            BILL_ANALYSIS -> bidgelySettings.billAnalysisScreenText
            USAGE_OVERVIEW -> bidgelySettings.energyBreakdownScreenText
        }
    }
}
