/*
 * Binds the footer of the scheduled payment details list: a ConstraintLayout root holding the
 * convenience fee text, its container and label, two divider views, and the total with its label.
 * inflate builds R.layout.scheduled_payment_details_list_footer and passes the root to bind, which
 * must find all seven children before constructing the binding. Any view absent from the layout
 * makes bind throw a NullPointerException naming the first missing id in its lookup order.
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

public final class ScheduledPaymentDetailsListFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView convenienceFee;

  @NonNull
  public final ConstraintLayout convenienceFeeCont;

  @NonNull
  public final TextView convenienceFeeLbl;

  /**
   * Typed as plain View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final TextView total;

  @NonNull
  public final TextView totalLabel;

  private ScheduledPaymentDetailsListFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView convenienceFee, @NonNull ConstraintLayout convenienceFeeCont,
      @NonNull TextView convenienceFeeLbl, @NonNull View divider1, @NonNull View divider2,
      @NonNull TextView total, @NonNull TextView totalLabel) {
    this.rootView = rootView;
    this.convenienceFee = convenienceFee;
    this.convenienceFeeCont = convenienceFeeCont;
    this.convenienceFeeLbl = convenienceFeeLbl;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.total = total;
    this.totalLabel = totalLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduledPaymentDetailsListFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the footer is built with no container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduledPaymentDetailsListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scheduled_payment_details_list_footer, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is used here without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduledPaymentDetailsListFooterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.convenience_fee;
      TextView convenienceFee = ViewBindings.findChildViewById(rootView, id);
      if (convenienceFee == null) {
        break missingId;
      }

      // The container is looked up separately from its fee text and label, and all three are
      // required, so removing the container from the layout breaks bind even if the other two
      // remain.
      id = R.id.convenience_fee_cont;
      ConstraintLayout convenienceFeeCont = ViewBindings.findChildViewById(rootView, id);
      if (convenienceFeeCont == null) {
        break missingId;
      }

      id = R.id.convenience_fee_lbl;
      TextView convenienceFeeLbl = ViewBindings.findChildViewById(rootView, id);
      if (convenienceFeeLbl == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      id = R.id.total_label;
      TextView totalLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalLabel == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException at this cast.
      return new ScheduledPaymentDetailsListFooterBinding((ConstraintLayout) rootView,
          convenienceFee, convenienceFeeCont, convenienceFeeLbl, divider1, divider2, total,
          totalLabel);
    }
    // Example: if divider2 is absent, id holds R.id.divider2 at the break and the message names
    // that resource, whatever the state of total and total_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
