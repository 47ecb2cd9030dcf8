/*
 * Holds typed references to the views of activity_retrieve_account: two TextViews, a ProgressBar
 * and a Button within a LinearLayout root. Both inflate overloads create the layout and hand it to
 * bind. The constructor finds each child once by id, so the fields are ready to use and a layout
 * missing an id fails immediately with its name.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of activity_retrieve_account.xml. */
public final class ActivityRetrieveAccountBinding implements ViewBinding {
  @NonNull private final android.widget.LinearLayout rootView;
  @NonNull public final android.widget.TextView retrieveMessage;
  @NonNull public final android.widget.ProgressBar retrieveProgress;
  @NonNull public final android.widget.TextView retrieveResult;
  @NonNull public final android.widget.Button retrieveButton;

  /**
   * Four lookups run in field order, and the first id not found throws before any later one is
   * checked.
   */
  private ActivityRetrieveAccountBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.retrieveMessage = find(rootView, R.id.retrieve_message);
    this.retrieveProgress = find(rootView, R.id.retrieve_progress);
    this.retrieveResult = find(rootView, R.id.retrieve_result);
    this.retrieveButton = find(rootView, R.id.retrieve_button);
  }

  @Override @NonNull public android.widget.LinearLayout getRoot() { return rootView; }

  /**
   * This delegates with a null parent and no attachment, the form used for a screen's own content.
   */
  @NonNull public static ActivityRetrieveAccountBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ActivityRetrieveAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. If attachToParent is true, it must
    // be non-null when the view is added.
    View root = inflater.inflate(R.layout.activity_retrieve_account, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * The cast requires a LinearLayout root, or ClassCastException is thrown.
   */
  @NonNull public static ActivityRetrieveAccountBinding bind(@NonNull View rootView) { return new ActivityRetrieveAccountBinding((android.widget.LinearLayout) rootView); }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    // The result's type comes from the field it is assigned to, so a wrong widget class fails at
    // that assignment.
    return (T) v;
  }
}
