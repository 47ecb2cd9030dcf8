/*
 * Wraps the account selection layout for budget alerts: a provider spinner, an account
 * RecyclerView and cancel and continue buttons under a LinearLayout root. Inflate creates the view
 * tree and bind wraps it. Both end in the constructor, which resolves every child at once, so a
 * returned binding never holds a null field.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.FloatingSpinner;

/** Binds budget_alert_account_select. */
public final class BudgetAlertAccountSelectBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final FloatingSpinner providerSpinner;
  @NonNull public final RecyclerView accountList;
  @NonNull public final Button cancelButton;
  @NonNull public final Button continueButton;

  /**
   * The root cast throws ClassCastException if the layout root is not a LinearLayout; each find
   * then runs in field order, and the first missing id aborts construction.
   */
  private BudgetAlertAccountSelectBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.providerSpinner = find(rootView, R.id.provider_spinner);
    this.accountList = find(rootView, R.id.account_list);
    this.cancelButton = find(rootView, R.id.cancel_button);
    this.continueButton = find(rootView, R.id.continue_button);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BudgetAlertAccountSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.budget_alert_account_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BudgetAlertAccountSelectBinding bind(@NonNull View rootView) {
    return new BudgetAlertAccountSelectBinding(rootView);
  }

  private static <T extends View> T find(View rootView, int id) {
    // Uses the generic findViewById, so the cast to T happens at the assignment in the
    // constructor, where a view of the wrong class fails.
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
