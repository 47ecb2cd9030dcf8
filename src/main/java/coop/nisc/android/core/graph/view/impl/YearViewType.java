/*
 * Describes a year-long chart view that works like the week view, with a mutable year range.
 * getNext and getPrev shift the range that getCurrent returns. getChartTitle formats its start and
 * end with a shared formatter in server time. The nested range finds each year by moving the start
 * of the current server year by offset years. Its maximum is the number of months in that year.
 * Both the view and its range go through a Parcel in a fixed field order.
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

public class YearViewType implements ViewType {
    /**
     * The one range this view holds. getNext and getPrev change it in place.
     */
    private final ViewRange currentRange;
    private final static DateFormat format;
    private final String xAxisLbl;
    private final String yAxisLbl;

    static {
        format = UtilDate.getDateTimeFormatInstance();
    }

    public YearViewType(int offset, String xAxisLbl, String yAxisLbl) {
        this.currentRange = new YearViewRange(offset);
        this.xAxisLbl = xAxisLbl;
        this.yAxisLbl = yAxisLbl;
    }

    public YearViewType(Date startDate, String xAxisLbl, String yAxisLbl) {
        this.currentRange = new YearViewRange(startDate);
        this.xAxisLbl = xAxisLbl;
        this.yAxisLbl = yAxisLbl;
    }

    @Override
    public ViewRange getNext() {
        // Moves the shared range one year forward and returns the same object.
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

        // Field order here must match the Parcel constructor: range, x label, then y label.
        dest.writeParcelable(currentRange, flags);
        dest.writeString(xAxisLbl);
        dest.writeString(yAxisLbl);
    }

    @Override
    public ViewTypes getViewType() {
        return ViewTypes.Year;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String getChartTitle() {
        // The static formatter is shared by all instances, so its zone is set to server time
        // before each title is built.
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

    YearViewType(Parcel in) {
        // The class loader is what readParcelable uses to find YearViewRange's CREATOR.
        currentRange = in.readParcelable(YearViewRange.class.getClassLoader());
        xAxisLbl = in.readString();
        yAxisLbl = in.readString();
    }


    private final static class YearViewRange extends ViewRange {

        YearViewRange(int offset) {
            super(offset);
        }

        YearViewRange(Date startDate) {
            super(startDate);
        }

        YearViewRange(Parcel in) {
            super(in);
        }

        @Override
        public int getMaximum() {
            // For a Gregorian calendar the highest MONTH index is 11, so this returns 11 + 1 = 12
            // months for the year at getStart.
            Calendar calendar = UtilDate.getServerCalendarInstance(getStart());
            return calendar.getActualMaximum(Calendar.MONTH) + 1;
        }

        @Override
        public long getStart() {
            // Takes the start of the current server year and adds offset years. Offset -2 gives
            // the start of the year two before the current one.
            Calendar start = UtilDate.getServerCalendarInstance();
            UtilDate.setCalendarToStartOfYear(start);
            start.add(Calendar.YEAR, offset);
            return start.getTimeInMillis();
        }

        @Override
        public long getEnd() {
            // Copies the year from getStart onto a fresh calendar, then moves it to that year's
            // end. Unlike the week range, this end is not limited to the current time.
            Calendar startCal = UtilDate.getServerCalendarInstance(getStart());
            Calendar end = UtilDate.getServerCalendarInstance();
            end.set(Calendar.YEAR, startCal.get(Calendar.YEAR));
            UtilDate.setCalendarToEndOfYear(end);
            return end.getTimeInMillis();
        }

        @Override
        public long getLast() {
            // Start of today in server time, whatever the offset.
            return UtilDate.getServerTodayBegin().getTimeInMillis();
        }

        @Override
        protected void calculateOffsetFromStartDate() {
            // Both calendars are moved to their year start before the difference is taken, so the
            // month and day of startDate do not change the result. Only the year difference
            // counts, negated into offset.
            Calendar start = UtilDate.getServerCalendarInstance();
            start.setTime(startDate);
            UtilDate.setCalendarToStartOfYear(start);
            Calendar current = UtilDate.getServerCalendarInstance();
            UtilDate.setCalendarToStartOfYear(current);
            final int unitDiff = UtilDate.getUnitDiff(start, current, Calendar.YEAR);
            offset = -unitDiff;
        }


        /**
         * Parcel.readParcelable uses this to rebuild the nested year range through the Parcel
         * constructor.
         */
        public static final Parcelable.Creator<YearViewRange> CREATOR = new Parcelable.Creator<YearViewRange>() {
            public YearViewRange createFromParcel(Parcel in) {
                return new YearViewRange(in);
            }

            public YearViewRange[] newArray(int size) {
                return new YearViewRange[size];
            }
        };
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<YearViewType> CREATOR = new Parcelable.Creator<YearViewType>() {
        public YearViewType createFromParcel(Parcel in) {
            return new YearViewType(in);
        }

        public YearViewType[] newArray(int size) {
            return new YearViewType[size];
        }
    };


}
