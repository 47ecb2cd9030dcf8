/*
 * Builds an MPAndroidChart CombinedChart inside a CombinedChartView, wraps it in a
 * DateChartViewAdapter, and then layers or strips series on it: usage bars, stepped demand lines,
 * average-temperature lines and asterisk markers for estimated or edited readings. Every add
 * method rebuilds the chart's CombinedData through combineChartData, keeping the existing sets and
 * appending the new ones. Every remove method deletes sets by their fixed label ("usageData",
 * "demandData", "Avg Temperature", "estimatedData"). The y-axes are shared state: the adapter's
 * left-axis-taken flag and the view's left and right axis labels decide which axis a new series
 * uses. The legend is a custom entry list that is rebuilt whenever a series is added or removed.
 */
package coop.nisc.android.core.graph.factory.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import coop.nisc.android.core.R;
import coop.nisc.android.core.graph.BarEntries;
import coop.nisc.android.core.graph.CombinedChartView;
import coop.nisc.android.core.graph.ReadToBarEntryConverter;
import coop.nisc.android.core.graph.UtilityUsageCombinedChart;
import coop.nisc.android.core.graph.adapter.DateChartViewAdapter;
import coop.nisc.android.core.graph.adapter.impl.MPChartsDateChartViewAdapter;
import coop.nisc.android.core.graph.factory.ChartType;
import coop.nisc.android.core.graph.factory.IntervalReadingChartFactory;
import coop.nisc.android.core.graph.renderer.AsteriskShapeRenderer;
import coop.nisc.android.core.graph.view.ViewType;
import coop.nisc.android.core.graph.view.ViewTypes;
import coop.nisc.android.core.pojo.meter.MeterId;
import coop.nisc.android.core.pojo.reading.FlowDirection;
import coop.nisc.android.core.pojo.reading.Read;
import coop.nisc.android.core.pojo.reading.ReadingMetrics;
import coop.nisc.android.core.pojo.usage.ReadTotalType;
import coop.nisc.android.core.pojo.weather.WeatherSummary;
import coop.nisc.android.core.util.UtilGraph;
import coop.nisc.android.core.util.UtilMath;
import coop.nisc.android.core.util.UtilString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import static coop.nisc.android.core.util.UtilDate.isMoreThanMonthApart;
import static coop.nisc.android.core.util.UtilDate.toMilliseconds;
import static coop.nisc.android.core.util.UtilDate.toMinutes;
import static coop.nisc.android.core.util.UtilGraph.buildReadingPoints;
import static coop.nisc.android.core.util.UtilGraph.buildWeatherPoints;
import static coop.nisc.android.core.util.UtilGraph.getDateFormat;
import static coop.nisc.android.core.util.UtilGraph.getDemandColor;
import static coop.nisc.android.core.util.UtilGraph.getEntryComparator;
import static coop.nisc.android.core.util.UtilGraph.getXAxisLabelsForRange;
import static coop.nisc.android.core.util.UtilGraph.getXAxisValuesForRange;
import static coop.nisc.android.core.util.UtilGraph.isViewingCurrentUsageYear;

/**
 * Injected with a Context, which supplies the views, strings and colours for every chart it
 * builds.
 */
public class MPChartsIntervalReadingChartFactory implements IntervalReadingChartFactory {

    /**
     * Upper bound on x-axis labels, applied by updateXAxis only to month views whose current range
     * spans more than a month.
     */
    private static final int MAX_X_LABELS = 30;
    /**
     * Half an x slot of room at both ends of index-based axes. With 12 labels at indices 0..11,
     * the minimum becomes -0.5 and the maximum 11.5.
     */
    private static final float CHART_PADDING = 0.5f;

    /**
     * Used to create the chart views and to resolve every string and colour resource.
     */
    private final Context context;

    @Inject
    public MPChartsIntervalReadingChartFactory(Context context) {
        this.context = context;
    }

    /**
     * Creates the view, installs the configured chart through buildChart, and ties the view to the
     * window viewStart..viewEnd in a new adapter. The add and remove methods below expect an
     * adapter produced here, because they cast its view to CombinedChartView and read
     * view.getChart().
     */
    @Override
    public DateChartViewAdapter getChart(ChartType chartType, ViewType viewType, long viewStart, long viewEnd, boolean addRightPadding, String meterName, String serviceDescription) {
        CombinedChartView view = new CombinedChartView(context);
        view.setTitle(meterName);

        // Must run before any data is added, because the add methods read the chart back from the
        // view and would find none.
        buildChart(view);

        DateChartViewAdapter adapter = new MPChartsDateChartViewAdapter(view, viewStart, viewEnd);
        // Panning is switched on only when right padding was requested.
        adapter.setPanEnabled(addRightPadding);

        return adapter;
    }

