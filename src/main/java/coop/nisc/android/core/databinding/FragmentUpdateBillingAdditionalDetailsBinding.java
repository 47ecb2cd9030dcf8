/*
 * Binds the billing additional-details layout, whose root is a LinearLayout. inflate builds the
 * view tree and passes the root to bind. bind resolves thirteen required children by id in a fixed
 * order and constructs the binding only when all are present. Callers then work through the public
 * fields, which include a marital-status spinner and two date pickers, and show the form through
 * getRoot. A missing child makes bind throw a NullPointerException that names its id, so no partly
 * bound instance is ever returned.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomButton;
import coop.nisc.android.core.ui.widget.CustomDatePicker;
import coop.nisc.android.core.ui.widget.FloatingEditText;
import coop.nisc.android.core.ui.widget.FloatingSpinner;

/**
 * Instances come only from bind through the private constructor, so every public field is non-null
 * and all of them point into the same inflated tree.
 */
public final class FragmentUpdateBillingAdditionalDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingEditText additionalFirstName;

  @NonNull
  public final FloatingEditText additionalLastName;

  @NonNull
  public final FloatingEditText additionalMiddleName;

  @NonNull
  public final FloatingEditText businessPhone;

  /**
   * Typed as a plain EditText, unlike the floating fields beside it. Any EditText subclass with
   * this id binds, while a view of another class throws ClassCastException in bind.
   */
  @NonNull
  public final EditText comments;

  @NonNull
  public final FloatingEditText employerName;

  @NonNull
  public final FloatingEditText homePhone;

  @NonNull
  public final FloatingSpinner maritalStatus;

  @NonNull
  public final FloatingEditText mobilePhone;

  @NonNull
  public final CustomButton saveButton;

  /**
   * The start and end pickers are bound as two separate fields; nothing in this class relates
   * their dates.
   */
  @NonNull
  public final CustomDatePicker seasonalEndDate;

  @NonNull
  public final CustomDatePicker seasonalStartDate;

  @NonNull
  public final TextView troubleStatusCustCommentsLbl;

  private FragmentUpdateBillingAdditionalDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingEditText additionalFirstName,
      @NonNull FloatingEditText additionalLastName, @NonNull FloatingEditText additionalMiddleName,
      @NonNull FloatingEditText businessPhone, @NonNull EditText comments,
      @NonNull FloatingEditText employerName, @NonNull FloatingEditText homePhone,
      @NonNull FloatingSpinner maritalStatus, @NonNull FloatingEditText mobilePhone,
      @NonNull CustomButton saveButton, @NonNull CustomDatePicker seasonalEndDate,
      @NonNull CustomDatePicker seasonalStartDate, @NonNull TextView troubleStatusCustCommentsLbl) {
    this.rootView = rootView;
    this.additionalFirstName = additionalFirstName;
    this.additionalLastName = additionalLastName;
    this.additionalMiddleName = additionalMiddleName;
    this.businessPhone = businessPhone;
    this.comments = comments;
    this.employerName = employerName;
    this.homePhone = homePhone;
    this.maritalStatus = maritalStatus;
    this.mobilePhone = mobilePhone;
    this.saveButton = saveButton;
    this.seasonalEndDate = seasonalEndDate;
    this.seasonalStartDate = seasonalStartDate;
    this.troubleStatusCustCommentsLbl = troubleStatusCustCommentsLbl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateBillingAdditionalDetailsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateBillingAdditionalDetailsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's own root, not the parent,
    // since bind expects that root. The parent only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_update_billing_additional_details, parent, false);
    // Attaching after inflation; a true flag with a null parent throws a NullPointerException at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateBillingAdditionalDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id left on the failing view, so
    // only the first absent view in lookup order is reported.
    missingId: {
      id = R.id.additional_first_name;
      FloatingEditText additionalFirstName = ViewBindings.findChildViewById(rootView, id);
      if (additionalFirstName == null) {
        break missingId;
      }

      id = R.id.additional_last_name;
      FloatingEditText additionalLastName = ViewBindings.findChildViewById(rootView, id);
      if (additionalLastName == null) {
        break missingId;
      }

      id = R.id.additional_middle_name;
      FloatingEditText additionalMiddleName = ViewBindings.findChildViewById(rootView, id);
      if (additionalMiddleName == null) {
        break missingId;
      }

      id = R.id.business_phone;
      FloatingEditText businessPhone = ViewBindings.findChildViewById(rootView, id);
      if (businessPhone == null) {
        break missingId;
      }

      id = R.id.comments;
      // The generic lookup result is cast to EditText on assignment; a mismatched view type throws
      // ClassCastException rather than reaching the missing-view path.
      EditText comments = ViewBindings.findChildViewById(rootView, id);
      if (comments == null) {
        break missingId;
      }

      id = R.id.employer_name;
      FloatingEditText employerName = ViewBindings.findChildViewById(rootView, id);
      if (employerName == null) {
        break missingId;
      }

      id = R.id.home_phone;
      FloatingEditText homePhone = ViewBindings.findChildViewById(rootView, id);
      if (homePhone == null) {
        break missingId;
      }

      id = R.id.marital_status;
      FloatingSpinner maritalStatus = ViewBindings.findChildViewById(rootView, id);
      if (maritalStatus == null) {
        break missingId;
      }

      id = R.id.mobile_phone;
      FloatingEditText mobilePhone = ViewBindings.findChildViewById(rootView, id);
      if (mobilePhone == null) {
        break missingId;
      }

      id = R.id.save_button;
      CustomButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.seasonal_end_date;
      // Lookups run in alphabetical field order, so the end date is checked before the start date;
      // if both are absent, seasonal_end_date is the one named.
      CustomDatePicker seasonalEndDate = ViewBindings.findChildViewById(rootView, id);
      if (seasonalEndDate == null) {
        break missingId;
      }

      id = R.id.seasonal_start_date;
      CustomDatePicker seasonalStartDate = ViewBindings.findChildViewById(rootView, id);
      if (seasonalStartDate == null) {
        break missingId;
      }

      id = R.id.trouble_status_cust_comments_lbl;
      TextView troubleStatusCustCommentsLbl = ViewBindings.findChildViewById(rootView, id);
      if (troubleStatusCustCommentsLbl == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed. The cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new FragmentUpdateBillingAdditionalDetailsBinding((LinearLayout) rootView,
          additionalFirstName, additionalLastName, additionalMiddleName, businessPhone, comments,
          employerName, homePhone, maritalStatus, mobilePhone, saveButton, seasonalEndDate,
          seasonalStartDate, troubleStatusCustCommentsLbl);
    }
    // The resource name has the package:type/entry form, so a missing save button yields a message
    // ending in id/save_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
