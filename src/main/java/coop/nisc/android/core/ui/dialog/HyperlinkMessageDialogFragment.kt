/*
 * Builds an alert dialog whose message comes from a string resource with one HTML link substituted
 * in, passes each link target through UtilString.fixUrl and makes the links tappable. newInstance
 * stores the title, resource id, link text, link path and a cancelable flag as arguments, and
 * onCreateDialog uses them to fill a custom layout with its own OK button. A listener, either set
 * directly or taken from the host context on attach, hears the OK click and cancel along with this
 * fragment's tag. The listener is cleared on detach.
 */
package coop.nisc.android.core.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import coop.nisc.android.core.R
import coop.nisc.android.core.util.UtilHtml
import coop.nisc.android.core.util.UtilString

/**
 * A customizable dialog with a message that includes a link coming from resource
 */
class HyperlinkMessageDialogFragment : DialogFragment() {

    /**
     * An explicitly set listener takes priority over the host context.
     */
    private var listener: HyperlinkMessageDialogFragmentListener?=null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context is adopted only when no listener was set, so
        // setConfirmationDialogListener called before attach keeps its listener.
        if (listener == null && context is HyperlinkMessageDialogFragmentListener) {
            listener = context
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(activity!!)

        val dialogView = LayoutInflater.from(context).inflate(R.layout.hyperlink_dialog_layout, null)
        val titleView = dialogView.findViewById<TextView>(R.id.title)
        val messageView = dialogView.findViewById<TextView>(R.id.message)
        val positiveButton = dialogView.findViewById<Button>(R.id.positive_button)

        // Without arguments the layout stays unfilled and the OK button gets no click handler.
        if (arguments != null) {
            // The same flag is applied to the fragment in onActivityCreated; there a missing key
            // defaults to true, while here getBoolean defaults to false.
            dialogBuilder.setCancelable(arguments!!.getBoolean(CANCELABLE))
            dialogBuilder.setOnCancelListener {
                if (listener != null) {
                    listener!!.dialogCanceled(tag)
                }
            }

            titleView.text = arguments!!.getString(TITLE)

            val linkDisplayText = arguments!!.getString(LINK_DISPLAY_TEXT)
            // Path and text are joined without escaping, so a path P and text T give <a
            // href="P">T</a>. The message resource needs a format placeholder to receive it.
            val link = "<a href=\"" + arguments!!.getString(LINK_PATH) + "\">" + linkDisplayText + "</a>"
            val messageResource = arguments!!.getInt(MESSAGE_RESOURCE)
            val fullMessage = getString(messageResource, link)

            // The result is copied span by span below, so positions and flags stay the same while
            // each URLSpan is swapped for one whose URL went through UtilString.fixUrl.
            val spanned = UtilHtml.spanHtmlComfy(fullMessage)
            val spans = spanned.getSpans<Any>(0, spanned.length, Any::class.java)

            // toString drops all spans, which is why the loop puts each one back.
            val mutableSpanned = SpannableStringBuilder(spanned.toString())
            for (span in spans) {
                val start = spanned.getSpanStart(span)
                val end = spanned.getSpanEnd(span)
                val flags = spanned.getSpanFlags(span)

                if (span is URLSpan) {
                    val url = span.getURL()
                    val newUrl = UtilString.fixUrl(url)
                    mutableSpanned.setSpan(URLSpan(newUrl), start, end, flags)
                } else {
                    mutableSpanned.setSpan(span, start, end, flags)
                }
            }

            messageView.text = mutableSpanned
            // Without LinkMovementMethod the URLSpans would render but not respond to taps.
            messageView.movementMethod = LinkMovementMethod.getInstance()

            // This button belongs to the custom layout, not the builder, so its handler has to
            // dismiss the dialog itself.
            positiveButton.text = getString(R.string.generic_btn_ok)

            // Report the click to the listener if there is one, then dismiss
            positiveButton.setOnClickListener {
                if (listener != null) {
                    listener!!.positiveClicked(tag)
                }
                dismiss()
            }
        }

        dialogBuilder.setView(dialogView)

        return dialogBuilder.create()
    }

    /**
     * The fragment's flag is what governs back presses and outside touches on the shown dialog.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (arguments != null) {
            isCancelable = arguments!!.getBoolean(CANCELABLE, true)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (listener != null) {
            listener!!.dialogCanceled(tag)
        }
    }

    /**
     * Replaces any listener already held; call it before attach to keep onAttach from using the
     * host context.
     */
    fun setConfirmationDialogListener(listener: HyperlinkMessageDialogFragmentListener) {
        this.listener = listener
    }

    /**
     * Dropping the listener here means no callbacks reach a host that is no longer attached.
     */
    override fun onDetach() {
        super.onDetach()
        this.listener = null
    }

    /**
     * Both callbacks receive this fragment's tag, which is null when the dialog was shown without
     * one.
     */
    interface HyperlinkMessageDialogFragmentListener {
        fun positiveClicked(fragmentTag: String?)
        fun dialogCanceled(fragmentTag: String?)
    }

    companion object {
        val TAG = "HyperlinkMessageDialogFragment"
        private const val TITLE = "title"
        private const val MESSAGE_RESOURCE = "messageResource"
        private const val LINK_DISPLAY_TEXT = "linkDisplayText"
        private const val LINK_PATH = "linkPath"
        private const val CANCELABLE = "cancelable"

        /**
         * The arguments are the only state the dialog keeps, so a recreated dialog is rebuilt from
         * them.
         */
        fun newInstance(title: String, messageResource: Int, linkDisplayText: String, linkPath: String, cancelable: Boolean): HyperlinkMessageDialogFragment {
            val fragment = HyperlinkMessageDialogFragment()
            val args = Bundle()
            args.putString(TITLE, title)
            args.putInt(MESSAGE_RESOURCE, messageResource)
            args.putString(LINK_DISPLAY_TEXT, linkDisplayText)
            args.putString(LINK_PATH, linkPath)
            args.putBoolean(CANCELABLE, cancelable)
            fragment.setArguments(args)
            return fragment
        }
    }
}
