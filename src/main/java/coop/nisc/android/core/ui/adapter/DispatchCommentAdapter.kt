/*
 * Shows dispatch comments as cards, one per entry in dispatchComments, each with a date row and a
 * comment row. The view holder sets the row labels once when it is created. Binding then fills or
 * hides the values, and gives the last card an extra bottom margin named for the card shadow.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.outage.DispatchComment
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.util.UtilUI

class DispatchCommentAdapter(val dispatchComments: ArrayList<DispatchComment>, val context: Context) : RecyclerView.Adapter<DispatchCommentAdapter.CommentViewHolder>()
{
    /**
     * Bottom margin for the last card, passed through UtilUI.getDPForValue before it is applied.
     */
    private val COMMENT_CARDVIEW_SHADOW_MARGIN = 10

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder
    {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.power_outage_comment, parent, false)
        return CommentViewHolder(v)
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int)
    {
        // Only the last position, itemCount - 1, gets the margin; with three comments that is
        // position 2. setMargins also sets the left, top and right margins to 0.
        if (position == itemCount - 1)
        {
            setBottomMarginsForCardviewShadow(holder.cardView.layoutParams as ViewGroup.MarginLayoutParams, COMMENT_CARDVIEW_SHADOW_MARGIN)
        }

        val comment: DispatchComment = dispatchComments[position]
        // A null commentDateTime passes null, which hides the date row. Otherwise the millis are
        // formatted with the default date-time format.
        setIfNotEmptyOtherwiseRemoveView(comment.commentDateTime?.let { UtilDate.getDateFromMillis(it, UtilDate.getDefaultDateTimeInstance()) }, holder.commentDate)
        setIfNotEmptyOtherwiseRemoveView(comment.comment, holder.commentText)
    }

    override fun getItemCount(): Int
    {
        return dispatchComments.size
    }

    class CommentViewHolder(var view: View) : RecyclerView.ViewHolder(view)
    {
        var cardView: CardView = view.findViewById(R.id.comment_card_view)

        val commentDate: View = view.findViewById(R.id.comment_date)
        val commentText: View = view.findViewById(R.id.comment_text)

        /**
         * The labels are the same for every comment, so they are set once here rather than on each
         * bind.
         */
        init
        {
            commentDate.findViewById<TextView>(R.id.identifier).setText(R.string.contact_dispatch_comments_reported_date)
            commentText.findViewById<TextView>(R.id.identifier).setText(R.string.contact_dispatch_comments_reported_comment)
        }
    }

    private fun setBottomMarginsForCardviewShadow(params: ViewGroup.MarginLayoutParams, bottom: Int)
    {
        params.setMargins(0, 0, 0, UtilUI.getDPForValue(bottom, context))
    }

    private fun setIfNotEmptyOtherwiseRemoveView(value: String?, view: View)
    {
        if (UtilString.isNullOrEmpty(value))
        {
            view.visibility = View.GONE
        }
        else
        {
            view.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.value).text = value
        }
    }
}
