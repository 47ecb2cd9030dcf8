/*
 * Lists CombinedContact entries, one row each. A row shows the entry's formatted delivery address
 * above one CurrentContactView for each of its nested contacts. The adapter is abstract: a
 * subclass supplies onClick. A tap anywhere on a row reaches onClick through the holder's
 * listener. getContact gives outside code the entry at a position.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.messenger.contact.CombinedContact
import coop.nisc.android.core.ui.widget.CurrentContactView

abstract class RegisteredContactAdapter(
    val context: Context,
    val contacts: List<CombinedContact>,
) : RecyclerView.Adapter<RegisteredContactAdapter.ContactViewHolder>() {
    inner class ContactViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view), View.OnClickListener {
        init {
            view.setOnClickListener(this)
        }

        val id: TextView = view.findViewById(R.id.contact_id)
        val details: LinearLayout = view.findViewById(R.id.contact_details)
        val foreground: ConstraintLayout = view.findViewById(R.id.foreground)
        val background: RelativeLayout = view.findViewById(R.id.background)

        /**
         * Looks up the contact by the holder's adapter position at click time rather than at bind
         * time, so the click follows the row if it has moved.
         */
        override fun onClick(view: View?) = onClick(contacts[adapterPosition])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.registered_contact_list_item, parent, false)
        return ContactViewHolder(view)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = contacts[position]
        holder.id.text = contact.formattedDeliveryAddress()
        // Holders are recycled, so old views must be cleared: without this, rebinding a row that
        // showed two contacts for an entry with three would show five.
        holder.details.removeAllViews()
        for (registeredContact in contact.contacts) {
            holder.details.addView(CurrentContactView(registeredContact, context))
        }
    }

    override fun getItemCount() = contacts.size

    fun getContact(position: Int) = contacts[position]

    abstract fun onClick(contact: CombinedContact)
}
