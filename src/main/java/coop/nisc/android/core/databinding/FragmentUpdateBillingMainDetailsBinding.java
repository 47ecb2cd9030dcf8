/*
 * Binds the billing main-details layout, whose root is a LinearLayout. inflate builds the view
 * tree and passes the root to bind. bind resolves eleven required children by id and constructs
 * the binding only when all are found. It uses the same ids and field names as the
 * additional-details binding, but has no seasonal date pickers. Callers use the public fields and
 * getRoot. An absent child makes bind throw a NullPointerException naming its id.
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
import coop.nisc.android.core.ui.widget.FloatingEditText;
import coop.nisc.android.core.ui.widget.FloatingSpinner;

/**
 * The constructor is private and used only by bind after every lookup succeeded, so each public
 * field is non-null for the life of the instance.
 */
public final class FragmentUpdateBillingMainDetailsBinding implements ViewBinding {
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
   * Declared as a plain EditText, not a FloatingEditText, so the layout may use any EditText
   * subclass for this id.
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

  @NonNull
  public final TextView troubleStatusCustCommentsLbl;

  private FragmentUpdateBillingMainDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingEditText additionalFirstName,
      @NonNull FloatingEditText additionalLastName, @NonNull FloatingEditText additionalMiddleName,
      @NonNull FloatingEditText businessPhone, @NonNull EditText comments,
      @NonNull FloatingEditText employerName, @NonNull FloatingEditText homePhone,
      @NonNull FloatingSpinner maritalStatus, @NonNull FloatingEditText mobilePhone,
      @NonNull CustomButton saveButton, @NonNull TextView troubleStatusCustCommentsLbl) {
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
    this.troubleStatusCustCommentsLbl = troubleStatusCustCommentsLbl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateBillingMainDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateBillingMainDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the call returns the layout's root view for bind, not
    // the parent; attaching is handled separately below.
    View root = inflater.inflate(R.layout.fragment_update_billing_main_details, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateBillingMainDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block with id still set to the failing view. The
    // first absent view in order is the one reported: if both home_phone and mobile_phone are
    // missing, home_phone is named.
    missingId: {
      id = R.id.additional_first_name;
      // findChildViewById searches below rootView, and the generic result is cast on assignment; a
      // view of the wrong class with this id throws ClassCastException.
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

      id = R.id.trouble_status_cust_comments_lbl;
      TextView troubleStatusCustCommentsLbl = ViewBindings.findChildViewById(rootView, id);
      if (troubleStatusCustCommentsLbl == null) {
        break missingId;
      }

      // Reached only once all eleven lookups succeeded. The cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new FragmentUpdateBillingMainDetailsBinding((LinearLayout) rootView,
          additionalFirstName, additionalLastName, additionalMiddleName, businessPhone, comments,
          employerName, homePhone, maritalStatus, mobilePhone, saveButton,
          troubleStatusCustCommentsLbl);
    }
    // getResourceName yields package:type/entry, so the message ends with, for example,
    // id/comments.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
