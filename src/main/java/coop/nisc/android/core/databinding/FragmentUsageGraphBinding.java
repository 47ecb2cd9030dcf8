/*
 * Binds fragment_usage_graph: a LinearLayout root holding a title, a MultiSelectFloatingSpinner,
 * two FrameLayouts, a ViewAnimator and two sections with their own binding classes. inflate leads
 * to bind, which casts the root and runs the constructor. The constructor resolves plain views
 * with find and wraps each section's root view with that section binding's bind. Any missing id
 * aborts construction with a NullPointerException naming it.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of fragment_usage_graph.xml. */
public final class FragmentUsageGraphBinding implements ViewBinding {
  @NonNull private final android.widget.LinearLayout rootView;
  @NonNull public final android.widget.TextView usageGraphTitle;
  @NonNull public final coop.nisc.android.core.ui.widget.MultiSelectFloatingSpinner usageGraphMeterSpinner;
  @NonNull public final android.widget.FrameLayout usageGraphFragmentRoot;
  @NonNull public final android.widget.FrameLayout usageGraphFragmentGraphCard;
  @NonNull public final android.widget.ViewAnimator usageGraphFragmentGraphAnimator;
  /**
   * Section bindings are held as whole objects, so callers reach a section's views through these
   * fields rather than directly through this class.
   */
  @NonNull public final UsageGraphChartViewBinding usageGraphChartView;
  @NonNull public final UsageGraphSummaryDetailsBinding usageGraphFragmentGraphDetailsCont;

  /**
   * Lookups run in field order, so the first absent id is the one reported.
   */
  private FragmentUsageGraphBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.usageGraphTitle = find(rootView, R.id.usage_graph_title);
    this.usageGraphMeterSpinner = find(rootView, R.id.usage_graph_meter_spinner);
    this.usageGraphFragmentRoot = find(rootView, R.id.usage_graph_fragment_root);
    this.usageGraphFragmentGraphCard = find(rootView, R.id.usage_graph_fragment_graph_card);
    this.usageGraphFragmentGraphAnimator = find(rootView, R.id.usage_graph_fragment_graph_animator);
    // Each section root is first confirmed by find, with T inferred as View, and only then passed
    // to the section binding's bind.
    this.usageGraphChartView = UsageGraphChartViewBinding.bind(find(rootView, R.id.usage_graph_chart_view));
    this.usageGraphFragmentGraphDetailsCont = UsageGraphSummaryDetailsBinding.bind(find(rootView, R.id.usage_graph_fragment_graph_details_cont));
  }

  @Override @NonNull public android.widget.LinearLayout getRoot() { return rootView; }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull public static FragmentUsageGraphBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static FragmentUsageGraphBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for layout params but not attached; the addView below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_usage_graph, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Throws ClassCastException if the root is not a LinearLayout.
   */
  @NonNull public static FragmentUsageGraphBinding bind(@NonNull View rootView) { return new FragmentUsageGraphBinding((android.widget.LinearLayout) rootView); }

  /**
   * The cast is unchecked, so a wrong view class fails at the caller's field assignment, not
   * inside this method.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
