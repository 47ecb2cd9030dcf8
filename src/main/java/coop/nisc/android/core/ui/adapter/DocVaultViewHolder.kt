/*
 * Caches the views of one document row so an adapter can bind without repeated lookups: thumbnail,
 * name, date, all-accounts text, the imageLoading progress view, and root, which is the row view
 * itself.
 */
package coop.nisc.android.core.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView

class DocVaultViewHolder(view: View) : RecyclerView.ViewHolder(view)
{
    val thumbnail: ImageView = view.findViewById(R.id.thumbnail)
    val name: TextView = view.findViewById(R.id.name)
    val date: TextView = view.findViewById(R.id.date)
    val allAccounts: TextView = view.findViewById(R.id.all_accounts)
    val root: View = view
    val imageLoading: ContentEmptyProgressView = view.findViewById(R.id.image_loading)
}