    /**
     * Adds a stepped demand line on a free y-axis. It returns silently when the adapter, its view
     * or the readings are null or empty, and it throws if the view is not a CombinedChartView.
     */
    @Override
    public void addDemand(DateChartViewAdapter adapter, long viewStart, long viewEnd, ViewType viewType, Map<Integer, Read> readings, FlowDirection flowDirection, boolean isBiDirMeterUsged) {
        // validate data
        if(!validReadingData(adapter, readings)){
            return;
        }

        String labelDemand = context.getString(R.string.usage_label_graph_legend_demand);
        // removeDemand builds this same text so that it can find and drop the legend entry; both
        // places must stay in step.
        String label = isBiDirMeterUsged ? labelDemand + " - " + flowDirection.getDisplayValue() : labelDemand;

        CombinedChartView view = (CombinedChartView) adapter.getChartView();
        CombinedChart chart = view.getChart();
        CombinedData data = chart.getData();

        // update left or right y-axis
        YAxis.AxisDependency dependency = updateYAxisDependency(adapter, context.getString(R.string.usage_label_graph_demand_axis));
        // The dependency is null when the left axis already carries the demand label.
        // generateDemandData then falls back to LEFT for the data set.
        YAxis lineAxis = chart.getAxis(dependency);

        lineAxis.setEnabled(true);
        // One fractional digit on demand axis values. removeDemand restores this same formatter
        // before it disables the axis.
        lineAxis.setValueFormatter(new DefaultAxisValueFormatter(1));

        // update x-axis
        List<String> labels = getXAxisLabelsForRange(getXAxisValuesForRange(viewStart, viewEnd, viewType), viewType, context.getString(R.string.usage_label_unbilled));
        XAxis xAxis = chart.getXAxis();
        xAxis.setValueFormatter(getXAxisValueFormatter(labels));

        updateXAxis(viewType, chart, labels);

        // create new data
        CombinedData newData = new CombinedData();
        int fillColorId = getDemandColor(flowDirection);

        updateLegend(view, label, context.getResources().getColor(fillColorId), Legend.LegendForm.CIRCLE);
        // The last argument is the cost flag; demand is never plotted as cost here.
        List<Entry> points = buildReadingPoints(readings, viewType, viewStart, false);
        // Sorted with the same comparator that combineChartData uses to keep entries in x order.
        Collections.sort(points, getEntryComparator(true));
        // The axis is pinned at zero only when every point is non-negative, so negative demand
        // values stay in view.
        chart.getAxis(dependency).setStartAtZero(!UtilGraph.hasNegativeValue(points));
        LineData lineData = generateDemandData(points, dependency, fillColorId);
        newData.setData(lineData);

        // combine with existing and assign to chart
        CombinedData combinedData = combineChartData(data, newData);
        chart.setData(combinedData);

        // Stretches the axis half a slot past the last demand point. If the largest x is 11, the
        // maximum becomes 11.5.
        xAxis.setAxisMaximum(newData.getXMax() + CHART_PADDING);
    }

    /**
     * Overlays the given entries as black asterisk markers and adds a legend entry whose text
     * depends on the flags. There is no validation, so the adapter's view must already hold a
     * CombinedChartView.
     */
    @Override
    public void addEstimatedEdited(DateChartViewAdapter adapter, List<Entry> edted, boolean isEstimated, boolean isEdited) {
        CombinedChartView view = (CombinedChartView) adapter.getChartView();
        CombinedChart chart = view.getChart();

        CombinedData data = chart.getData();
        CombinedData newData = new CombinedData();

        ScatterData scatterData = createScatterData(edted);
        newData.setData(scatterData);

        // combine with existing and assign to chart
        CombinedData combinedData = combineChartData(data, newData);

        // Text is chosen in priority order: both flags give the combined string, otherwise the
        // estimated string, otherwise the edited string.
        String legend = isEstimated && isEdited ? context.getString(R.string.usage_label_graph_legend_estimated_and_edited) :
                isEstimated ? context.getString(R.string.usage_label_graph_legend_estimated) :
                isEdited ? context.getString(R.string.usage_label_graph_legend_edited): "";

        chart.setData(combinedData);
        updateLegend(view, legend, context.getResources().getColor(R.color.estimated_color), Legend.LegendForm.DEFAULT);
    }

