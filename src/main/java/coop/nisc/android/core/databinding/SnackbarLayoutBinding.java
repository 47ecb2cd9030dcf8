/*
 * Turns snackbar_layout into a typed holder for its message TextView, action Button and icon
 * ImageView under a LinearLayout root. Both inflate overloads delegate to bind. bind resolves the
 * three views by id in that order and throws a NullPointerException naming the first absent id.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

/** Binds snackbar_layout: the message, an optional action and the close icon. */
public final class SnackbarLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView snackbarText;

  /**
   * Required by bind even though the class comment calls the action optional. A layout without
   * snackbar_action fails to bind.
   */
  @NonNull
  public final Button snackbarAction;

  @NonNull
  public final ImageView snackbarIcon;

  private SnackbarLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView snackbarText, @NonNull Button snackbarAction, @NonNull ImageView snackbarIcon) {
    this.rootView = rootView;
    this.snackbarText = snackbarText;
    this.snackbarAction = snackbarAction;
    this.snackbarIcon = snackbarIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnackbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnackbarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.snackbar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnackbarLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run text, action, icon. If both action and icon are missing, only snackbar_action is
    // named, because id is set before each search.
    missingId: {
      id = R.id.snackbar_text;
      TextView snackbarText = ViewBindings.findChildViewById(rootView, id);
      if (snackbarText == null) {
        break missingId;
      }

      id = R.id.snackbar_action;
      Button snackbarAction = ViewBindings.findChildViewById(rootView, id);
      if (snackbarAction == null) {
        break missingId;
      }

      id = R.id.snackbar_icon;
      ImageView snackbarIcon = ViewBindings.findChildViewById(rootView, id);
      if (snackbarIcon == null) {
        break missingId;
      }
      return new SnackbarLayoutBinding((LinearLayout) rootView, snackbarText, snackbarAction, snackbarIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
