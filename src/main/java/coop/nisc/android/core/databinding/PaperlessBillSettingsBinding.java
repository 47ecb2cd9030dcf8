/*
 * Binds the paperless billing settings screen: inflate builds R.layout.paperless_bill_settings and
 * bind collects four required children plus the root, a ContentEmptyProgressView that is also
 * exposed as progressSwitcher. The ListView is looked up under the platform id android.R.id.list
 * rather than an app id, so the layout must declare it with that id. A missing child makes bind
 * throw a NullPointerException naming the first absent id in the order empty_cont,
 * go_paperless_label, list, list_cont.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;

public final class PaperlessBillSettingsBinding implements ViewBinding {
  @NonNull
  private final ContentEmptyProgressView rootView;

  @NonNull
  public final LinearLayout emptyCont;

  @NonNull
  public final TextView goPaperlessLabel;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout listCont;

  /**
   * Holds the root itself, not a child; bind sets it by casting rootView.
   */
  @NonNull
  public final ContentEmptyProgressView progressSwitcher;

  private PaperlessBillSettingsBinding(@NonNull ContentEmptyProgressView rootView,
      @NonNull LinearLayout emptyCont, @NonNull TextView goPaperlessLabel, @NonNull ListView list,
      @NonNull LinearLayout listCont, @NonNull ContentEmptyProgressView progressSwitcher) {
    this.rootView = rootView;
    this.emptyCont = emptyCont;
    this.goPaperlessLabel = goPaperlessLabel;
    this.list = list;
    this.listCont = listCont;
    this.progressSwitcher = progressSwitcher;
  }

  @Override
  @NonNull
  public ContentEmptyProgressView getRoot() {
    return rootView;
  }

  @NonNull
  public static PaperlessBillSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaperlessBillSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.paperless_bill_settings, parent, false);
    if (attachToParent) {
      // Only valid with a non-null parent, since a null one with attachToParent true fails on this
      // call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaperlessBillSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.empty_cont;
      LinearLayout emptyCont = ViewBindings.findChildViewById(rootView, id);
      if (emptyCont == null) {
        break missingId;
      }

      id = R.id.go_paperless_label;
      TextView goPaperlessLabel = ViewBindings.findChildViewById(rootView, id);
      if (goPaperlessLabel == null) {
        break missingId;
      }

      // Platform id, so on a miss getResourceName reports it under the android package instead of
      // the app's.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.list_cont;
      LinearLayout listCont = ViewBindings.findChildViewById(rootView, id);
      if (listCont == null) {
        break missingId;
      }

      // Same object as the root; a root of another type throws ClassCastException here.
      ContentEmptyProgressView progressSwitcher = (ContentEmptyProgressView) rootView;

      return new PaperlessBillSettingsBinding((ContentEmptyProgressView) rootView, emptyCont,
          goPaperlessLabel, list, listCont, progressSwitcher);
    }
    // id still holds the value from the lookup that broke out, which names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
