/*
 * Holds typed references to the views of the account_details_card layout: a LinearLayout root and
 * three TextViews. inflate builds the layout and hands it to bind. bind runs the constructor,
 * which looks up each child by id once, so later access needs no searching. A missing child fails
 * at once with a NullPointerException that names the id.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** Binds account_details_card. */
public final class AccountDetailsCardBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView customerNameNumber;
  @NonNull public final TextView accountNameNumber;
  @NonNull public final TextView address;

  private AccountDetailsCardBinding(@NonNull View rootView) {
    // The cast throws ClassCastException if the layout's root is not a LinearLayout.
    this.rootView = (LinearLayout) rootView;
    this.customerNameNumber = find(rootView, R.id.customer_name_number);
    this.accountNameNumber = find(rootView, R.id.account_name_number);
    this.address = find(rootView, R.id.address);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountDetailsCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, so the parent only supplies layout params. Adding it
    // afterward is the single place where attaching happens.
    View root = inflater.inflate(R.layout.account_details_card, parent, false);
    // If attachToParent is true, the parent must be non-null, because it is used directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountDetailsCardBinding bind(@NonNull View rootView) {
    return new AccountDetailsCardBinding(rootView);
  }

  private static <T extends View> T find(View rootView, int id) {
    // findViewById searches the root and all of its descendants. T is inferred from the field
    // being assigned, so a view of the wrong class throws ClassCastException there.
    T view = rootView.findViewById(id);
    if (view == null) {
      // getResourceName turns the numeric id into its readable name for the error message.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
