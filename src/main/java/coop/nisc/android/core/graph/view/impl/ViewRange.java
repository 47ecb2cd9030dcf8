/*
 * Base class for a chart's movable time window. The window is stored as an integer offset from the
 * present period, plus an optional start date. Subclasses turn the offset into start, end and last
 * instants, and work out the offset when the window is built from a date. Callers move the window
 * in place with incOffset and decOffset. Both fields are written to a Parcel and are used for
 * equality.
 */
package coop.nisc.android.core.graph.view.impl;

import android.os.Parcel;
import android.os.Parcelable;

import coop.nisc.android.core.pojo.reading.Read;
import coop.nisc.android.core.util.EnhancedParcel;

import java.util.Date;

public abstract class ViewRange implements Parcelable {
    /**
     * Number of periods away from the present one. The subclasses add it to the current period, so
     * 0 is now and negative values reach back.
     */
    protected int offset;
    //*All dates are in Server time
    protected Date startDate;

    public ViewRange (int offset) {
        this.offset = offset;
    }

    public ViewRange(Date startDate) {
        // The date is assigned before the hook runs because each subclass hook reads startDate to
        // compute offset. The offset-only constructor leaves startDate null.
        this.startDate = startDate;
        calculateOffsetFromStartDate();
    }

    protected abstract void calculateOffsetFromStartDate();

    /**
     * Changes this object and returns it rather than a copy, so every holder of the range sees the
     * new offset.
     */
    protected ViewRange incOffset () {
        offset++;
        return this;
    }

    protected ViewRange decOffset () {
        offset--;
        return this;
    }

    public abstract int getMaximum();

    public abstract long getStart(); //*All dates are in Server time

    public abstract long getEnd();

    public abstract long getLast();

    @Override
    public int describeContents() {
        return 0;
    }



    public ViewRange(Parcel in) {
        EnhancedParcel parcel = new EnhancedParcel(in);
        // Fields are read in the same order writeToParcel writes them: offset first, then the
        // date. Changing one side breaks unparcelling.
        offset = in.readInt();
        startDate = parcel.readDate();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        EnhancedParcel parcel = new EnhancedParcel(dest);
        dest.writeInt(offset);
        parcel.writeDate(startDate);
    }

    public Read getCurrentBillingPeriod() {

        return null;
    }

    @Override
    public int hashCode() {
        // Example: offset 2 with a null startDate gives 31 * (31 * 1 + 2) + 0 = 1023.
        final int prime = 31;
        int result = 1;
        result = prime * result + offset;
        result = prime * result
                + ((startDate == null) ? 0 : startDate.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ViewRange other = (ViewRange) obj;
        if (offset != other.offset)
            return false;
        if (startDate == null) {
            if (other.startDate != null)
                return false;
        } else if (!startDate.equals(other.startDate))
            return false;
        return true;
    }
}
