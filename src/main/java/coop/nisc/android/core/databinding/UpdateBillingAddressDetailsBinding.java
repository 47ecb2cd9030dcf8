/*
 * Binds the billing address update form: a LinearLayout root holding eight FloatingEditText
 * fields, a CustomDatePicker for the effective date, a FloatingSpinner for the state, and a zip
 * row made of a LinearLayout container and a dash TextView. inflate builds
 * R.layout.update_billing_address_details and passes the root to bind, which finds all twelve
 * children in a fixed order and hands them to the private constructor. The first child it cannot
 * find stops the lookup, and bind throws a NullPointerException naming that id.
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
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomDatePicker;
import coop.nisc.android.core.ui.widget.FloatingEditText;
import coop.nisc.android.core.ui.widget.FloatingSpinner;

public final class UpdateBillingAddressDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingEditText account;

  @NonNull
  public final FloatingEditText address1;

  @NonNull
  public final FloatingEditText address2;

  @NonNull
  public final FloatingEditText address3;

  @NonNull
  public final FloatingEditText city;

  @NonNull
  public final FloatingEditText customer;

  @NonNull
  public final CustomDatePicker effectiveDate;

  @NonNull
  public final FloatingSpinner state;

  @NonNull
  public final FloatingEditText zip;

  @NonNull
  public final FloatingEditText zip4;

  @NonNull
  public final LinearLayout zipContainer;

  @NonNull
  public final TextView zipDash;

  private UpdateBillingAddressDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingEditText account, @NonNull FloatingEditText address1,
      @NonNull FloatingEditText address2, @NonNull FloatingEditText address3,
      @NonNull FloatingEditText city, @NonNull FloatingEditText customer,
      @NonNull CustomDatePicker effectiveDate, @NonNull FloatingSpinner state,
      @NonNull FloatingEditText zip, @NonNull FloatingEditText zip4,
      @NonNull LinearLayout zipContainer, @NonNull TextView zipDash) {
    this.rootView = rootView;
    this.account = account;
    this.address1 = address1;
    this.address2 = address2;
    this.address3 = address3;
    this.city = city;
    this.customer = customer;
    this.effectiveDate = effectiveDate;
    this.state = state;
    this.zip = zip;
    this.zip4 = zip4;
    this.zipContainer = zipContainer;
    this.zipDash = zipDash;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateBillingAddressDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, leaving the form detached with no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateBillingAddressDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the form's own root; a true value would return
    // parent and bind would then cast the wrong view.
    View root = inflater.inflate(R.layout.update_billing_address_details, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateBillingAddressDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.account;
      // Lookups run in a fixed order, so the order here decides which id is reported when several
      // views are missing.
      FloatingEditText account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.address_1;
      FloatingEditText address1 = ViewBindings.findChildViewById(rootView, id);
      if (address1 == null) {
        break missingId;
      }

      id = R.id.address_2;
      FloatingEditText address2 = ViewBindings.findChildViewById(rootView, id);
      if (address2 == null) {
        break missingId;
      }

      id = R.id.address_3;
      FloatingEditText address3 = ViewBindings.findChildViewById(rootView, id);
      if (address3 == null) {
        break missingId;
      }

      id = R.id.city;
      FloatingEditText city = ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      id = R.id.customer;
      FloatingEditText customer = ViewBindings.findChildViewById(rootView, id);
      if (customer == null) {
        break missingId;
      }

      id = R.id.effective_date;
      CustomDatePicker effectiveDate = ViewBindings.findChildViewById(rootView, id);
      if (effectiveDate == null) {
        break missingId;
      }

      id = R.id.state;
      // findChildViewById returns a generic type, so a view of another class under this id throws
      // ClassCastException at this assignment rather than returning null.
      FloatingSpinner state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.zip;
      FloatingEditText zip = ViewBindings.findChildViewById(rootView, id);
      if (zip == null) {
        break missingId;
      }

      // The id is zip_4 while the field is zip4, so renaming the id in the layout requires
      // changing this lookup to match.
      id = R.id.zip_4;
      FloatingEditText zip4 = ViewBindings.findChildViewById(rootView, id);
      if (zip4 == null) {
        break missingId;
      }

      id = R.id.zip_container;
      LinearLayout zipContainer = ViewBindings.findChildViewById(rootView, id);
      if (zipContainer == null) {
        break missingId;
      }

      id = R.id.zip_dash;
      TextView zipDash = ViewBindings.findChildViewById(rootView, id);
      if (zipDash == null) {
        break missingId;
      }

      // Cast fails with ClassCastException if the layout's root is not a LinearLayout.
      return new UpdateBillingAddressDetailsBinding((LinearLayout) rootView, account, address1,
          address2, address3, city, customer, effectiveDate, state, zip, zip4, zipContainer,
          zipDash);
    }
    // Example: a layout without zip_dash gets through all eleven earlier lookups, breaks with id
    // set to R.id.zip_dash, and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
