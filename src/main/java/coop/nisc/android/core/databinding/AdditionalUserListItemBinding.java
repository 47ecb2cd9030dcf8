/*
 * Holds typed references to the three text views of the additional user list item layout, whose
 * root is a LinearLayout. Callers either inflate the layout or hand an already inflated root to
 * bind. Both paths end in the private constructor, which looks up every child once and fails at
 * once if any is absent.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of additional_user_list_item.xml. */
public final class AdditionalUserListItemBinding implements ViewBinding {
  @NonNull private final android.widget.LinearLayout rootView;
  @NonNull public final android.widget.TextView additionalUserNameText;
  @NonNull public final android.widget.TextView additionalUserEmailText;
  @NonNull public final android.widget.TextView additionalUserStatusText;

  /**
   * Looks the children up in field order, so the first absent id stops construction with a
   * NullPointerException naming that id.
   */
  private AdditionalUserListItemBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.additionalUserNameText = find(rootView, R.id.additional_user_name_text);
    this.additionalUserEmailText = find(rootView, R.id.additional_user_email_text);
    this.additionalUserStatusText = find(rootView, R.id.additional_user_status_text);
  }

  @Override @NonNull public android.widget.LinearLayout getRoot() { return rootView; }

  @NonNull public static AdditionalUserListItemBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static AdditionalUserListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout parameters; attachment is done by hand below, and
    // a true attachToParent with a null parent throws on addView.
    View root = inflater.inflate(R.layout.additional_user_list_item, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static AdditionalUserListItemBinding bind(@NonNull View rootView) { return new AdditionalUserListItemBinding((android.widget.LinearLayout) rootView); }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
