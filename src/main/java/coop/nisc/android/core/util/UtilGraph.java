/*
 * Static helpers that turn meter readings and weather summaries into chart entries, x-axis ticks
 * and labels, colors and ordering for a usage chart. Tick values are built by stepping a
 * server-time calendar by hour, day or month according to the view type, and labels are formatted
 * from those ticks with a matching server-time pattern. buildReadingPoints steps the same calendar
 * and looks readings up with keys from buildReadingKey, so callers must key non-year reading maps
 * in that same scheme. The remaining methods pick colors, order flow directions so NET comes last,
 * compare entries by x and decide whether an axis minimum applies.
 */
package coop.nisc.android.core.util;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.squareup.otto.Bus;

import coop.nisc.android.core.R;
import coop.nisc.android.core.graph.GraphEntryData;
import coop.nisc.android.core.graph.adapter.DateChartViewAdapter;
import coop.nisc.android.core.graph.adapter.impl.MPChartsDateChartViewAdapter;
import coop.nisc.android.core.graph.view.ViewType;
import coop.nisc.android.core.graph.view.ViewTypes;
import coop.nisc.android.core.listener.graph.UsageChartGestureListener;
import coop.nisc.android.core.listener.graph.UsageChartTouchListener;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.meter.MeterId;
import coop.nisc.android.core.pojo.reading.FlowDirection;
import coop.nisc.android.core.pojo.reading.Interval;
import coop.nisc.android.core.pojo.reading.Read;
import coop.nisc.android.core.pojo.reading.ReadingMetrics;
import coop.nisc.android.core.pojo.weather.TemperatureSummary;
import coop.nisc.android.core.pojo.weather.WeatherSummary;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class UtilGraph {

    /**
     * Private constructor prevents instantiation, since every member is static.
     */
    private UtilGraph() {
    }

    public final static String USAGE_DATA_LABEL = "usageData";
    public final static String DEMAND_DATA_LABEL = "demandData";
    public final static String ESTIMATED_DATA_LABEL = "estimatedData";
    public final static String WEATHER_DATA_LABEL = "Avg Temperature";
    public final static String COST_DATA_LABEL = "costData";

    private final static String KWH = "kWh";
    private final static String KW = "kW";
    private final static String FAHRENHEIT = "F";
    private final static String DEGREE = "\u00B0";

    /**
     * Example output for each pattern: "ha" gives an hour with AM/PM such as 3PM, "EEE (d)" gives
     * Mon (5), "MMM d" gives Jan 5 and "MMM" gives Jan, with names taken from the default locale.
     */
    private final static String DAY_X_AXIS_LABEL_FORMAT_STRING = "ha";
    private final static String WEEK_X_AXIS_LABEL_FORMAT_STRING = "EEE (d)";
    private final static String MONTH_X_AXIS_LABEL_FORMAT_STRING = "MMM d";
    private final static String YEAR_X_AXIS_LABEL_FORMAT_STRING = "MMM";


    /**
     * Wires touch and gesture handling onto the chart held by the adapter, and routes touches on
     * the surrounding layout to the same gesture listener.
     */
    public static void attachChartListener(
            final Context context,
            final View parentLayout,
            DateChartViewAdapter dateChartViewAdapter,
            Bus bus
    ) {
        // The cast throws ClassCastException if the adapter is any other DateChartViewAdapter
        // implementation.
        final CombinedChart chart = ((MPChartsDateChartViewAdapter) dateChartViewAdapter).getChartView().getChart();

        // check for scroll/swipe events and intercept so they are not registered as scrubber events
        chart.setOnTouchListener(UsageChartTouchListener.getInstance(chart));

        UsageChartGestureListener usageChartGestureListener = UsageChartGestureListener.getInstance(context, chart, bus);
        chart.setOnChartGestureListener(usageChartGestureListener);
        // The same listener instance also receives touches made on the parent layout outside the
        // chart.
        parentLayout.setOnTouchListener(usageChartGestureListener);
    }

    /**
     * Produces one label per value, in the same order; getDateFormat throws
     * IllegalArgumentException for a view type it does not handle.
     */
    public static List<String> getXAxisLabelsForRange(List<Long> values, ViewType viewType, String unbilledLabel) {
        DateFormat dateFormat = getDateFormat(viewType);
        List<String> xAxisLabels = new ArrayList<>();

        for (Long value : values) {
            // The unbilled marker appended by getXAxisValuesForRange is at or past
            // UNBILLED_YEAR_MILLIS, so it shows the caller's label instead of a formatted date.
            if (UtilIntervalReading.UNBILLED_YEAR_MILLIS <= value) {
                xAxisLabels.add(unbilledLabel);
            } else {
                // DateFormat.format accepts a Number and treats it as millis since epoch, rendered
                // in the server time zone set by getDateFormat.
                xAxisLabels.add(dateFormat.format(value));
            }
        }
        return xAxisLabels;
    }

    /**
     * Returns a list of long representing millis since epoch on which to display each tick on the xAxis
     *
     * @param viewType the range to determine how many labels
     */
    public static List<Long> getXAxisValuesForRange(final long start, final long end, ViewType viewType) {

        // The step unit is hours in Day view, months in Year view and days otherwise.
        int calendarIncrementType = getIteratorStep(viewType.getViewType());
        Calendar iterator = UtilDate.getServerCalendarInstance(start);
        Calendar endTime = UtilDate.getServerCalendarInstance(end);
        List<Long> xAxisValues = new ArrayList<>();

        // The do-while always emits start, even when end is not after start, and stops before
        // reaching end; a Week from Monday 00:00 to the next Monday 00:00 yields seven ticks,
        // Monday through Sunday.
        do {
            xAxisValues.add(iterator.getTime().getTime());
            iterator.add(calendarIncrementType, 1);
        } while (iterator.before(endTime));

        // add unbilled label if applicable
        if (isViewingCurrentUsageYear(start, viewType.getViewType())) {
            xAxisValues.add(UtilIntervalReading.UNBILLED_YEAR_MILLIS);
        }

        return xAxisValues;
    }

    /**
     * Returns appropriate date to display pertinent to the current view type
     * (revenue month for yearly view, Read start otherwise)
     */
    public static Long getIntervalStart(ViewTypes viewType, Read read) {
        // Year view plots by revenue month, converted to a timestamp with a server calendar; other
        // views use the interval start.
        if (ViewTypes.Year.equals(viewType)) {
            return read.getRevenueMonth().asTimestamp(UtilDate.getServerCalendarInstance());
        } else {
            return read.getInterval().getStart();
        }
    }

    /**
     * Builds one entry per found reading, with y as total price when rolling and as total
     * otherwise; Year view uses the map keys directly, while other views walk calendar slots from
     * start.
     */
    public static List<Entry> buildReadingPoints(Map<Integer, Read> readings, ViewType viewType, long start, boolean isRolling) {
        ViewTypes viewTypes = viewType.getViewType();
        int range = viewType.getViewRangeMax();
        int entryCount = 0;
        // x position advances for every slot, including missing readings
        int index = 0;
        List<Entry> usagePoints = new ArrayList<>();

        Calendar iterator = UtilDate.getServerCalendarInstance(start);
        int iteratorStep = getIteratorStep(viewTypes);
        int incrementDate;

        // An oversize map is only logged: the Year branch still plots every reading, and the other
        // branch is capped by max.
        if (readings.size() > range) {
            Logger.e(UtilGraph.class, "readings size " + readings.size() + " was greater than range max " + range);
        }

        int max = Math.min(readings.size(), range);
        if (ViewTypes.Year.equals(viewTypes)) {
            // Points follow the map's own iteration order, x is the map key as given, and null
            // readings are skipped without affecting other points.
            for (Map.Entry<Integer, Read> entry : readings.entrySet()) {
                Integer key = entry.getKey();
                Read read = entry.getValue();
                if (read != null) {
                    ReadingMetrics metrics = read.getMetrics();
                    GraphEntryData entryData = new GraphEntryData(read.getInterval(), metrics.isEstimated(), metrics.isEdited());
                    if (isRolling) {
                        usagePoints.add(new Entry(key, (float) read.getMetrics().getTotalPrice(), entryData));
                    } else {
                        usagePoints.add(new Entry(key, (float) read.getMetrics().getTotal(), entryData));
                    }

                }
            }
        } else {

            // The loop stops after max readings have been found, or once range slots have been
            // visited, so keys the iterator never reaches cannot keep it advancing.
            while (entryCount < max && index < range) {

                // Each step builds the key for the current slot, so the map's keys must match
                // buildReadingKey for this view type or no reading is found.
                Read read = readings.get(buildReadingKey(iterator, viewTypes));

                if (read != null) {

                    // month index for graph result is 0-based
                    if (viewTypes == ViewTypes.Year) {
                        incrementDate = read.getRevenueMonth().getMonthInt() - 1;
                    } else if (viewTypes == ViewTypes.Month || viewTypes == ViewTypes.Week) {
                        // x is the slot index rather than the count of readings found, so a
                        // missing slot leaves a gap in x instead of shifting later points left.
                        incrementDate = index;
                    } else if (viewTypes == ViewTypes.Day) {
                        incrementDate = index;
                    } else {
                        incrementDate = index;
                    }

                    ReadingMetrics metrics = read.getMetrics();
                    GraphEntryData entryData = new GraphEntryData(read.getInterval(), metrics.isEstimated(), metrics.isEdited());

                    if (isRolling) {
                        usagePoints.add(
                                new Entry(
                                        incrementDate,
                                        (float) read.getMetrics().getTotalPrice(),
                                entryData
                                )
                        );
                    } else {
                        usagePoints.add(
                                new Entry(
                                        incrementDate,
                                        (float) read.getMetrics().getTotal(),
                                        entryData
                                )
                        );
                    }

                    // Advancing before counting keeps the calendar in step with index for the next
                    // lookup.
                    iterator.add(iteratorStep, 1);
                    entryCount++;
                } else {
                    // Empty slots still advance the calendar so the next lookup targets the
                    // following hour, day or month.
                    iterator.add(iteratorStep, 1);
                }
                index++;
            }
        }


        return usagePoints;
    }

    /**
     * Builds one temperature entry per summary in the map's iteration order, converting Celsius to
     * Fahrenheit so values match the F suffix used by getFormattedWeatherValue.
     */
    public static List<Entry> buildWeatherPoints(WeatherSummary weatherSummary) {
        List<Entry> weatherPoints = new ArrayList<>();
        Map<Long, TemperatureSummary> dailySummary = weatherSummary.getTemperatureSummaries();
        int i = 0;
        for (Map.Entry<Long, TemperatureSummary> temperatureSummaryEntry : dailySummary.entrySet()) {

            TemperatureSummary temperatureSummary = temperatureSummaryEntry.getValue();
            double temperature = temperatureSummary.getAvgRead().getTemperature().doubleValue();
            if (weatherSummary.isCelsius()) {
                temperature = UtilWeather.convertToFahrenheit(temperature);
            }
            float avg = (float) temperature;
            long now = temperatureSummary.getDateTime();
            // Start and end are equal, marking a single reading time rather than a span.
            Interval interval = new Interval(now, now);
            // Outside Day view, x is the running position of the summary in the map.
            float timeIncrement = i;
            if (weatherSummary.getViewType().getViewType() == ViewTypes.Day) {
                // In Day view, x is instead derived from the gap between this summary's time and
                // the summary start time via UtilDate.toMinutes, so points are placed by time, not
                // by position.
                timeIncrement = UtilDate.toMinutes(temperatureSummary.getDateTime() - weatherSummary.getStartTime());
            }
            weatherPoints.add(new Entry(timeIncrement, avg, new GraphEntryData(interval)));
            i++;
        }
        return weatherPoints;
    }

    private static int getIteratorStep(ViewTypes viewTypes) {
        // Day of month is the default, covering Week, Month and any view type not listed.
        int incrementType = Calendar.DAY_OF_MONTH;

        if (viewTypes == ViewTypes.Week) {
            incrementType = Calendar.DAY_OF_MONTH;
        } else if (viewTypes == ViewTypes.Month) {
            incrementType = Calendar.DAY_OF_MONTH;
        } else if (viewTypes == ViewTypes.Year) {
            incrementType = Calendar.MONTH;
        } else if (viewTypes == ViewTypes.Day) {
            incrementType = Calendar.HOUR_OF_DAY;
        }
        return incrementType;
    }

    /**
     * Builds the lookup key for the slot the calendar is on; any view type not listed yields -1.
     */
    private static int buildReadingKey(Calendar iterator, ViewTypes viewType) {

        int key = -1;
        int revMonth;

        if (viewType == ViewTypes.Month || viewType == ViewTypes.Week) {
            // Month is 0-based in Calendar, so March 5, 2024 gives 2024 * 10000 + 2 * 100 + 5 =
            // 20240205.
            revMonth = (iterator.get(Calendar.YEAR) * 10000) + (iterator.get(Calendar.MONTH) * 100);
            key = revMonth + iterator.get(Calendar.DAY_OF_MONTH);
        } else if (viewType == ViewTypes.Year) {
            // Year keys are 0-based months and Day keys are hours from 0 to 23.
            key = iterator.get(Calendar.MONTH);
        } else if (viewType == ViewTypes.Day) {
            key = iterator.get(Calendar.HOUR_OF_DAY);
        }

        return key;
    }


    /**
     * A new formatter is built on each call, so no instance is shared between callers.
     */
    public static SimpleDateFormat getDateFormat(ViewType viewType) {
        // set date formatter to read X label from server time
        SimpleDateFormat dateFormat;
        switch (viewType.getViewType()) {
            case Day:
                dateFormat = new SimpleDateFormat(DAY_X_AXIS_LABEL_FORMAT_STRING, Locale.getDefault());
                break;
            case Week:
                dateFormat = new SimpleDateFormat(WEEK_X_AXIS_LABEL_FORMAT_STRING, Locale.getDefault());
                break;
            case Month:
                dateFormat = new SimpleDateFormat(MONTH_X_AXIS_LABEL_FORMAT_STRING, Locale.getDefault());
                break;
            case Year:
                dateFormat = new SimpleDateFormat(YEAR_X_AXIS_LABEL_FORMAT_STRING, Locale.getDefault());
                break;
            default:
                throw new IllegalArgumentException("Unsupported ViewType argument provided.");
        }
        // Formatting in the server time zone keeps labels aligned with the server calendars used
        // to build the tick values.
        dateFormat.setTimeZone(UtilDate.getServerTimeZone());
        return dateFormat;
    }

    public static String getFormattedWeatherValue(float value) {
        // The value is rounded to a whole number, so 71.6 becomes 72°F.
        return String.format(Locale.getDefault(), "%.0f%s%s", value, DEGREE, FAHRENHEIT);
    }

    /**
     * Orders entries by x, ascending or descending; Float.compare gives a consistent order for NaN
     * and negative zero.
     */
    public static Comparator<Entry> getEntryComparator(boolean isAsc) {
        final boolean ascending = isAsc;
        return new Comparator<Entry>() {
            @Override
            public int compare(Entry lhs, Entry rhs) {
                // must return a negative, zero or positive int, not true or false
                int ret = -1;
                if (ascending) {
                    ret = Float.compare(lhs.getX(), rhs.getX());
                } else {
                    ret = Float.compare(rhs.getX(), lhs.getX());
                }
                return ret;
            }
        };
    }

    /**
     * Returns true at the first negative y and false for an empty list.
     */
    public static boolean hasNegativeValue(List<Entry> entries) {
        for (Entry entry : entries) {
            if (entry.getY() < 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Forward flow, or exactly one delivery point whatever the direction, gives the forward color;
     * with a count other than one, a null direction falls back to red.
     */
    public static int getUsageColor(FlowDirection flowDirection, int deliveryPointCount) {

        int colorRes = R.color.red;

        if ((flowDirection != null && flowDirection == FlowDirection.FORWARD) || deliveryPointCount == 1) {
            colorRes = R.color.usage_forward_color;
        } else if (flowDirection != null && flowDirection == FlowDirection.REVERSE) {
            colorRes = R.color.usage_reverse_color;
        } else if (flowDirection != null && flowDirection == FlowDirection.NET) {
            colorRes = R.color.usage_net_color;
        }

        return colorRes;
    }

    /**
     * A null or unlisted direction falls back to gray_blue.
     */
    public static int getDemandColor(FlowDirection flowDirection) {
        int colorRes = R.color.gray_blue;
        if (flowDirection != null && flowDirection == FlowDirection.FORWARD) {
            colorRes = R.color.demand_forward_color;
        } else if (flowDirection != null && flowDirection == FlowDirection.REVERSE) {
            colorRes = R.color.demand_reverse_color;
        } else if (flowDirection != null && flowDirection == FlowDirection.NET) {
            colorRes = R.color.demand_net_color;
        }
        return colorRes;
    }

    /**
     * These need to be ordered this way to determine the graph point values since they must be stored in the appropriate parent
     * datasets to share a common plot point.
     */
    public static LinkedHashMap<FlowDirection, Map<MeterId, Map<Integer, Read>>> orderForGraph(Map<FlowDirection, Map<MeterId, Map<Integer, Read>>> newReadings) {
        // Returns an empty map when the input is null or empty; the inner maps are put in as they
        // are.
        LinkedHashMap<FlowDirection, Map<MeterId, Map<Integer, Read>>> readings = new LinkedHashMap<>();
        if (!UtilCollection.isNullOrEmpty(newReadings)) {

            // Non-NET directions are added in enum declaration order, and NET is added after the
            // loop so it is always last.
            FlowDirection[] flowDirections = FlowDirection.values();
            for (FlowDirection direction : flowDirections) {
                if (direction != FlowDirection.NET && newReadings.containsKey(direction)) {
                    readings.put(direction, newReadings.get(direction));
                }
            }

            if (newReadings.containsKey(FlowDirection.NET)) {
                readings.put(FlowDirection.NET, newReadings.get(FlowDirection.NET));
            }
        }
        return readings;
    }


    /**
     * @param viewMillis - the viewed millis since epoch
     * @param viewType   - interval range
     * @return true if viewing the current usage year; false otherwise
     */
    public static boolean isViewingCurrentUsageYear(long viewMillis, ViewTypes viewType) {
        // The calendar is set to the start of the current server year, so a Year view of any
        // earlier year returns false.
        Calendar viewCal = UtilDate.getServerCalendarInstance();
        UtilDate.setCalendarToStartOfYear(viewCal);

        // Any view type other than Year returns false, whatever the millis.
        return viewMillis >= viewCal.getTimeInMillis() && ViewTypes.Year.equals(viewType);
    }

    /**
     * @return whether to add MIN to the axis calculation based on whether data is ALL positive
     */
    public static boolean shouldSetAxisMin(FlowDirection flowDirection, Map<Integer, Read> readings) {
        // Reverse flow never gets an axis minimum; otherwise a single negative total disables it,
        // and an empty map returns true.
        if (flowDirection == FlowDirection.REVERSE) {
            return false;
        }
        for (Read reading : readings.values()) {
            if (reading.getMetrics().getTotal() < 0) {
                return false;
            }
        }
        return true;
    }

}
