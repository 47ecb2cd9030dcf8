/*
 * Builds, in code, a scrollable white list of billing adjustments from a BillingHistoryOverview
 * that newInstance places in the arguments bundle. onCreateView reads that overview back out of
 * the arguments. It adds one row per adjustment, with the amount on the right and the description
 * on the left. When there is at least one adjustment, it then adds a divider and a total row. The
 * title is set later, in onActivityCreated, and only when the fragment is shown as a dialog.
 */
package coop.nisc.android.core.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.bill.BillingHistoryOverview
import coop.nisc.android.core.util.UtilCurrency

class BillHistoryOverviewAdjustmentsDialogFragment : DialogFragment() {
    /**
     * Assigned in onCreateView from the arguments; with no arguments it must be set before
     * onCreateView, or reading it throws.
     */
    lateinit var overview: BillingHistoryOverview

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // showsDialog is false when the fragment is embedded rather than shown as a dialog, and
        // then there is no dialog to title.
        if (showsDialog) {
            dialog?.setTitle(R.string.bill_pay_dialog_title_adjustments)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View?

        // Setup some defaults
        val scrollView = ScrollView(activity)
        // Falls back to 0 when there is no context; toInt truncates the pixel dimension, for
        // example 12.7 becomes 12.
        val padding = context?.resources?.getDimension(R.dimen.adjustment_padding)?.toInt() ?: 0
        scrollView.setPadding(padding, padding, padding, padding)
        scrollView.setBackgroundColor(Color.WHITE)
        val linearLayout = LinearLayout(activity)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // A ScrollView takes a single child, so every row is added to this LinearLayout instead.
        scrollView.addView(linearLayout)
        view = scrollView

        val args = arguments
        if (args != null) {
            // A missing parcelable yields a default-constructed overview instead of null.
            overview = args.getParcelable("billingHistoryOverview") ?: BillingHistoryOverview()
        }

        // Dynamically create adjustments layout based on pojo
        val adjustments = overview.billingHistoryAdjustments
        for (adjustment in adjustments) {
            val rl = RelativeLayout(activity)
            rl.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)


            // Set up right layout
            val priceTextView = TextView(activity)
            // The id exists so the description's LEFT_OF rule can point at this view. Equal
            // amounts give equal ids, but each row is its own RelativeLayout, so the rule is
            // resolved only within that row.
            val priceID = adjustment.adjustedChargeAmount.hashCode()
            priceTextView.id = priceID
            priceTextView.setTextAppearance(activity, R.style.MediumText_Bold)
            val rlParamsPrice = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            rlParamsPrice.setMargins(padding, padding, 0, 0)
            // -1 is RelativeLayout.TRUE, the value that verb-style rules such as
            // ALIGN_PARENT_RIGHT expect.
            rlParamsPrice.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1)
            rlParamsPrice.addRule(RelativeLayout.CENTER_VERTICAL, -1)
            priceTextView.layoutParams = rlParamsPrice
            priceTextView.gravity = Gravity.RIGHT
            priceTextView.text = UtilCurrency.formatCurrency(adjustment.adjustedChargeAmount)
            rl.addView(priceTextView, rlParamsPrice)

            val descriptionTextView = TextView(activity)
            descriptionTextView.setTextAppearance(activity, R.style.MediumText)
            val rlParamDescription = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            rlParamDescription.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1)
            // The description is bounded by the price's left edge, so long text stops before the
            // amount instead of running under it.
            rlParamDescription.addRule(RelativeLayout.LEFT_OF, priceID)
            // The description gets half the margins of the price (padding 12 gives 6).
            rlParamDescription.setMargins(padding / 2, padding / 2, 0, 0)
            descriptionTextView.ellipsize = TextUtils.TruncateAt.END
            descriptionTextView.layoutParams = rlParamDescription
            descriptionTextView.text = adjustment.adjustedChargeDescription
            rl.addView(descriptionTextView, rlParamDescription)
            linearLayout.addView(rl)
        }

        // With no adjustments, the dialog is just the empty padded white area, with no divider or
        // total.
        if (adjustments.isNotEmpty()) {
            // Add border
            val v = View(activity)
            v.setBackgroundColor(Color.BLACK)
            // A 1-pixel black line spanning the full width, with padding above and below.
            val borderLayoutParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
            borderLayoutParam.setMargins(0, padding, 0, padding)
            v.layoutParams = borderLayoutParam
            linearLayout.addView(v)

            // Add Adjustment Total
            val rl = RelativeLayout(activity)
            rl.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)


            // Set up right layout
            val overviewTextView = TextView(activity)
            // Same hashCode id scheme as the rows, used so the label can be anchored left of the
            // total.
            val totalAdjustmentsId = overview.totalAdjustments.hashCode()
            overviewTextView.id = totalAdjustmentsId
            overviewTextView.setTextAppearance(activity, R.style.MediumText_Bold)
            val rlParamTotal = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            rlParamTotal.setMargins(padding, 0, 0, 0)
            rlParamTotal.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1)
            rlParamTotal.addRule(RelativeLayout.CENTER_VERTICAL, -1)
            overviewTextView.layoutParams = rlParamTotal
            overviewTextView.gravity = Gravity.RIGHT
            overviewTextView.text = UtilCurrency.formatCurrency(overview.totalAdjustments)
            rl.addView(overviewTextView, rlParamTotal)

            // Set up left layout
            val leftTextView = TextView(activity)
            leftTextView.setTextAppearance(activity, R.style.MediumText_Bold)
            val rlParamsLeft = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            rlParamsLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1)
            rlParamsLeft.setMargins(padding, 0, 0, 0)
            // The label ends where the total begins.
            rlParamsLeft.addRule(RelativeLayout.LEFT_OF, totalAdjustmentsId)

            leftTextView.layoutParams = rlParamsLeft
            leftTextView.text = getString(R.string.bill_pay_label_total_adjustments)
            rl.addView(leftTextView, rlParamsLeft)
            linearLayout.addView(rl)
        }

        return view
    }

    companion object {
        /**
         * Tag that callers pass to the fragment manager when showing this dialog.
         */
        val DIALOG_TAG = "BillHistoryAdjustmentsDialog"
        fun newInstance(overview: BillingHistoryOverview): BillHistoryOverviewAdjustmentsDialogFragment {
            val f = BillHistoryOverviewAdjustmentsDialogFragment()

            // Supply the overview as an argument.
            val args = Bundle()
            // This key must match the one read in onCreateView, or the overview falls back to a
            // default one.
            args.putParcelable("billingHistoryOverview", overview)
            f.arguments = args

            return f
        }
    }
}
