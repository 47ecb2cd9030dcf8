/*
 * Handles the month chart view, which runs in one of two modes depending on whether it gets a
 * non-empty billing-period list. Without periods, MonthViewRange treats the offset as calendar
 * months from the current month. With periods, offset 0 is the last period in the list and
 * negative offsets step back through earlier ones, held within the list bounds. MonthViewType
 * passes navigation on to the range, builds a start-to-end title, and parcels the range followed
 * by both labels.
 */
package coop.nisc.android.core.graph.view.impl;

import android.os.Parcel;
import android.os.Parcelable;

import coop.nisc.android.core.graph.view.ViewType;
import coop.nisc.android.core.graph.view.ViewTypes;
import coop.nisc.android.core.pojo.reading.Interval;
import coop.nisc.android.core.pojo.reading.Read;
import coop.nisc.android.core.util.EnhancedParcel;
import coop.nisc.android.core.util.UtilDate;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthViewType implements ViewType {
    /**
     * Shared by every month view; getChartTitle sets it to the server time zone before each use.
     */
    private static final DateFormat format = UtilDate.getDateTimeFormatInstance();
    private final ViewRange currentRange;
    private final String xAxisLbl;
    private final String yAxisLbl;

    public MonthViewType(final int offset, final String xAxisLbl,
                         final String yAxisLbl, List<Read> billingPeriods) {
        this.currentRange = new MonthViewRange(offset, billingPeriods);
        this.xAxisLbl = xAxisLbl;
        this.yAxisLbl = yAxisLbl;
    }

    public MonthViewType(final Date stopDate, final String xAxisLbl,
                         final String yAxisLbl, List<Read> billingPeriods) {
        this.currentRange = new MonthViewRange(stopDate, billingPeriods);
        this.xAxisLbl = xAxisLbl;
        this.yAxisLbl = yAxisLbl;
    }

    MonthViewType(Parcel in) {
        currentRange = in.readParcelable(MonthViewRange.class.getClassLoader());
        xAxisLbl = in.readString();
        yAxisLbl = in.readString();
    }

    @Override
    public ViewRange getNext() {
        return currentRange.incOffset();
    }

    @Override
    public ViewRange getPrev() {
        return currentRange.decOffset();
    }

    @Override
    public ViewRange getCurrent() {
        return currentRange;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(currentRange, flags);
        dest.writeString(xAxisLbl);
        dest.writeString(yAxisLbl);
    }

    public static final Parcelable.Creator<MonthViewType> CREATOR = new Parcelable
            .Creator<MonthViewType>() {
        public MonthViewType createFromParcel(Parcel in) {
            return new MonthViewType(in);
        }

        public MonthViewType[] newArray(int size) {
            return new MonthViewType[size];
        }
    };

    @Override
    public ViewTypes getViewType() {
        return ViewTypes.Month;
    }

    @Override
    public String getChartTitle() {
        format.setTimeZone(UtilDate.getServerTimeZone());
        Calendar start = UtilDate.getServerCalendarInstance(currentRange.getStart());
        Calendar stop =UtilDate.getServerCalendarInstance(currentRange.getEnd());
        return format.format(start.getTime()) + " - " + format.format(stop.getTime());
    }

    @Override
    public String getXAxisLabel() {
        return xAxisLbl;
    }

    @Override
    public String getYAxisLabel() {
        return yAxisLbl;
    }

    @Override
    public int getViewRangeMax() {
        return currentRange.getMaximum();
    }

    private static final class MonthViewRange extends ViewRange {
        public static final Parcelable.Creator<MonthViewRange> CREATOR = new Parcelable.Creator<MonthViewRange>() {
            public MonthViewRange createFromParcel(Parcel source) {
                return new MonthViewRange(source);
            }

            public MonthViewRange[] newArray(int size) {
                return new MonthViewRange[size];
            }
        };
        /**
         * True only for a non-null, non-empty list; it is set once and parcelled, and every method
         * below branches on it rather than on the list.
         */
        private final boolean useIntervals;
        private final List<Read> billingPeriods;

        MonthViewRange(int offset, List<Read> billingPeriods) {
            super(offset);
            this.billingPeriods = billingPeriods;
            useIntervals = (billingPeriods != null) && (!billingPeriods.isEmpty());
        }

        /**
         * calculateOffsetFromStartDate runs here, after billingPeriods and useIntervals are
         * assigned, because its interval branch reads both fields.
         */
        MonthViewRange(Date stopDate, List<Read> billingPeriods) {
            super(stopDate);
            this.billingPeriods = billingPeriods;
            useIntervals = (billingPeriods != null) && (!billingPeriods.isEmpty());

            calculateOffsetFromStartDate();
        }

        /**
         * Reads the base fields, the mode flag and then the list, in the order writeToParcel
         * writes them; list entries load with the Interval class loader.
         */
        MonthViewRange(Parcel in) {
            super(in);

            EnhancedParcel eParcel = new EnhancedParcel(in);
            this.useIntervals = eParcel.readBoolean();
            this.billingPeriods = new ArrayList<Read>();
            in.readList(billingPeriods, Interval.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            EnhancedParcel eParcel = new EnhancedParcel(dest);
            eParcel.writeBoolean(useIntervals);
            dest.writeList(billingPeriods);
        }

        @Override
        protected ViewRange incOffset() {
            offset++;
            if (useIntervals && offset > 0) {
                offset = 0;
            }

            return this;
        }

        @Override
        protected ViewRange decOffset() {
            offset--;

            // Keeps the index size - 1 + offset at or above 0: with 3 periods, offset -2
            // decremented to -3 meets 3 >= 3 and is reset to -2.
            if (useIntervals && (offset * -1) >= billingPeriods.size()) {
                // moving backwards is greater than size available
                offset = (billingPeriods.size() - 1) * -1;
            }

            return this;
        }

        @Override
        public int getMaximum() {
            // Whole days between start and end, plus 2: an end 29 days, 23 hours, 59 minutes and
            // 59 seconds after the start divides to 29 and returns 31.
            return ((int) ((getEnd() - getStart()) / (86400000l))) + 2;
        }

        @Override
        public long getStart() {
            Calendar calendar = UtilDate.getServerCalendarInstance();
            // Calendar mode takes day 1 of the current month and moves it by offset months, so -1
            // gives the first of last month; interval mode uses the start of the period at index
            // size - 1 + offset.
            if (!useIntervals) {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DATE));
                calendar.add(Calendar.MONTH, offset);
            } else {
                calendar.setTimeInMillis(billingPeriods.get(
                        (billingPeriods.size() - 1) + offset).getInterval()
                        .getStart());
            }

            UtilDate.setCalendarToStartOfDay(calendar);
            return calendar.getTimeInMillis();
        }

        @Override
        public long getEnd() {
            Calendar cal = UtilDate.getServerCalendarInstance();
            if (!useIntervals) {
                cal.setTimeInMillis(getStart());
                UtilDate.setCalendarToEndOfMonth(cal);
            } else {
                cal.setTimeInMillis(billingPeriods.get(
                        (billingPeriods.size() - 1) + offset).getInterval()
                        .getEnd());
                // The period's end day is taken to its start and one second is removed, so the
                // range stops the evening before that day; only the newest period (offset 0) adds
                // a day first, which keeps its end day inside the range.
                UtilDate.setCalendarToStartOfDay(cal);

                if (offset == 0) {
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                }

                cal.add(Calendar.SECOND, -1);
            }

            return cal.getTimeInMillis();
        }

        @Override
        public long getLast() {
            // Calendar mode ends at the close of today; interval mode ends one second before the
            // day after the last period's end day.
            if (!useIntervals) {
                return UtilDate.getServerTodayEnd()
                        .getTimeInMillis();
            } else {
                Calendar cal = UtilDate.getServerCalendarInstance(
                        billingPeriods.get(billingPeriods.size() - 1)
                                .getInterval().getEnd());

                UtilDate.setCalendarToStartOfDay(cal);
                cal.add(Calendar.DAY_OF_MONTH, 1);
                cal.add(Calendar.SECOND, -1);

                return cal.getTimeInMillis();
            }
        }

        @Override
        protected void calculateOffsetFromStartDate() {
            Calendar calendar = UtilDate.getServerCalendarInstance();

            // Finds the first period with start <= stop time < end and turns its list index into
            // an offset: with 4 periods, a match at index 1 gives 1 - 4 + 1 = -2. With no match
            // the loop leaves offset at size, which becomes 1 and is clamped to 0, the newest
            // period.
            if (useIntervals) {
                offset = 0;
                long stopTime = startDate.getTime();
                for (Read readInterval : billingPeriods) {
                    if (readInterval.getInterval().getStart() <= stopTime
                            &&
                            readInterval.getInterval().getEnd() > stopTime) {
                        break;
                    }

                    ++offset;
                }

                offset = offset - billingPeriods.size() + 1;

                if (offset > 0) {
                    offset = 0;
                }
            } else {
                calendar.setTime(startDate);
                UtilDate.setCalendarToStartOfMonth(calendar);

                Calendar now = UtilDate.getServerCalendarInstance();
                UtilDate.setCalendarToStartOfMonth(now);

                // Both dates go to the start of their month and the month difference is negated
                // into the offset (=- reads as = -).
                offset =- UtilDate.getUnitDiff(calendar, now, Calendar.MONTH);
            }
        }

        @Override
        public Read getCurrentBillingPeriod() {
            int index = (billingPeriods.size() - 1) + offset;
            return billingPeriods.get(index < 0 ? 0 : index);
        }
    }
}
