/*
 * Wraps the widget screen layout, a FrameLayout root holding a single LoggedInShwaWebView. Inflate
 * builds the tree and bind passes it to the constructor, which looks up the web view once.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of fragment_bidgely_widget.xml. */
public final class FragmentBidgelyWidgetBinding implements ViewBinding {
  @NonNull private final android.widget.FrameLayout rootView;
  @NonNull public final coop.nisc.android.core.ui.webview.LoggedInShwaWebView bidgelyWebView;

  private FragmentBidgelyWidgetBinding(@NonNull android.widget.FrameLayout rootView) {
    this.rootView = rootView;
    // If bidgely_web_view is absent, the constructor throws NullPointerException naming it, so the
    // field is never null on a returned binding.
    this.bidgelyWebView = find(rootView, R.id.bidgely_web_view);
  }

  @Override @NonNull public android.widget.FrameLayout getRoot() { return rootView; }

  @NonNull public static FragmentBidgelyWidgetBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static FragmentBidgelyWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attachment happens only through addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_bidgely_widget, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * The cast requires the layout root to be a FrameLayout; any other root class throws
   * ClassCastException.
   */
  @NonNull public static FragmentBidgelyWidgetBinding bind(@NonNull View rootView) { return new FragmentBidgelyWidgetBinding((android.widget.FrameLayout) rootView); }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
