/*
 * Binds the trouble-ticket creation layout to typed view references. inflate builds the view tree
 * from the layout resource and hands its root to bind. bind looks up each required child by id and
 * builds an instance only if all thirteen are found. Callers keep the binding, use its public
 * fields, and show getRoot's ScrollView. If any view is absent, bind throws instead of returning a
 * partly filled binding.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.CustomButton;
import coop.nisc.android.core.ui.widget.FloatingEditText;

/**
 * The only constructor is private and is called only from bind after every lookup succeeded, so
 * each public field is non-null and refers to a view inside one inflated tree.
 */
public final class FragmentTroubleTicketCreateBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed through getRoot, which the ViewBinding
   * interface requires.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout accountDetailsContainer;

  @NonNull
  public final TextView accountNumber;

  @NonNull
  public final TextView addr1;

  @NonNull
  public final TextView addr2;

  @NonNull
  public final CustomButton cancelBtn;

  @NonNull
  public final Guideline centerGuideLine;

  @NonNull
  public final FloatingEditText comments;

  @NonNull
  public final CustomButton continueBtn;

  @NonNull
  public final TextView custName;

  @NonNull
  public final Spinner issue;

  @NonNull
  public final TextView problemLbl;

  @NonNull
  public final Spinner serviceType;

  @NonNull
  public final TextView serviceTypeLbl;

  private FragmentTroubleTicketCreateBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout accountDetailsContainer, @NonNull TextView accountNumber,
      @NonNull TextView addr1, @NonNull TextView addr2, @NonNull CustomButton cancelBtn,
      @NonNull Guideline centerGuideLine, @NonNull FloatingEditText comments,
      @NonNull CustomButton continueBtn, @NonNull TextView custName, @NonNull Spinner issue,
      @NonNull TextView problemLbl, @NonNull Spinner serviceType, @NonNull TextView serviceTypeLbl) {
    this.rootView = rootView;
    this.accountDetailsContainer = accountDetailsContainer;
    this.accountNumber = accountNumber;
    this.addr1 = addr1;
    this.addr2 = addr2;
    this.cancelBtn = cancelBtn;
    this.centerGuideLine = centerGuideLine;
    this.comments = comments;
    this.continueBtn = continueBtn;
    this.custName = custName;
    this.issue = issue;
    this.problemLbl = problemLbl;
    this.serviceType = serviceType;
    this.serviceTypeLbl = serviceTypeLbl;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTroubleTicketCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there is no container to take layout params from, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTroubleTicketCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that the inflater returns the inflated view itself
    // rather than the parent, which bind needs as its root; the parent only supplies layout
    // params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_trouble_ticket_create, parent, false);
    // Passing true with a null parent fails at addView with a NullPointerException, before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTroubleTicketCreateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block to the error path below, with id still
    // holding the id that failed. Only the first missing view in this order is reported: if addr_2
    // and comments were both absent, only addr_2 is named.
    missingId: {
      id = R.id.account_details_container;
      // findChildViewById searches beneath rootView. The generic result is cast to the declared
      // type on assignment, so a view with the right id but the wrong class throws
      // ClassCastException instead of breaking out.
      LinearLayout accountDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailsContainer == null) {
        break missingId;
      }

      id = R.id.account_number;
      TextView accountNumber = ViewBindings.findChildViewById(rootView, id);
      if (accountNumber == null) {
        break missingId;
      }

      id = R.id.addr_1;
      TextView addr1 = ViewBindings.findChildViewById(rootView, id);
      if (addr1 == null) {
        break missingId;
      }

      id = R.id.addr_2;
      TextView addr2 = ViewBindings.findChildViewById(rootView, id);
      if (addr2 == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      CustomButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.center_guide_line;
      // The guideline is required just like the visible views; a layout without it fails binding.
      Guideline centerGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideLine == null) {
        break missingId;
      }

      id = R.id.comments;
      FloatingEditText comments = ViewBindings.findChildViewById(rootView, id);
      if (comments == null) {
        break missingId;
      }

      id = R.id.continue_btn;
      CustomButton continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.cust_name;
      TextView custName = ViewBindings.findChildViewById(rootView, id);
      if (custName == null) {
        break missingId;
      }

      id = R.id.issue;
      Spinner issue = ViewBindings.findChildViewById(rootView, id);
      if (issue == null) {
        break missingId;
      }

      id = R.id.problem_lbl;
      TextView problemLbl = ViewBindings.findChildViewById(rootView, id);
      if (problemLbl == null) {
        break missingId;
      }

      id = R.id.service_type;
      Spinner serviceType = ViewBindings.findChildViewById(rootView, id);
      if (serviceType == null) {
        break missingId;
      }

      id = R.id.service_type_lbl;
      TextView serviceTypeLbl = ViewBindings.findChildViewById(rootView, id);
      if (serviceTypeLbl == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The cast requires the layout's root to
      // be a ScrollView, or a ClassCastException is thrown here.
      return new FragmentTroubleTicketCreateBinding((ScrollView) rootView, accountDetailsContainer,
          accountNumber, addr1, addr2, cancelBtn, centerGuideLine, comments, continueBtn, custName,
          issue, problemLbl, serviceType, serviceTypeLbl);
    }
    // getResourceName returns the full package:type/entry form. For example, when account_number
    // is missing, the message ends with id/account_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