    /**
     * Adds an average-temperature line. Day views plot against time offsets from viewStart; other
     * views plot against label indices. It returns silently when the weather data is missing,
     * empty, or entirely outside the adapter's window.
     */
    @Override
    public void addWeather(DateChartViewAdapter adapter, long viewStart, long viewEnd, WeatherSummary weather) {
        // validate data
        if (!validWeatherData(adapter, weather)) {
            return;
        }

        // In a day view the x values are time offsets, not label indices, so the label-based
        // x-axis setup of the other branch is skipped.
        if (weather.getViewType().getViewType() == ViewTypes.Day) {
            CombinedChartView view = (CombinedChartView) adapter.getChartView();
            CombinedChart chart = view.getChart();
            CombinedData data = chart.getData();

            // update left or right y-axis
            String label = context.getString(R.string.usage_label_graph_temperature_axis);
            YAxis.AxisDependency dependency = updateYAxisDependency(adapter, label);

            // create new data
            CombinedData newData = new CombinedData();

            updateLegend(view, context.getString(R.string.usage_label_graph_legend_avg_temperature), context.getResources().getColor(R.color.weather_color), Legend.LegendForm.CIRCLE);
            List<Entry> points = buildWeatherPoints(weather);
            Collections.sort(points, getEntryComparator(true));
            chart.getAxis(dependency).setStartAtZero(!UtilGraph.hasNegativeValue(points));
            LineData lineData = generateWeatherData(points, dependency);
            newData.setData(lineData);

            // combine with existing and assign to chart
            CombinedData combinedData = combineChartData(data, newData);
            chart.setData(combinedData);

            XAxis xAxis = chart.getXAxis();
            // Replaces any label formatter with one that turns each x offset from viewStart into a
            // formatted time.
            IAxisValueFormatter axisValueFormatter = getTimestampValueFormatter(weather.getViewType(), viewStart);
            xAxis.setValueFormatter(axisValueFormatter);
        } else {
            CombinedChartView view = (CombinedChartView) adapter.getChartView();
            CombinedChart chart = view.getChart();
            CombinedData data = chart.getData();

            // update left or right y-axis
            String label = context.getString(R.string.usage_label_graph_temperature_axis);
            YAxis.AxisDependency dependency = updateYAxisDependency(adapter, label);

            // update x-axis
            List<String> labels = getXAxisLabelsForRange(getXAxisValuesForRange(viewStart, viewEnd, weather.getViewType()), weather.getViewType(), context.getString(R.string.usage_label_unbilled));
            XAxis xAxis = chart.getXAxis();
            xAxis.setValueFormatter(getXAxisValueFormatter(labels));

            updateXAxis(weather.getViewType(), chart, labels);

            CombinedData newData = new CombinedData();

            updateLegend(view, context.getString(R.string.usage_label_graph_legend_avg_temperature), context.getResources().getColor(R.color.weather_color), Legend.LegendForm.CIRCLE);
            List<Entry> points = buildWeatherPoints(weather);
            Collections.sort(points, getEntryComparator(true));
            int labelsSize = labels.size();
            int pointsSize = points.size();
            // Keeps only as many points as there are labels, so no point falls past the last
            // label. With 12 labels and 14 points, the first 12 after sorting remain.
            points = points.subList(0, Math.min(labelsSize, pointsSize));
            chart.getAxis(dependency).setStartAtZero(!UtilGraph.hasNegativeValue(points));
            LineData lineData = generateWeatherData(points, dependency);
            newData.setData(lineData);

            // combine with existing and assign to chart
            CombinedData combinedData = combineChartData(data, newData);
            chart.setData(combinedData);
        }
    }

