/*
 * Gives typed access to the eight views of the checking_savings_add_update_address_fields layout.
 * inflate merges the layout's views into the caller's parent and binds against that parent. bind
 * checks each id in a fixed order, then either returns a binding with every field set or throws
 * for the first id it cannot find.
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

public final class CheckingSavingsAddUpdateAddressFieldsBinding implements ViewBinding {
  /**
   * The view bind searched from. When the binding comes from inflate, this is the caller's parent,
   * not a view owned by this layout.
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

  private CheckingSavingsAddUpdateAddressFieldsBinding(@NonNull View rootView,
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
  public static CheckingSavingsAddUpdateAddressFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation alone does not stop a null at run time. This check fails early with the
    // message "parent" before the inflater is touched.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, inflate adds the layout's views under parent, and
    // the returned view is ignored. bind then has to find each id among parent's descendants.
    inflater.inflate(R.layout.checking_savings_add_update_address_fields, parent);
    return bind(parent);
  }

  @NonNull
  public static CheckingSavingsAddUpdateAddressFieldsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The id is assigned before each search, so a break leaves it naming the view that was not
    // found. For example, a layout without dummyfocus stops after city has been found, and the
    // message names dummyfocus, not first_name or any later id.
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

      // Only reached when all eight views were found, so no field of the result is null.
      return new CheckingSavingsAddUpdateAddressFieldsBinding(rootView, address1, address2, city,
          dummyfocus, firstName, lastName, state, zip);
    }
    // The resource name is used so the message says which view is absent instead of printing a
    // bare integer. An id unknown to rootView's resources makes getResourceName throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
