/*
 * Keeps the chart's current time view (day, week, month or year) and moves between those views.
 * setViewType builds a view through one of two private getViewType overloads, which pick the
 * concrete class and give each view an empty x-axis label and the localized usage y-axis label;
 * month views also get the stored billing periods. moveUp and moveDown replace the current view
 * with a coarser or finer one anchored on a stop date. The range, title and label getters all call
 * through to the current view, so setViewType must run before any of them.
 */
package coop.nisc.android.core.graph.controller.impl;

import android.content.Context;

import coop.nisc.android.core.R;
import coop.nisc.android.core.graph.controller.ViewTypeController;
import coop.nisc.android.core.graph.view.ViewType;
import coop.nisc.android.core.graph.view.ViewTypes;
import coop.nisc.android.core.graph.view.impl.DayViewType;
import coop.nisc.android.core.graph.view.impl.MonthViewType;
import coop.nisc.android.core.graph.view.impl.ViewRange;
import coop.nisc.android.core.graph.view.impl.WeekViewType;
import coop.nisc.android.core.graph.view.impl.YearViewType;
import coop.nisc.android.core.pojo.meter.MeterId;
import coop.nisc.android.core.pojo.reading.Read;
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class UsageViewTypeController implements ViewTypeController, Serializable {
    private static final long serialVersionUID = 2105043090918810261L;
    private final DatabaseIntervalReadingProvider intervalReadingProvider;
    /**
     * Read once from string resources in the constructor and shared by every view this controller
     * builds.
     */
    private final String Y_AXIS_LBL;
    private ViewType currentViewType;
    /**
     * Starts empty; setBillingPeriods replaces it, and only month views built after that call
     * receive the new list.
     */
    private List<Read> billingPeriods;

    @Inject
    public UsageViewTypeController(Context context, DatabaseIntervalReadingProvider intervalReadingProvider) {
        this.intervalReadingProvider = intervalReadingProvider;
        this.billingPeriods = new ArrayList<>();
        this.Y_AXIS_LBL = context.getString(R.string.usage_label_graph_usage_axis);
    }

    /**
     * Builds a view whose range is placed by an integer offset passed straight to the view
     * constructor. Dashboard falls through to Day, so a dashboard view later reports ViewTypes.Day
     * from getViewType.
     */
    private ViewType getViewType(final ViewTypes viewType, final int offset) {
        if (viewType == null) {
            throw new IllegalArgumentException("parameter [viewType] cannot be null");
        }

        ViewType type;

        switch (viewType) {
            case Day:
            case Dashboard:
                type = new DayViewType(offset, "", Y_AXIS_LBL);
                break;

            case Week:
                type = new WeekViewType(offset, "", Y_AXIS_LBL);
                break;

            case Month:
                type = new MonthViewType(offset, "", Y_AXIS_LBL, billingPeriods);
                break;

            case Year:
                type = new YearViewType(offset, "", Y_AXIS_LBL);
                break;

            default:
                throw new IllegalArgumentException(
                        "parameter [viewType=" + viewType.toString() + "] is invalid");
        }

        return type;
    }


    /**
     * Same mapping as the offset overload, but each view places its range from stopDate; moveUp,
     * moveDown and the Date form of setViewType all go through this overload.
     */
    private ViewType getViewType(final ViewTypes viewType, final Date stopDate) {
        if (viewType == null) {
            throw new IllegalArgumentException("parameter [viewType] cannot be null");
        }

        ViewType type;

        switch (viewType) {
            case Day:
            case Dashboard:
                type = new DayViewType(stopDate, "", Y_AXIS_LBL);
                break;

            case Week:
                type = new WeekViewType(stopDate, "", Y_AXIS_LBL);
                break;

            case Month:
                type = new MonthViewType(stopDate, "", Y_AXIS_LBL, billingPeriods);
                break;

            case Year:
                type = new YearViewType(stopDate, "", Y_AXIS_LBL);
                break;

            default:
                throw new IllegalArgumentException(
                        "parameter [viewType=" + viewType.toString() + "] is invalid");
        }

        return type;
    }


    /**
     * Climbs one level (Day to Week to Month to Year), building the new view from stopDate; a view
     * set up as Dashboard is a DayViewType, so it climbs as Day.
     */
    @Override
    public boolean moveUp(Date stopDate) {
                /*
	    	 * Return false if current view can't be moved up ie. Year
	    	 * otherwise make the change.
	    	 */


        switch (currentViewType.getViewType()) {
            case Day:
                currentViewType = getViewType(ViewTypes.Week, stopDate);
                break;

            case Week:
                currentViewType = getViewType(ViewTypes.Month, stopDate);
                break;

            case Month:
                currentViewType = getViewType(ViewTypes.Year, stopDate);
                break;

            case Year:
                return false;

            default:
                throw new IllegalStateException("currentViewType.getViewType() invalid");
        }

        return true;
    }

    @Override
    public boolean moveDown(Date stopDate) {
        /*
         * Returns false if current view can't be moved down ie. Day
        * otherwise make the change.
        */
        Date today = new Date();
        // A stop date later than the device's current time refuses the move and leaves the current
        // view as it is; the check runs before the level switch, so even a Year view stays put.
        if (stopDate.after(today)) {
            return false;
        }

        switch (currentViewType.getViewType()) {
            case Day:
                return false;

            case Week:
                currentViewType = getViewType(ViewTypes.Day, stopDate);
                break;

            case Month:
                currentViewType = getViewType(ViewTypes.Week, stopDate);
                break;

            case Year:
                currentViewType = getViewType(ViewTypes.Month, stopDate);
                break;

            default:
                throw new IllegalStateException("currentViewType.getViewType() invalid");
        }

        return true;
    }

    /**
     * Both navigation calls return whatever the view's range gives back from incOffset or
     * decOffset; for month views that is the same range object moved in place, so the current view
     * shifts too.
     */
    @Override
    public ViewRange getNextViewRange() {
        return currentViewType.getNext();
    }

    @Override
    public ViewRange getPrevViewRange() {
        return currentViewType.getPrev();
    }

    @Override
    public ViewType getCurrentViewType() {
        return currentViewType;
    }

    @Override
    public ViewRange getCurrentViewRange() {
        return currentViewType.getCurrent();
    }

    /**
     * Replaces the current view outright; a null or unsupported viewType throws
     * IllegalArgumentException before the field changes.
     */
    @Override
    public void setViewType(final ViewTypes viewType, final int offset) {
        currentViewType = getViewType(viewType, offset);
    }

    @Override
    public void setViewType(final ViewTypes viewType, final Date stopDate) {
        currentViewType = getViewType(viewType, stopDate);
    }

    @Override
    public String getChartTitle() {
        return currentViewType.getChartTitle();
    }

    @Override
    public String getYAxisLabel() {
        return currentViewType.getYAxisLabel();
    }

    /**
     * Fetches the meter's periods from the provider and stores them for month views built later;
     * the view already shown keeps the list reference it was built with.
     */
    @Override
    public void setBillingPeriods(long timeZoneOffset, MeterId meterId) {
        billingPeriods = intervalReadingProvider.getBillingPeriods(timeZoneOffset, meterId);
    }
}
