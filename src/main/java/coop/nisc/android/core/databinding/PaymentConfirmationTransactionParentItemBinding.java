/*
 * Binds the payment_confirmation_transaction_parent_item layout into ten typed child references
 * plus its LinearLayout root. Compared with the scheduled parent binding, it replaces the
 * scheduled date and payment method with authCodeValue, tidValue and pidValue. The title, header,
 * total and show-details views keep the same ids. bind resolves the children one by one in field
 * order and throws a NullPointerException naming the first id not found. Otherwise every field is
 * set once in the constructor and never reassigned.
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

/** Binds payment_confirmation_transaction_parent_item.xml. */
public final class PaymentConfirmationTransactionParentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView paymentConfirmationTitle;

  @NonNull
  public final TextView paymentHeaderLabel;

  @NonNull
  public final TextView authCodeValue;

  @NonNull
  public final TextView tidValue;

  @NonNull
  public final TextView pidValue;

  @NonNull
  public final TextView totalAmountValue;

  /**
   * show_details_button resolves to a LinearLayout, so the layout must declare that id on a
   * LinearLayout or subclass. Another type fails at the cast in bind.
   */
  @NonNull
  public final LinearLayout showDetailsButton;

  @NonNull
  public final TextView showDetailsValue;

  @NonNull
  public final ImageView showDetailsIcon;

  @NonNull
  public final View specialBottomPadding;

  private PaymentConfirmationTransactionParentItemBinding(@NonNull LinearLayout rootView, @NonNull TextView paymentConfirmationTitle, @NonNull TextView paymentHeaderLabel, @NonNull TextView authCodeValue, @NonNull TextView tidValue, @NonNull TextView pidValue, @NonNull TextView totalAmountValue, @NonNull LinearLayout showDetailsButton, @NonNull TextView showDetailsValue, @NonNull ImageView showDetailsIcon, @NonNull View specialBottomPadding) {
    this.rootView = rootView;
    this.paymentConfirmationTitle = paymentConfirmationTitle;
    this.paymentHeaderLabel = paymentHeaderLabel;
    this.authCodeValue = authCodeValue;
    this.tidValue = tidValue;
    this.pidValue = pidValue;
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
  public static PaymentConfirmationTransactionParentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentConfirmationTransactionParentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so parent can shape the root's layout params, then adds the view
    // itself only when asked. That path requires a non-null parent.
    View root = inflater.inflate(R.layout.payment_confirmation_transaction_parent_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentConfirmationTransactionParentItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes the id before the search, so after a break id names the missing view. A
    // layout that lacks pid_value but has every view before it reports pid_value.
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

      id = R.id.auth_code_value;
      TextView authCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (authCodeValue == null) {
        break missingId;
      }

      // tid_value and pid_value are searched only after auth_code_value was found, so a missing
      // earlier id hides later ones from the error.
      id = R.id.tid_value;
      TextView tidValue = ViewBindings.findChildViewById(rootView, id);
      if (tidValue == null) {
        break missingId;
      }

      id = R.id.pid_value;
      TextView pidValue = ViewBindings.findChildViewById(rootView, id);
      if (pidValue == null) {
        break missingId;
      }

      id = R.id.total_amount_value;
      TextView totalAmountValue = ViewBindings.findChildViewById(rootView, id);
      if (totalAmountValue == null) {
        break missingId;
      }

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

      // The spacer is fetched as a plain View, so its lookup succeeds for any view type bearing
      // special_bottom_padding.
      id = R.id.special_bottom_padding;
      View specialBottomPadding = ViewBindings.findChildViewById(rootView, id);
      if (specialBottomPadding == null) {
        break missingId;
      }

      // The constructor arguments follow the field order. Swapping two TextView arguments would
      // still compile but would attach the views to the wrong fields.
      return new PaymentConfirmationTransactionParentItemBinding((LinearLayout) rootView, paymentConfirmationTitle, paymentHeaderLabel, authCodeValue, tidValue, pidValue, totalAmountValue, showDetailsButton, showDetailsValue, showDetailsIcon, specialBottomPadding);
    }
    // Builds the error text from the resource name of whichever id stopped the search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