    /**
     * Adds one usage bar series and returns its data set. When validation fails it returns an
     * empty, unlabeled BarDataSet, so callers never receive null.
     */
    @Override
    public BarDataSet addReadings(
            DateChartViewAdapter adapter,
            ViewType viewType, long viewStart, long viewEnd,
            MeterId meterId,
            Map<Integer, Read> readings,
            ReadTotalType totalType, boolean isBiDirMeterUsed,
            FlowDirection flowDirection,
            int colorSequence,
            String meterDisplayName) {
        // determine y-axis label
        String labelYAxis;
        // The axis label depends on the total type: cost uses the cost label, KWH uses the usage
        // label formatted with the meter's unit short label, and any other type gets an empty
        // label.
        if (ReadTotalType.COST == totalType) {
            labelYAxis = context.getString(R.string.usage_label_graph_cost_axis);
        } else if (ReadTotalType.KWH == totalType) {
            labelYAxis = String.format(context.getString(R.string.usage_label_graph_usage_axis), meterId.getUnitsOfMeasure().getShortLabel());
        } else {
            labelYAxis = "";
        }

        int lineColorId = UtilGraph.getUsageColor(flowDirection, colorSequence);
        String legend = getUsageLegendLabel(isBiDirMeterUsed, meterId, flowDirection, meterDisplayName);

        // Bar height is the total price for COST and the total for any other type. A null read
        // yields a zero-height bar.
        ReadToBarEntryConverter converter = new ReadToBarEntryConverter() {
            @Override
            public float getY(ReadingMetrics read) {
                return null != read ? Double.valueOf(ReadTotalType.COST == totalType
                        ? read.getTotalPrice()
                        : read.getTotal()).floatValue() : 0f;
            }
        };

        // validate data
        if(!validReadingData(adapter, readings)){
            return new BarDataSet(Collections.<BarEntry>emptyList(), "");
        }

        CombinedChartView view = (CombinedChartView) adapter.getChartView();

        CombinedChart chart = view.getChart();
        CombinedData data = chart.getData();

        // The returned dependency is not used. Bar sets are created without an explicit axis
        // dependency.
        updateYAxisDependency(adapter, labelYAxis);

        XAxis xAxis = chart.getXAxis();

        // Day views use the converter, whose entries and bar width are on the x scale used by
        // getTimestampValueFormatter, instead of label indices.
        if(viewType.getViewType() == ViewTypes.Day){
            Collection<Read> usageList = readings.values();

            CombinedData newData = new CombinedData();

            BarData barData = new BarData();

            BarEntries entries = converter.convert(usageList, viewStart);

            List<BarEntry> es = entries.getEntries();
            // Puts a zero bar at the window start when the first entry is not there, so the x
            // range begins at zero. This entry is appended out of order; combineChartData sorts
            // every set by x afterwards.
            if(es.get(0).getX() != 0){
                es.add(new BarEntry(0, 0));
            }

            float barWidth = entries.getBarWidth();

            updateLegend(view, legend, context.getResources().getColor(lineColorId), Legend.LegendForm.SQUARE);

            // The window length on the same x scale as the converted entries, so the last bar can
            // be compared with the window end.
            float end = toMinutes(viewEnd - viewStart);

            // Adds a zero bar at the window end unless the last entry already sits there (within
            // UtilMath.almostEqual), so the x range always reaches the end of the window.
            if(!UtilMath.almostEqual(es.get(es.size() - 1).getX(), end)) {
                es.add(new BarEntry(end, 0));
            }

            BarDataSet dataSet = new BarDataSet(es, "usageData");
            dataSet.setColor(context.getResources().getColor(lineColorId));
            barData.addDataSet(dataSet);

            barData.setDrawValues(false);
            barData.setBarWidth(barWidth);
            newData.setData(barData);

            CombinedData combinedData = combineChartData(chart.getData(), newData);

            chart.setData(combinedData);
            // Bar width belongs to the whole BarData, so every bar series on the chart takes this
            // width.
            chart.getBarData().setBarWidth(barWidth);

            IAxisValueFormatter axisValueFormatter = getTimestampValueFormatter(viewType, viewStart);
            xAxis.setValueFormatter(axisValueFormatter);
            xAxis.setLabelRotationAngle(-45f);
            // Forces exactly 13 evenly spaced labels across the time range, regardless of where
            // the bars fall.
            xAxis.setLabelCount(13, true);

            return dataSet;
        } else {
            // update x-axis
            List<String> labels = getXAxisLabelsForRange(getXAxisValuesForRange(viewStart, viewEnd, viewType), viewType, context.getString(R.string.usage_label_unbilled));
            xAxis.setValueFormatter(getXAxisValueFormatter(labels));

            updateXAxis(viewType, chart, labels);

            List<Entry> points = buildReadingPoints(readings, viewType, viewStart, ReadTotalType.COST == totalType);

            // Zero-height anchors are added only when some label slots have no point. When (0,0)
            // is appended, the next check reads that element with x 0, so the end anchor is added
            // too. With 12 labels and points at 3..8, the anchors land at 0 and 12.
            if(points.size() < labels.size()){
                if(points.get(0).getX() != 0){
                    points.add(new Entry(0, 0f));
                }

                if(points.get(points.size() - 1).getX() < labels.size()) {
                    points.add(new Entry(labels.size(), 0f));
                }
            }

            Collections.sort(points, getEntryComparator(true));

            updateLegend(view, legend, context.getResources().getColor(lineColorId), Legend.LegendForm.SQUARE);

            CombinedData newData = new CombinedData();

            BarData barData = generateUsageData(points, "usageData", lineColorId);
            newData.setData(barData);
            newData.setDrawValues(false);

            // combine with existing and assign to chart
            CombinedData combinedData = combineChartData(data, newData);
            chart.setData(combinedData);

            // if viewing the current usage year, show the last data point all the way at the edge of the view window
            float maxOffset = isViewingCurrentUsageYear(viewStart, viewType.getViewType()) ? -CHART_PADDING : CHART_PADDING;

            // Taken from the new data only, not from the merged chart data.
            float xMax = newData.getXMax();

            xAxis.setAxisMaximum(xMax + maxOffset);

            // Returns the single set built by generateUsageData; combineChartData places that same
            // instance into the chart data.
            return (BarDataSet) barData.getDataSets().get(0);
        }
    }

    /**
     * Removes usage bars, frees the y-axis that carries the matching usage or cost label, and
     * drops this meter's legend entry. Every usage series uses the label "usageData", so all usage
     * sets are removed, not just this meter's.
     */
    @Override
    public void removeReadings(
            DateChartViewAdapter adapter,
            MeterId meterId,
            FlowDirection flowDirection,
            int colorSequence,
            ReadTotalType totalType, boolean isBiDirMeterUsed,
            String meterDisplayName) {
        // defensive programming
        if(adapter == null || adapter.getChartView() == null){
            return;
        }

        // determine y-axis label
        String labelYAxis;
        // Any non-cost type is matched against the usage label with the meter's unit.
        if (ReadTotalType.COST == totalType) {
            labelYAxis = context.getString(R.string.usage_label_graph_cost_axis);
        } else {
            labelYAxis = context.getString(R.string.usage_label_graph_usage_axis, meterId.getUnitsOfMeasure().getShortLabel());
        }

        CombinedChartView view = (CombinedChartView) adapter.getChartView();
        CombinedChart chart = view.getChart();

        // remove data
        CombinedData data = chart.getData();
        if (null != data) {
            boolean removeResult;
            // getDataSetByLabel runs again after each removal, and the loop ends once removal
            // reports false, meaning no set with that label remains.
            do {
                IBarLineScatterCandleBubbleDataSet removeSet = data.getDataSetByLabel("usageData", false);
                removeResult = data.removeDataSet(removeSet);
            } while (removeResult);
            if(null != data.getBarData()) {
                // Clears whatever values the bar data still holds after the labeled sets are gone.
                data.getBarData().clearValues();
            }
        }

        // remove y-axis
        if (labelYAxis.equals(view.getLeftLabel())) {
            view.setLeftLabel("");
            adapter.setLeftAxisTaken(false);
            chart.getAxisLeft().setEnabled(false);
        } else if (labelYAxis.equals(view.getRightLabel())) {
            view.setRightLabel("");
            chart.getAxisRight().setEnabled(false);
        }

        // Must produce the same text as in addReadings, or the legend entry is not found.
        String legend = getUsageLegendLabel(isBiDirMeterUsed, meterId, flowDirection, meterDisplayName);

        // remove from legend
        Legend chartLegend = chart.getLegend();
        removeFromLegend(legend, chartLegend, view);
    }

