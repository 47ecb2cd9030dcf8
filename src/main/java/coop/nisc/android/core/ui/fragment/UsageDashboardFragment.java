/*
 * Shows a horizontal strip of daily usage widgets, one for each of a resource-configured number of
 * past days, and colours each by how that day's total compares with the meter's average. A caller
 * starts a load with loadDashboardUsage, which posts a request on the event bus. The Otto
 * subscriber methods accept only events whose request equals the pending one, then bind summarized
 * readings to the widgets. The request field marks the load in flight: it is cleared on success,
 * on error and when state is saved, and a new load cannot start while it is set. Across rotation
 * the summary, meter and shown request are saved and bound again in onViewCreated.
 */
package coop.nisc.android.core.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import coop.nisc.android.core.R;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.event.graph.IntervalReadingRequestEvent;
import coop.nisc.android.core.event.usage.UsageDataExceptionEvent;
import coop.nisc.android.core.event.usage.UsageDataReceivedEvent;
import coop.nisc.android.core.graph.view.ViewTypes;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.meter.MeterId;
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest;
import coop.nisc.android.core.pojo.reading.Read;
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider;
import coop.nisc.android.core.ui.widget.UsageDashboardWidget;
import coop.nisc.android.core.util.UtilDate;
import coop.nisc.android.core.util.UtilIntervalReading;
import coop.nisc.android.core.util.UtilView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class UsageDashboardFragment extends BaseFragment
{

    // Bundle keys:
    private static final String LOADED = "loaded";
    private static final String SUMMARY = "summary";
    private static final String METERID = "meterId";
    private static final String REQUEST = "request";

    @Inject
    Bus bus;

    /**
     * Queried with the pending request when a UsageDataReceivedEvent arrives.
     */
    private DatabaseIntervalReadingProvider readingProvider;
    private MeterId meterId;
    /**
     * Outer key is the meter; inner key is the day number each widget reports through getDay().
     */
    private Map<MeterId, Map<Integer, Read>> summary;
    /**
     * True after readingsReceived; saved and restored across rotation.
     */
    private boolean loaded;
    /**
     * Bounds of the requested interval, set in onCreateView from the same calendar that dates the
     * widgets.
     */
    private long startTime;
    private long endTime;
    /**
     * Read in onCreate, which runs before onCreateView needs it for the widget count.
     */
    private int totalDays;

    private View dashboard;
    private TextView dashboardTitle;
    private LinearLayout widgetContainer;
    private HorizontalScrollView scrollView;

    /**
     * The load in flight, or null when none is; events are matched against it with equals.
     */
    private IntervalReadingRequest request;

    /** The request whose readings are shown, kept so a rotation can bind them again. */
    private IntervalReadingRequest shownRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readingProvider = SmartHubToothpick.getInjector().getInstance(DatabaseIntervalReadingProvider.class);

        totalDays = getResources().getInteger(R.integer.usageDashboardTotalDays);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dashboard = inflater.inflate(R.layout.usage_dashboard, container, false);

        dashboardTitle = dashboard.findViewById(R.id.usage_dashboard_title);

        // Linear layout containing widgets
        widgetContainer = dashboard.findViewById(R.id.usage_dashboard_widget_container);

        scrollView = dashboard.findViewById(R.id.usage_dashboard_scroll);
        scrollView.setHorizontalScrollBarEnabled(false);

        // Create widgets from calendars
        Calendar cal = UtilDate.getServerCalendarInstance();
        UtilDate.setCalendarToEndOfDay(cal);
        // One day is subtracted first, so endTime and the newest widget fall on the day before the
        // calendar's starting day.
        cal.add(Calendar.DATE, -1);
        endTime = cal.getTimeInMillis();
        // The calendar steps back one day per widget, so with totalDays = 7 the widgets cover the
        // 1st to 7th days back and the calendar ends on the 8th day back.
        for (int i = totalDays; i > 0; i--) {
            UsageDashboardWidget usageDashboardWidget = new UsageDashboardWidget(getContext(), cal.getTimeInMillis(), bus);
            int id = UtilView.generateUnique(usageDashboardWidget);
            usageDashboardWidget.initialize();
            usageDashboardWidget.setId(id);
            // Inserting at index 0 puts each older day to the left, so the newest day is
            // rightmost.
            widgetContainer.addView(usageDashboardWidget, 0);
            cal.add(Calendar.DATE, -1);
        }
        UtilDate.setCalendarToStartOfDay(cal);
        // startTime is taken on the day after the loop's last step back, one day before the oldest
        // widget.
        startTime = cal.getTimeInMillis();

        return dashboard;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Make sure we start far enough right
        scrollRightInBackground();

        // If data was saved before a screen rotate
        if (savedInstanceState != null) {
            loaded = savedInstanceState.getBoolean(LOADED);
            // Null when the summary was not Serializable at save time; setDashboardWidgetData then
            // only logs a warning.
            summary = (Map<MeterId, Map<Integer, Read>>) savedInstanceState.getSerializable(SUMMARY);
            meterId = savedInstanceState.getParcelable(METERID);
            shownRequest = savedInstanceState.getParcelable(REQUEST);
            setDashboardTitle(meterId);
            // request is null after a rotation; the readings are bound with the request they
            // were loaded for.
            setDashboardWidgetData(summary, meterId, shownRequest);
        } else {
            loaded = false;
        }
    }

    public void loadDashboardUsage(String serviceLocationNumber, String accountNumber, MeterId meterId) {
        // Ignored before the view exists or while a load is pending, so repeated calls do not post
        // duplicate requests.
        if (dashboard != null && request == null) {
            // Widgets go to their loading state and old data is dropped before the new request is
            // built.
            clearDashboardWidgetData();
            summary = null;
            this.meterId = null;
            loaded = false;
            // With no meter given, units are null and the meter is chosen later from the first key
            // of the returned data.
            request = new IntervalReadingRequest(startTime, endTime, ViewTypes.Dashboard, serviceLocationNumber, meterId,
                    accountNumber, meterId == null ? null : meterId.getUnitsOfMeasure());
            scrollRightInBackground();
            Map<String, Boolean> extras = new HashMap<>();
            extras.put("coop.nisc.android.core.ForceRefresh", true);
            bus.post(new IntervalReadingRequestEvent(request, extras));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If the data was previously loaded and bound
        if (summary != null && meterId != null && request != null) {
            setDashboardWidgetData(summary, meterId, request);
            setSelectedMeterId(meterId);
        } else if (request != null) {
            loadDashboardUsage(request.getServiceLocationNumber(), request.getAccountNumber(), request.getMeterId());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the loaded state
        outState.putBoolean(LOADED, loaded);

        // Save the data and selected meterId
        outState.putParcelable(METERID, meterId);
        // shownRequest, not request, is saved, because request is only set while a load is
        // pending.
        outState.putParcelable(REQUEST, shownRequest);
        if (summary instanceof Serializable) {
            outState.putSerializable(SUMMARY, (Serializable) summary);
        }

        // Clearing request makes any response arriving after the save fail the equality checks and
        // be ignored.
        cancelUsageRequest();
    }

    public void readingsReceived(Map<MeterId, Map<Integer, Read>> summary, MeterId meterId) {
        this.summary = summary;
        this.meterId = meterId;
        loaded = true;
    }

    public void cancelUsageRequest() {
        request = null;
    }

    @Subscribe
    public void onUsageException(UsageDataExceptionEvent event) {
        // Errors for other requests, or when nothing is pending, are ignored.
        if (!event.getRequest().equals(request)) {
            return;
        }
        Logger.e(UsageDashboardFragment.class, event.getException().getMessage(), event.getException());
        for (int i = widgetContainer.getChildCount(); i > 0; i--) {
            UsageDashboardWidget widget = (UsageDashboardWidget) widgetContainer.getChildAt(i - 1);
            // Every widget shows the error, since the whole request failed.
            widget.setError();
        }
        // Frees loadDashboardUsage to start another load.
        request = null;
    }

    @Subscribe
    public void onReadingDataReceived(UsageDataReceivedEvent event) {
        // The summarized readings are fetched for the pending request, then dropped unless the
        // event answers that same request.
        Map<MeterId, Map<Integer, Read>> data = UtilIntervalReading.getDashboardReads(readingProvider.getSummarizedReadings(request));
        if (data == null || !event.getRequest().equals(request)) {
            return;
        }

        MeterId meterId = request.getMeterId();

        if (meterId == null && !data.isEmpty()) {
            // A request made without a meter shows the first meter the map's iterator yields.
            meterId = data.keySet().iterator().next();
        }

        setDashboardWidgetData(data, meterId, request);
        setSelectedMeterId(meterId);
        readingsReceived(data, meterId);
        // Kept so onSaveInstanceState can store the request these readings belong to.
        shownRequest = request;
        scrollRight();

        request = null;
    }

    public void setSelectedMeterId(MeterId meterId) {
        this.meterId = meterId;
        setDashboardTitle(meterId);
    }

    private void setDashboardTitle(MeterId meterId) {
        // A null meter leaves the previous title in place.
        if (meterId != null) {
            dashboardTitle.setText(getContext().getString(R.string.usage_header_dashboard, meterId.getMeterNumber()));
        }
    }

    public void setDashboardWidgetData(Map<MeterId, Map<Integer, Read>> dashboardData, MeterId meterId, IntervalReadingRequest request) {
        // Any missing argument leaves the widgets in their current state.
        if (dashboardData == null || meterId == null || request == null) {
            Logger.w(UsageDashboardFragment.class, "Error setting Dashboard Widget data.");
            return;
        }
        Map<Integer, Read> meterData = dashboardData.get(meterId);
        Pair<Double, Double> minimumAndAverage = getMinimumAndAverage(meterData);
        double minimum = minimumAndAverage.first;
        double average = minimumAndAverage.second;
        for (int i = widgetContainer.getChildCount(); i > 0; i--) {
            UsageDashboardWidget widget = (UsageDashboardWidget) widgetContainer.getChildAt(i - 1);
            // Long.valueOf throws NumberFormatException if the service location number is not
            // numeric.
            widget.bindRequestInfo(Long.valueOf(request.getServiceLocationNumber()), meterId);

            Read read = (meterData == null) ? null : meterData.get(widget.getDay());
            // A read is shown only if its interval starts on the widget's own day; a matching key
            // with another date counts as no data.
            if (read != null && UtilDate.isSameDay(read.getInterval().getStart(), widget.getStartTime())) {
                widget.setAmount(read, getColor(read.getMetrics().getTotal(), average, minimum));
            } else {
                widget.setNoData();
            }
        }
        scrollRightInBackground();
    }

    private void clearDashboardWidgetData() {
        for (int i = widgetContainer.getChildCount(); i > 0; i--) {
            UsageDashboardWidget widget = (UsageDashboardWidget) widgetContainer.getChildAt(i - 1);
            // Puts each widget back into its loading state.
            widget.load();
        }
    }

    private static Pair<Double, Double> getMinimumAndAverage(Map<Integer, Read> meterData) {
        // minimum starts at 0, so it only drops for negative totals; with totals 3, 5 and 7 it
        // stays 0.
        Double minimum = 0.0;
        Double average = 0.0;

        if (meterData != null && !meterData.isEmpty()) {
            double sum = 0;
            for (Read read : meterData.values()) {
                double consumption = read.getMetrics().getTotal();
                if (consumption < minimum) {
                    minimum = consumption;
                }
                sum += consumption;
            }
            // With totals 3, 5 and 7, sum is 15 and average is 5.0.
            average = sum / meterData.size();
        }
        return new Pair<>(minimum, average);
    }

    private static int getColor(double value, double average, double minimum) {
        double normalizedValue = value - minimum;
        double normalizedAverage = average - minimum;
        // Example: value 10, average 8, minimum 0 gives red 255*(2/8+0.5)=191 and green
        // 255*(-2/8+0.5)=63; a value at the average gives 127 for both, and a zero normalized
        // average gives black.
        int red = (normalizedAverage == 0) ? 0 : round(255 * ((normalizedValue - normalizedAverage) / normalizedAverage + .5));
        int green = (normalizedAverage == 0) ? 0 : round(255 * ((normalizedAverage - normalizedValue) / normalizedAverage + .5));
        return Color.rgb(red, green, 0);
    }

    public void scrollRight() {
        // Brings the rightmost, newest widget into view.
        scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
    }

    private void scrollRightInBackground() {
        // The scroll is posted to run after 100 ms instead of immediately.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollRight();
            }
        }, 100);
    }

    /**
     * Clamps to 0..255 and truncates toward zero, so 191.25 becomes 191 and -40 becomes 0.
     */
    private static int round(double val) {
        if (val > 255) {
            return 255;
        } else if (val < 0) {
            return 0;
        }
        return (int) val;
    }
}
