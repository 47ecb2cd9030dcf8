/*
 * Binds account_separator_view, whose whole layout is a single TextView. There are no children to
 * look up, so bind only casts the root, and title is the same object as rootView. inflate creates
 * the view, optionally adds it to the parent, and binds it.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of account_separator_view.xml. */
public final class AccountSeparatorViewBinding implements ViewBinding {
  @NonNull private final android.widget.TextView rootView;
  @NonNull public final android.widget.TextView title;

  private AccountSeparatorViewBinding(@NonNull android.widget.TextView rootView) {
    this.rootView = rootView;
    // title and rootView refer to the same view, so setting text on title changes the root itself.
    this.title = rootView;
  }

  @Override @NonNull public android.widget.TextView getRoot() { return rootView; }

  @NonNull public static AccountSeparatorViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached. If attachToParent is true, the parent must be non-null when
    // the view is added.
    View root = inflater.inflate(R.layout.account_separator_view, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * The cast throws ClassCastException unless the inflated root is a TextView.
   */
  @NonNull public static AccountSeparatorViewBinding bind(@NonNull View rootView) { return new AccountSeparatorViewBinding((android.widget.TextView) rootView); }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
