/*
 * Gives typed access to the ten views of the checking_savings_add_account_fields layout. The root
 * is whatever view bind is given. inflate places the layout's views directly inside the caller's
 * parent and then binds against that parent, so the parent becomes the root. bind looks up each id
 * in a fixed order. It either returns a binding whose fields all hold found views or throws an
 * exception naming the first id it could not find.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomButton;
import coop.nisc.android.core.ui.widget.FloatingEditText;
import coop.nisc.android.core.ui.widget.FloatingSpinner;

public final class CheckingSavingsAddAccountFieldsBinding implements ViewBinding {
  /**
   * Holds the view passed to bind. After inflate this is the caller's parent rather than a view
   * created from the layout, so it can also hold children that belong to other layouts.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FloatingEditText accountNum;

  @NonNull
  public final FloatingSpinner accountType;

  @NonNull
  public final Guideline centerGuideLine;

  @NonNull
  public final FloatingEditText confirmAccountNum;

  @NonNull
  public final CustomButton continueBtn;

  @NonNull
  public final CustomButton deleteBtn;

  @NonNull
  public final FloatingEditText description;

  @NonNull
  public final TextView disclaimer;

  @NonNull
  public final FloatingEditText routingNum;

  @NonNull
  public final TextView spinnerErrorMessage;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   * Each public field is therefore set once, is final, and is never null.
   */
  private CheckingSavingsAddAccountFieldsBinding(@NonNull View rootView,
      @NonNull FloatingEditText accountNum, @NonNull FloatingSpinner accountType,
      @NonNull Guideline centerGuideLine, @NonNull FloatingEditText confirmAccountNum,
      @NonNull CustomButton continueBtn, @NonNull CustomButton deleteBtn,
      @NonNull FloatingEditText description, @NonNull TextView disclaimer,
      @NonNull FloatingEditText routingNum, @NonNull TextView spinnerErrorMessage) {
    this.rootView = rootView;
    this.accountNum = accountNum;
    this.accountType = accountType;
    this.centerGuideLine = centerGuideLine;
    this.confirmAccountNum = confirmAccountNum;
    this.continueBtn = continueBtn;
    this.deleteBtn = deleteBtn;
    this.description = description;
    this.disclaimer = disclaimer;
    this.routingNum = routingNum;
    this.spinnerErrorMessage = spinnerErrorMessage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckingSavingsAddAccountFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The NonNull annotation is not checked at run time. This explicit test makes a null parent
    // fail here with the message "parent" instead of somewhere inside the inflater or bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, and its return value is dropped.
    // The lookup that follows therefore searches from parent, which must now contain every
    // required id.
    inflater.inflate(R.layout.checking_savings_add_account_fields, parent);
    return bind(parent);
  }

  /**
   * Searches the descendants of rootView for each required id in field order. Views are fetched
   * one at a time so that a failure can name exactly which id was absent.
   */
  @NonNull
  public static CheckingSavingsAddAccountFieldsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step stores its id before searching, so when a search returns null and control leaves
    // the block, id still holds that view's id. For example, if account_num and account_type are
    // found but center_guide_line is not, the message names center_guide_line and the seven later
    // ids are never searched.
    missingId: {
      id = R.id.account_num;
      FloatingEditText accountNum = ViewBindings.findChildViewById(rootView, id);
      if (accountNum == null) {
        break missingId;
      }

      id = R.id.account_type;
      FloatingSpinner accountType = ViewBindings.findChildViewById(rootView, id);
      if (accountType == null) {
        break missingId;
      }

      id = R.id.center_guide_line;
      Guideline centerGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideLine == null) {
        break missingId;
      }

      id = R.id.confirm_account_num;
      FloatingEditText confirmAccountNum = ViewBindings.findChildViewById(rootView, id);
      if (confirmAccountNum == null) {
        break missingId;
      }

      id = R.id.continue_btn;
      CustomButton continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      CustomButton deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.description;
      FloatingEditText description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.disclaimer;
      TextView disclaimer = ViewBindings.findChildViewById(rootView, id);
      if (disclaimer == null) {
        break missingId;
      }

      id = R.id.routing_num;
      FloatingEditText routingNum = ViewBindings.findChildViewById(rootView, id);
      if (routingNum == null) {
        break missingId;
      }

      id = R.id.spinner_error_message;
      TextView spinnerErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (spinnerErrorMessage == null) {
        break missingId;
      }

      // Reached only after all ten lookups returned non-null views.
      return new CheckingSavingsAddAccountFieldsBinding(rootView, accountNum, accountType,
          centerGuideLine, confirmAccountNum, continueBtn, deleteBtn, description, disclaimer,
          routingNum, spinnerErrorMessage);
    }
    // Converts the int id into its package:type/entry resource name for the message.
    // getResourceName throws Resources.NotFoundException instead if rootView's resources do not
    // know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
