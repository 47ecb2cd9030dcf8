/*
 * Lists power usage notification subscriptions in a RecyclerView, with an add-new cell at position
 * 0 and one cell per subscription after it. getItemViewType returns the position itself, so
 * onCreateViewHolder builds the add-new holder for type 0 and a subscription holder for every
 * other type. onBindViewHolder maps position p to subscription p - 1. It fills in the contact,
 * account and meter text and shows or hides each threshold row. Meter base ids are turned into
 * meter numbers by searching the accounts list. Button taps are posted as events on the optional
 * Otto bus, so nothing is posted when bus is null.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Bus
import coop.nisc.android.core.R
import coop.nisc.android.core.event.generic.GenericBusEvent
import coop.nisc.android.core.event.managenotifications.DeleteSubscriptionEvent
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.notification.PowerUsageSubscription
import coop.nisc.android.core.ui.fragment.DisplayPowerUsageFragment
import coop.nisc.android.core.util.UtilString

/**
 * subscriptions is read by index on every bind, so its order sets the row order, offset by one for
 * the add-new cell.
 */
class PowerUsageAdapter(
    val context: Context,
    internal val subscriptions: ArrayList<PowerUsageSubscription>,
    private val accounts: ArrayList<Account>,
    val bus: Bus?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 only ever comes from position 0, so this cell is the add-new cell. Every
        // other type is a subscription cell.
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.power_usage_cell_add_new, parent, false)
            return NewSubscriptionViewHolder(view)
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.power_usage_cell, parent, false)
        return SubscriptionViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Both branches give size + 1, so the add-new cell is always present. For example, 3
        // subscriptions give 4 rows, and an empty list gives just the add-new row.
        if (subscriptions.isEmpty()) {
            return 1
        }
        return subscriptions.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The add-new button posts an ADD_POWER_USAGE event. Handling that event is left to
        // whatever subscribes to the bus.
        if (holder.itemViewType == 0) {
            (holder as NewSubscriptionViewHolder).addNewButton.setOnClickListener { bus?.post(GenericBusEvent(DisplayPowerUsageFragment.ADD_POWER_USAGE)) }

        } else {
            // Shifts past the add-new cell: position 3 binds subscriptions[2].
            val index = position - 1
            with(holder as SubscriptionViewHolder) {
                // SMS and IVR contacts are shown as a formatted phone number followed by a
                // text-message or voice-message label. Any other transport shows the raw
                // contactId.
                if (subscriptions[index].transportType == MessengerTransportType.SMS
                    || subscriptions[index].transportType == MessengerTransportType.IVR) {
                    subscriberIdTextView.text = "${UtilString.formatPhoneNumber(subscriptions[index].contactId)} " +
                            (if (subscriptions[index].transportType == MessengerTransportType.SMS) context.getString(R.string.manage_notifications_text_messages)
                            else context.getString(R.string.manage_notifications_voice_messages))
                } else {
                    subscriberIdTextView.text = subscriptions[index].contactId
                }

                // A subscription that accepts all nodes hides the meters row and shows the
                // all-accounts string in place of an account list.
                if (subscriptions[index].acceptAllNode) {
                    hideMeters()
                } else {
                    showMeters()
                }

                accountsTextView.text = if (subscriptions[index].acceptAllNode) context.getString(R.string.manage_notifications_all_accounts)
                else buildAccountString(subscriptions[index].accountNumbers)
                metersTextView.text = buildMeterString(subscriptions[index].meterBaseIds)

                // Each threshold row is shown only when its value is non-null. Both branches set
                // visibility, so a recycled holder cannot keep a row from an earlier bind.
                if (subscriptions[index].hourlyHighThreshold != null) {
                    hourlyHighTextView.text = subscriptions[index].hourlyHighThreshold
                    showHourlyHigh()
                } else {
                    hideHourlyHigh()
                }

                if (subscriptions[index].hourlyLowThreshold != null) {
                    hourlyLowTextView.text = subscriptions[index].hourlyLowThreshold
                    showHourlyLow()
                } else {
                    hideHourlyLow()
                }

                if (subscriptions[index].dailyHighThreshold != null) {
                    dailyHighTextView.text = subscriptions[index].dailyHighThreshold
                    showDailyHigh()
                } else {
                    hideDailyHigh()
                }

                if (subscriptions[index].dailyLowThreshold != null) {
                    dailyLowTextView.text = subscriptions[index].dailyLowThreshold
                    showDailyLow()
                } else {
                    hideDailyLow()
                }

                // The listener captures index, so tapping delete posts the currentSubscription of
                // the subscription bound at this position.
                deleteButton.setOnClickListener {
                    bus?.post(DeleteSubscriptionEvent(subscriptions[index].currentSubscription))
                }
            }
        }
    }

    /**
     * Joins account numbers with ", " and adds no separator after the last one. ["1", "2"] gives
     * "1, 2", and an empty list gives "".
     */
    private fun buildAccountString(accountNumbers: List<String>): String {
        var accountString = ""
        for (i in accountNumbers.indices) {
            accountString += accountNumbers[i]
            if (i < accountNumbers.size - 1) {
                accountString += ", "
            }
        }
        return accountString
    }

    /**
     * Joins the meter numbers found for each base id. A separator follows a meter only when that
     * meter was found and is not the last entry. For [a, b, c], where b has no match, "M1", "" and
     * "M3" give "M1, M3".
     */
    private fun buildMeterString(baseIds: List<String>): String {
        var meterString = ""
        for (i in baseIds.indices) {
            val meter = getMeterFromBaseId(baseIds[i])
            meterString += meter
            if (meter.isNotEmpty() && i < baseIds.size - 1) {
                meterString += ", "
            }
        }
        return meterString
    }

    /**
     * Linear search through every account's service locations for a map entry whose value equals
     * baseId. It returns the first matching key, the meter number, or "" when nothing matches.
     */
    private fun getMeterFromBaseId(baseId: String): String {
        for (account in accounts) {
            for (loc in account.detail.servLocs) {
                for (meter in loc.meterNumbersToExternalMeterBaseIds.entries) {
                    if (baseId == meter.value) {
                        return meter.key
                    }
                }
            }
        }
        return ""
    }

    /**
     * Returning the position makes each row its own view type. A holder is therefore only reused
     * for the same position, and only position 0 has type 0.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    //VIEW HOLDERS
    class SubscriptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val subscriberIdTextView: TextView = view.findViewById(R.id.subscriberId)
        val accountsTextView: TextView = view.findViewById(R.id.power_usage_accounts)
        val metersTextView: TextView = view.findViewById(R.id.power_usage_meters)
        val hourlyHighTextView: TextView = view.findViewById(R.id.power_usage_hourly_high)
        val hourlyLowTextView: TextView = view.findViewById(R.id.power_usage_hourly_low)
        val dailyHighTextView: TextView = view.findViewById(R.id.power_usage_daily_high)
        val dailyLowTextView: TextView = view.findViewById(R.id.power_usage_daily_low)
        val deleteButton: Button = view.findViewById(R.id.delete_btn)

        /**
         * Each optional row has a container and a divider. The show and hide helpers below always
         * change the pair together.
         */
        val metersContainer: View = view.findViewById(R.id.meters_container)
        val metersDivider: View = view.findViewById(R.id.meters_divider)
        val hourlyHighContainer: View = view.findViewById(R.id.hourly_high_container)
        val hourlyLowContainer: View = view.findViewById(R.id.hourly_low_container)
        val dailyHighContainer: View = view.findViewById(R.id.daily_high_container)
        val dailyLowContainer: View = view.findViewById(R.id.daily_low_container)
        val hourlyHighDivider: View = view.findViewById(R.id.hourly_high_divider)
        val hourlyLowDivider: View = view.findViewById(R.id.hourly_low_divider)
        val dailyHighDivider: View = view.findViewById(R.id.daily_high_divider)
        val dailyLowDivider: View = view.findViewById(R.id.daily_low_divider)

        /**
         * GONE removes the meters row and its divider from the layout, so no gap is left behind.
         */
        fun hideMeters() {
            metersContainer.visibility = View.GONE
            metersDivider.visibility = View.GONE
        }

        fun showMeters() {
            metersContainer.visibility = View.VISIBLE
            metersDivider.visibility = View.VISIBLE
        }

        /**
         * The hourly and daily helpers follow the meters pattern. VISIBLE restores the row when a
         * threshold is present.
         */
        fun hideHourlyHigh() {
            hourlyHighContainer.visibility = View.GONE
            hourlyHighDivider.visibility = View.GONE
        }

        fun showHourlyHigh() {
            hourlyHighContainer.visibility = View.VISIBLE
            hourlyHighDivider.visibility = View.VISIBLE
        }

        fun hideHourlyLow() {
            hourlyLowContainer.visibility = View.GONE
            hourlyLowDivider.visibility = View.GONE
        }

        fun showHourlyLow() {
            hourlyLowContainer.visibility = View.VISIBLE
            hourlyLowDivider.visibility = View.VISIBLE
        }

        fun hideDailyHigh() {
            dailyHighContainer.visibility = View.GONE
            dailyHighDivider.visibility = View.GONE
        }

        fun showDailyHigh() {
            dailyHighContainer.visibility = View.VISIBLE
            dailyHighDivider.visibility = View.VISIBLE
        }

        fun hideDailyLow() {
            dailyLowContainer.visibility = View.GONE
            dailyLowDivider.visibility = View.GONE
        }

        fun showDailyLow() {
            dailyLowContainer.visibility = View.VISIBLE
            dailyLowDivider.visibility = View.VISIBLE
        }
    }

    class NewSubscriptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The single button of the add-new cell. Its click listener is set in onBindViewHolder.
         */
        val addNewButton: Button = view.findViewById(R.id.new_subscription)
    }
}