    /**
     * Removes the demand line from the combined data and from its line data, frees the demand axis
     * if one carries that label, and drops the legend entry built the same way as in addDemand.
     */
    @Override
    public void removeDemand(DateChartViewAdapter adapter, MeterId meterId, FlowDirection flowDirection, boolean isBiDirMeterUsed) {
        // defensive programming
        if(adapter == null || adapter.getChartView() == null){
            return;
        }

        // determine label
        String labelDemand = context.getString(R.string.usage_label_graph_legend_demand);

        if(isBiDirMeterUsed){
            labelDemand += " - " + flowDirection.getDisplayValue();
        }

        String labelYAxis = context.getString(R.string.usage_label_graph_demand_axis);

        CombinedChartView view = (CombinedChartView) adapter.getChartView();
        CombinedChart chart = view.getChart();

        // remove data
        CombinedData data = chart.getData();
        if (null != data) {
            boolean removeResult;
            do {
                IBarLineScatterCandleBubbleDataSet removeSet = data.getDataSetByLabel("demandData", false);
                removeResult = data.removeDataSet(removeSet);
            } while (removeResult);
            if(null != data.getLineData()) {
                LineData lineData = data.getLineData();
                // A second pass over the line data itself, using the same repeat-until-false
                // pattern, for any "demandData" set still held there.
                do {
                    ILineDataSet tempDataSet = lineData.getDataSetByLabel("demandData", false);
                    removeResult = lineData.removeDataSet(tempDataSet);
                } while (removeResult);
            }
        }

        // remove y-axis
        YAxis axis = null;
        if (labelYAxis.equals(view.getLeftLabel())) {
            view.setLeftLabel("");
            adapter.setLeftAxisTaken(false);
            axis = chart.getAxisLeft();
        } else if (labelYAxis.equals(view.getRightLabel())) {
            view.setRightLabel("");
            axis = chart.getAxisRight();
        }
        // The formatter is restored to one fractional digit before the axis is disabled.
        if(axis != null){
            axis.setValueFormatter(new DefaultAxisValueFormatter(1));
            axis.setEnabled(false);
        }

        // remove from legend
        Legend chartLegend = chart.getLegend();
        removeFromLegend(labelDemand, chartLegend, view);
    }

    /**
     * Removes every "Avg Temperature" line, frees the temperature axis and drops the
     * average-temperature legend entry.
     */
    @Override
    public void removeWeather(DateChartViewAdapter adapter) {
        // defensive programming
        if(adapter == null || adapter.getChartView() == null){
            return;
        }

        // determine label
        String labelTemperature = context.getString(R.string.usage_label_graph_legend_avg_temperature);

        CombinedChartView view = (CombinedChartView) adapter.getChartView();
        CombinedChart chart = view.getChart();

        // remove data
        CombinedData data = chart.getData();

        if (null != data) {
            boolean removeResult;
            do {
                // This literal must match the set label assigned in generateWeatherData.
                IBarLineScatterCandleBubbleDataSet removeSet = data.getDataSetByLabel("Avg Temperature", false);
                removeResult = data.removeDataSet(removeSet);
            } while (removeResult);
            if(null != data.getLineData()) {
                LineData lineData = data.getLineData();
                do {
                    ILineDataSet tempDataSet = lineData.getDataSetByLabel("Avg Temperature", false);
                    removeResult = lineData.removeDataSet(tempDataSet);
                } while (removeResult);
            }
        }

        // remove y-axis
        String labelYAxis = context.getString(R.string.usage_label_graph_temperature_axis);

        if (labelYAxis.equals(view.getLeftLabel())) {
            view.setLeftLabel("");
            adapter.setLeftAxisTaken(false);
            chart.getAxisLeft().setEnabled(false);
        } else if (labelYAxis.equals(view.getRightLabel())) {
            view.setRightLabel("");
            chart.getAxisRight().setEnabled(false);
        }

        // remove from legend
        Legend chartLegend = chart.getLegend();
        removeFromLegend(labelTemperature, chartLegend, view);
    }

