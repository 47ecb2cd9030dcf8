/*
 * Binds fragment_security_settings: a ScrollView root holding several option TextViews, each
 * paired with a divider View, two CustomSwitch toggles, and a LinearLayout with its own divider.
 * inflate hands the root to bind, which casts it and runs the constructor. The constructor
 * resolves all thirteen children through find, and the first missing id ends construction with a
 * NullPointerException carrying that id's resource name.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of fragment_security_settings.xml. */
public final class FragmentSecuritySettingsBinding implements ViewBinding {
  @NonNull private final android.widget.ScrollView rootView;
  @NonNull public final android.widget.TextView hintQuestion;
  /**
   * Each option's divider is bound as a separate plain View field, so callers can change the
   * divider without touching the TextView it follows.
   */
  @NonNull public final android.view.View hintQuestionDivider;
  @NonNull public final android.widget.TextView changePassword;
  @NonNull public final android.view.View changePasswordDivider;
  @NonNull public final android.widget.TextView changeEmail;
  @NonNull public final android.view.View changeEmailDivider;
  @NonNull public final android.widget.TextView manageTwoFactorAuth;
  @NonNull public final android.view.View manageTwoFactorDiv;
  @NonNull public final coop.nisc.android.core.ui.widget.CustomSwitch autoSignOutSwitch;
  /**
   * fingerprintContainer and fingerprintContainerDivider are separate fields from the
   * fingerprintLogin label and fingerprintLoginSwitch fetched by their own ids.
   */
  @NonNull public final android.widget.LinearLayout fingerprintContainer;
  @NonNull public final android.widget.TextView fingerprintLogin;
  @NonNull public final coop.nisc.android.core.ui.widget.CustomSwitch fingerprintLoginSwitch;
  @NonNull public final android.view.View fingerprintContainerDivider;

  /**
   * Each find searches the whole tree under rootView, so nested children are found at any depth.
   * Order matters only in that the first missing id is the one reported.
   */
  private FragmentSecuritySettingsBinding(@NonNull android.widget.ScrollView rootView) {
    this.rootView = rootView;
    this.hintQuestion = find(rootView, R.id.hint_question);
    this.hintQuestionDivider = find(rootView, R.id.hint_question_divider);
    this.changePassword = find(rootView, R.id.change_password);
    this.changePasswordDivider = find(rootView, R.id.change_password_divider);
    this.changeEmail = find(rootView, R.id.change_email);
    this.changeEmailDivider = find(rootView, R.id.change_email_divider);
    this.manageTwoFactorAuth = find(rootView, R.id.manage_two_factor_auth);
    this.manageTwoFactorDiv = find(rootView, R.id.manage_two_factor_div);
    this.autoSignOutSwitch = find(rootView, R.id.auto_sign_out_switch);
    this.fingerprintContainer = find(rootView, R.id.fingerprint_container);
    this.fingerprintLogin = find(rootView, R.id.fingerprint_login);
    this.fingerprintLoginSwitch = find(rootView, R.id.fingerprint_login_switch);
    this.fingerprintContainerDivider = find(rootView, R.id.fingerprint_container_divider);
  }

  @Override @NonNull public android.widget.ScrollView getRoot() { return rootView; }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull public static FragmentSecuritySettingsBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static FragmentSecuritySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for layout params but not attached; addView below attaches it only on
    // request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_security_settings, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Throws ClassCastException if the root is not a ScrollView.
   */
  @NonNull public static FragmentSecuritySettingsBinding bind(@NonNull View rootView) { return new FragmentSecuritySettingsBinding((android.widget.ScrollView) rootView); }

  /**
   * The cast is unchecked, so a wrong view class fails with ClassCastException at the
   * constructor's field assignment.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
