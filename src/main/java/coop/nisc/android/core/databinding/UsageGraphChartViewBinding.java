/*
 * Binds usage_graph_chart_view. It exposes left, right and bottom label TextViews, info and
 * settings ImageViews and a FrameLayout chart container under a LinearLayout root. bind casts the
 * root, and the constructor fetches the six children through find in field order. The first absent
 * id ends construction with a NullPointerException naming it.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of usage_graph_chart_view.xml. */
public final class UsageGraphChartViewBinding implements ViewBinding {
  @NonNull private final android.widget.LinearLayout rootView;
  @NonNull public final android.widget.TextView usageGraphLeftLabel;
  @NonNull public final android.widget.ImageView infoButton;
  @NonNull public final android.widget.ImageView settingsButton;
  @NonNull public final android.widget.TextView usageGraphRightLabel;
  @NonNull public final android.widget.FrameLayout usageGraphChartContainer;
  @NonNull public final android.widget.TextView usageGraphBottomLabel;

  private UsageGraphChartViewBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    // Lookups run in the order written, so if both info_button and usage_graph_bottom_label are
    // missing, only info_button is reported.
    this.usageGraphLeftLabel = find(rootView, R.id.usage_graph_left_label);
    this.infoButton = find(rootView, R.id.info_button);
    this.settingsButton = find(rootView, R.id.settings_button);
    this.usageGraphRightLabel = find(rootView, R.id.usage_graph_right_label);
    // The chart container is a FrameLayout, so a view of another type with this id fails with
    // ClassCastException at this assignment.
    this.usageGraphChartContainer = find(rootView, R.id.usage_graph_chart_container);
    this.usageGraphBottomLabel = find(rootView, R.id.usage_graph_bottom_label);
  }

  @Override @NonNull public android.widget.LinearLayout getRoot() { return rootView; }

  @NonNull public static UsageGraphChartViewBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static UsageGraphChartViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.usage_graph_chart_view, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * No type check precedes the cast, so a root that is not a LinearLayout throws
   * ClassCastException before any child lookup.
   */
  @NonNull public static UsageGraphChartViewBinding bind(@NonNull View rootView) { return new UsageGraphChartViewBinding((android.widget.LinearLayout) rootView); }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
