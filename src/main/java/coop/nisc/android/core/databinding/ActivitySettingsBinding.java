/*
 * Holds typed references to the views of activity_settings: six TextViews under a LinearLayout
 * root. inflate creates the layout, standalone or optionally attached to a parent, and bind wraps
 * an existing root. The constructor resolves all six children by id in one pass. A missing id
 * throws a NullPointerException carrying its resource name, so a layout that drops an entry fails
 * as soon as it is bound.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of activity_settings.xml. */
public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull private final android.widget.LinearLayout rootView;
  /**
   * All six entries are plain TextViews. Click handling, if any, is attached by the code that
   * holds this binding.
   */
  @NonNull public final android.widget.TextView settingsSecurity;
  @NonNull public final android.widget.TextView settingsContacts;
  @NonNull public final android.widget.TextView settingsUpdateContactInfo;
  @NonNull public final android.widget.TextView settingsAdditionalUsers;
  @NonNull public final android.widget.TextView settingsNotifications;
  @NonNull public final android.widget.TextView settingsMeterDescriptions;

  /**
   * The lookups follow field order, and construction stops at the first id missing from the
   * layout.
   */
  private ActivitySettingsBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.settingsSecurity = find(rootView, R.id.settings_security);
    this.settingsContacts = find(rootView, R.id.settings_contacts);
    this.settingsUpdateContactInfo = find(rootView, R.id.settings_update_contact_info);
    this.settingsAdditionalUsers = find(rootView, R.id.settings_additional_users);
    this.settingsNotifications = find(rootView, R.id.settings_notifications);
    this.settingsMeterDescriptions = find(rootView, R.id.settings_meter_descriptions);
  }

  @Override @NonNull public android.widget.LinearLayout getRoot() { return rootView; }

  /**
   * This is shorthand for inflating with a null parent and no attachment.
   */
  @NonNull public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added only below. If attachToParent is true, the parent
    // must be non-null.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * The cast throws ClassCastException if the root is not a LinearLayout.
   */
  @NonNull public static ActivitySettingsBinding bind(@NonNull View rootView) { return new ActivitySettingsBinding((android.widget.LinearLayout) rootView); }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    // A wrong widget class passes this unchecked cast and fails with ClassCastException at the
    // field assignment in the constructor.
    return (T) v;
  }
}
