/*
 * Binds the home usage layout to typed view references: inflate builds the tree from
 * R.layout.home_usage_layout and hands it to bind, which looks up each required child by id and
 * passes them to the private constructor. The root must be a ContentEmptyProgressView, and that
 * one object is exposed both through getRoot and as usageLoadingIndicator. If a required child is
 * absent, bind stops at the first one in its lookup order and throws a NullPointerException naming
 * that id's resource, so the layout file and this class must change together.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.HorizontalBarChart;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;

public final class HomeUsageLayoutBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; it is the same instance as
   * usageLoadingIndicator.
   */
  @NonNull
  private final ContentEmptyProgressView rootView;

  @NonNull
  public final TextView billOverviewText;

  @NonNull
  public final TextView chartEmpty;

  @NonNull
  public final ImageView graphSettingsIcon;

  @NonNull
  public final ImageView graphTrendArrow;

  @NonNull
  public final HorizontalBarChart homeGraph;

  @NonNull
  public final TextView industry;

  @NonNull
  public final ConstraintLayout topCont;

  @NonNull
  public final ConstraintLayout usageDataContainer;

  /**
   * Not a child lookup: bind fills this by casting the root view, so it always refers to the same
   * object as rootView.
   */
  @NonNull
  public final ContentEmptyProgressView usageLoadingIndicator;

  private HomeUsageLayoutBinding(@NonNull ContentEmptyProgressView rootView,
      @NonNull TextView billOverviewText, @NonNull TextView chartEmpty,
      @NonNull ImageView graphSettingsIcon, @NonNull ImageView graphTrendArrow,
      @NonNull HorizontalBarChart homeGraph, @NonNull TextView industry,
      @NonNull ConstraintLayout topCont, @NonNull ConstraintLayout usageDataContainer,
      @NonNull ContentEmptyProgressView usageLoadingIndicator) {
    this.rootView = rootView;
    this.billOverviewText = billOverviewText;
    this.chartEmpty = chartEmpty;
    this.graphSettingsIcon = graphSettingsIcon;
    this.graphTrendArrow = graphTrendArrow;
    this.homeGraph = homeGraph;
    this.industry = industry;
    this.topCont = topCont;
    this.usageDataContainer = usageDataContainer;
    this.usageLoadingIndicator = usageLoadingIndicator;
  }

  @Override
  @NonNull
  public ContentEmptyProgressView getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeUsageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeUsageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters that fit that container, while
    // false keeps it from attaching; attaching is done separately below so bind always receives
    // the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.home_usage_layout, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so callers must pass a non-null parent in that
      // case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeUsageLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.bill_overview_text;
      TextView billOverviewText = ViewBindings.findChildViewById(rootView, id);
      if (billOverviewText == null) {
        break missingId;
      }

      id = R.id.chart_empty;
      TextView chartEmpty = ViewBindings.findChildViewById(rootView, id);
      if (chartEmpty == null) {
        break missingId;
      }

      id = R.id.graph_settings_icon;
      ImageView graphSettingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (graphSettingsIcon == null) {
        break missingId;
      }

      id = R.id.graph_trend_arrow;
      ImageView graphTrendArrow = ViewBindings.findChildViewById(rootView, id);
      if (graphTrendArrow == null) {
        break missingId;
      }

      id = R.id.home_graph;
      HorizontalBarChart homeGraph = ViewBindings.findChildViewById(rootView, id);
      if (homeGraph == null) {
        break missingId;
      }

      id = R.id.industry;
      TextView industry = ViewBindings.findChildViewById(rootView, id);
      if (industry == null) {
        break missingId;
      }

      id = R.id.topCont;
      ConstraintLayout topCont = ViewBindings.findChildViewById(rootView, id);
      if (topCont == null) {
        break missingId;
      }

      id = R.id.usage_data_container;
      ConstraintLayout usageDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (usageDataContainer == null) {
        break missingId;
      }

      // Casts rather than looks up, so a root of any other type throws ClassCastException here
      // instead of the missing-view error.
      ContentEmptyProgressView usageLoadingIndicator = (ContentEmptyProgressView) rootView;

      return new HomeUsageLayoutBinding((ContentEmptyProgressView) rootView, billOverviewText,
          chartEmpty, graphSettingsIcon, graphTrendArrow, homeGraph, industry, topCont,
          usageDataContainer, usageLoadingIndicator);
    }
    // Runs only after a break, with id holding the first missing view's id in lookup order; for
    // example, a layout lacking chart_empty reports the name of R.id.chart_empty even if later
    // views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
