/*
 * Gives typed access to the eight views of the credit_debit_add_update_address_fields layout.
 * inflate attaches the layout's views to the caller's parent and then binds against that parent.
 * bind looks up each id in a fixed order, then returns a binding with all fields filled or throws
 * for the first id it did not find.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.FloatingEditText;
import coop.nisc.android.core.ui.widget.FloatingSpinner;

public final class CreditDebitAddUpdateAddressFieldsBinding implements ViewBinding {
  /**
   * Whatever view bind received. On the inflate path this is the caller's parent, not a view that
   * belongs to this layout alone.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FloatingEditText address1;

  @NonNull
  public final FloatingEditText address2;

  @NonNull
  public final FloatingEditText city;

  @NonNull
  public final LinearLayout dummyfocus;

  @NonNull
  public final FloatingEditText firstName;

  @NonNull
  public final FloatingEditText lastName;

  @NonNull
  public final FloatingSpinner state;

  @NonNull
  public final FloatingEditText zip;

  private CreditDebitAddUpdateAddressFieldsBinding(@NonNull View rootView,
      @NonNull FloatingEditText address1, @NonNull FloatingEditText address2,
      @NonNull FloatingEditText city, @NonNull LinearLayout dummyfocus,
      @NonNull FloatingEditText firstName, @NonNull FloatingEditText lastName,
      @NonNull FloatingSpinner state, @NonNull FloatingEditText zip) {
    this.rootView = rootView;
    this.address1 = address1;
    this.address2 = address2;
    this.city = city;
    this.dummyfocus = dummyfocus;
    this.firstName = firstName;
    this.lastName = lastName;
    this.state = state;
    this.zip = zip;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditDebitAddUpdateAddressFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The NonNull annotation does not guard at run time. This check makes a null parent fail
    // immediately with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views under parent and discards the return value. The binding is then
    // built from parent, so every required id must be reachable from there.
    inflater.inflate(R.layout.credit_debit_add_update_address_fields, parent);
    return bind(parent);
  }

  @NonNull
  public static CreditDebitAddUpdateAddressFieldsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is updated before every search, so leaving the block through a break keeps the id of the
    // view that was not found. For example, if address_1, address_2 and city exist but dummyfocus
    // does not, the message names dummyfocus and no later id is searched.
    missingId: {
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

      id = R.id.city;
      FloatingEditText city = ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      id = R.id.dummyfocus;
      LinearLayout dummyfocus = ViewBindings.findChildViewById(rootView, id);
      if (dummyfocus == null) {
        break missingId;
      }

      id = R.id.first_name;
      FloatingEditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.last_name;
      FloatingEditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.state;
      FloatingSpinner state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.zip;
      FloatingEditText zip = ViewBindings.findChildViewById(rootView, id);
      if (zip == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded, so every field of the new binding refers to
      // a real view.
      return new CreditDebitAddUpdateAddressFieldsBinding(rootView, address1, address2, city,
          dummyfocus, firstName, lastName, state, zip);
    }
    // Resolves the int id to its resource name so the error says which view is absent.
    // getResourceName throws Resources.NotFoundException if the id is not known to rootView's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
