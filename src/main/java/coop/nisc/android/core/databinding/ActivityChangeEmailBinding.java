/*
 * Holds typed references to the views of activity_change_email: one TextView, three
 * FloatingEditText fields, a ProgressBar and a Button under a LinearLayout root. The one-argument
 * inflate suits a screen's content view. The three-argument form can attach the view to a parent.
 * Both end in bind, whose constructor finds each child by id once and throws a
 * NullPointerException naming any id it cannot find.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of activity_change_email.xml. */
public final class ActivityChangeEmailBinding implements ViewBinding {
  @NonNull private final android.widget.LinearLayout rootView;
  @NonNull public final android.widget.TextView currentEmail;
  /**
   * The three FloatingEditText fields are custom widgets. find returns them with the type of the
   * field they are assigned to.
   */
  @NonNull public final coop.nisc.android.core.ui.widget.FloatingEditText newEmail;
  @NonNull public final coop.nisc.android.core.ui.widget.FloatingEditText confirmNewEmail;
  @NonNull public final coop.nisc.android.core.ui.widget.FloatingEditText emailPassword;
  @NonNull public final android.widget.ProgressBar changeEmailProgress;
  @NonNull public final android.widget.Button saveEmail;

  /**
   * All six lookups happen here, and the first missing id stops construction.
   */
  private ActivityChangeEmailBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.currentEmail = find(rootView, R.id.current_email);
    this.newEmail = find(rootView, R.id.new_email);
    this.confirmNewEmail = find(rootView, R.id.confirm_new_email);
    this.emailPassword = find(rootView, R.id.email_password);
    this.changeEmailProgress = find(rootView, R.id.change_email_progress);
    this.saveEmail = find(rootView, R.id.save_email);
  }

  @Override @NonNull public android.widget.LinearLayout getRoot() { return rootView; }

  /**
   * With no parent, the root's layout params are not resolved against any container, and nothing
   * is attached.
   */
  @NonNull public static ActivityChangeEmailBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ActivityChangeEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_change_email, parent, false);
    // The parent must be non-null whenever attachToParent is true.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * The cast throws ClassCastException if the layout root is not a LinearLayout.
   */
  @NonNull public static ActivityChangeEmailBinding bind(@NonNull View rootView) { return new ActivityChangeEmailBinding((android.widget.LinearLayout) rootView); }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    // The exception names the missing id's resource name, such as
    // "coop.nisc.android.core:id/new_email", rather than its raw number.
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
