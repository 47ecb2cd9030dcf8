/*
 * Binds the home screen layout, whose root is a SwipeRefreshLayout. inflate builds the view tree,
 * and bind resolves seven required children by id. swipeContainer is not looked up; it is the root
 * itself, so the binding exposes that one view both as a field and through getRoot. A missing
 * child makes bind throw a NullPointerException naming its id.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import coop.nisc.android.core.R;

/**
 * Built only by bind through the private constructor, so every field is non-null once an instance
 * exists.
 */
public final class HomeScreenLayoutBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout accountOverviewCont;

  @NonNull
  public final HorizontalScrollView customGadgetHolder;

  @NonNull
  public final LinearLayout multiplePrepaidAccountCont;

  @NonNull
  public final LinearLayout prepaidAccountCont;

  /**
   * Refers to the same object as rootView, since bind assigns the root directly to it.
   */
  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final LinearLayout usageContainer;

  @NonNull
  public final ImageButton voteNowButton;

  @NonNull
  public final LinearLayout wifiContainer;

  private HomeScreenLayoutBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout accountOverviewCont, @NonNull HorizontalScrollView customGadgetHolder,
      @NonNull LinearLayout multiplePrepaidAccountCont, @NonNull LinearLayout prepaidAccountCont,
      @NonNull SwipeRefreshLayout swipeContainer, @NonNull LinearLayout usageContainer,
      @NonNull ImageButton voteNowButton, @NonNull LinearLayout wifiContainer) {
    this.rootView = rootView;
    this.accountOverviewCont = accountOverviewCont;
    this.customGadgetHolder = customGadgetHolder;
    this.multiplePrepaidAccountCont = multiplePrepaidAccountCont;
    this.prepaidAccountCont = prepaidAccountCont;
    this.swipeContainer = swipeContainer;
    this.usageContainer = usageContainer;
    this.voteNowButton = voteNowButton;
    this.wifiContainer = wifiContainer;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root view itself is returned to bind; the parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.home_screen_layout, parent, false);
    // Passing true with a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeScreenLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block with id naming the first absent view in
    // lookup order.
    missingId: {
      id = R.id.account_overview_cont;
      LinearLayout accountOverviewCont = ViewBindings.findChildViewById(rootView, id);
      if (accountOverviewCont == null) {
        break missingId;
      }

      id = R.id.custom_gadget_holder;
      HorizontalScrollView customGadgetHolder = ViewBindings.findChildViewById(rootView, id);
      if (customGadgetHolder == null) {
        break missingId;
      }

      id = R.id.multiple_prepaid_account_cont;
      LinearLayout multiplePrepaidAccountCont = ViewBindings.findChildViewById(rootView, id);
      if (multiplePrepaidAccountCont == null) {
        break missingId;
      }

      id = R.id.prepaid_account_cont;
      LinearLayout prepaidAccountCont = ViewBindings.findChildViewById(rootView, id);
      if (prepaidAccountCont == null) {
        break missingId;
      }

      // The root is the swipe container. It is cast here, not searched for, because
      // findChildViewById looks only beneath rootView. The cast throws ClassCastException if the
      // layout's root is not a SwipeRefreshLayout.
      SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) rootView;

      id = R.id.usage_container;
      LinearLayout usageContainer = ViewBindings.findChildViewById(rootView, id);
      if (usageContainer == null) {
        break missingId;
      }

      id = R.id.vote_now_button;
      ImageButton voteNowButton = ViewBindings.findChildViewById(rootView, id);
      if (voteNowButton == null) {
        break missingId;
      }

      id = R.id.wifi_container;
      LinearLayout wifiContainer = ViewBindings.findChildViewById(rootView, id);
      if (wifiContainer == null) {
        break missingId;
      }

      // Reached only after all seven child lookups succeed; the root is passed twice, once as the
      // private root and once as swipeContainer.
      return new HomeScreenLayoutBinding((SwipeRefreshLayout) rootView, accountOverviewCont,
          customGadgetHolder, multiplePrepaidAccountCont, prepaidAccountCont, swipeContainer,
          usageContainer, voteNowButton, wifiContainer);
    }
    // For example, a missing vote button produces a message ending in id/vote_now_button, since
    // the name has the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
