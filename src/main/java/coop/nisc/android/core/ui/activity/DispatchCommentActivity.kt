/*
 * Shows an outage's dispatch comments in a list with an empty-state text, fed by the outages view
 * model. The observer is attached before the fetch starts. The fetch is skipped when the view
 * model already holds a value, so a rotated activity reuses the comments it loaded before.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.adapter.DispatchCommentAdapter
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.OutagesViewModel

/** The dispatch comments of the outage in the "outageId" extra. */
class DispatchCommentActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recycler_list_with_empty_text)
        setTitle(R.string.contact_title_dispatch_comments)
        val list = findViewById<RecyclerView>(R.id.list)
        val emptyText = findViewById<TextView>(R.id.empty_text)
        list.layoutManager = LinearLayoutManager(this)
        val viewModel = ViewModelProvider(this).get(OutagesViewModel::class.java)
        // The empty text is visible only for a null or empty result; in that case the adapter
        // still gets an empty list.
        viewModel.liveDispatchComments.observe(this, LoadableResourceObserver(
            onSuccess = { comments ->
                removeLoading()
                emptyText.setText(R.string.contact_no_dispatch_comments)
                emptyText.visibility = if (comments.isNullOrEmpty()) View.VISIBLE else View.GONE
                list.adapter = DispatchCommentAdapter(comments ?: ArrayList(), this)
            },
            onError = { removeLoading(); if (!maybeHandleException(it)) showGenericErrorDialog(getString(R.string.contact_dialog_msg_server_error)) },
            onLoading = { showLoading() }
        ))
        // A missing outageId extra is passed on as an empty id.
        if (viewModel.liveDispatchComments.value == null) viewModel.getDispatchComments(intent.getStringExtra("outageId") ?: "")
    }
}
