/*
 * Holds typed references to the views of account_item_billing: a ConstraintLayout root, a
 * Guideline, four TextViews, a TagPanel and a CustomCheckBox. inflate creates the layout, and bind
 * wraps an existing root. Either way, the constructor resolves all seven children at once, so a
 * layout missing any of these ids fails at bind time rather than on first use.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of account_item_billing.xml. */
public final class AccountItemBillingBinding implements ViewBinding {
  @NonNull private final androidx.constraintlayout.widget.ConstraintLayout rootView;
  /**
   * A Guideline is a layout helper that takes up no space, but it is still looked up and must
   * exist.
   */
  @NonNull public final androidx.constraintlayout.widget.Guideline center;
  @NonNull public final android.widget.TextView description;
  @NonNull public final android.widget.TextView serviceAddress;
  @NonNull public final android.widget.TextView balanceLabel;
  @NonNull public final android.widget.TextView amountDue;
  @NonNull public final coop.nisc.android.core.ui.widget.TagPanel tagPanel;
  @NonNull public final coop.nisc.android.core.ui.widget.CustomCheckBox copyCheckbox;

  /**
   * The lookups run in field order, and the first missing id throws, so any ids after it are never
   * checked.
   */
  private AccountItemBillingBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView) {
    this.rootView = rootView;
    this.center = find(rootView, R.id.center);
    this.description = find(rootView, R.id.description);
    this.serviceAddress = find(rootView, R.id.service_address);
    this.balanceLabel = find(rootView, R.id.balance_label);
    this.amountDue = find(rootView, R.id.amount_due);
    this.tagPanel = find(rootView, R.id.tag_panel);
    this.copyCheckbox = find(rootView, R.id.copy_checkbox);
  }

  @Override @NonNull public androidx.constraintlayout.widget.ConstraintLayout getRoot() { return rootView; }

  @NonNull public static AccountItemBillingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached to the parent and added only when asked. If attachToParent
    // is true, the parent must be non-null.
    View root = inflater.inflate(R.layout.account_item_billing, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * The cast requires the layout's root to be a ConstraintLayout, or ClassCastException is thrown.
   */
  @NonNull public static AccountItemBillingBinding bind(@NonNull View rootView) { return new AccountItemBillingBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView); }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    // The cast is unchecked here, so a view whose class does not match its field fails with
    // ClassCastException at the assignment in the constructor.
    return (T) v;
  }
}
