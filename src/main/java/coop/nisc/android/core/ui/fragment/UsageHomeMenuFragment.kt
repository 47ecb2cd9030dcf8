/*
 * Builds a vertical list of usage shortcuts, such as yesterday, this or last week or year, and
 * billing periods, from the meters' presentment profiles and the billing periods. Data arrives
 * through setRequestInfo or view creation, both of which rebuild the rows through addOptions.
 * getNavOptions decides which options exist, using getBillingPeriodIndexes to turn billing periods
 * into negative offsets. A tapped row sends its view type and offset to the host activity, which
 * must implement NavigationOptionClickedListener, checked in onAttach.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import coop.nisc.android.core.R
import coop.nisc.android.core.comparator.BillingPeriodComparator
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.analytics.GenericEvent
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.reading.BillingPeriod
import coop.nisc.android.core.pojo.usage.BillingPeriodIndexes
import coop.nisc.android.core.ui.activity.UsageHomeActivity
import coop.nisc.android.core.util.UtilCollection
import coop.nisc.android.core.util.UtilUsage

import java.util.Collections

class UsageHomeMenuFragment : BaseFragment() {
    private var meters: ArrayList<Meter> = ArrayList()
    private var billingPeriods: ArrayList<BillingPeriod> = ArrayList()
    private var options: Set<UsageNavigationOption> = emptySet()

    private lateinit var optionsContainer: LinearLayout
    private lateinit var listener: NavigationOptionClickedListener

    override fun getPageName(): Nothing? = null

    /**
     * Keeps a copy of the billing period list, because getBillingPeriodIndexes later sorts that
     * list in place. The rows are rebuilt right away only when a context is available.
     */
    fun setRequestInfo(meters: ArrayList<Meter>, billingPeriods: List<BillingPeriod>) {
        this.meters = meters
        this.billingPeriods = ArrayList(billingPeriods)
        this.addOptions()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Builds the container in code rather than from a layout, full width and as tall as its
        // rows.
        optionsContainer = LinearLayout(context)
        optionsContainer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        optionsContainer.orientation = LinearLayout.VERTICAL
        addOptions()
        return optionsContainer
    }

    /**
     * One row: offset is the period relative to now (0 current, negative earlier), title is the
     * shown text, and viewType holds a ViewType name.
     */
    data class UsageNavigationOption(var offset: Int, var title: String, var viewType: String)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        /**
         * Fails at attach time when the host doesn't implement the listener, so a row click can
         * never reach an unset listener.
         */
        listener = try {
            context as NavigationOptionClickedListener
        } catch (e: ClassCastException) {
            throw ClassCastException("activity must implement NavigationOptionClickedListener")
        }
    }

    private fun getNavOptions(meters: ArrayList<Meter>, billingPeriods: List<BillingPeriod>, context: Context): Set<UsageNavigationOption> {
        // A LinkedHashSet keeps insertion order for the rows, and, since equality comes from the
        // data class fields, several meters with the same profile flags add each option only once.
        val options = LinkedHashSet<UsageNavigationOption>()

        val billingIndexes = getBillingPeriodIndexes(billingPeriods)

        for (meter in meters) {
            // Meters without a presentment profile add no options.
            val pp = meter.presentmentProfile ?: continue
            var optTitle: String
            var optViewType: String

            if (pp.actual?.show() == true) {
                optTitle = context.getString(R.string.usage_btn_usage_yesterday)
                optViewType = ViewType.Day.name
                options.add(UsageNavigationOption(-1, optTitle, optViewType))
            }

            if (pp.daily?.show() == true) {
                optTitle = context.getString(R.string.usage_btn_usage_this_week)
                optViewType = ViewType.Week.name
                options.add(UsageNavigationOption(0, optTitle, optViewType))

                optTitle = context.getString(R.string.usage_btn_usage_last_week)
                optViewType = ViewType.Week.name
                options.add(UsageNavigationOption(-1, optTitle, optViewType))
            }

            if (pp.monthly?.show() == true) {
                optTitle = context.getString(R.string.usage_btn_usage_this_year)
                optViewType = ViewType.Year.name
                options.add(UsageNavigationOption(0, optTitle, optViewType))

                optTitle = context.getString(R.string.usage_btn_usage_last_year)
                optViewType = ViewType.Year.name
                options.add(UsageNavigationOption(-1, optTitle, optViewType))
            }

            // Billing period rows are offered only for meters with a shown daily profile, after
            // the week and year rows.
            if (pp.daily?.show() == true) {
                if (billingIndexes.currentPeriod > -1) {
                    // Indexes count back from the newest period, so they are negated into offsets;
                    // index 2 becomes offset -2.
                    val optOffset = -billingIndexes.currentPeriod
                    optTitle = context.getString(R.string.usage_btn_usage_current_billing)
                    optViewType = ViewType.Month.name
                    options.add(UsageNavigationOption(optOffset, optTitle, optViewType))
                }

                if (billingIndexes.previousPeriod > -1) {
                    val optOffset = -billingIndexes.previousPeriod
                    optTitle = context.getString(R.string.usage_btn_usage_previous_billing)
                    optViewType = ViewType.Month.name
                    options.add(UsageNavigationOption(optOffset, optTitle, optViewType))
                }

                if (billingIndexes.unbilled > -1) {
                    val optOffset = -billingIndexes.unbilled
                    optTitle = context.getString(R.string.usage_btn_usage_unbilled)
                    optViewType = ViewType.Month.name
                    options.add(UsageNavigationOption(optOffset, optTitle, optViewType))
                }
            }
        }

        return options
    }

    /**
     * Returns the positions, newest first, of the first unbilled period, the newest billed period
     * and the one after it, with -1 for any not found. Example: newest to oldest [unbilled, A, B]
     * gives unbilled 0, current 1, previous 2.
     */
    private fun getBillingPeriodIndexes(billingPeriods: List<BillingPeriod>): BillingPeriodIndexes {
        val pi = BillingPeriodIndexes()
        if (UtilCollection.isNullOrEmpty(billingPeriods)) {
            return pi
        }

        // Walk the periods from newest to oldest
        Collections.sort(billingPeriods, BillingPeriodComparator())
        val sortedList = billingPeriods.reversed()
        var periodOffset = 0

        for (billingPeriod in sortedList) {
            // Only the first unbilled period is recorded; any later one falls through and may
            // become the current period.
            if (UtilUsage.isUnbilled(billingPeriod) && pi.unbilled == -1) {
                pi.unbilled = periodOffset
            } else {
                if (pi.currentPeriod == -1) {
                    pi.currentPeriod = periodOffset
                }
                // The previous period is the next-older entry, so it is recorded only when the
                // current entry isn't the last; a single billed period leaves it at -1.
                if (pi.previousPeriod == -1 && periodOffset != sortedList.size - 1) {
                    pi.previousPeriod = periodOffset + 1
                }
            }
            periodOffset++
        }

        return pi
    }

    private fun addOptions() {
        // Nothing is built without a context; otherwise old rows are cleared first, so repeated
        // calls never duplicate rows.
        val context = context ?: return
        optionsContainer.removeAllViews()
        this.options = getNavOptions(meters, billingPeriods, context)
        for (item in this.options) {
            val rowView = LayoutInflater.from(context).inflate(R.layout.navigation_list_row, null)
            val titleView = rowView.findViewById<TextView>(R.id.navigation_list_row_left_text)
            titleView.text = item.title
            setClickListener(rowView, item)
            optionsContainer.addView(rowView)
        }
    }

    private fun setClickListener(holder: View, option: UsageNavigationOption) {
        // Each click logs an analytics event before handing the option to the host activity.
        holder.setOnClickListener {
            analyticsModel.trackGenericEvent(buildOptionClickEvent(option.title))

            val args = Bundle()
            // The host receives the ViewType name and the offset under these keys.
            args.putString("coop.nisc.android.core.ViewType", option.viewType)
            args.putInt("coop.nisc.android.core.Offset", option.offset)
            listener.navigationOptionClicked(args)
        }
    }

    private fun buildOptionClickEvent(optionTitle: String): GenericEvent {
        val activity = activity
        // Page name and class name are sent only when the host is a UsageHomeActivity; otherwise
        // both are null.
        val homeActivity = if (activity is UsageHomeActivity) activity else null
        return GenericEvent("navigationOptionClicked", optionTitle, null, homeActivity?.pageName, homeActivity?.javaClass?.simpleName)
    }

    /**
     * Implemented by the host activity to open the usage view described by the args Bundle.
     */
    interface NavigationOptionClickedListener {
        fun navigationOptionClicked(args: Bundle)
    }

    companion object {
        private const val BILLING_PERIODS = "billingPeriods"
    }
}
