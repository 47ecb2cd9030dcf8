/*
 * Wraps one budget alert cell: four text views for the subscriber id, accounts, threshold and
 * provider, plus a delete button, under a LinearLayout root. Inflate builds the tree and passes it
 * to bind, and bind hands it to the constructor, which resolves each child in order.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** Binds budget_alert_cell. */
public final class BudgetAlertCellBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  /**
   * Looked up with the camel-case id subscriberId, unlike the snake-case ids of the other views in
   * this cell.
   */
  @NonNull public final TextView subscriberId;
  @NonNull public final TextView budgetAlertAccounts;
  @NonNull public final TextView budgetAlertThreshold;
  @NonNull public final TextView budgetAlertProvider;
  @NonNull public final Button deleteBtn;

  private BudgetAlertCellBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.subscriberId = find(rootView, R.id.subscriberId);
    this.budgetAlertAccounts = find(rootView, R.id.budget_alert_accounts);
    this.budgetAlertThreshold = find(rootView, R.id.budget_alert_threshold);
    this.budgetAlertProvider = find(rootView, R.id.budget_alert_provider);
    this.deleteBtn = find(rootView, R.id.delete_btn);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BudgetAlertCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent, the inflater can take layout parameters from it, yet the root is attached
    // only when attachToParent is true; a null parent with true throws on addView.
    View root = inflater.inflate(R.layout.budget_alert_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BudgetAlertCellBinding bind(@NonNull View rootView) {
    return new BudgetAlertCellBinding(rootView);
  }

  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
