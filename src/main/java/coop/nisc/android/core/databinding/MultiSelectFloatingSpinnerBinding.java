/*
 * Turns the multi_select_floating_spinner layout into a typed holder for its LinearLayout root and
 * two TextViews. Both inflate overloads end in bind. bind finds each child by id in a fixed order
 * and throws a NullPointerException naming the first id it cannot find. Once built, the instance's
 * fields never change.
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

/** Binds multi_select_floating_spinner: the floating label over the chosen items' text. */
public final class MultiSelectFloatingSpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView multiSelectFloatingText;

  @NonNull
  public final TextView multiSelectItemText;

  private MultiSelectFloatingSpinnerBinding(@NonNull LinearLayout rootView, @NonNull TextView multiSelectFloatingText, @NonNull TextView multiSelectItemText) {
    this.rootView = rootView;
    this.multiSelectFloatingText = multiSelectFloatingText;
    this.multiSelectItemText = multiSelectItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiSelectFloatingSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiSelectFloatingSpinnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false still lets parent supply layout params. Attaching is done
    // separately below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.multi_select_floating_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiSelectFloatingSpinnerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before searching, so a break leaves id naming the missing
    // view. For example, if only multi_select_item_text is absent, the message names that id and
    // not the first one.
    missingId: {
      id = R.id.multi_select_floating_text;
      TextView multiSelectFloatingText = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectFloatingText == null) {
        break missingId;
      }

      id = R.id.multi_select_item_text;
      TextView multiSelectItemText = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectItemText == null) {
        break missingId;
      }
      return new MultiSelectFloatingSpinnerBinding((LinearLayout) rootView, multiSelectFloatingText, multiSelectItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
