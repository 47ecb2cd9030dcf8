/*
 * Wraps the multi-select dialog layout: a title, the RecyclerView of items and an OK button under
 * a LinearLayout root. Here bind looks up each child itself and passes them to a constructor that
 * only stores them, so no binding is created until every view has been found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

/** Binds dialog_multi_select: a title, the item list and an OK button. */
public final class DialogMultiSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView multiSelectTitle;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final Button okButton;

  private DialogMultiSelectBinding(@NonNull LinearLayout rootView, @NonNull TextView multiSelectTitle, @NonNull RecyclerView itemList, @NonNull Button okButton) {
    this.rootView = rootView;
    this.multiSelectTitle = multiSelectTitle;
    this.itemList = itemList;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMultiSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMultiSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_multi_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMultiSelectBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below; checks run title,
    // then item list, then button, so only the first missing id is reported.
    missingId: {
      id = R.id.multi_select_title;
      // ViewBindings.findChildViewById looks among the root's children, and its result is cast to
      // the declared type at this assignment.
      TextView multiSelectTitle = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectTitle == null) {
        break missingId;
      }

      id = R.id.item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }
      // Reached only when all three views were found; the root cast throws ClassCastException if
      // the layout root is not a LinearLayout.
      return new DialogMultiSelectBinding((LinearLayout) rootView, multiSelectTitle, itemList, okButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
