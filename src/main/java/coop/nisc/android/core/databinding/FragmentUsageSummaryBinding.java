/*
 * Binds fragment_usage_summary: a LinearLayout root with a weather title, a section wrapped in
 * UsageSummaryWeatherTableBinding, a table container and a no-data text. inflate leads to bind,
 * which casts the root and runs the constructor. The constructor resolves plain views with find
 * and the section through that binding's bind. Any missing id ends construction with a
 * NullPointerException naming it.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of fragment_usage_summary.xml. */
public final class FragmentUsageSummaryBinding implements ViewBinding {
  @NonNull private final android.widget.LinearLayout rootView;
  @NonNull public final android.widget.TextView summaryInformationWeatherTitle;
  @NonNull public final UsageSummaryWeatherTableBinding usageSummaryWeatherTable;
  @NonNull public final android.widget.LinearLayout usageSummaryTableContainer;
  @NonNull public final android.widget.TextView usageSummaryTableNoData;

  /**
   * Lookups run in field order, so the first absent id is the one reported.
   */
  private FragmentUsageSummaryBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.summaryInformationWeatherTitle = find(rootView, R.id.summary_information_weather_title);
    // find confirms the section root exists before UsageSummaryWeatherTableBinding.bind receives
    // it; T is inferred as View here.
    this.usageSummaryWeatherTable = UsageSummaryWeatherTableBinding.bind(find(rootView, R.id.usage_summary_weather_table));
    this.usageSummaryTableContainer = find(rootView, R.id.usage_summary_table_container);
    this.usageSummaryTableNoData = find(rootView, R.id.usage_summary_table_no_data);
  }

  @Override @NonNull public android.widget.LinearLayout getRoot() { return rootView; }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull public static FragmentUsageSummaryBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static FragmentUsageSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for layout params but not attached; the addView below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_usage_summary, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Throws ClassCastException if the root is not a LinearLayout.
   */
  @NonNull public static FragmentUsageSummaryBinding bind(@NonNull View rootView) { return new FragmentUsageSummaryBinding((android.widget.LinearLayout) rootView); }

  /**
   * The cast is unchecked, so a wrong view class fails at the caller's field assignment.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
