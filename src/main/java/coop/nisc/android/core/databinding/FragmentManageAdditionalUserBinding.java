/*
 * Wraps an inflated fragment_manage_additional_user layout and holds typed references to its five
 * child views. Both inflate overloads end in bind. bind casts the root to LinearLayout and hands
 * it to the constructor, which resolves each id through find. If any child is missing,
 * construction stops with a NullPointerException that names that id.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of fragment_manage_additional_user.xml. */
public final class FragmentManageAdditionalUserBinding implements ViewBinding {
  @NonNull private final android.widget.LinearLayout rootView;
  @NonNull public final android.widget.TextView manageAdditionalUserFullName;
  @NonNull public final android.widget.TextView resetUserPassword;
  @NonNull public final View removeUserTwoFactorDivider;
  @NonNull public final android.widget.TextView removeUserTwoFactor;
  @NonNull public final android.widget.TextView removeUser;

  /**
   * Lookups run in field order, and the first missing id throws, so a partly filled binding is
   * never returned.
   */
  private FragmentManageAdditionalUserBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.manageAdditionalUserFullName = find(rootView, R.id.manage_additional_user_full_name);
    this.resetUserPassword = find(rootView, R.id.reset_user_password);
    this.removeUserTwoFactorDivider = find(rootView, R.id.remove_user_two_factor_divider);
    this.removeUserTwoFactor = find(rootView, R.id.remove_user_two_factor);
    this.removeUser = find(rootView, R.id.remove_user);
  }

  @Override @NonNull public android.widget.LinearLayout getRoot() { return rootView; }

  /**
   * Uses a null parent and no attachment, so no parent layout params are applied to the root.
   */
  @NonNull public static FragmentManageAdditionalUserBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static FragmentManageAdditionalUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater build the root's layout params
    // from parent, while the addView below decides attachment. Because of that call, parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_manage_additional_user, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Throws ClassCastException if the supplied root is not a LinearLayout.
   */
  @NonNull public static FragmentManageAdditionalUserBinding bind(@NonNull View rootView) { return new FragmentManageAdditionalUserBinding((android.widget.LinearLayout) rootView); }

  /**
   * The cast to T is unchecked, so a child of the wrong class fails with ClassCastException at the
   * caller's field assignment rather than inside this method.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    // getResourceName turns the numeric id back into its package:type/name form, so the message
    // identifies the view that the layout lacks.
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
