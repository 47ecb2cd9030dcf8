/*
 * Builds one list row per BillingHistoryOverview, showing the billing date, the adjusted bill
 * amount, an attachment icon and a panel of tags. getView formats the date and amount. setup then
 * decides whether the bill looks available (icon visible, date in the link colour) or hidden, and
 * setTags rebuilds the tag panel from the insert and adjustment state. getCount and getItem read
 * the overviews list passed in, not the ArrayAdapter's own storage, which is constructed with no
 * items. Each visual choice is set in both branches because rows are recycled.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.bill.BillingHistoryOverview
import coop.nisc.android.core.server.service.BillPDFDownloadService
import coop.nisc.android.core.ui.widget.TagPanel
import coop.nisc.android.core.util.UtilBillHistory
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.util.UtilDate

class BillHistoryOverviewAdapter(
    context: Context,
    private val overviews: List<BillingHistoryOverview>,
    private val isPrepaid: Boolean,
    private val disableBillForPrepaid: Boolean,
    private val alwaysShowPdfAvailable: Boolean
) : ArrayAdapter<BillingHistoryOverview>(
    context, R.layout.bill_history_overview
) {

    /**
     * Ids given to each TagPanel.Tag so the three tag kinds can be told apart; the values are
     * distinct.
     */
    val TAG_ADJUSTMENTS: Int = 1
    val TAG_INSERT_AVAILABLE: Int = 2
    val TAG_INSERT_DOWNLOADED: Int = 3

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                R.layout.bill_history_overview,
                null, false
            )
        }

        // A new ViewHolder is built on every call, so the findViewById lookups run each time,
        // whether or not the row is recycled.
        val holder: ViewHolder = ViewHolder(convertView!!)

        // Only the last row gets 30dp of bottom padding. Other rows are reset to zero because a
        // recycled view may have been the last row before. For example, at a display density of
        // 2.0, 30dp becomes 60f and then 60 pixels after truncation.
        if (position == getCount() - 1) {
            //add padding to the bottom for the last item
            val paddingPixel = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30f,
                context.getResources().getDisplayMetrics()
            )
            val paddingPx = paddingPixel.toInt()
            holder.container.setPadding(0, 0, 0, paddingPx)
        } else {
            holder.container.setPadding(0, 0, 0, 0)
        }

        val overview: BillingHistoryOverview? = getItem(position)

        if (overview != null) {
            holder.billingDate.setText(
                UtilDate.getServerDateFormatInstance().format(
                    overview.getBillingDateTimestamp()
                )
            )
            holder.totalDue.setText(
                UtilCurrency.formatCurrency(
                    overview.getAdjustedBillAmount()
                )
            )

            setup(holder, overview)

            setTags(holder, overview)
        }

        return convertView
    }

    override fun getCount(): Int {
        return overviews.size
    }

    override fun getItem(position: Int): BillingHistoryOverview {
        return overviews.get(position)
    }

    private fun setup(holder: ViewHolder, overview: BillingHistoryOverview) {
        // Prepaid accounts with bills disabled never show the bill as available, whatever
        // UtilBillHistory.billAvailable would report. Otherwise that check, driven by
        // alwaysShowPdfAvailable and the overview, decides.
        if (isPrepaid && disableBillForPrepaid) {
            hideBill(holder)
        } else {
            if (UtilBillHistory.billAvailable(alwaysShowPdfAvailable, overview)) {
                holder.attachment.visibility = View.VISIBLE
                holder.billingDate.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.link_color
                    )
                )
            } else {
                hideBill(holder)
            }
        }
    }

    private fun setTags(holder: ViewHolder, overview: BillingHistoryOverview) {
        // Tags are cleared first because the panel may come from a recycled row. At most one
        // insert tag is added, downloaded or available, followed by the adjustments tag when
        // adjustments exist.
        holder.tagPanel.clearTags()

        if (overview.getBillInsertsExist()) {
            // Whether the insert counts as downloaded is checked through BillPDFDownloadService by
            // account number and billing timestamp.
            if (BillPDFDownloadService.insertDownloaded(
                    context,
                    overview.getAcctNbr(), overview.getBillingDateTimestamp()
                )
            ) {
                holder.tagPanel.addTag(
                    TagPanel.Tag(
                        context.getString(R.string.bill_pay_tag_insert_downloaded),
                        ContextCompat.getColor(context, R.color.chip_gray), TAG_INSERT_DOWNLOADED
                    )
                )
            } else {
                holder.tagPanel.addTag(
                    TagPanel.Tag(
                        context.getString(R.string.bill_pay_tag_insert_available),
                        ContextCompat.getColor(context, R.color.chip_gray), TAG_INSERT_AVAILABLE
                    )
                )
            }
        }

        if (UtilBillHistory.adjustmentsExist(overview)) {
            holder.tagPanel.addTag(
                TagPanel.Tag(
                    context.getString(R.string.bill_pay_tag_adjustments),
                    ContextCompat.getColor(context, R.color.chip_gray), TAG_ADJUSTMENTS
                )
            )
        }
    }

    /**
     * Undoes the available look: the icon is removed from layout and the date goes back to the
     * default text colour.
     */
    private fun hideBill(holder: ViewHolder) {
        holder.attachment.visibility = View.GONE
        holder.billingDate.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.default_text
            )
        )
    }

    /**
     * Looks up the five row views by id when constructed; the inflated bill_history_overview
     * layout must contain all of them.
     */
    class ViewHolder(view: View) {

        var billingDate: TextView = view.findViewById(R.id.billing_date)
        var totalDue: TextView = view.findViewById(R.id.total_due)
        var tagPanel: TagPanel = view.findViewById(R.id.tag_panel)
        var attachment: ImageView = view.findViewById(R.id.attachment)
        var container: LinearLayout = view.findViewById(R.id.container)
    }
}
