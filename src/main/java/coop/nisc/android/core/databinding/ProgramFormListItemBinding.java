/*
 * Gives typed access to program_form_list_item, whose LinearLayout root holds one form_name
 * TextView. Only the three-argument inflate exists. It inflates without attaching, adds the row to
 * the parent when told to, and passes the root to bind, which throws a NullPointerException naming
 * form_name if that view is absent.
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

/** Binds program_form_list_item: one form's name. */
public final class ProgramFormListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView formName;

  private ProgramFormListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView formName) {
    this.rootView = rootView;
    this.formName = formName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramFormListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while not attaching lets its layout params apply to the root. attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.program_form_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgramFormListItemBinding bind(@NonNull View rootView) {
    int id;
    // With one child, the break path always reports form_name.
    missingId: {
      id = R.id.form_name;
      TextView formName = ViewBindings.findChildViewById(rootView, id);
      if (formName == null) {
        break missingId;
      }

      return new ProgramFormListItemBinding((LinearLayout) rootView, formName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
