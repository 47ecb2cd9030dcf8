/*
 * Gives typed access to the eight views of the contact_us_comments_field layout, including its two
 * buttons, a comments EditText with its label, a Spinner inside a LinearLayout, and an error
 * TextView. inflate adds the layout's views straight into the caller's parent and binds against
 * that parent, so the parent serves as the root. bind checks the ids one by one in a fixed order.
 * It returns a binding only when every view exists; otherwise it throws an exception naming the
 * first absent id.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomButton;

public final class ContactUsCommentsFieldBinding implements ViewBinding {
  /**
   * Root used for every lookup. After inflate it is the caller's parent, so it is not a view
   * created from this layout and may have other children too.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Guideline centerGuideLine;

  @NonNull
  public final LinearLayout outageDescriptionsContainer;

  @NonNull
  public final Spinner outageDescriptionsSpinner;

  @NonNull
  public final CustomButton reportProblemConfirmCancelBtn;

  @NonNull
  public final EditText reportProblemConfirmComments;

  @NonNull
  public final TextView reportProblemConfirmCommentsLabel;

  @NonNull
  public final CustomButton reportProblemConfirmConfirmBtn;

  @NonNull
  public final TextView spinnerErrorMessage;

  /**
   * Called only from bind, after each view has been confirmed non-null. The public final fields
   * therefore never hold null for the life of the binding.
   */
  private ContactUsCommentsFieldBinding(@NonNull View rootView,
      @NonNull Guideline centerGuideLine, @NonNull LinearLayout outageDescriptionsContainer,
      @NonNull Spinner outageDescriptionsSpinner,
      @NonNull CustomButton reportProblemConfirmCancelBtn,
      @NonNull EditText reportProblemConfirmComments,
      @NonNull TextView reportProblemConfirmCommentsLabel,
      @NonNull CustomButton reportProblemConfirmConfirmBtn,
      @NonNull TextView spinnerErrorMessage) {
    this.rootView = rootView;
    this.centerGuideLine = centerGuideLine;
    this.outageDescriptionsContainer = outageDescriptionsContainer;
    this.outageDescriptionsSpinner = outageDescriptionsSpinner;
    this.reportProblemConfirmCancelBtn = reportProblemConfirmCancelBtn;
    this.reportProblemConfirmComments = reportProblemConfirmComments;
    this.reportProblemConfirmCommentsLabel = reportProblemConfirmCommentsLabel;
    this.reportProblemConfirmConfirmBtn = reportProblemConfirmConfirmBtn;
    this.spinnerErrorMessage = spinnerErrorMessage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactUsCommentsFieldBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // NonNull is only an annotation. A null parent would otherwise reach the inflater, so this
    // check reports it here with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This inflate overload attaches the new views to parent whenever parent is non-null. The
    // returned view is not needed because bind searches from parent, which now contains every id
    // below.
    inflater.inflate(R.layout.contact_us_comments_field, parent);
    return bind(parent);
  }

  /**
   * Looks up each required id under rootView in a fixed order. The first failed lookup ends the
   * search, so later ids are not checked once one is missing.
   */
  @NonNull
  public static ContactUsCommentsFieldBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Before each search the id is written into id, so breaking out on a null leaves id pointing
    // at the view that failed. For example, if center_guide_line, outage_descriptions_container
    // and outage_descriptions_spinner are found but report_problem_confirm_cancel_btn is not, the
    // exception names report_problem_confirm_cancel_btn.
    missingId: {
      id = R.id.center_guide_line;
      Guideline centerGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideLine == null) {
        break missingId;
      }

      id = R.id.outage_descriptions_container;
      LinearLayout outageDescriptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (outageDescriptionsContainer == null) {
        break missingId;
      }

      id = R.id.outage_descriptions_spinner;
      Spinner outageDescriptionsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (outageDescriptionsSpinner == null) {
        break missingId;
      }

      id = R.id.report_problem_confirm_cancel_btn;
      CustomButton reportProblemConfirmCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (reportProblemConfirmCancelBtn == null) {
        break missingId;
      }

      id = R.id.report_problem_confirm_comments;
      EditText reportProblemConfirmComments = ViewBindings.findChildViewById(rootView, id);
      if (reportProblemConfirmComments == null) {
        break missingId;
      }

      id = R.id.report_problem_confirm_comments_label;
      TextView reportProblemConfirmCommentsLabel = ViewBindings.findChildViewById(rootView, id);
      if (reportProblemConfirmCommentsLabel == null) {
        break missingId;
      }

      id = R.id.report_problem_confirm_confirm_btn;
      CustomButton reportProblemConfirmConfirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (reportProblemConfirmConfirmBtn == null) {
        break missingId;
      }

      id = R.id.spinner_error_message;
      TextView spinnerErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (spinnerErrorMessage == null) {
        break missingId;
      }

      // Runs only when all eight lookups succeeded. The binding then holds exactly the views found
      // under rootView.
      return new ContactUsCommentsFieldBinding(rootView, centerGuideLine,
          outageDescriptionsContainer, outageDescriptionsSpinner, reportProblemConfirmCancelBtn,
          reportProblemConfirmComments, reportProblemConfirmCommentsLabel,
          reportProblemConfirmConfirmBtn, spinnerErrorMessage);
    }
    // Turns the numeric id into its resource name so the message identifies the view. If
    // rootView's resources do not contain the id, getResourceName throws
    // Resources.NotFoundException instead of returning a name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
