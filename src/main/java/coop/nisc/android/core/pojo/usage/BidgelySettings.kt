/*
 * Holds the usage-feature visibility flags and per-screen texts, and carries them between Android
 * components as a Parcelable. writeToParcel stores every field in declaration order, with booleans
 * as ints and strings as strings. The private Parcel constructor reads them back in that same
 * order. CREATOR exposes that constructor to the framework, and shouldShowUsageOptions condenses
 * the flags into one decision.
 */
package coop.nisc.android.core.pojo.usage

import android.os.Parcel
import android.os.Parcelable

data class BidgelySettings(
    var bidgelyIntegrationEnabled: Boolean = false,
    var rateSchedules: String = "",
    var showEnergyBreakdown: Boolean = false,
    var showEnergyDetail: Boolean = false,
    var showProjectedBill: Boolean = false,
    var showSimilarHomeComparison: Boolean = false,
    var showTopTips: Boolean = false,
    var showTipsToSaveEnergy: Boolean = false,

    var showBuildHomeProfile: Boolean = false,
    var showBillAnalysis: Boolean = false,

    var energyBreakdownScreenText: String = "",
    var energyDetailsScreenText: String = "",
    var projectedBillScreenText: String ="",
    var similarHomeComparisonScreenText: String = "",
    var topTipsScreenText: String = "",
    var tipsToSaveEnergyScreenText: String = "",
    var buildHomeProfileScreenText: String = "",
    var billAnalysisScreenText: String = "",
) : Parcelable {

    fun shouldShowUsageOptions(): Boolean {
        // True only when integration is enabled and at least one of seven feature flags is set;
        // showEnergyBreakdown is not checked, so enabled with only showEnergyBreakdown true gives
        // false.
        return bidgelyIntegrationEnabled && (showEnergyDetail || showProjectedBill || showSimilarHomeComparison || showTopTips || showTipsToSaveEnergy || showBuildHomeProfile || showBillAnalysis)
    }

    /**
     * Read order must match writeToParcel exactly, so adding or moving a field means changing
     * both. The !! throws if a null string is read, but the writer's String fields are non-null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each boolean is written as 1 or 0; the reading constructor treats any nonzero int as
        // true.
        parcel.writeInt(if (bidgelyIntegrationEnabled) 1 else 0)
        parcel.writeString(rateSchedules)
        parcel.writeInt(if (showEnergyBreakdown) 1 else 0)
        parcel.writeInt(if (showEnergyDetail) 1 else 0)
        parcel.writeInt(if (showProjectedBill) 1 else 0)
        parcel.writeInt(if (showSimilarHomeComparison) 1 else 0)
        parcel.writeInt(if (showTopTips) 1 else 0)
        parcel.writeInt(if (showTipsToSaveEnergy) 1 else 0)
        parcel.writeInt(if (showBuildHomeProfile) 1 else 0)
        parcel.writeInt(if (showBillAnalysis) 1 else 0)
        parcel.writeString(energyBreakdownScreenText)
        parcel.writeString(energyDetailsScreenText)
        parcel.writeString(projectedBillScreenText)
        parcel.writeString(similarHomeComparisonScreenText)
        parcel.writeString(topTipsScreenText)
        parcel.writeString(tipsToSaveEnergyScreenText)
        parcel.writeString(buildHomeProfileScreenText)
        parcel.writeString(billAnalysisScreenText)
    }

    /**
     * Zero reports that no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BidgelySettings> {
        override fun createFromParcel(parcel: Parcel): BidgelySettings {
            return BidgelySettings(parcel)
        }

        /**
         * Returns a typed array of the requested size whose slots all start as null.
         */
        override fun newArray(size: Int): Array<BidgelySettings?> {
            return arrayOfNulls(size)
        }
    }
}
