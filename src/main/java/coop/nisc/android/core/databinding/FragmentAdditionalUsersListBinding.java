/*
 * Wraps the additional-users list screen: an empty-state text, the users RecyclerView and an add
 * button under a LinearLayout root. Inflate and bind both lead to the constructor, which resolves
 * the three children once.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of fragment_additional_users_list.xml. */
public final class FragmentAdditionalUsersListBinding implements ViewBinding {
  @NonNull private final android.widget.LinearLayout rootView;
  @NonNull public final android.widget.TextView noAccountsText;
  @NonNull public final androidx.recyclerview.widget.RecyclerView additionalUsersList;
  @NonNull public final android.widget.Button addAdditionalUserBtn;

  /**
   * All three children are required; the first one missing throws NullPointerException with its
   * resource name, before any later lookup.
   */
  private FragmentAdditionalUsersListBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.noAccountsText = find(rootView, R.id.no_accounts_text);
    this.additionalUsersList = find(rootView, R.id.additional_users_list);
    this.addAdditionalUserBtn = find(rootView, R.id.add_additional_user_btn);
  }

  @Override @NonNull public android.widget.LinearLayout getRoot() { return rootView; }

  /**
   * Passes a null parent and false, so the returned root is detached and carries no layout
   * parameters from a container.
   */
  @NonNull public static FragmentAdditionalUsersListBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static FragmentAdditionalUsersListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_additional_users_list, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static FragmentAdditionalUsersListBinding bind(@NonNull View rootView) { return new FragmentAdditionalUsersListBinding((android.widget.LinearLayout) rootView); }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    // The raw View is cast to T unchecked; a wrong view class surfaces as ClassCastException where
    // the result is assigned in the constructor.
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
