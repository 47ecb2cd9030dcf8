/*
 * Wraps service_requests_list_layout, a LinearLayout holding a header TextView and a RecyclerView.
 * inflate creates the tree and optionally attaches it. The constructor then looks up both children
 * once with findViewById. There is no separate bind method, so a binding can only come from
 * inflate.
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

import coop.nisc.android.core.R;

/** Binds service_requests_list_layout: a header over one page's list of service requests. */
public final class ServiceRequestsListLayoutBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView serviceRequestHeader;
  @NonNull public final RecyclerView recyclerView;

  private ServiceRequestsListLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // findViewById searches the root and its descendants, so the first view under the root with
    // this id is taken.
    this.serviceRequestHeader = rootView.findViewById(R.id.service_request_header);
    this.recyclerView = rootView.findViewById(R.id.recycler_view);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceRequestsListLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.service_requests_list_layout, parent, false);
    // A true attachToParent requires parent to be non-null.
    if (attachToParent) parent.addView(root);
    return new ServiceRequestsListLayoutBinding((LinearLayout) root);
  }
}
