/*
 * Binds fragment_verify_contact: a LinearLayout root with a message text, a FloatingEditText code
 * field, and verify and resend buttons. Both inflate overloads end in bind, which casts the root
 * and runs the constructor. The constructor fetches every child through find, so the first missing
 * id stops construction with a NullPointerException naming it.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of fragment_verify_contact.xml. */
public final class FragmentVerifyContactBinding implements ViewBinding {
  @NonNull private final android.widget.LinearLayout rootView;
  @NonNull public final android.widget.TextView verifyMessage;
  @NonNull public final coop.nisc.android.core.ui.widget.FloatingEditText verifyCode;
  @NonNull public final android.widget.Button verifyButton;
  @NonNull public final android.widget.Button verifyResend;

  /**
   * Lookups run in field order, and a wrong view class fails with ClassCastException at the
   * matching assignment.
   */
  private FragmentVerifyContactBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.verifyMessage = find(rootView, R.id.verify_message);
    this.verifyCode = find(rootView, R.id.verify_code);
    this.verifyButton = find(rootView, R.id.verify_button);
    this.verifyResend = find(rootView, R.id.verify_resend);
  }

  @Override @NonNull public android.widget.LinearLayout getRoot() { return rootView; }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull public static FragmentVerifyContactBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static FragmentVerifyContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for layout params but not attached; addView below attaches it only on
    // request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_verify_contact, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Throws ClassCastException if the root is not a LinearLayout.
   */
  @NonNull public static FragmentVerifyContactBinding bind(@NonNull View rootView) { return new FragmentVerifyContactBinding((android.widget.LinearLayout) rootView); }

  /**
   * The cast is unchecked; find itself checks only for null, not for type.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
