package coop.nisc.android.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.util.Pair;

import com.google.gson.Gson;

import coop.nisc.android.core.R;
import coop.nisc.android.core.graph.view.ViewTypes;
import coop.nisc.android.core.pojo.meter.Meter;
import coop.nisc.android.core.pojo.meter.MeterId;
import coop.nisc.android.core.pojo.reading.DataQualityCode;
import coop.nisc.android.core.pojo.reading.FlowDirection;
import coop.nisc.android.core.pojo.reading.Interval;
import coop.nisc.android.core.pojo.reading.IntervalDetail;
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest;
import coop.nisc.android.core.pojo.reading.Read;
import coop.nisc.android.core.pojo.reading.ReadingMetrics;
import coop.nisc.android.core.pojo.reading.ReadingSummary;
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure;
import coop.nisc.android.core.pojo.usage.ReadTotalType;
import coop.nisc.android.core.server.service.IntervalReadingProviderService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for IntervalReadings
 */
public final class UtilIntervalReading {

    private static final int CEILING = 100;
    private static final int UNBILLED_YEAR = 9999;
    public static final Long UNBILLED_YEAR_MILLIS = 253399640400000L;


    private UtilIntervalReading() {
    }

    /**
     * Create an intent for getting interval reading data
     *
     * @param context           context to use on the call to getIntent
     * @param intervalReadingRequest Request to be used in the intent
     *
     * @return Intent for getting interval reading data
     */
    public static Intent getIntentForRequest(Context context, IntervalReadingRequest intervalReadingRequest) {
        Intent intent = new Intent(context, IntervalReadingProviderService.class);
        intent.setAction("coop.nisc.android.core.intent.action.ACTION_GET_INTERVAL_READINGS");
        intent.putExtra("coop.nisc.android.core.IntervalReadingRequest", intervalReadingRequest);
        return intent;
    }

