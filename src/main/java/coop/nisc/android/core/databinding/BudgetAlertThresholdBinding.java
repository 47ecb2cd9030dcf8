/*
 * Wraps the budget threshold screen under a LinearLayout root: a detail card container, a nested
 * account-details binding, a header, the threshold EditText, and cancel and continue buttons.
 * Inflate and bind both finish in the constructor, which resolves every child once, so fields are
 * never null after construction.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** Binds budget_alert_threshold. */
public final class BudgetAlertThresholdBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final FrameLayout accountDetailCard;
  @NonNull public final AccountDetailsCardBinding accountDetailsContainer;
  @NonNull public final TextView thresholdsHeader;
  @NonNull public final EditText budgetThresholdValue;
  @NonNull public final Button cancelButton;
  @NonNull public final Button continueButton;

  /**
   * Lookups run in field order; a missing id throws NullPointerException naming it, and later
   * fields are never reached.
   */
  private BudgetAlertThresholdBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.accountDetailCard = find(rootView, R.id.account_detail_card);
    // The view found at account_details_container is passed to AccountDetailsCardBinding.bind, so
    // this field holds a nested binding rather than the raw view; an exception from that bind
    // stops construction here too.
    this.accountDetailsContainer = AccountDetailsCardBinding.bind(find(rootView, R.id.account_details_container));
    this.thresholdsHeader = find(rootView, R.id.thresholds_header);
    this.budgetThresholdValue = find(rootView, R.id.budget_threshold_value);
    this.cancelButton = find(rootView, R.id.cancel_button);
    this.continueButton = find(rootView, R.id.continue_button);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BudgetAlertThresholdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.budget_alert_threshold, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BudgetAlertThresholdBinding bind(@NonNull View rootView) {
    return new BudgetAlertThresholdBinding(rootView);
  }

  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
