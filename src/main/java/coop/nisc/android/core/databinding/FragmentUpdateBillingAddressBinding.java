/*
 * Binds fragment_update_billing_address, whose ScrollView root contains two sections that get
 * their own binding objects. bind casts the root and runs the constructor. The constructor finds
 * each section's root view by id and passes it to that section binding's bind, so the nested
 * bindings reference views inside this same tree.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of fragment_update_billing_address.xml. */
public final class FragmentUpdateBillingAddressBinding implements ViewBinding {
  @NonNull private final android.widget.ScrollView rootView;
  @NonNull public final UpdateBillingAddressDetailsBinding addressDetails;
  @NonNull public final UpdateBillingAdditionalDetailsPagerBinding additionalDetails;

  private FragmentUpdateBillingAddressBinding(@NonNull android.widget.ScrollView rootView) {
    this.rootView = rootView;
    // find throws before the nested bind is called if the section root is missing. T is inferred
    // as View here because bind takes a View.
    this.addressDetails = UpdateBillingAddressDetailsBinding.bind(find(rootView, R.id.address_details));
    // Same pattern for the second section; it runs only if the first section was found.
    this.additionalDetails = UpdateBillingAdditionalDetailsPagerBinding.bind(find(rootView, R.id.additional_details));
  }

  @Override @NonNull public android.widget.ScrollView getRoot() { return rootView; }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull public static FragmentUpdateBillingAddressBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static FragmentUpdateBillingAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for layout params but not attached; the addView below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_update_billing_address, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Throws ClassCastException if the root is not a ScrollView.
   */
  @NonNull public static FragmentUpdateBillingAddressBinding bind(@NonNull View rootView) { return new FragmentUpdateBillingAddressBinding((android.widget.ScrollView) rootView); }

  /**
   * The cast is unchecked, so a wrong view class fails at the caller's assignment rather than
   * here.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
