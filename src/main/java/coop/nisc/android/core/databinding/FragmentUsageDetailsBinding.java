/*
 * Binds fragment_usage_details: a LinearLayout root with a title text, a RecyclerView list and a
 * no-data text. Both inflate overloads end in bind, which casts the root and runs the constructor.
 * The constructor fetches each child through find, so a layout missing any of the three ids fails
 * with a NullPointerException naming it.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of fragment_usage_details.xml. */
public final class FragmentUsageDetailsBinding implements ViewBinding {
  @NonNull private final android.widget.LinearLayout rootView;
  @NonNull public final android.widget.TextView usageDetailsTitle;
  @NonNull public final androidx.recyclerview.widget.RecyclerView usageDetailsList;
  @NonNull public final android.widget.TextView usageDetailsNoData;

  /**
   * Lookups run in field order, and the first missing id stops construction.
   */
  private FragmentUsageDetailsBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.usageDetailsTitle = find(rootView, R.id.usage_details_title);
    this.usageDetailsList = find(rootView, R.id.usage_details_list);
    this.usageDetailsNoData = find(rootView, R.id.usage_details_no_data);
  }

  @Override @NonNull public android.widget.LinearLayout getRoot() { return rootView; }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull public static FragmentUsageDetailsBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static FragmentUsageDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for layout params but not attached; addView below attaches it only on
    // request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_usage_details, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Throws ClassCastException if the root is not a LinearLayout.
   */
  @NonNull public static FragmentUsageDetailsBinding bind(@NonNull View rootView) { return new FragmentUsageDetailsBinding((android.widget.LinearLayout) rootView); }

  /**
   * The cast is unchecked, so a wrong view class fails with ClassCastException at the
   * constructor's field assignment.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
