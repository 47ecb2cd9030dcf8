/*
 * Gives typed access to the fragment_scheduled_payment_detail layout, whose root must be a
 * RelativeLayout holding two labels, a cancel button, a card and a list. Unlike a merge into a
 * parent, inflate creates a separate root view, optionally adds it to a parent, and then binds
 * against that new root. bind checks the five child ids in a fixed order. It casts the root to
 * RelativeLayout and returns a binding, or throws an exception naming the first missing id.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomButton;

public final class FragmentScheduledPaymentDetailBinding implements ViewBinding {
  /**
   * The layout's own top view, typed as RelativeLayout so that getRoot can return it without a
   * cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accountsLabel;

  @NonNull
  public final CustomButton cancelBtn;

  @NonNull
  public final CardView scheduledPaymentDetailsCard;

  @NonNull
  public final ListView scheduledPaymentDetailsList;

  @NonNull
  public final TextView scheduledPaymentsLabel;

  private FragmentScheduledPaymentDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accountsLabel, @NonNull CustomButton cancelBtn,
      @NonNull CardView scheduledPaymentDetailsCard, @NonNull ListView scheduledPaymentDetailsList,
      @NonNull TextView scheduledPaymentsLabel) {
    this.rootView = rootView;
    this.accountsLabel = accountsLabel;
    this.cancelBtn = cancelBtn;
    this.scheduledPaymentDetailsCard = scheduledPaymentDetailsCard;
    this.scheduledPaymentDetailsList = scheduledPaymentDetailsList;
    this.scheduledPaymentsLabel = scheduledPaymentsLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduledPaymentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without any parent and without attaching, so the layout's root has no parent layout
    // params until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduledPaymentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater use parent to build the root's
    // layout params while still returning the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.fragment_scheduled_payment_detail, parent, false);
    // The view is attached here instead of through the inflater, so root stays the layout's own
    // view and bind searches from it. Both paths produce the same tree.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduledPaymentDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.accounts_label;
      TextView accountsLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountsLabel == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      CustomButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.scheduled_payment_details_card;
      CardView scheduledPaymentDetailsCard = ViewBindings.findChildViewById(rootView, id);
      if (scheduledPaymentDetailsCard == null) {
        break missingId;
      }

      id = R.id.scheduled_payment_details_list;
      ListView scheduledPaymentDetailsList = ViewBindings.findChildViewById(rootView, id);
      if (scheduledPaymentDetailsList == null) {
        break missingId;
      }

      id = R.id.scheduled_payments_label;
      TextView scheduledPaymentsLabel = ViewBindings.findChildViewById(rootView, id);
      if (scheduledPaymentsLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a RelativeLayout, even
      // when all five children were found.
      return new FragmentScheduledPaymentDetailBinding((RelativeLayout) rootView, accountsLabel,
          cancelBtn, scheduledPaymentDetailsCard, scheduledPaymentDetailsList,
          scheduledPaymentsLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
