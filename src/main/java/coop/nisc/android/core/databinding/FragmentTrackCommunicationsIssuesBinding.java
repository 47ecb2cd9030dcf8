/*
 * Binds fragment_track_communications_issues: a LinearLayout root with an alert text, a TabLayout,
 * a list header, an empty-state text, a ViewPager2 and a RecyclerView. There is no bind method and
 * no lookup check. inflate builds the root and calls the constructor directly, and each field
 * holds whatever findViewById returns for its id.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import coop.nisc.android.core.R;

/** Binds fragment_track_communications_issues: pending / past tabs, or one list when only one kind exists. */
public final class FragmentTrackCommunicationsIssuesBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView resolveServiceAlert;
  @NonNull public final TabLayout tabLayout;
  @NonNull public final TextView listHeader;
  @NonNull public final TextView noIssues;
  @NonNull public final ViewPager2 viewPager;
  @NonNull public final RecyclerView communicationIssueList;

  private FragmentTrackCommunicationsIssuesBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // No null check follows these lookups. Each result is stored exactly as findViewById returns
    // it, with the target type inferred from the field.
    this.resolveServiceAlert = rootView.findViewById(R.id.resolve_service_alert);
    this.tabLayout = rootView.findViewById(R.id.tab_layout);
    this.listHeader = rootView.findViewById(R.id.list_header);
    this.noIssues = rootView.findViewById(R.id.no_issues);
    this.viewPager = rootView.findViewById(R.id.view_pager);
    this.communicationIssueList = rootView.findViewById(R.id.communication_issue_list);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackCommunicationsIssuesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent so the root gets parent-derived layout params, but not attached here;
    // attachment is left to the next line.
    View root = inflater.inflate(R.layout.fragment_track_communications_issues, parent, false);
    // Attaches only on request, and parent must then be non-null.
    if (attachToParent) parent.addView(root);
    // Throws ClassCastException if the layout's root is not a LinearLayout.
    return new FragmentTrackCommunicationsIssuesBinding((LinearLayout) root);
  }
}
