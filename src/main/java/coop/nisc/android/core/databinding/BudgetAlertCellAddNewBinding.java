/*
 * Wraps the add-new cell layout, whose whole tree is a single Button; inflate or bind leads to the
 * constructor, which casts the root once and exposes it under two fields.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** Binds budget_alert_cell_add_new. */
public final class BudgetAlertCellAddNewBinding implements ViewBinding {
  @NonNull private final Button rootView;
  /**
   * The same Button object as rootView, so changes made through either field affect the one view.
   * No child lookup is done, so bind cannot fail on a missing id, only on a root that is not a
   * Button.
   */
  @NonNull public final Button newSubscription;

  private BudgetAlertCellAddNewBinding(@NonNull View rootView) {
    this.rootView = (Button) rootView;
    this.newSubscription = (Button) rootView;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static BudgetAlertCellAddNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.budget_alert_cell_add_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BudgetAlertCellAddNewBinding bind(@NonNull View rootView) {
    return new BudgetAlertCellAddNewBinding(rootView);
  }

  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
