/*
 * Wraps the track_service_request_tabs layout: a nested limited-history alert, a TabLayout, a
 * no-issues TextView and a ViewPager2 under a LinearLayout root. inflate is the only entry point.
 * The constructor finds each child once with findViewById, and it wraps the included alert in its
 * own binding before the other lookups.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import coop.nisc.android.core.R;

/** Binds track_service_request_tabs: the pending / past tabs of service requests. */
public final class TrackServiceRequestBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final LimitedHistoryAlertBinding limitedHistory;
  @NonNull public final TabLayout tabLayout;
  @NonNull public final TextView noIssues;
  @NonNull public final ViewPager2 viewPager;

  private TrackServiceRequestBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // The view with id limited_history is handed to LimitedHistoryAlertBinding.bind, so that
    // binding's own construction runs as part of constructing this one.
    this.limitedHistory = LimitedHistoryAlertBinding.bind(rootView.findViewById(R.id.limited_history));
    this.tabLayout = rootView.findViewById(R.id.tab_layout);
    this.noIssues = rootView.findViewById(R.id.no_issues);
    this.viewPager = rootView.findViewById(R.id.view_pager);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackServiceRequestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.track_service_request_tabs, parent, false);
    if (attachToParent) parent.addView(root);
    return new TrackServiceRequestBinding((LinearLayout) root);
  }
}
