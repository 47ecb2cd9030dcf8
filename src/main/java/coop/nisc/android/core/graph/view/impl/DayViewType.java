/*
 * Handles the one-day chart view. A DayViewType pairs the axis labels with a DayViewRange, which
 * turns a count of whole days from today in the server time zone into start, end and point-count
 * values. getNext and getPrev shift that range through the base ViewRange, and getChartTitle
 * formats its start. Both the view and the range write themselves to a Parcel and read themselves
 * back in the same field order, so the writing side and the reading side must change together.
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

public class DayViewType implements ViewType {
    /**
     * One formatter shared by all day views; getChartTitle sets it to the server time zone on
     * every call before using it.
     */
    private static final DateFormat sFormat = UtilDate.getDateTimeFormatInstance();
    private final ViewRange currentRange;
    private final String xAxisLbl;
    private final String yAxisLbl;

    public DayViewType(final int offset, final String xAxisLbl, final String yAxisLbl) {
        this.currentRange = new DayViewRange(offset);
        this.xAxisLbl = xAxisLbl;
        this.yAxisLbl = yAxisLbl;
    }

    public DayViewType(final Date stopDate, final String xAxisLbl, final String yAxisLbl) {
        this.currentRange = new DayViewRange(stopDate);
        this.xAxisLbl = xAxisLbl;
        this.yAxisLbl = yAxisLbl;
    }

    DayViewType(Parcel in) {
        currentRange = in.readParcelable(DayViewRange.class.getClassLoader());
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

    /**
     * Always Day, even for views the controller created for Dashboard.
     */
    @Override
    public ViewTypes getViewType() {
        return ViewTypes.Day;
    }

    @Override
    public String getChartTitle() {
        sFormat.setTimeZone(UtilDate.getServerTimeZone());
        return sFormat.format(currentRange.getStart());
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

    public static final Parcelable.Creator<DayViewType> CREATOR = new Parcelable.Creator<DayViewType>() {
        public DayViewType createFromParcel(Parcel in) {
            return new DayViewType(in);
        }

        public DayViewType[] newArray(int size) {
            return new DayViewType[size];
        }
    };

    private static final class DayViewRange extends ViewRange {
        public static final Parcelable.Creator<DayViewRange> CREATOR = new Parcelable.Creator<DayViewRange>() {
            public DayViewRange createFromParcel(Parcel source) {
                return new DayViewRange(source);
            }

            public DayViewRange[] newArray(int size) {
                return new DayViewRange[size];
            }
        };

        DayViewRange(int offset) {
            super(offset);
        }

        DayViewRange(Date stopDate) {
            super(stopDate);
        }

        DayViewRange(Parcel in) {
            super(in);
        }

        @Override
        public int getMaximum() {
            // Minutes in the day, for example (23 + 1) * (59 + 1) = 1440 on a 24 hour day.
            Calendar calendar = UtilDate.getServerCalendarInstance(getStart());
            return (calendar.getActualMaximum(Calendar.HOUR_OF_DAY) + 1)
                    * (calendar.getActualMaximum(Calendar.MINUTE) + 1);
        }

        /**
         * Offset counts days from the start of today: 0 is today, -1 is yesterday and 2 is the day
         * after tomorrow.
         */
        @Override
        public long getStart() {
            Calendar calendar = UtilDate.getServerCalendarInstance();
           UtilDate.setCalendarToStartOfDay(calendar);
            calendar.add(Calendar.DAY_OF_MONTH, offset);
            return calendar.getTimeInMillis();
        }

        /**
         * Rebuilds a calendar on the start's date, moves it to the end of that day, and caps the
         * result at the current server time, so today's range ends now while earlier days end at
         * their close.
         */
        @Override
        public long getEnd() {

            Calendar startCal = UtilDate.getServerCalendarInstance(getStart());
            Calendar calendar = UtilDate.getServerCalendarInstance();
            calendar.set(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal
                    .get(Calendar.DATE));
            UtilDate.setCalendarToEndOfDay(calendar);
            long now = UtilDate.getServerTimeInMillis();
            if (calendar.getTimeInMillis() > now) {
                return now;
            }
            return calendar.getTimeInMillis();
        }

        /**
         * The latest start a day view can show is the beginning of today, whatever the offset.
         */
        @Override
        public long getLast() {
            return UtilDate.getServerTodayBegin().getTimeInMillis();
        }


        @Override
        protected void calculateOffsetFromStartDate() {
            Calendar calendar = UtilDate.getServerCalendarInstance();
            calendar.setTime(startDate);
            UtilDate.setCalendarToStartOfDay(calendar);

            Calendar today = UtilDate.getServerCalendarInstance();
            UtilDate.setCalendarToStartOfDay(today);

            this.offset =- UtilDate.getUnitDiff(calendar, today, Calendar.DAY_OF_MONTH);
        }
    }
}
