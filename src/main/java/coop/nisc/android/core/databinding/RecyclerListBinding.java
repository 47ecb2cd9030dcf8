/*
 * Wraps the recycler_list layout, whose root view is itself the RecyclerView. No child lookup is
 * done, so the binding never throws for a missing id.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import coop.nisc.android.core.R;

/** Binds recycler_list: a single list filling its page. */
public final class RecyclerListBinding implements ViewBinding {
  @NonNull private final RecyclerView rootView;
  @NonNull public final RecyclerView recyclerView;

  private RecyclerListBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
    // recyclerView and the root are the same object, so changes made through either field affect
    // one view.
    this.recyclerView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_list, parent, false);
    if (attachToParent) parent.addView(root);
    // The cast throws ClassCastException if the layout's root is not a RecyclerView.
    return new RecyclerListBinding((RecyclerView) root);
  }
}
