/*
 * Shows help text given as an HTML string, either as a dialog or embedded in an activity.
 * newInstance stores the HTML in the fragment arguments, and onCreateView reads it back and
 * renders it as styled text. onActivityCreated then puts a help title on the dialog or on the
 * hosting activity.
 */
package coop.nisc.android.core.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.activity.BaseActivity;
import coop.nisc.android.core.util.UtilHtml;

/**
 * A fragment that displays html passed in as an argument
 *
 */
public class HtmlHelpDialogFragment extends BaseDialogFragment {

    /**
     * The HTML is kept in the arguments bundle so it survives the fragment being recreated;
     * onCreateView must read it back under the same key.
     */
    public static HtmlHelpDialogFragment newInstance(String helpHtml) {
        HtmlHelpDialogFragment dialog = new HtmlHelpDialogFragment();
        Bundle args = new Bundle();
        args.putString("coop.nisc.android.core.HelpHtml", helpHtml);
        dialog.setArguments(args);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_html_help, container, false);

        final TextView helpMsg = v.findViewById(R.id.html_text);
        if (getArguments() != null) {
            String helpHtml = getArguments().getString("coop.nisc.android.core.HelpHtml");
            // A missing string, including a null passed to newInstance, falls back to a fixed
            // placeholder page; with no arguments bundle at all the text view is left empty.
            if (helpHtml == null) {
                helpHtml = "<html><body><h1>No help defined.</h1></body></html>";
            }
            helpMsg.setText(UtilHtml.INSTANCE.spanHtmlComfy(helpHtml));
        }

        return v;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When shown as a dialog the title goes on the dialog window; otherwise the host activity
        // is cast to BaseActivity and titled.
        if (getShowsDialog()) {
            getDialog().setTitle(getString(R.string.custom_gadget_dialog_title_help));
        } else {
            ((BaseActivity) getActivity()).setTitle(getString(R.string.custom_gadget_dialog_title_help));
        }
    }
}