    /**
     * Rebuilds the legend from every entry whose label differs from the given text, which drops
     * all entries with that label, and hands the list to the view.
     */
    private static void removeFromLegend(String legend, Legend chartLegend, CombinedChartView view) {
        List<LegendEntry> list = new ArrayList<>();

        for (LegendEntry entry : chartLegend.getEntries()) {
            if (!UtilString.equals(legend, entry.label)) {
                list.add(entry);
            }
        }

        view.setCustomLegend(list);
    }

    /**
     * Removes every "estimatedData" scatter set, first from the combined data and then from its
     * scatter data. Unlike the other remove methods, it leaves the axes and the legend untouched.
     */
    @Override
    public void removeEstimatedEdited(DateChartViewAdapter adapter) {
        // defensive programming
        if(adapter == null || adapter.getChartView() == null){
            return;
        }

        CombinedChartView view = (CombinedChartView) adapter.getChartView();
        CombinedChart chart = view.getChart();

        // remove data
        CombinedData data = chart.getData();

        if (null != data) {
            boolean removeResult;
            do {
                IBarLineScatterCandleBubbleDataSet removeSet = data.getDataSetByLabel("estimatedData", false);
                removeResult = data.removeDataSet(removeSet);
            } while (removeResult);
            if(null != data.getScatterData()) {
                ScatterData scatterData = data.getScatterData();
                do {
                    IScatterDataSet tempDataSet = scatterData.getDataSetByLabel("estimatedData", false);
                    removeResult = scatterData.removeDataSet(tempDataSet);
                } while (removeResult);
            }
        }

    }

    /**
     * Creates the chart with a white background, no description text, no interactions and both
     * y-axes disabled. updateYAxisDependency enables an axis only when a series claims it.
     */
    private void buildChart(CombinedChartView view) {
        UtilityUsageCombinedChart chart = new UtilityUsageCombinedChart(context);

        chart.setBackgroundColor(Color.WHITE);

        Description desc = new Description();
        desc.setText("");

        chart.setDescription(desc);

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);

        chart.setNoDataText(context.getString(R.string.usage_label_chart_no_data));

        // The info paint draws the no-data text, here in black.
        Paint paint = chart.getPaint(Chart.PAINT_INFO);
        paint.setColor(Color.BLACK);
        chart.setPaint(paint, Chart.PAINT_INFO);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawLabels(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        // interactions
        chart.setPinchZoom(false);
        chart.setDragEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);

        // other
        chart.setAutoScaleMinMaxEnabled(true);
        chart.setExtraBottomOffset(5f);

