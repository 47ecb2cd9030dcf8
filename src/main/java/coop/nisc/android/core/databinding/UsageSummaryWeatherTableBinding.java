/*
 * Holds direct references to the weather summary table's six text views, a label and a value for
 * each of high, low and average temperature. inflate creates the layout and passes its root to
 * bind, whose constructor resolves every child through find at once. getRoot returns that
 * LinearLayout root.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of usage_summary_weather_table.xml. */
public final class UsageSummaryWeatherTableBinding implements ViewBinding {
  @NonNull private final android.widget.LinearLayout rootView;
  @NonNull public final android.widget.TextView summaryHighTempLbl;
  @NonNull public final android.widget.TextView summaryHighTemp;
  @NonNull public final android.widget.TextView summaryLowTempLbl;
  @NonNull public final android.widget.TextView summaryLowTemp;
  @NonNull public final android.widget.TextView summaryAvgTempLbl;
  @NonNull public final android.widget.TextView summaryAvgTemp;

  private UsageSummaryWeatherTableBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.summaryHighTempLbl = find(rootView, R.id.summary_high_temp_lbl);
    this.summaryHighTemp = find(rootView, R.id.summary_high_temp);
    this.summaryLowTempLbl = find(rootView, R.id.summary_low_temp_lbl);
    this.summaryLowTemp = find(rootView, R.id.summary_low_temp);
    this.summaryAvgTempLbl = find(rootView, R.id.summary_avg_temp_lbl);
    this.summaryAvgTemp = find(rootView, R.id.summary_avg_temp);
  }

  @Override @NonNull public android.widget.LinearLayout getRoot() { return rootView; }

  @NonNull public static UsageSummaryWeatherTableBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static UsageSummaryWeatherTableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so the inflated root itself comes back for bind; the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.usage_summary_weather_table, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * A root that is not a LinearLayout fails this cast with ClassCastException.
   */
  @NonNull public static UsageSummaryWeatherTableBinding bind(@NonNull View rootView) { return new UsageSummaryWeatherTableBinding((android.widget.LinearLayout) rootView); }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    // The cast is unchecked and T is decided by the field being assigned, so a view of another
    // class under one of these ids fails with ClassCastException at that assignment in the
    // constructor.
    return (T) v;
  }
}
