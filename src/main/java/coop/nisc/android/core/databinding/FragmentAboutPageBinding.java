/*
 * Wraps the about page layout: a title, an explanation text and a WebView under a LinearLayout
 * root. Inflate builds the tree and calls bind, which finds the three children one by one and
 * builds the binding only when all of them exist.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import coop.nisc.android.core.R;

/** Binds fragment_about_page.xml. */
public final class FragmentAboutPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView explanation;

  @NonNull
  public final WebView webView;

  private FragmentAboutPageBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView explanation, @NonNull WebView webView) {
    this.rootView = rootView;
    this.title = title;
    this.explanation = explanation;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_about_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutPageBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block skips the constructor and falls through to the error path, with id
    // still set to the lookup that failed.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.explanation;
      TextView explanation = ViewBindings.findChildViewById(rootView, id);
      if (explanation == null) {
        break missingId;
      }

      id = R.id.web_view;
      // The WebView is checked last, so a layout missing both explanation and web_view reports
      // only explanation.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast here, after the children are found, so a wrong root type fails with
      // ClassCastException rather than a missing-id error.
      return new FragmentAboutPageBinding((LinearLayout) rootView, title, explanation, webView);
    }
    // getResourceName turns the numeric id into its resource name, so the message shows which
    // entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
