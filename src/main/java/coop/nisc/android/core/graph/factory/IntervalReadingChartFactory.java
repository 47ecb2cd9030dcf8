/*
 * Declares how a date-based chart adapter is created and how data layers are put on it. getChart
 * creates the DateChartViewAdapter for a chart type and view, and every other method takes that
 * adapter and adds or removes one kind of layer: demand, meter readings, weather, or estimated and
 * edited markers. Each add has a matching remove, so callers build the adapter first and then
 * switch layers on and off.
 */
package coop.nisc.android.core.graph.factory;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;

import coop.nisc.android.core.graph.adapter.DateChartViewAdapter;
import coop.nisc.android.core.graph.view.ViewType;
import coop.nisc.android.core.pojo.meter.MeterId;
import coop.nisc.android.core.pojo.reading.FlowDirection;
import coop.nisc.android.core.pojo.reading.Read;
import coop.nisc.android.core.pojo.usage.ReadTotalType;
import coop.nisc.android.core.pojo.weather.WeatherSummary;

import java.util.List;
import java.util.Map;

public interface IntervalReadingChartFactory {
    void addDemand(DateChartViewAdapter dateChartViewAdapter,
                          long billingPeriodStartTime, long billingPeriodEndTime, ViewType
                                  viewType, Map<Integer, Read> entries, FlowDirection meterType, boolean useAltData);
    /**
     * The only add method that returns a value, the BarDataSet it built, so callers can keep a
     * handle on the readings series.
     */
    BarDataSet addReadings(final DateChartViewAdapter barChart, final ViewType viewType, long
            timezoneOffset, long billingPeriodEndTime, final MeterId meterId, Map<Integer, Read>
            tmpEntryList, ReadTotalType totalType, boolean estimated, FlowDirection flowDirection,
                       int position, String label);
    void addWeather(DateChartViewAdapter barChart, long startTime, long endTime, WeatherSummary weatherSummary);
    void removeDemand(DateChartViewAdapter barChart, MeterId me, FlowDirection flowDirection,
                         boolean estimated);
    /**
     * Readings are picked for removal by the meter, flow direction, total type and label that
     * addReadings also takes, plus the show and forceRemove arguments.
     */
    void removeReadings(DateChartViewAdapter barChart, MeterId me, FlowDirection flowDirection, int show,
                        ReadTotalType readTotalType, boolean forceRemove, String label);
    void removeWeather(DateChartViewAdapter barChart);
    void addEstimatedEdited(DateChartViewAdapter barChart, List<Entry> firstEstimatedEdited,
                            boolean isEstimated, boolean isEdited);
    void removeEstimatedEdited(DateChartViewAdapter barChart);
    /**
     * Creates the adapter the other methods draw on, from the chart type, the current view, a
     * timezone offset and a maximum date, with the given title and x-axis label.
     */
    DateChartViewAdapter getChart(ChartType chartType, final ViewType currentViewType, long
            timezoneOffset, long dateMax, boolean chart, String chartTitle, String xAxisLabel);
}
