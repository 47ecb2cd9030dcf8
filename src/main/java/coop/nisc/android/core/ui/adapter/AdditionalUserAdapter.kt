/*
 * Shows a fixed list of AdditionalUser records in a RecyclerView, one row per entry.
 * onCreateViewHolder inflates the row binding, and onBindViewHolder fills the row through the
 * holder and sends a row tap to the actionManageAdditionalUser callback. getItemCount and
 * getAdditionalUser both read the same additionalUsers list, so adapter positions map one to one
 * onto list indexes.
 */
package coop.nisc.android.core.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.databinding.AdditionalUserListItemBinding
import coop.nisc.android.core.pojo.account.AdditionalUser
import coop.nisc.android.core.util.UtilPrimaryColors

class AdditionalUserAdapter(
    val additionalUsers: List<AdditionalUser>,
    val actionManageAdditionalUser: (AdditionalUser) -> Unit
) :
    RecyclerView.Adapter<AdditionalUserAdapter.AdditionalUserViewHolder>() {
    inner class AdditionalUserViewHolder(val binding: AdditionalUserListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bindAdditionalUser(additionalUser: AdditionalUser) {
            binding.apply {
                additionalUserNameText.text = additionalUser.name
                additionalUserEmailText.text = additionalUser.username
                // Only suspended users show the status text, tinted with the primary colour string
                // that Color.parseColor turns into a colour int. Rows are recycled, so the else
                // branch must hide the text again, or a reused row would keep an earlier user's
                // status.
                if (additionalUser.suspended) {
                    additionalUserStatusText.apply {
                        setTextColor(Color.parseColor(UtilPrimaryColors.getPrimaryColor()))
                        visibility = View.VISIBLE
                    }
                } else {
                    additionalUserStatusText.visibility = View.GONE
                }
            }
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AdditionalUserViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = AdditionalUserListItemBinding.inflate(inflater, parent, false)
        return AdditionalUserViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AdditionalUserViewHolder, position: Int) {
        holder.bindAdditionalUser(getAdditionalUser(position))
        // The listener looks the user up again when tapped, using the position captured when this
        // row was bound.
        holder.itemView.setOnClickListener {
            actionManageAdditionalUser.invoke(getAdditionalUser(position))
        }
    }

    override fun getItemCount(): Int {
        return additionalUsers.size
    }

    // Helper function to get a specific AdditionalUser object
    fun getAdditionalUser(position: Int): AdditionalUser {
        // Kotlin list indexing throws IndexOutOfBoundsException for a position outside 0 until
        // additionalUsers.size.
        return additionalUsers[position]
    }

}
