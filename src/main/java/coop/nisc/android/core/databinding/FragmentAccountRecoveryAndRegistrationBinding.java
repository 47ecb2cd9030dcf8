/*
 * Wraps the account recovery and registration form under a ScrollView root: a service type spinner
 * with its error text, four floating edit fields, continue and cancel buttons, and provider and
 * version texts. Both inflate overloads and bind lead to the private constructor, which resolves
 * every child in one pass and leaves no field null. The one-argument inflate passes a null parent,
 * so the root gets no layout parameters from a container.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of fragment_account_recovery_and_registration.xml. */
public final class FragmentAccountRecoveryAndRegistrationBinding implements ViewBinding {
  @NonNull private final android.widget.ScrollView rootView;
  @NonNull public final android.widget.Spinner serviceTypeSpinner;
  @NonNull public final android.widget.TextView spinnerErrorMessage;
  @NonNull public final coop.nisc.android.core.ui.widget.FloatingEditText registrationAccountNumber;
  @NonNull public final coop.nisc.android.core.ui.widget.FloatingEditText registrationName;
  @NonNull public final coop.nisc.android.core.ui.widget.FloatingEditText registrationEmail;
  @NonNull public final coop.nisc.android.core.ui.widget.FloatingEditText registrationConfirmEmail;
  @NonNull public final android.widget.Button registrationContinue;
  @NonNull public final android.widget.Button registrationCancel;
  @NonNull public final android.widget.TextView providerText;
  @NonNull public final android.widget.TextView versionText;

  /**
   * Each find both searches and casts; the first absent id throws NullPointerException and leaves
   * the object unfinished, and a view of an unexpected class throws ClassCastException at its
   * assignment.
   */
  private FragmentAccountRecoveryAndRegistrationBinding(@NonNull android.widget.ScrollView rootView) {
    this.rootView = rootView;
    this.serviceTypeSpinner = find(rootView, R.id.service_type_spinner);
    this.spinnerErrorMessage = find(rootView, R.id.spinner_error_message);
    this.registrationAccountNumber = find(rootView, R.id.registration_account_number);
    this.registrationName = find(rootView, R.id.registration_name);
    this.registrationEmail = find(rootView, R.id.registration_email);
    this.registrationConfirmEmail = find(rootView, R.id.registration_confirm_email);
    this.registrationContinue = find(rootView, R.id.registration_continue);
    this.registrationCancel = find(rootView, R.id.registration_cancel);
    this.providerText = find(rootView, R.id.provider_text);
    this.versionText = find(rootView, R.id.version_text);
  }

  @Override @NonNull public android.widget.ScrollView getRoot() { return rootView; }

  @NonNull public static FragmentAccountRecoveryAndRegistrationBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static FragmentAccountRecoveryAndRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here; the root joins it solely through the addView
    // on the next line.
    View root = inflater.inflate(R.layout.fragment_account_recovery_and_registration, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * bind accepts any View but casts it to ScrollView, so a root of another type throws
   * ClassCastException before any lookup.
   */
  @NonNull public static FragmentAccountRecoveryAndRegistrationBinding bind(@NonNull View rootView) { return new FragmentAccountRecoveryAndRegistrationBinding((android.widget.ScrollView) rootView); }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    // getResourceName turns the numeric id into its resource name for the message, so the error
    // shows which layout entry is absent.
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
