/*
 * Wraps the manage-account screen, whose root is a ContentEmptyProgressView holding a TabLayout
 * and a ViewPager2. Inflate or bind reaches the constructor, which exposes the root under a second
 * name and finds the two children from it.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of fragment_manage_account.xml. */
public final class FragmentManageAccountBinding implements ViewBinding {
  @NonNull private final coop.nisc.android.core.ui.widget.ContentEmptyProgressView rootView;
  /**
   * Refers to the same object as rootView; nothing is looked up for it, so it can never be
   * missing.
   */
  @NonNull public final coop.nisc.android.core.ui.widget.ContentEmptyProgressView userRegisterLoadingIndicator;
  @NonNull public final com.google.android.material.tabs.TabLayout tabLayout;
  @NonNull public final androidx.viewpager2.widget.ViewPager2 viewPager;

  private FragmentManageAccountBinding(@NonNull coop.nisc.android.core.ui.widget.ContentEmptyProgressView rootView) {
    this.rootView = rootView;
    this.userRegisterLoadingIndicator = rootView;
    // The tab layout and pager are searched among the root's descendants; either one missing
    // throws NullPointerException, and tab_layout is checked first.
    this.tabLayout = find(rootView, R.id.tab_layout);
    this.viewPager = find(rootView, R.id.view_pager);
  }

  @Override @NonNull public coop.nisc.android.core.ui.widget.ContentEmptyProgressView getRoot() { return rootView; }

  @NonNull public static FragmentManageAccountBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static FragmentManageAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout parameters only; the root is added to it just when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_manage_account, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Casts the root to ContentEmptyProgressView, so a layout with another root class throws
   * ClassCastException before any child lookup.
   */
  @NonNull public static FragmentManageAccountBinding bind(@NonNull View rootView) { return new FragmentManageAccountBinding((coop.nisc.android.core.ui.widget.ContentEmptyProgressView) rootView); }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