    private static double roundDoubleToTwoDecimalPlaces(double value) {
        // The BigDecimal keeps the exact binary value of the double, so HALF_UP applies to that
        // value; for example 5.745 may become 5.74 because its stored value lies just below 5.745.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**formatReading
     * Formats an interval reading value
     * Rules:
     *  1. Truncate fractional component if value is greater than CEILING
     *  2. Round at 2nd decimal place
     *  3. Append unit label
     *
     * @param value    for interval reading
     * @param units    unit label i.e. "kWh", "therms", etc
     *
     * @return formatted interval reading value i.e "5.74 kWh"
     */
    public static String formatReading(double value, UnitsOfMeasure units) {
        return formatReading(value, true, units);
    }

    /** formatReading
     * Formats an interval reading value
     * Rules:
     *  1. Optionally truncate fractional component if value is greater than CEILING
     *  2. Round at 2nd decimal place
     *  3. Append unit label
     *
     * @param value             for interval reading
     * @param useWholeNumbers   if set to true, round down to whole number when value > CEILING
     * @param units             unit label i.e. "kWh", "therms", etc
     * @return formatted interval reading
     *
     */
    public static String formatReading(double value, boolean useWholeNumbers, UnitsOfMeasure units) {
        String formattedReading;
        // Values above CEILING are cut toward zero, not rounded; for example 123.9 is shown as
        // "123". Negative values never meet this test, so they are always rounded to two places.
        if (useWholeNumbers && value > CEILING) {
            formattedReading = String.valueOf((int) value);
        } else  {
            formattedReading = String.valueOf(roundDoubleToTwoDecimalPlaces(value));
        }
        formattedReading += (units != null) ? " " + units.getShortLabel() : "";
        return formattedReading;
    }

    public static String formatAvgReading(double value, UnitsOfMeasure units) {
        // No rounding is done here; the double is appended exactly as String.valueOf prints it.
        return value + ((units != null) ? " " + units.getShortLabel() : "");
    }


    /**
     * Gets the Read instance with the maximum reading value
     * @param map hourly readings
     *
     * @return Read instance with the maximum reading value
     */
    public static Read getPeakRead(Map<Integer, Read> map) {
        Read maxRead = null;
        if (!UtilCollection.isNullOrEmpty(map)) {
            List<Read> intervals = sortByStartDate(map.values());
            for (Read interval : intervals) {
                ReadingMetrics metrics = interval.getMetrics();
                // Strict greater-than keeps the earliest read on ties, since the reads are walked
                // in start-date order.
                if (maxRead == null || metrics.getTotal() > maxRead.getMetrics().getTotal()) {
                    maxRead = interval;
                }
            }
        }
        return maxRead;
    }

    public static Pair<Double, Double> getActualMaximumAndAbsoluteMaximum(Collection<Read> readings, ReadTotalType readingType) {
        // Both maxima start at zero, so if every total is negative the actual maximum is 0 while
        // the absolute maximum holds the largest magnitude.
        double actualMaximum = 0;
        double absoluteMaximum = 0;
        if (readings != null && readingType != null) {
            double total;
            for (Read reading : readings) {
                ReadingMetrics metrics = reading.getMetrics();
                if (ReadTotalType.COST == readingType) {
                    total = metrics.getTotalPrice();
                } else {
                    total = metrics.getTotal();
                }
                actualMaximum = Math.max(actualMaximum, total);
                // Example: totals of 2.0 and -5.0 give an actual maximum of 2.0 and an absolute
                // maximum of 5.0.
                absoluteMaximum = Math.max(absoluteMaximum, Math.abs(total));
            }
        }
        return new Pair<>(actualMaximum, absoluteMaximum);
    }

    /**
     * Gets the Read instance with the minimum reading value
     * @param map hourly readings
     *
     * @return Read instance with the minimum reading value
     */
    public static Read getMinRead(Map<Integer, Read> map) {
        Read minRead = null;
        if (!UtilCollection.isNullOrEmpty(map)) {
            List<Read> intervals = sortByStartDate(map.values());
            for (Read interval : intervals) {
                ReadingMetrics metrics = interval.getMetrics();
                // Strict less-than keeps the earliest read on ties, since the reads are walked in
                // start-date order.
                if (minRead == null || metrics.getTotal() < minRead.getMetrics().getTotal()) {
                    minRead = interval;
                }
            }
        }
        return minRead;
    }

    /**
     * Gets the avg usage from the hourly readings
     * @param map hourly readings
     *
     * @return value of avg kWh/Therms hourly usage
     */
    public static Double getAvgUsage(Map<Integer, Read> map) {
        double sum = 0;
        int count = 0;
        // A null map throws here; an empty map gives 0.
        for (Map.Entry<Integer, Read> entry : map.entrySet()) {
            count++;
            sum += entry.getValue().getMetrics().getTotal();
        }
        // Example: totals 1.0, 2.0 and 2.0 give 5.0 / 3, which rounds to 1.67.
        return count != 0 ? roundDoubleToTwoDecimalPlaces((sum / count)) : 0;
    }

    /**
     * Gets the total usage from the hourly readings
     * @param map hourly reading
     *
     * @return sum of all hourly usage values
     */
    public static double getTotalUsage(Map<Integer, Read> map) {
        double sum = 0;
        // A null map throws here, unlike getTotalCost, which returns 0 for null.
        for (Map.Entry<Integer, Read> entry : map.entrySet()) {
            sum += entry.getValue().getMetrics().getTotal();
        }
        return sum;
    }

    /**
     * Gets the avg cost from the hourly readings
     * @param map hourly reading
     *
     * @return average cost from hourly readings
     */
    public static double getAvgCost(Map<Integer, Read> map) {
        if (UtilCollection.isNullOrEmpty(map)) {
            return 0;
        }
        double totalCost = getTotalCost(map);
        // Dividing by the map size, which is known to be non-zero here, gives the mean price per
        // entry without rounding.
        return totalCost/map.size();
    }
    /**
     * Gets the total cost from the hourly readings
     * @param map hourly reading
     *
     * @return total cost from hourly
     */
    public static double getTotalCost(Map<Integer, Read> map) {
        double sum = 0;
        if (map != null) {
            for (Map.Entry<Integer, Read> entry : map.entrySet()) {
                sum += entry.getValue().getMetrics().getTotalPrice();
            }
        }
        return sum;
    }

    /**
     * Get the read with the highest cost
     * @param map hourly reading
     *
     * @return read with the highest cost
     */
    public static Read getHighCost(Map<Integer, Read> map) {
        if (UtilCollection.isNullOrEmpty(map)) {
            return null;
        }

        Read highestCost = null;
        List<Read> intervals = sortByStartDate(map.values());
        Iterator<Read> iterator = intervals.iterator();
        if (iterator.hasNext()) {
            highestCost = iterator.next();
            while (iterator.hasNext()) {
                Read currentInterval = iterator.next();
                // Strict greater-than keeps the earliest read when several share the highest
                // price.
                if (currentInterval.getMetrics().getTotalPrice() > highestCost.getMetrics().getTotalPrice()) {
                    highestCost = currentInterval;
                }
            }
        }
        return highestCost;
    }

    /**
     * Get the read with the lowest cost
     * @param map hourly reading
     *
     * @return read with the lowest cost
     */
    public static Read getLowCost(Map<Integer, Read> map) {
        if (UtilCollection.isNullOrEmpty(map)) {
            return null;
        }
        Read lowestCost = null;
        List<Read> intervals = sortByStartDate(map.values());
        Iterator<Read> iterator = intervals.iterator();
        if (iterator.hasNext()) {
            lowestCost = iterator.next();
            while (iterator.hasNext()) {
                Read currentInterval = iterator.next();
                // Strict less-than keeps the earliest read when several share the lowest price.
                if (currentInterval.getMetrics().getTotalPrice() < lowestCost.getMetrics().getTotalPrice()) {
                    lowestCost = currentInterval;
                }
            }
        }
        return lowestCost;
    }

    /**
     * creates an ordered list containing ready-made IntervalDetail objects that combine Read PLUS pulse Read
     * objects so that only a single sorted list needs to be put into a ListAdapter
     * @param readMap contains each flow direction's readings, keyed by interval - a nested map
     * @param pulseReads contains each flow direction's pulse readings, keyed by interval - a nested map
     *
     * @return an ordered list containing IntervalDetail objects
     */
    public static List<IntervalDetail> orderedListFromMaps(Map<FlowDirection, Map<Integer, Read>> readMap, Map<FlowDirection, Map<Integer, Read>> pulseReads) {
        List<IntervalDetail> masterList = new ArrayList<>();
        if (!UtilCollection.isNullOrEmpty(readMap)) { //kWh, and kWh & pulse
            for(Map.Entry<FlowDirection, Map<Integer, Read>> flowDirectionOuterMap : readMap.entrySet()) {
                for (Map.Entry<Integer, Read> flowDirectionInnerMap : flowDirectionOuterMap.getValue().entrySet()) {
                    Read pulseRead = null;
                    if (!UtilCollection.isNullOrEmpty(pulseReads)) {
                        Map<Integer, Read> pulseMap = pulseReads.get(flowDirectionOuterMap.getKey());
                        if (!UtilCollection.isNullOrEmpty(pulseMap)) {
                            // The pulse read is matched by the same flow direction and the same
                            // interval key as the main read; when there is no match it stays null.
                            pulseRead = pulseMap.get(flowDirectionInnerMap.getKey());
                        }
                    }

                    Read rRead = flowDirectionInnerMap.getValue();
                    // IntervalDetail objects are ordered by interval start time
                    Long orderByInterval = rRead.getInterval().getStart();
                    masterList.add(new IntervalDetail(orderByInterval, rRead, pulseRead, null, flowDirectionOuterMap.getKey(), false));
                }
            }
            // Sorting puts entries in time order, and entries with the same timestamp follow
            // flow-direction display priority, as markFirstInTimeInterval requires.
            Collections.sort(masterList, new IntervalReadingComparator());
        } else if (!UtilCollection.isNullOrEmpty(pulseReads)) { //pulse only
            for (Map.Entry<FlowDirection, Map<Integer, Read>> map : pulseReads.entrySet()) {
                for (Read pulseRead : map.getValue().values()) {
                    // IntervalDetail objects are ordered by interval start time
                    Long orderByInterval = pulseRead.getInterval().getStart();
                    masterList.add(new IntervalDetail(orderByInterval, null, pulseRead, null, map.getKey(), false));
                }
            }
            Collections.sort(masterList, new IntervalReadingComparator());
        }

        return markFirstInTimeInterval(masterList);
    }

    private static List<IntervalDetail> markFirstInTimeInterval(List<IntervalDetail> intervalDetails) {
        if (!UtilCollection.isNullOrEmpty(intervalDetails)) {
            // Starting at -1 makes the first element always differ from the previous time, so the
            // first entry in a non-empty list is always marked.
            long previousEpochs = -1;
            for (IntervalDetail intervalDetail : intervalDetails) {
                long epochs = intervalDetail.getTime();
                // The list must already be sorted by time for this to work; entries sharing a
                // timestamp sit together, and only the first of each group is flagged.
                if (epochs != previousEpochs) {
                    intervalDetail.setFirstInTimeInterval(true);
                    previousEpochs = epochs;
                }
            }
        }
        return intervalDetails;
    }

    public static boolean isUnbilled(Read read) {
        // The year is compared with the literal 9999, the same value as UNBILLED_YEAR; revenue
        // months in that year or later count as unbilled, and a null revenue month counts as
        // billed.
        return read.getRevenueMonth() != null && read.getRevenueMonth().getYear() >= 9999 ;
    }

    /**
     * retrieve the stored selected meter from SharedPreferences
     * @param prefs containing a (previous) meterId's hashcode
     * @param nonHiddenMeters allowable meters to search through, based on user's accessibility
     *
     * @return either the stored meter, or null if not found or if the stored hash-value was blank
     */
    public static Meter getStoredMeter(SharedPreferences prefs, List<Meter> nonHiddenMeters) {
        String hashValue = prefs.getString("selectedUsageMeterHash", null);
        int hash;
        if (hashValue == null || hashValue.isEmpty()) {
            // don't use hash value if blank
            return null;
        } else {
            // The stored value is the decimal hashCode of a MeterId; a value that is not a number
            // throws NumberFormatException here.
            hash = Integer.valueOf(hashValue);
        }

        Meter storedMeter = null;
        for(Meter meter : nonHiddenMeters) {
            // The match is by hash code only, so the first meter whose MeterId hash is equal is
            // returned.
            if(meter.getMeterId().hashCode() == hash) {
                storedMeter = meter;
                break;
            }
        }
        return storedMeter;
    }

    /**
     * get the index (within the sorted list) for the current billing period, i.e. the first billed read
     *
     * @param readings for a specific billable Meter; sorted in place
     *
     * @return Index within the passed in reference 'readings' OR -1
     */
    public static int getCurrentBillingPeriodIndex(List<Read> readings) {
        if (UtilCollection.isNullOrEmpty(readings)) {
            return -1;
        }

        // Sorting changes the caller's list in place, and the returned index refers to that
        // reordered list.
        Collections.sort(readings, Read.getReadComparator(true));

        for (int i = 0; i < readings.size(); i++) {
            if (!UtilIntervalReading.isUnbilled(readings.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * get the index (within the sorted list) for the previous billing period, i.e. the read following
     * the first billed read
     *
     * @param readings for a Meter; sorted in place
     *
     * @return Index within the passed in reference 'readings' OR -1
     */
    public static int getPreviousBillingPeriodIndex(List<Read> readings) {
        if (UtilCollection.isNullOrEmpty(readings)) {
            return -1;
        }

        Collections.sort(readings, Read.getReadComparator(true));

        // The loop stops one before the end so that i + 1 is always a valid index; if the only
        // billed read is last, the result is -1.
        for (int i = 0; i < readings.size() - 1; i++) {
            if (!UtilIntervalReading.isUnbilled(readings.get(i))) {
                return i + 1;
            }
        }
        return -1;
    }


    public static int getUnbilledPeriodIndex(List<Read> readings) {
        if (UtilCollection.isNullOrEmpty(readings)) {
            return -1;
        }

        Collections.sort(readings, Read.getReadComparator(true));

        for (int i = 0; i < readings.size(); i++) {
            if (UtilIntervalReading.isUnbilled(readings.get(i)))
            {
                return i;
            }
        }
        return -1;
    }

    public static long getStart(List<Read> readings) {
        if (UtilCollection.isNullOrEmpty(readings)) {
            // An empty list has no start, so it is rejected rather than returning a made-up value.
            throw new IllegalArgumentException("[reads] cannot be null or empty");
        }
        Iterator<Read> iterator = readings.iterator();
        // The first read sets the starting minimum, so any read's start, including negative ones,
        // can be the result.
        long min = iterator.next().getInterval().getStart();
        while (iterator.hasNext()) {
            long start = iterator.next().getInterval().getStart();
            if (start < min) {
                min = start;
            }
        }
        return min;
    }

    public static long getEnd(List<Read> readings) {
        if (UtilCollection.isNullOrEmpty(readings)) {
            throw new IllegalArgumentException("[reads] cannot be null or empty");
        }
        Iterator<Read> iterator = readings.iterator();
        // The first read sets the starting maximum, so the latest end among all reads is returned.
        long max = iterator.next().getInterval().getEnd();
        while (iterator.hasNext()) {
            long end = iterator.next().getInterval().getEnd();
            if (end > max) {
                max = end;
            }
        }
        return max;
    }

    public static void normalizeFlowDirection(ReadingSummary readingSummary) {
        for (Read read : readingSummary.getReads()) {
            ReadingMetrics metrics = read.getMetrics();
            // FORWARD values are forced positive and REVERSE values negative, so a merged
            // forward-plus-reverse total nets out; reads with any other flow direction are left
            // untouched.
            if (FlowDirection.FORWARD.equals(readingSummary.getFlowDirection()))
            {
                metrics.setAverage(Math.abs(metrics.getAverage()));
                metrics.setTotal(Math.abs(metrics.getTotal()));
                metrics.setMaximum(Math.abs(metrics.getMaximum()));
                metrics.setMinimum(Math.abs(metrics.getMinimum()));
                metrics.setTotalPrice(Math.abs(metrics.getTotalPrice()));
            }
            else if (FlowDirection.REVERSE.equals(readingSummary.getFlowDirection()))
            {
                metrics.setAverage(negativeValue(metrics.getAverage()));
                metrics.setTotal(negativeValue(metrics.getTotal()));
                metrics.setMaximum(negativeValue(metrics.getMaximum()));
                metrics.setMinimum(negativeValue(metrics.getMinimum()));
                metrics.setTotalPrice(negativeValue(metrics.getTotalPrice()));
            }
        }
    }

    private static double negativeValue(double value) {
        // Zero is returned unchanged, so the result is never -0.0; any other value is made
        // negative whatever its sign.
        return (value == 0) ? value : -Math.abs(value);
    }

    /**
     * gets a nested map containing interval reads, per flow direction by interval
     * @param readingMeterMap containing pulse & kWh data
     * @param meterId against which to discern whether data-check is necessary or not
     *
     * @return map of readings of the selected flow-directions with the flow-direction as the outer key, and the hourly-reads map as the inner value
     */
    public static Map<FlowDirection, Map<Integer, Read>> getReadsForMeter(Map<FlowDirection, Map<MeterId, Map<Integer, Read>>> readingMeterMap, MeterId meterId) {
        Map<FlowDirection, Map<Integer, Read>> reads = new HashMap<>();
        if (!UtilCollection.isNullOrEmpty(readingMeterMap) && meterId != null) {
            for (Map.Entry<FlowDirection, Map<MeterId, Map<Integer, Read>>> flowDirectionMapMap : readingMeterMap.entrySet()) {
                // Flow directions that have no entry for this meter are left out of the result,
                // not mapped to empty.
                if (flowDirectionMapMap.getValue().containsKey(meterId)) {
                    Map<Integer, Read> tmp = flowDirectionMapMap.getValue().get(meterId);
                    reads.put(flowDirectionMapMap.getKey(), tmp);
                }
            }
        }

        return reads;
    }

    /**
     * called to set up the data for either the dashboard graphs, something that plots ALL the data (forward and reverse),
     * or a single-flow-direction graph... so checking precedence of net, merged forward & reverse, forward, reverse, total, all
     * @param reads containing map of entries keyed with FlowDirection values
     *
     * @return netmeter readings if present, or forward & reverse readings as necessary, or an empty map
     */
    public static Map<MeterId, Map<Integer, Read>> getDashboardReads(Map<FlowDirection, Map<MeterId, Map<Integer, Read>>> reads) {
        Map<MeterId, Map<Integer, Read>> tmp = new HashMap<>();
        if (!UtilCollection.isNullOrEmpty(reads)) {
            // Precedence is NET, then FORWARD and REVERSE merged, then FORWARD alone, REVERSE
            // alone, TOTAL and ALL; the first match wins and the others are ignored.
            if (reads.containsKey(FlowDirection.NET)) {
                tmp = reads.get(FlowDirection.NET);
            } else if (reads.containsKey(FlowDirection.FORWARD) && reads.containsKey(FlowDirection.REVERSE)) {
                // Merging builds new Read objects, so later changes to the result do not affect
                // the stored forward reads; the other branches return the stored inner map itself.
                tmp = merge(reads.get(FlowDirection.FORWARD), reads.get(FlowDirection.REVERSE));
            } else if (reads.containsKey(FlowDirection.FORWARD)) {
                tmp = reads.get(FlowDirection.FORWARD);
            } else if (reads.containsKey(FlowDirection.REVERSE)) {
                tmp = reads.get(FlowDirection.REVERSE);
            } else if (reads.containsKey(FlowDirection.TOTAL)) {
                tmp = reads.get(FlowDirection.TOTAL);
            } else if (reads.containsKey(FlowDirection.ALL)) {
                tmp = reads.get(FlowDirection.ALL);
            }
        }

        return tmp;
    }

    /**
     * used by getDashboardReads(), to "cascade"-merge the forward-hourly-reads with reverse readings
     * @param forwardReads to be added to (by summing)
     * @param reverseReads to be summed together with forward readings
     *
     * @return a new map containing all the information of both passed-in parameter values
     */
    private static Map<MeterId, Map<Integer, Read>> merge(Map<MeterId, Map<Integer, Read>> forwardReads, Map<MeterId, Map<Integer, Read>> reverseReads) {
        Gson gson = new Gson();
        Map<MeterId, Map<Integer, Read>> aggResults = new HashMap<>();

        // create new instances from the Forward reads
        for (Map.Entry<MeterId, Map<Integer, Read>> forwardMeter : forwardReads.entrySet()) {
            Map<Integer, Read> aggregationMap = new HashMap<>();
            for (Map.Entry<Integer, Read> forwardRead : forwardMeter.getValue().entrySet()) {
                // The forward Read is copied through a JSON round trip so that adding reverse
                // totals below changes only the copy and leaves the caller's forward map
                // untouched.
                Read copy = gson.fromJson(gson.toJson(forwardRead.getValue()), Read.class);
                aggregationMap.put(forwardRead.getKey(), copy);
            }

            aggResults.put(forwardMeter.getKey(), aggregationMap);
        }

        for (Map.Entry<MeterId, Map<Integer, Read>> reverseMeter : reverseReads.entrySet()) {
            // The reverse pass looks up the forward map for the same meter; a meter that appears
            // only in the reverse reads has no entry in aggResults yet, so an empty map is added.
            Map<Integer, Read> targetMap = aggResults.get(reverseMeter.getKey());
            if (targetMap == null) {
                targetMap = new HashMap<>();
                aggResults.put(reverseMeter.getKey(), targetMap);
            }
            for (Map.Entry<Integer, Read> reverseRead : reverseMeter.getValue().entrySet()) {
                Read copy = gson.fromJson(gson.toJson(reverseRead.getValue()), Read.class);
                // An interval present only in the reverse reads is added as its own copy, with its
                // metrics unchanged.
                if (!targetMap.containsKey(reverseRead.getKey())) {
                    targetMap.put(reverseRead.getKey(), copy);
                } else {
                    // When both directions have the interval, only the total is summed into the
                    // forward copy; average, maximum, minimum and price keep their forward values.
                    Read targetRead = targetMap.get(reverseRead.getKey());
                    ReadingMetrics tm = targetRead.getMetrics();
                    // Example: a forward total of 3.0 and a normalized reverse total of -1.2 give
                    // a stored total of 1.8.
                    tm.setTotal(tm.getTotal() + copy.getMetrics().getTotal());
                }
            }
        }

        return aggResults;
    }

    /**
     * Sorts reads by date interval start date
     * @param aggregationEntries unordered reads to sort
     *
     * @return sorted list
     */
    private static List<Read> sortByStartDate(Collection<Read> aggregationEntries) {
        List<Read> readList = new ArrayList<>(aggregationEntries);
        Collections.sort(readList, new Comparator<Read>() {
            @Override
            public int compare(Read aggregation1, Read aggregation2) {
                Interval interval1 = aggregation1.getInterval();
                Interval interval2 = aggregation2.getInterval();

                if (interval1 != null && interval2 != null) {
                    long start1 = interval1.getStart();
                    long start2 = interval2.getStart();

                    if (start1 < start2) {
                        return -1;
                    } else if  (start1 > start2 ) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else if (interval1 == null && interval2 == null) {
                    return 0;
                } else if (interval1 == null && interval2 != null) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });

        return readList;
    }

    /**
     * used to get the usage value and date for a selected Read
     * if unit-of-measure is kW, just return that value
     * if not, add the select data-view's date interval to the returned string
     * @param selectedRead the trigger identity for how much 'detail' is being daisy-chained into the return values
     * @param uom unit-of-measure for the screen
     * @param mode Daily, Weekly, Monthly, Day Type
     * @param context to get the String format
     *
     * @return the formatted value &amp; interval representation
     */
    public static String getFormattedUsageValueAndDate(Read selectedRead, UnitsOfMeasure uom, ViewTypes mode, Context context) {
        if (selectedRead == null) {
            return context.getString(R.string.usage_text_no_data);
        }

        String usageText = formatReading(selectedRead.getMetrics().getTotal(), uom);
        // kW values are shown without a date range; every other unit gets the interval range
        // appended.
        if (!UnitsOfMeasure.KW.equals(uom)) {
            usageText = addFormattedDate(usageText, selectedRead, mode, context);
        }
        return usageText;
    }

    /**
     * determine a formatted date-time and cost for display on the current screen
     * @param selectedRead current
     * @param mode Daily, Weekly, Monthly, Type of Day
     * @param context for string-formatting
     *
     * @return cost for the current date & time information
     */
    public static String getFormattedCostValueAndDate(Read selectedRead, ViewTypes mode, Context context) {
        if (selectedRead == null) {
            return context.getString(R.string.usage_text_no_data);
        }

        return addFormattedDate(UtilCurrency.formatCurrency(selectedRead.getMetrics().getTotalPrice()), selectedRead, mode, context);
    }

    /**
     * add start-date start-time and end-time to a read-value's appended text
     * @param value on which to hang the date-time string
     * @param selectedRead currently being plotted (on graph-screen)
     * @param mode Daily, Weekly, Monthly, Type of Day
     * @param context to format the date-time
     *
     * @return the string to be displayed for primary dashboard reading
     */
    private static String addFormattedDate(String value, Read selectedRead, ViewTypes mode, Context context) {
        return value +
                " (" + UtilDate.getFormattedDateRange(context, mode, UtilGraph.getIntervalStart(mode, selectedRead)) + ")";
    }

    /**
     * used to determine, for graph-menu purposes whether it may be displayed - not too precise as it will look for 2 flow direction reads...
     * @param selectedMeter to use as lookup
     * @param readingMeterMap containing pulse & kWh data
     *
     * @return true if kWh for the indicated meter has both forward & reverse entries, false if there are no entries or a single entry
     */
    public static boolean isNetMeter(Meter selectedMeter, Map<FlowDirection, Map<MeterId, Map<Integer, Read>>> readingMeterMap) {
        Set<FlowDirection> flowDirectionSet = new HashSet<>();
        if (selectedMeter == null) {
            return false;
        }

        // The meter's own net flag wins before any reads are looked at.
        if (selectedMeter.isNet()) {
            return true;
        }

        if (!UtilCollection.isNullOrEmpty(readingMeterMap)) {
            for (Map.Entry<FlowDirection, Map<MeterId, Map<Integer, Read>>> flowDirectionOuterMap : readingMeterMap.entrySet()) {
                Map<Integer, Read> reads = flowDirectionOuterMap.getValue().get(selectedMeter.getMeterId());
                if (!UtilCollection.isNullOrEmpty(reads)) {
                    flowDirectionSet.add(flowDirectionOuterMap.getKey());
                }
            }
        }

        // Two or more directions with reads count as net, and so does a NET direction alone; a
        // single FORWARD or REVERSE direction does not.
        return flowDirectionSet.size() > 1 || flowDirectionSet.contains(FlowDirection.NET);
    }

    public static boolean isEstimatedRead(Read read) {
        if (read == null || read.getMetrics() == null || read.getMetrics().getCodeCounts() == null) {
            return false;
        }

        Set<DataQualityCode> codes = read.getMetrics().getCodeCounts().keySet();
        for (DataQualityCode code : codes) {
            switch (code) {
                case ESTIMATED_WITH_REFERENCE_DAY:
                case ESTIMATED_WITH_LINEAR_INTERPOLATION:
                case DERIVED:
                case PROJECTED:
                case NORMALIZED_FOR_WEATHER:
                case OTHER:
                    Long estimated = read.getMetrics().getCodeCounts().get(code);
                    // Only a positive count marks the read as estimated; a code listed with a zero
                    // count is ignored.
                    if (estimated.compareTo(0L) > 0) {
                        return true;
                    }
                    break;
            }
        }

        return false;
    }

    public static boolean isEditedRead(Read read) {
        if (read == null || read.getMetrics() == null || read.getMetrics().getCodeCounts() == null) {
            return false;
        }

        // The key must be present with a count above zero for the read to count as edited.
        return read.getMetrics().getCodeCounts().containsKey(DataQualityCode.MANUALLY_EDITED) &&
                read.getMetrics().getCodeCounts().get(DataQualityCode.MANUALLY_EDITED).compareTo(0L) > 0;
    }

    /**
     * used by the IntervalDetail data
     */
    private static final class IntervalReadingComparator implements Comparator<IntervalDetail> {
        IntervalReadingComparator() {
        }

        @Override
        public int compare(IntervalDetail lhs, IntervalDetail rhs) {
            long tsLhs = lhs.getTime();
            long tsRhs = rhs.getTime();

            if (tsLhs < tsRhs) {
                return -1;
            } else if (tsLhs > tsRhs) {
                return 1;
            } else {
                // Timestamps are identical.  Compare FlowDirection.
                Integer fdPriorityLhs = Integer.valueOf(lhs.getFlowDirection().getDisplayPriority());
                Integer fdPriorityRhs = Integer.valueOf(rhs.getFlowDirection().getDisplayPriority());
                return fdPriorityLhs.compareTo(fdPriorityRhs);
            }
        }
    }
}
