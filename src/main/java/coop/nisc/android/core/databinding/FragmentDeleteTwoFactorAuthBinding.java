/*
 * Wraps the delete two-factor screen: a text view for the current method and a delete button under
 * a LinearLayout root. Inflate and bind both end in the constructor, which resolves the two
 * children before returning.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of fragment_delete_two_factor_auth.xml. */
public final class FragmentDeleteTwoFactorAuthBinding implements ViewBinding {
  @NonNull private final android.widget.LinearLayout rootView;
  @NonNull public final android.widget.TextView twoFactorCurrent;
  @NonNull public final android.widget.Button twoFactorDelete;

  /**
   * two_factor_current is looked up first, so if both ids are missing, the error names that one.
   */
  private FragmentDeleteTwoFactorAuthBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.twoFactorCurrent = find(rootView, R.id.two_factor_current);
    this.twoFactorDelete = find(rootView, R.id.two_factor_delete);
  }

  @Override @NonNull public android.widget.LinearLayout getRoot() { return rootView; }

  /**
   * Leaves the root detached; the caller must add getRoot() to a container itself.
   */
  @NonNull public static FragmentDeleteTwoFactorAuthBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static FragmentDeleteTwoFactorAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_delete_two_factor_auth, parent, false);
    // Runs after inflation only when attachToParent is true; a null parent then throws
    // NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static FragmentDeleteTwoFactorAuthBinding bind(@NonNull View rootView) { return new FragmentDeleteTwoFactorAuthBinding((android.widget.LinearLayout) rootView); }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    // The message uses getResourceName, so it shows the id's resource name rather than its number.
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
