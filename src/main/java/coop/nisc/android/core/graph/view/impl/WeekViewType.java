/*
 * Describes a week-long chart view: axis labels plus one mutable week range that moves back and
 * forward. getNext and getPrev shift the same range object that getCurrent returns. getChartTitle
 * formats that range's start and end in server time. The nested range computes each week from the
 * current server time: it starts on Sunday, runs for seven days, and is cut off at the present
 * moment. The type and its range are both Parcelable, so the view can be saved and rebuilt with
 * its offset and labels.
 */
package coop.nisc.android.core.graph.view.impl;

import android.os.Parcel;
import android.os.Parcelable;

import coop.nisc.android.core.graph.view.ViewType;
import coop.nisc.android.core.graph.view.ViewTypes;
import coop.nisc.android.core.util.UtilDate;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class WeekViewType implements ViewType {
    /**
     * The only range this view holds. Navigation changes it in place instead of replacing it.
     */
    private final ViewRange currentRange;
    /**
     * One formatter shared by every instance; getChartTitle sets its time zone before each use.
     */
    private final static DateFormat format;
    private final String xAxisLbl;
    private final String yAxisLbl;

    static {
        format = UtilDate.getDateTimeFormatInstance();
    }

    public WeekViewType(int offset, String xAxisLbl, String yAxisLbl) {
        this.currentRange = new WeekViewRange(offset);
        this.xAxisLbl = xAxisLbl;
        this.yAxisLbl = yAxisLbl;
    }

    public WeekViewType(Date date, String xAxisLbl, String yAxisLbl) {
        this.currentRange = new WeekViewRange(date);
        this.xAxisLbl = xAxisLbl;
        this.yAxisLbl = yAxisLbl;
    }

    @Override
    public ViewRange getNext() {
        // Advances the shared range by one week and returns that same object, not a new range.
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
    public void writeToParcel(Parcel dest, int flags) {

        // Written as range, x label, y label. The Parcel constructor reads them back in exactly
        // this order.
        dest.writeParcelable(currentRange, flags);
        dest.writeString(xAxisLbl);
        dest.writeString(yAxisLbl);
    }

    @Override
    public ViewTypes getViewType() {
        return ViewTypes.Week;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String getChartTitle() {
        // The zone is set on every call because the static formatter is shared, and the title has
        // to show server-time dates.
        format.setTimeZone(UtilDate.getServerTimeZone());
        Calendar start = UtilDate.getServerCalendarInstance(currentRange.getStart());
        Calendar end = UtilDate.getServerCalendarInstance(currentRange.getEnd());
        return format.format(start.getTime()) + " - " + format.format(end.getTime());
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

    WeekViewType(Parcel in) {
        // The class loader lets readParcelable find WeekViewRange's CREATOR for the nested range
        // written by writeToParcel.
        currentRange = in.readParcelable(WeekViewRange.class.getClassLoader());
        xAxisLbl = in.readString();
        yAxisLbl = in.readString();
    }

    private final static class WeekViewRange extends ViewRange {

        WeekViewRange(int offset) {
            super(offset);
        }

        WeekViewRange(Date date) {
            super(date);
        }

        WeekViewRange(Parcel in) {
            super(in);
        }


        @Override
        public long getStart() {
            // Starts from now in server time, moves to this week's Sunday at start of day, then
            // adds offset weeks. An offset of -1 gives the Sunday one week before.
            Calendar start = UtilDate.getServerCalendarInstance();
            start.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            UtilDate.setCalendarToStartOfDay(start);
            start.add(Calendar.WEEK_OF_MONTH, offset);
            return start.getTimeInMillis();
        }


        @Override
        public long getEnd() {
            // Takes the date six days after getStart and moves it to end of day. If that instant
            // is still in the future, the current server time is returned instead, so the present
            // week ends now.
            Calendar maxEnd = UtilDate.getServerCalendarInstance(getStart());
            maxEnd.add(Calendar.DAY_OF_MONTH, 6);
            Calendar end = UtilDate.getServerCalendarInstance();
            end.set(maxEnd.get(Calendar.YEAR), maxEnd.get(Calendar.MONTH), maxEnd.get(Calendar.DAY_OF_MONTH));

            UtilDate.setCalendarToEndOfDay(end);
            final long currentTime = UtilDate.getServerTimeInMillis();
            return end.getTimeInMillis() > currentTime ? currentTime : end.getTimeInMillis();
        }

        @Override
        public long getLast() {
            // This week's Sunday at start of day. It ignores offset, so the result is the same
            // whatever week is shown.
            final Calendar last = UtilDate.getServerCalendarInstance();
            last.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            UtilDate.setCalendarToStartOfDay(last);
            return last.getTimeInMillis();
        }

        @Override
        protected void calculateOffsetFromStartDate() {
            // Sets offset to the negated week difference that UtilDate.getUnitDiff reports between
            // startDate and the current server calendar.
            Calendar start = UtilDate.getServerCalendarInstance();
            start.setTime(startDate);
            final int unitDiff = UtilDate.getUnitDiff(start, UtilDate.getServerCalendarInstance(), Calendar.WEEK_OF_YEAR);
            offset = -unitDiff;
        }

        @Override
        public int getMaximum() {
            // Seven, matching the days from getStart through the six-day-later end.
            return 7;
        }

        /**
         * Used by Parcel.readParcelable to rebuild the nested range through the Parcel
         * constructor.
         */
        public static final Parcelable.Creator<WeekViewRange> CREATOR = new Parcelable.Creator<WeekViewRange>() {
            public WeekViewRange createFromParcel(Parcel in) {
                return new WeekViewRange(in);
            }

            public WeekViewRange[] newArray(int size) {
                return new WeekViewRange[size];
            }
        };
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<WeekViewType> CREATOR = new Parcelable.Creator<WeekViewType>() {
        public WeekViewType createFromParcel(Parcel in) {
            return new WeekViewType(in);
        }

        public WeekViewType[] newArray(int size) {
            return new WeekViewType[size];
        }
    };


}
