/*
 * Binds the payment_confirmation_scheduled_parent_item layout: a title, header label, scheduled
 * date, payment method and total amount, a show-details control, and a bottom spacer view. The
 * show-details control is made of a LinearLayout, a text and an icon. bind looks up the nine
 * children in field order and throws a NullPointerException with the resource name of the first
 * one that is absent. Only when all nine are found does it build the binding, whose fields then
 * never change.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import coop.nisc.android.core.R;

/** Binds payment_confirmation_scheduled_parent_item.xml. */
public final class PaymentConfirmationScheduledParentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView paymentConfirmationTitle;

  @NonNull
  public final TextView paymentHeaderLabel;

  @NonNull
  public final TextView scheduledDateValue;

  @NonNull
  public final TextView paymentMethodValue;

  @NonNull
  public final TextView totalAmountValue;

  /**
   * Declared as a LinearLayout, so the view carrying show_details_button must be a LinearLayout or
   * subclass. Another type fails with ClassCastException where bind stores the lookup result.
   */
  @NonNull
  public final LinearLayout showDetailsButton;

  @NonNull
  public final TextView showDetailsValue;

  @NonNull
  public final ImageView showDetailsIcon;

  /**
   * Held only as a plain View, so any view type bearing special_bottom_padding satisfies this
   * lookup.
   */
  @NonNull
  public final View specialBottomPadding;

  private PaymentConfirmationScheduledParentItemBinding(@NonNull LinearLayout rootView, @NonNull TextView paymentConfirmationTitle, @NonNull TextView paymentHeaderLabel, @NonNull TextView scheduledDateValue, @NonNull TextView paymentMethodValue, @NonNull TextView totalAmountValue, @NonNull LinearLayout showDetailsButton, @NonNull TextView showDetailsValue, @NonNull ImageView showDetailsIcon, @NonNull View specialBottomPadding) {
    this.rootView = rootView;
    this.paymentConfirmationTitle = paymentConfirmationTitle;
    this.paymentHeaderLabel = paymentHeaderLabel;
    this.scheduledDateValue = scheduledDateValue;
    this.paymentMethodValue = paymentMethodValue;
    this.totalAmountValue = totalAmountValue;
    this.showDetailsButton = showDetailsButton;
    this.showDetailsValue = showDetailsValue;
    this.showDetailsIcon = showDetailsIcon;
    this.specialBottomPadding = specialBottomPadding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentConfirmationScheduledParentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentConfirmationScheduledParentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params. The root is added to it by hand afterwards when
    // attachToParent is set, and a null parent with true fails with NullPointerException.
    View root = inflater.inflate(R.layout.payment_confirmation_scheduled_parent_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentConfirmationScheduledParentItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order fixes which id is reported when several are missing. With both
    // scheduled_date_value and total_amount_value absent, id still holds scheduled_date_value at
    // the break, so only that one is named.
    missingId: {
      id = R.id.payment_confirmation_title;
      TextView paymentConfirmationTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentConfirmationTitle == null) {
        break missingId;
      }

      id = R.id.payment_header_label;
      TextView paymentHeaderLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentHeaderLabel == null) {
        break missingId;
      }

      id = R.id.scheduled_date_value;
      TextView scheduledDateValue = ViewBindings.findChildViewById(rootView, id);
      if (scheduledDateValue == null) {
        break missingId;
      }

      id = R.id.payment_method_value;
      TextView paymentMethodValue = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodValue == null) {
        break missingId;
      }

      id = R.id.total_amount_value;
      TextView totalAmountValue = ViewBindings.findChildViewById(rootView, id);
      if (totalAmountValue == null) {
        break missingId;
      }

      // These are the same show-details ids that the transaction parent binding searches, so both
      // layouts expose this trio under identical ids.
      id = R.id.show_details_button;
      LinearLayout showDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (showDetailsButton == null) {
        break missingId;
      }

      id = R.id.show_details_value;
      TextView showDetailsValue = ViewBindings.findChildViewById(rootView, id);
      if (showDetailsValue == null) {
        break missingId;
      }

      id = R.id.show_details_icon;
      ImageView showDetailsIcon = ViewBindings.findChildViewById(rootView, id);
      if (showDetailsIcon == null) {
        break missingId;
      }

      id = R.id.special_bottom_padding;
      View specialBottomPadding = ViewBindings.findChildViewById(rootView, id);
      if (specialBottomPadding == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. The root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new PaymentConfirmationScheduledParentItemBinding((LinearLayout) rootView, paymentConfirmationTitle, paymentHeaderLabel, scheduledDateValue, paymentMethodValue, totalAmountValue, showDetailsButton, showDetailsValue, showDetailsIcon, specialBottomPadding);
    }
    // getResourceName turns the int id into its package:type/name string for the message. An id
    // unknown to the resources would throw NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
