/*
 * Binds fragment_registration_review: a ScrollView root with a summary text, two FloatingEditText
 * password fields, a ProgressBar, and submit and cancel buttons. Both inflate overloads end in
 * bind, which casts the root and runs the constructor. Every child is fetched through find, so
 * construction stops at the first id the layout lacks with a NullPointerException naming it.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of fragment_registration_review.xml. */
public final class FragmentRegistrationReviewBinding implements ViewBinding {
  @NonNull private final android.widget.ScrollView rootView;
  @NonNull public final android.widget.TextView reviewSummary;
  @NonNull public final coop.nisc.android.core.ui.widget.FloatingEditText reviewPassword;
  @NonNull public final coop.nisc.android.core.ui.widget.FloatingEditText reviewConfirmPassword;
  @NonNull public final android.widget.ProgressBar reviewProgress;
  @NonNull public final android.widget.Button reviewSubmit;
  @NonNull public final android.widget.Button reviewCancel;

  /**
   * Lookups run in declaration order; if any of them throws, no binding is returned.
   */
  private FragmentRegistrationReviewBinding(@NonNull android.widget.ScrollView rootView) {
    this.rootView = rootView;
    this.reviewSummary = find(rootView, R.id.review_summary);
    this.reviewPassword = find(rootView, R.id.review_password);
    this.reviewConfirmPassword = find(rootView, R.id.review_confirm_password);
    this.reviewProgress = find(rootView, R.id.review_progress);
    this.reviewSubmit = find(rootView, R.id.review_submit);
    this.reviewCancel = find(rootView, R.id.review_cancel);
  }

  @Override @NonNull public android.widget.ScrollView getRoot() { return rootView; }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull public static FragmentRegistrationReviewBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static FragmentRegistrationReviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but not attaching lets the root take layout params from parent, while
    // the check below controls attachment. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_registration_review, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Throws ClassCastException if the root is not a ScrollView.
   */
  @NonNull public static FragmentRegistrationReviewBinding bind(@NonNull View rootView) { return new FragmentRegistrationReviewBinding((android.widget.ScrollView) rootView); }

  /**
   * The cast is unchecked, so a child of the wrong class fails at the caller's field assignment,
   * not inside this method.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
