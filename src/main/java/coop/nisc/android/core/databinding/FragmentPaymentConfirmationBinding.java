/*
 * Binds fragment_payment_confirmation, a FrameLayout root that holds one RecyclerView. inflate
 * delegates to bind, which finds the list before constructing anything. As a result, the
 * constructor only ever receives views that are already confirmed present.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import coop.nisc.android.core.R;

/** Binds fragment_payment_confirmation.xml. */
public final class FragmentPaymentConfirmationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView paymentConfirmationList;

  /**
   * Receives views already resolved by bind and does no lookups itself.
   */
  private FragmentPaymentConfirmationBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView paymentConfirmationList) {
    this.rootView = rootView;
    this.paymentConfirmationList = paymentConfirmationList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the root parent-derived layout params. The
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_payment_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentConfirmationBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after the break, the code below can still
    // name the view that was not found.
    int id;
    missingId: {
      id = R.id.payment_confirmation_list;
      // findChildViewById searches only below rootView's children, not rootView itself, and
      // returns null when rootView is not a ViewGroup.
      RecyclerView paymentConfirmationList = ViewBindings.findChildViewById(rootView, id);
      if (paymentConfirmationList == null) {
        // Leaving the block skips construction and falls through to the error path.
        break missingId;
      }

      // The FrameLayout cast runs only after the list was found, so a wrong root type shows up as
      // ClassCastException rather than the missing-view error.
      return new FragmentPaymentConfirmationBinding((FrameLayout) rootView, paymentConfirmationList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only when the lookup failed; the message carries the resource name of id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
