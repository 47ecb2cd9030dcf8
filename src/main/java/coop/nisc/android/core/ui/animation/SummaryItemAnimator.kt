/*
 * Shows a summary item's show-details animation when a change notification carries
 * RunAnimationPayload, and otherwise behaves like the default animator. recordPreLayoutInformation
 * marks such changes with a SummaryItemHolderInfo. animateChange then reads that mark, starts the
 * holder's animation and hands off to the default change animation.
 */
package coop.nisc.android.core.ui.animation

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.ui.adapter.viewholder.PaymentConfirmationViewHolder

class SummaryItemAnimator : DefaultItemAnimator() {

    /**
     * Pre-layout info that records whether animateChange should start the summary animation.
     */
    data class SummaryItemHolderInfo(val runAnimation: Boolean) : ItemHolderInfo()

    /**
     * Payload that callers pass with a change notification to ask for the summary animation.
     */
    object RunAnimationPayload

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        preInfo: ItemHolderInfo,
        postInfo: ItemHolderInfo
    ): Boolean {

        // The default animation runs in every case, so the summary animation plays alongside it
        // and does not replace it.
        if (newHolder is PaymentConfirmationViewHolder.Summary &&
            preInfo is SummaryItemHolderInfo &&
            preInfo.runAnimation
        ) {
            (newHolder).playShowDetailsAnimation()
        }

        return super.animateChange(oldHolder, newHolder, preInfo, postInfo)
    }

    override fun recordPreLayoutInformation(
        state: RecyclerView.State,
        viewHolder: RecyclerView.ViewHolder,
        @AdapterChanges changeFlags: Int,
        payloads: MutableList<Any>
    ): ItemHolderInfo {
        return when {
            // Only a plain change (flags exactly FLAG_CHANGED) that lists this payload is marked;
            // setFrom copies the holder's bounds so the default animation still gets its
            // positions.
            changeFlags == FLAG_CHANGED && payloads.any { it is RunAnimationPayload } -> run {
                SummaryItemHolderInfo(true)
                    .setFrom(viewHolder)
            }

            else -> super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads)
        }
    }

    /**
     * Returning true makes RecyclerView rebind the existing holder on a change, so animateChange
     * receives the same holder that is on screen.
     */
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean {
        return true
    }

    /**
     * Payload-aware variant; it also always reuses, whatever the payloads hold.
     */
    override fun canReuseUpdatedViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ): Boolean {
        return true
    }
}
