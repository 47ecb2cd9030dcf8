/*
 * Wraps the add two-factor screen under a ScrollView root: a RadioGroup of email, SMS and TOTP
 * method buttons, a floating value field, a key text, a floating code field and a save button. The
 * constructor resolves all of them from the root at once, so every field is set before inflate or
 * bind returns.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of fragment_add_two_factor_auth.xml. */
public final class FragmentAddTwoFactorAuthBinding implements ViewBinding {
  @NonNull private final android.widget.ScrollView rootView;
  /**
   * The RadioGroup and its three RadioButtons are separate references; the buttons are found by
   * their own ids, not through the group.
   */
  @NonNull public final android.widget.RadioGroup twoFactorMethod;
  @NonNull public final android.widget.RadioButton methodEmail;
  @NonNull public final android.widget.RadioButton methodSms;
  @NonNull public final android.widget.RadioButton methodTotp;
  @NonNull public final coop.nisc.android.core.ui.widget.FloatingEditText twoFactorValue;
  @NonNull public final android.widget.TextView totpKey;
  @NonNull public final coop.nisc.android.core.ui.widget.FloatingEditText totpCode;
  @NonNull public final android.widget.Button twoFactorSave;

  /**
   * Any absent id throws NullPointerException naming it, so a binding is returned only for a
   * layout that holds all eight views.
   */
  private FragmentAddTwoFactorAuthBinding(@NonNull android.widget.ScrollView rootView) {
    this.rootView = rootView;
    this.twoFactorMethod = find(rootView, R.id.two_factor_method);
    this.methodEmail = find(rootView, R.id.method_email);
    this.methodSms = find(rootView, R.id.method_sms);
    this.methodTotp = find(rootView, R.id.method_totp);
    this.twoFactorValue = find(rootView, R.id.two_factor_value);
    this.totpKey = find(rootView, R.id.totp_key);
    this.totpCode = find(rootView, R.id.totp_code);
    this.twoFactorSave = find(rootView, R.id.two_factor_save);
  }

  @Override @NonNull public android.widget.ScrollView getRoot() { return rootView; }

  @NonNull public static FragmentAddTwoFactorAuthBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static FragmentAddTwoFactorAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent throws on the addView call.
    View root = inflater.inflate(R.layout.fragment_add_two_factor_auth, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Throws ClassCastException if rootView is not a ScrollView.
   */
  @NonNull public static FragmentAddTwoFactorAuthBinding bind(@NonNull View rootView) { return new FragmentAddTwoFactorAuthBinding((android.widget.ScrollView) rootView); }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
