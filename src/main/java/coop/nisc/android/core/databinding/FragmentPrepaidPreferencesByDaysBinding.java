/*
 * Binds fragment_prepaid_preferences_by_days, a LinearLayout root with two EditText fields. There
 * is no bind method: inflate builds the binding directly from the freshly inflated root.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of fragment_prepaid_preferences_by_days.xml. */
public final class FragmentPrepaidPreferencesByDaysBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final EditText maximumDays;
  @NonNull public final EditText daysAdditionalCredit;

  private FragmentPrepaidPreferencesByDaysBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // These are plain findViewById calls with no null check after them, and EditText is inferred
    // from the field type.
    this.maximumDays = rootView.findViewById(R.id.maximum_days);
    this.daysAdditionalCredit = rootView.findViewById(R.id.days_additional_credit);
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static FragmentPrepaidPreferencesByDaysBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent only for layout params. The addView below attaches the root only on
    // request and needs a non-null parent when it does.
    View root = inflater.inflate(R.layout.fragment_prepaid_preferences_by_days, parent, false);
    if (attachToParent) parent.addView(root);
    // Throws ClassCastException if the layout's root is not a LinearLayout.
    return new FragmentPrepaidPreferencesByDaysBinding((LinearLayout) root);
  }
}
