/*
 * Holds typed references to the views of activity_change_password: two FloatingEditText fields, a
 * ProgressBar and a Button inside a LinearLayout root. Callers either inflate the layout,
 * standalone or into a parent, or bind a view they already have. Both paths go through the
 * constructor, which finds all four children once and fails fast if one is missing.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of activity_change_password.xml. */
public final class ActivityChangePasswordBinding implements ViewBinding {
  @NonNull private final android.widget.LinearLayout rootView;
  /**
   * The two FloatingEditText fields are custom widgets, resolved through the generic find by their
   * field type.
   */
  @NonNull public final coop.nisc.android.core.ui.widget.FloatingEditText newPassword;
  @NonNull public final coop.nisc.android.core.ui.widget.FloatingEditText confirmPassword;
  @NonNull public final android.widget.ProgressBar changePasswordProgress;
  @NonNull public final android.widget.Button savePassword;

  /**
   * The lookups run in declaration order. The first missing id throws, and the rest are not
   * checked.
   */
  private ActivityChangePasswordBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.newPassword = find(rootView, R.id.new_password);
    this.confirmPassword = find(rootView, R.id.confirm_password);
    this.changePasswordProgress = find(rootView, R.id.change_password_progress);
    this.savePassword = find(rootView, R.id.save_password);
  }

  @Override @NonNull public android.widget.LinearLayout getRoot() { return rootView; }

  /**
   * This is the same as inflating with a null parent and no attachment.
   */
  @NonNull public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView keeps attachment under this method's control.
    // If attachToParent is true, the parent must be non-null.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * The cast throws ClassCastException unless the root is a LinearLayout.
   */
  @NonNull public static ActivityChangePasswordBinding bind(@NonNull View rootView) { return new ActivityChangePasswordBinding((android.widget.LinearLayout) rootView); }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    // A view whose class does not match its field's declared class passes this unchecked cast and
    // fails with ClassCastException at the assignment.
    return (T) v;
  }
}
