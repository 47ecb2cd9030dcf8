/*
 * Holds direct references to the views of the usage graph summary details layout: a header text,
 * info and settings images, a meter spinner, a tab strip and a pager. Either inflate overload
 * creates the layout and passes its root to bind, which calls the private constructor. The
 * constructor resolves every child once through find, so a missing id fails as soon as the binding
 * is built rather than at first use. getRoot returns the LinearLayout root the views were found
 * in.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of usage_graph_summary_details.xml. */
public final class UsageGraphSummaryDetailsBinding implements ViewBinding {
  @NonNull private final android.widget.LinearLayout rootView;
  @NonNull public final android.widget.TextView usageSummaryDetailsHeader;
  @NonNull public final android.widget.ImageView usageSummaryDetailsInfoImage;
  @NonNull public final android.widget.ImageView usageSummaryDetailsSettingsImage;
  @NonNull public final coop.nisc.android.core.ui.widget.FloatingSpinner usageSummaryDetailsMeterSpinner;
  @NonNull public final com.google.android.material.tabs.TabLayout tabLayout;
  @NonNull public final androidx.viewpager2.widget.ViewPager2 viewPager;

  private UsageGraphSummaryDetailsBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.usageSummaryDetailsHeader = find(rootView, R.id.usage_summary_details_header);
    this.usageSummaryDetailsInfoImage = find(rootView, R.id.usage_summary_details_info_image);
    this.usageSummaryDetailsSettingsImage = find(rootView, R.id.usage_summary_details_settings_image);
    this.usageSummaryDetailsMeterSpinner = find(rootView, R.id.usage_summary_details_meter_spinner);
    this.tabLayout = find(rootView, R.id.tab_layout);
    this.viewPager = find(rootView, R.id.view_pager);
  }

  @Override @NonNull public android.widget.LinearLayout getRoot() { return rootView; }

  @NonNull public static UsageGraphSummaryDetailsBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static UsageGraphSummaryDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params from the
    // parent while still returning the inflated root, which bind needs, instead of the parent.
    View root = inflater.inflate(R.layout.usage_graph_summary_details, parent, false);
    // attachToParent true requires a non-null parent; with null this line throws a
    // NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, otherwise this cast throws ClassCastException.
   */
  @NonNull public static UsageGraphSummaryDetailsBinding bind(@NonNull View rootView) { return new UsageGraphSummaryDetailsBinding((android.widget.LinearLayout) rootView); }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    // Every view is required: a missing id throws, and the message carries the id's full resource
    // name as getResourceName resolves it.
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
