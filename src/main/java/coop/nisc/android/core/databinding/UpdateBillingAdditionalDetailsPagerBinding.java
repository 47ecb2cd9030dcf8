/*
 * Binds update_billing_additional_details_pager, a LinearLayout holding a TabLayout and a
 * ViewPager2. inflate creates the tree and calls bind, which casts the root and lets the
 * constructor fetch each child through find. find throws a NullPointerException with the resource
 * name as soon as an id is absent, so tab_layout is checked before view_pager.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of update_billing_additional_details_pager.xml. */
public final class UpdateBillingAdditionalDetailsPagerBinding implements ViewBinding {
  @NonNull private final android.widget.LinearLayout rootView;
  @NonNull public final com.google.android.material.tabs.TabLayout tabLayout;
  @NonNull public final androidx.viewpager2.widget.ViewPager2 viewPager;

  private UpdateBillingAdditionalDetailsPagerBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.tabLayout = find(rootView, R.id.tab_layout);
    this.viewPager = find(rootView, R.id.view_pager);
  }

  @Override @NonNull public android.widget.LinearLayout getRoot() { return rootView; }

  @NonNull public static UpdateBillingAdditionalDetailsPagerBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static UpdateBillingAdditionalDetailsPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.update_billing_additional_details_pager, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static UpdateBillingAdditionalDetailsPagerBinding bind(@NonNull View rootView) { return new UpdateBillingAdditionalDetailsPagerBinding((android.widget.LinearLayout) rootView); }

  /**
   * The cast to T is erased at runtime, so a view of the wrong type passes find. It fails with
   * ClassCastException only where the result is stored into a typed field.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
