/*
 * Binds the fragment_managed_notifications_advanced layout, whose root is itself a ListView, and
 * exposes one list reference. inflate builds the root, optionally attaches it and passes it to
 * bind. bind always goes through the constructor, where find requires the list id to be present.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** Binds fragment_managed_notifications_advanced. */
public final class FragmentManagedNotificationsAdvancedBinding implements ViewBinding {
  @NonNull private final ListView rootView;
  @NonNull public final ListView advancedModeCategoryList;

  private FragmentManagedNotificationsAdvancedBinding(@NonNull View rootView) {
    // The constructor takes a plain View and casts it here, so a root of another type fails with
    // ClassCastException before the lookup runs.
    this.rootView = (ListView) rootView;
    // View.findViewById also checks the root's own id, so when the root carries this id the field
    // refers to the same ListView as rootView.
    this.advancedModeCategoryList = find(rootView, R.id.advanced_mode_category_list);
  }

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManagedNotificationsAdvancedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent for layout params but not attached; addView below attaches
    // it only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_managed_notifications_advanced, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManagedNotificationsAdvancedBinding bind(@NonNull View rootView) {
    return new FragmentManagedNotificationsAdvancedBinding(rootView);
  }

  private static <T extends View> T find(View rootView, int id) {
    // T is inferred from the field being assigned, so no explicit cast is written.
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