        view.setChart(chart);
    }

    /**
     * Copies each point into a BarEntry with its x, y and data payload, then wraps them in a
     * single colored set whose values are hidden. Throws IllegalArgumentException when points is
     * null.
     */
    private BarData generateUsageData(List<Entry> points, String label, int colorId) {
        if(points == null){
            throw new IllegalArgumentException("Invalid readings provided");
        }

        ArrayList<BarEntry> barEntries = new ArrayList<>();

        for(Entry e : points){
            barEntries.add(new BarEntry(e.getX(), e.getY(), e.getData()));
        }

        BarDataSet dataSet = new BarDataSet(barEntries, label);
        dataSet.setColor(context.getResources().getColor(colorId));

        ArrayList<IBarDataSet> sets = new ArrayList<>();
        Collections.addAll(sets, dataSet);


        BarData data = new BarData(sets);
        data.setDrawValues(false);

        return data;
    }

    /**
     * Wraps the points, as given, in one black set labeled "estimatedData" and drawn by
     * AsteriskShapeRenderer; removeEstimatedEdited finds the set by that label.
     */
    private ScatterData createScatterData(List<Entry> points) {
        ScatterDataSet scatterDataSet = new ScatterDataSet(points, "estimatedData");
        scatterDataSet.setShapeRenderer(new AsteriskShapeRenderer());
        scatterDataSet.setColor(Color.BLACK);
        List<IScatterDataSet> scatterDataSets = new ArrayList<>();
        scatterDataSets.add(scatterDataSet);
        ScatterData scatterData = new ScatterData(scatterDataSets);
        scatterData.setDrawValues(false);
        return scatterData;
    }

    /**
     * Builds one stepped line labeled "demandData", with the line, circles and value text all in
     * the resolved color. It uses the left axis when no dependency is given. Throws
     * IllegalArgumentException when points is null.
     */
    private LineData generateDemandData(List<Entry> points, YAxis.AxisDependency dependency, int colorId) {
        if(points == null){
            throw new IllegalArgumentException("Invalid readings provided");
        }

        int color = context.getResources().getColor(colorId);

        LineDataSet dataSet = new LineDataSet(points, "demandData");
        dataSet.setColor(color);
        dataSet.setValueTextColor(color);
        dataSet.setCircleColor(color);
        dataSet.setCircleColorHole(color);
        dataSet.setMode(LineDataSet.Mode.STEPPED);

        dataSet.setLineWidth(1.5f);
        dataSet.setDrawCircleHole(false);
        dataSet.setAxisDependency(dependency == null ? YAxis.AxisDependency.LEFT : dependency);

        LineData lineData = new LineData();

        lineData.addDataSet(dataSet);
        lineData.setDrawValues(false);

        return lineData;
    }

    /**
     * The set label "Avg Temperature" is the key that removeWeather searches for, and the left
     * axis is the fallback when no dependency is given.
     */
    private LineData generateWeatherData(List<Entry> points, YAxis.AxisDependency dependency) {
        LineDataSet set = new LineDataSet(points, "Avg Temperature");

        int color = context.getResources().getColor(R.color.weather_color);

        set.setColor(color);
        set.setCircleColor(color);

        set.setDrawCircleHole(false);
        set.setDrawFilled(false);
        set.setDrawCircles(true);

        set.setAxisDependency(dependency == null ? YAxis.AxisDependency.LEFT : dependency);

        LineData lineData = new LineData(set);
        lineData.setDrawValues(false);

        return lineData;
    }

    /**
     * Returns a new CombinedData that always holds bar, line and scatter data, even when they are
     * empty. Existing sets come first in each list and the new sets follow. The new bar width, if
     * any, overrides the existing one. The same set objects are reused, not copied.
     */
    private static CombinedData combineChartData(CombinedData copyFrom, CombinedData mergeInto) {
        // rebuild bar, line and scatter data from the existing data first, then the new data on top

        BarData barData = new BarData();
        LineData lineData = new LineData();
        ScatterData scatterData = new ScatterData();

        if (null != copyFrom) {
            LineData bottomLayeredLineData = copyFrom.getLineData();

            if (null != bottomLayeredLineData) {
                for (ILineDataSet line : bottomLayeredLineData.getDataSets()) {
                    lineData.addDataSet(line);
                }
            }

            BarData bottomLayeredBarData = copyFrom.getBarData();

            if (null != bottomLayeredBarData) {
                float barWidth = bottomLayeredBarData.getBarWidth();
                barData.setBarWidth(barWidth);

                for (IBarDataSet bar : bottomLayeredBarData.getDataSets()) {
                    barData.addDataSet(bar);
                }
            }

            ScatterData bottomLayeredScatterData = copyFrom.getScatterData();

            if (null != bottomLayeredScatterData) {
                for (IScatterDataSet bar : bottomLayeredScatterData.getDataSets()) {
                    // Every existing scatter set has icon drawing turned on again at each merge.
                    bar.setDrawIcons(true);
                    scatterData.addDataSet(bar);
                }
            }
        }

        LineData topLayeredLineData = mergeInto.getLineData();

        if (null != topLayeredLineData) {
            for (ILineDataSet line : topLayeredLineData.getDataSets()) {
                lineData.addDataSet(line);
            }
        }

        BarData topLayeredBarData = mergeInto.getBarData();

        if (null != topLayeredBarData) {
            float barWidth = topLayeredBarData.getBarWidth();
            barData.setBarWidth(barWidth);

            for (IBarDataSet bar : topLayeredBarData.getDataSets()) {
                barData.addDataSet(bar);
            }
        }

        ScatterData topLayeredScatterData = mergeInto.getScatterData();

        if (null != topLayeredScatterData) {
            for (IScatterDataSet scatter : topLayeredScatterData.getDataSets()) {
                scatterData.addDataSet(scatter);
            }
        }

        CombinedData result = new CombinedData();
        result.setData(barData);
        result.setData(lineData);
        result.setData(scatterData);

        // Sorts each set's own value list in place, so sets shared with the previous data are
        // reordered too.
        for (IBarLineScatterCandleBubbleDataSet dataSet : result.getDataSets()) {
            // entries must be sorted by x or points end up in the wrong place on the x-axis
            Collections.sort(((BarLineScatterCandleBubbleDataSet) dataSet).getValues(), getEntryComparator(true));
        }

        return result;
    }

    /**
     * Returns false for a missing adapter, view or readings, or for an empty map. It throws when
     * the view is of another type, which guards the casts that callers make afterwards.
     */
    private static boolean validReadingData(DateChartViewAdapter adapter, Map<Integer, Read> readings) {
        boolean valid = true;

        if (
                adapter == null
            ||  adapter.getChartView() == null
            ||  readings == null
            ||  readings.isEmpty()
        ) {
            valid = false;
        } else if (!(adapter.getChartView() instanceof CombinedChartView)) {
            throw new IllegalArgumentException("the chart view in the provided adapter must be a CombinedChartView");
        }

        return valid;
    }

    /**
     * Also returns false when the weather span lies wholly outside the adapter window. With a
     * window of 100..200, a span of 210..300 is rejected, while a span ending exactly at 100 still
     * passes.
     */
    private static boolean validWeatherData(DateChartViewAdapter adapter, WeatherSummary weather) {
        boolean valid = true;

        if (
                adapter == null
            ||  adapter.getChartView() == null
            ||  weather == null
            ||  weather.getTemperatureSummaries() == null
            ||  weather.getTemperatureSummaries().isEmpty()
            ||  weather.getStartTime() > adapter.getEndTime()
            ||  weather.getEndTime() < adapter.getStartTime()
        ) {
            valid = false;
        } else if (!(adapter.getChartView() instanceof CombinedChartView)) {
            throw new IllegalArgumentException("the chart view in the provided adapter must be a CombinedChartView");
        }

        return valid;
    }

    /**
     * Copies the current entries and appends the new one only if no entry already has the same
     * label, so adding the same series twice leaves one entry. It always re-applies wrapping,
     * top-center alignment and the custom list.
     */
    private static void updateLegend(CombinedChartView view, String legendText, int color, Legend.LegendForm form) {
        Legend legend = view.getChart().getLegend();

        List<LegendEntry> entries = new ArrayList<>();

        boolean found = false;
        // NaN form size and line width let the legend's defaults apply.
        LegendEntry newEntry = new LegendEntry(legendText, form, Float.NaN, Float.NaN, null, color);

        Collections.addAll(entries, legend.getEntries());

        // dont add duplicates
        for (LegendEntry entry : entries) {
            if (entry.label.equals(legendText)) {
                found = true;
            }
        }

        if (!found) {
            entries.add(newEntry);
        }

        legend.setWordWrapEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setCustom(entries);
    }

    /**
     * The meter number, followed by " - " and the display name when one is set. The bi-directional
     * case uses the net-usage string with the flow direction. Add and remove both call this
     * method, so legend entries match.
     */
    private String getUsageLegendLabel(boolean isBiDirMeterUsed, MeterId meterId, FlowDirection flowDirection, String meterDisplayName){
        String meterLabel;
        if(!UtilString.isNullOrEmpty(meterDisplayName)) {
            meterLabel = meterId.getMeterNumber() + " - " + meterDisplayName;
        } else {
            meterLabel = meterId.getMeterNumber();
        }

        if (!isBiDirMeterUsed) {
            return context.getString(R.string.usage_label_graph_legend_usage, meterLabel);
        } else {
            return context.getString(R.string.usage_label_graph_legend_net_usage, meterLabel, flowDirection.getDisplayValue());
        }
    }

    /**
     * Sets -45° labels, one label per index step and a minimum of -0.5 so that index 0 is not on
     * the edge. A month view spanning more than a month with 45 labels shows at most 30.
     */
    private static void updateXAxis(ViewType viewType, CombinedChart chart, List<String> labels) {
        XAxis xAxis = chart.getXAxis();

        int labelCount = labels.size();

        // for monthly views spanning more than a month, limit the number of labels
        // so that they don't overlap
        if (viewType.getViewType() == ViewTypes.Month) {
            if (isMoreThanMonthApart(viewType.getCurrent().getStart(), viewType.getCurrent().getEnd())) {
                labelCount = Math.min(labels.size(), MAX_X_LABELS);
            }
        }

        xAxis.setLabelRotationAngle(-45);
        xAxis.setLabelCount(labelCount);
        xAxis.setAxisMinimum(-1f + CHART_PADDING);
        xAxis.setGranularity(1f);

        xAxis.setCenterAxisLabels(false);
    }

    /**
     * Three outcomes. If the left axis is free, this label claims it and LEFT is returned. If the
     * left axis is taken by another label, the right axis takes this label, replacing any earlier
     * right label, and RIGHT is returned. If the left axis already has this label, nothing changes
     * and null is returned. Usage added first takes LEFT, and demand added next gets RIGHT.
     */
    private static YAxis.AxisDependency updateYAxisDependency(DateChartViewAdapter adapter, String labelYAxis) {
        CombinedChartView view = (CombinedChartView) adapter.getChartView();
        CombinedChart chart = view.getChart();
        YAxis.AxisDependency dependency = null;

        // update left or right y-axis
        if (!adapter.isLeftAxisTaken()) {
            adapter.setLeftAxisTaken(true);
            view.setLeftLabel(labelYAxis);

            chart.getAxisLeft().setEnabled(true);
            dependency = YAxis.AxisDependency.LEFT;
        } else if (!labelYAxis.equals(view.getLeftLabel())) {
            view.setRightLabel(labelYAxis);
            chart.getAxisRight().setEnabled(true);
            dependency = YAxis.AxisDependency.RIGHT;
        }

        return dependency;
    }

    private static IAxisValueFormatter getXAxisValueFormatter(final List<String> labels) {
        return new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Casting to int truncates fractional positions, so 2.7 shows labels[2]. Negative
                // values and values past the end show an empty string.
                return (value >= 0 && labels.size() > value) ? labels.get((int) value) : "";
            }
        };
    }

    private static IAxisValueFormatter getTimestampValueFormatter(final ViewType viewType, final long viewStart) {
        return new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Converts the x value with toMilliseconds, the counterpart of the toMinutes span
                // in addReadings, and adds it to viewStart. The date format is chosen from the
                // view type.
                long currentTime = viewStart + toMilliseconds(value);
                return getDateFormat(viewType).format(currentTime);
            }
        };
    }
}
