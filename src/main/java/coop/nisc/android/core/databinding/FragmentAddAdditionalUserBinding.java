/*
 * Wraps the add-additional-user form under a ScrollView root: name, email and confirm-email
 * floating edit fields, save and cancel buttons, and provider and version texts. Callers inflate
 * the layout or pass an existing root to bind. Either way, the constructor resolves all seven
 * children before the binding is returned.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of fragment_add_additional_user.xml. */
public final class FragmentAddAdditionalUserBinding implements ViewBinding {
  @NonNull private final android.widget.ScrollView rootView;
  @NonNull public final coop.nisc.android.core.ui.widget.FloatingEditText addAdditionalUserName;
  @NonNull public final coop.nisc.android.core.ui.widget.FloatingEditText addUserEmail;
  @NonNull public final coop.nisc.android.core.ui.widget.FloatingEditText addUserEmailConfirm;
  @NonNull public final android.widget.Button addUserSaveBtn;
  @NonNull public final android.widget.Button addUserCancelBtn;
  @NonNull public final android.widget.TextView providerText;
  @NonNull public final android.widget.TextView versionText;

  /**
   * Children are resolved in declaration order, so a missing add_user_email stops construction
   * before the confirm field, buttons and texts are looked up.
   */
  private FragmentAddAdditionalUserBinding(@NonNull android.widget.ScrollView rootView) {
    this.rootView = rootView;
    this.addAdditionalUserName = find(rootView, R.id.add_additional_user_name);
    this.addUserEmail = find(rootView, R.id.add_user_email);
    this.addUserEmailConfirm = find(rootView, R.id.add_user_email_confirm);
    this.addUserSaveBtn = find(rootView, R.id.add_user_save_btn);
    this.addUserCancelBtn = find(rootView, R.id.add_user_cancel_btn);
    this.providerText = find(rootView, R.id.provider_text);
    this.versionText = find(rootView, R.id.version_text);
  }

  @Override @NonNull public android.widget.ScrollView getRoot() { return rootView; }

  /**
   * Delegates with a null parent and no attachment, leaving the caller to add getRoot() to a
   * container.
   */
  @NonNull public static FragmentAddAdditionalUserBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static FragmentAddAdditionalUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so layout parameters can come from it; attachment happens only through
    // the addView below.
    View root = inflater.inflate(R.layout.fragment_add_additional_user, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static FragmentAddAdditionalUserBinding bind(@NonNull View rootView) { return new FragmentAddAdditionalUserBinding((android.widget.ScrollView) rootView); }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    // findViewById also matches the root itself if it carries the id, and otherwise searches its
    // descendants.
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
