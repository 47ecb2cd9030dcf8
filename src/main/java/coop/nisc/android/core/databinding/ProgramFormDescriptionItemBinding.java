/*
 * Provides typed references into program_form_description_item: a description TextView, a divider
 * and a see-more Button under a LinearLayout root. Only the three-argument inflate exists, so
 * callers always state a parent and whether to attach. bind then checks the three ids in order and
 * throws on the first that is missing.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

/** Binds program_form_description_item: the group's description with its see-more button. */
public final class ProgramFormDescriptionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionText;

  /**
   * Kept as a plain View, so any view type carrying the divider id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final Button seeMoreTextButton;

  private ProgramFormDescriptionItemBinding(@NonNull LinearLayout rootView, @NonNull TextView descriptionText, @NonNull View divider, @NonNull Button seeMoreTextButton) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.divider = divider;
    this.seeMoreTextButton = seeMoreTextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramFormDescriptionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent may be null here, but attaching with a null parent throws from parent.addView.
    View root = inflater.inflate(R.layout.program_form_description_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgramFormDescriptionItemBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so the exception after the block names the exact missing view.
    // For example, it names see_more_text_button when only the button is absent.
    missingId: {
      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.see_more_text_button;
      Button seeMoreTextButton = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreTextButton == null) {
        break missingId;
      }

      return new ProgramFormDescriptionItemBinding((LinearLayout) rootView, descriptionText, divider, seeMoreTextButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
