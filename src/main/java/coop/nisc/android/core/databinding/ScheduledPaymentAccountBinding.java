/*
 * Binds the scheduled payment account row, a ConstraintLayout root with two required TextViews,
 * accountNameAndNumber and amount. inflate creates the row from
 * R.layout.scheduled_payment_account, optionally adds it to a parent, then delegates to bind; bind
 * finds both children, casts the root and builds the binding, throwing a NullPointerException that
 * names the first missing id.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

public final class ScheduledPaymentAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accountNameAndNumber;

  @NonNull
  public final TextView amount;

  private ScheduledPaymentAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountNameAndNumber, @NonNull TextView amount) {
    this.rootView = rootView;
    this.accountNameAndNumber = accountNameAndNumber;
    this.amount = amount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduledPaymentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduledPaymentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters here; attaching is left to the branch below so the
    // returned root is always this row.
    View root = inflater.inflate(R.layout.scheduled_payment_account, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is used here without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduledPaymentAccountBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.account_name_and_number;
      TextView accountNameAndNumber = ViewBindings.findChildViewById(rootView, id);
      if (accountNameAndNumber == null) {
        break missingId;
      }

      // Checked after account_name_and_number, so if both are missing only that first id is
      // reported.
      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      // Cast fails with ClassCastException if the layout's root is not a ConstraintLayout.
      return new ScheduledPaymentAccountBinding((ConstraintLayout) rootView, accountNameAndNumber,
          amount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
