/*
 * Holds typed references to the views of activity_manage_contacts: a ProgressBar, a ListView and
 * two Buttons under a LinearLayout root. inflate creates the layout, optionally adds it to a
 * parent, and passes it to bind. The constructor then looks up each child once by id, throwing a
 * NullPointerException that names the first id missing from the layout.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of activity_manage_contacts.xml. */
public final class ActivityManageContactsBinding implements ViewBinding {
  @NonNull private final android.widget.LinearLayout rootView;
  @NonNull public final android.widget.ProgressBar contactsProgress;
  /**
   * The ListView is exposed as is. Adapters and item views are set up by whoever holds this
   * binding.
   */
  @NonNull public final android.widget.ListView contactsList;
  @NonNull public final android.widget.Button verifyPendingContacts;
  @NonNull public final android.widget.Button addEmailContact;

  /**
   * All four children must exist in the inflated layout, or construction stops at the first one
   * missing.
   */
  private ActivityManageContactsBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.contactsProgress = find(rootView, R.id.contacts_progress);
    this.contactsList = find(rootView, R.id.contacts_list);
    this.verifyPendingContacts = find(rootView, R.id.verify_pending_contacts);
    this.addEmailContact = find(rootView, R.id.add_email_contact);
  }

  @Override @NonNull public android.widget.LinearLayout getRoot() { return rootView; }

  /**
   * With no parent, nothing is attached, and the root keeps its default layout params.
   */
  @NonNull public static ActivityManageContactsBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ActivityManageContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that it is added below only on request. If attachToParent
    // is true, the parent must be non-null.
    View root = inflater.inflate(R.layout.activity_manage_contacts, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * The cast throws ClassCastException if the root is not a LinearLayout.
   */
  @NonNull public static ActivityManageContactsBinding bind(@NonNull View rootView) { return new ActivityManageContactsBinding((android.widget.LinearLayout) rootView); }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    // The unchecked cast defers any type mismatch to the field assignment in the constructor.
    return (T) v;
  }
}
