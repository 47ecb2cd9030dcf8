/*
 * Lists combined contacts as rows of email addresses, optionally preceded by a new-address button
 * at position 0 that shifts every contact one position down. onCreateViewHolder picks the layout
 * from getItemViewType, and onBindViewHolder maps the adapter position back to a contact. Both
 * holders report taps to the abstract onCLick and onClick callbacks that subclasses supply. The
 * disableNewAddressButton flag, flipped by disbaleNewAddressButton and enableNewAddressButton,
 * changes the text color of the rows on the next rebind.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.messenger.contact.CombinedContact
import coop.nisc.android.core.ui.widget.EmailView

abstract class EmailAdapter(
        val context: Context,
        val contacts: List<CombinedContact>,
        val showNewAddressButton: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * View type for the button row; all other rows use the default type from
     * super.getItemViewType.
     */
    private val NEW_ADDRESS_BUTTON_VIEW = 1
    private var disableNewAddressButton = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        if(viewType == NEW_ADDRESS_BUTTON_VIEW && showNewAddressButton)
        {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.new_email_button_list_item, parent, false)
            return NewAddressViewHolder(v)
        }

        val v = LayoutInflater.from(parent.context).inflate(R.layout.email_list_item, parent, false)
        return EmailViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        if (holder is EmailViewHolder)
        {
            // With the button shown, adapter position p holds contacts[p - 1]; for example,
            // position 2 binds contacts[1].
            val contact = contacts.get(position.run { if (showNewAddressButton) this - 1 else this })

            holder.id.text = contact.formattedDeliveryAddress()
            // Holders are recycled, so the old EmailViews are removed before one is added per
            // entry of contact.contacts. Without this step they would pile up across binds.
            holder.details.removeAllViews()
            contact.contacts.forEach{
                holder.details.addView(EmailView(it, context))
            }
            holder.adjustEnabledState()
        }
        else if (holder is NewAddressViewHolder)
        {
            holder.adjustEnabledState()
        }
    }

    override fun getItemCount(): Int
    {
        // One extra row for the button, so three contacts give a count of 4.
        return if (showNewAddressButton)
        {
            contacts.size + 1
        }
        else
        {
            contacts.size
        }
    }

    override fun getItemViewType(position: Int): Int
    {
        if (position == 0 && showNewAddressButton)
        {
            return NEW_ADDRESS_BUTTON_VIEW
        }
        return super.getItemViewType(position)
    }

    fun getContact(position: Int) : CombinedContact
    {
        return contacts[position]
    }

    fun disbaleNewAddressButton()
    {
        disableNewAddressButton = true
        // Rebinds all rows so that each holder's adjustEnabledState picks up the new flag.
        notifyDataSetChanged()
    }

    fun enableNewAddressButton()
    {
        disableNewAddressButton = false
        notifyDataSetChanged()
    }

    abstract fun onCLick()

    abstract fun onClick(contact: CombinedContact)

    inner class EmailViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener
    {
        val id: TextView = view.findViewById(R.id.contact_id)
        val details: LinearLayout = view.findViewById(R.id.contact_details)
        val foreground: ConstraintLayout = view.findViewById(R.id.foreground)

        init
        {
            view.setOnClickListener(this)
        }

        // Applies the same one-row offset as onBindViewHolder, using the holder's current
        // adapterPosition.
        override fun onClick(view: View)
        {
            if(showNewAddressButton)
            {
                onClick(contacts[adapterPosition - 1])
            }
            else
            {
                onClick(contacts[adapterPosition])
            }
        }

        fun adjustEnabledState()
        {
            // Shows the contact id in #afafaf while the flag is set and in #000000 otherwise, so
            // email rows follow the button's state as well.
            if (disableNewAddressButton)
            {
                id.setTextColor(Color.parseColor("#afafaf"))
            }
            else
            {
                id.setTextColor(Color.parseColor("#000000"))
            }
        }
    }

    inner class NewAddressViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener
    {
        init
        {
            view.setOnClickListener(this)
        }

        val buttonText: TextView = view.findViewById(R.id.new_address_text)

        // Forwards every tap to onCLick; the flag only affects the text color set in
        // adjustEnabledState.
        override fun onClick(v: View?)
        {
            onCLick()
        }

        fun adjustEnabledState()
        {
            if (disableNewAddressButton)
            {
                buttonText.setTextColor(Color.parseColor("#afafaf"))
            }
            else
            {
                buttonText.setTextColor(Color.parseColor("#000000"))
            }
        }
    }
}
