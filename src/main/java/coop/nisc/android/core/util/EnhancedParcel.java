package coop.nisc.android.core.util;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Writes and reads the values Parcel has no direct call for: booleans, dates and enums, each of
 * which may be null. Reads must follow the order of the writes.
 */
public class EnhancedParcel {

    private static final int NULL = -1;

    private final Parcel parcel;

    public EnhancedParcel(Parcel parcel) {
        this.parcel = parcel;
    }

    public void writeBoolean(boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    public void writeDate(Date date) {
        parcel.writeInt(date == null ? 0 : 1);
        if (date != null) {
            parcel.writeLong(date.getTime());
        }
    }

    public Date readDate() {
        return parcel.readInt() == 0 ? null : new Date(parcel.readLong());
    }

    /** Enums travel as their ordinal, -1 for null. */
    public void writeEnum(Enum<?> value) {
        parcel.writeInt(value == null ? NULL : value.ordinal());
    }

    public <T> T readEnum(Class<T> enumClass) {
        final int ordinal = parcel.readInt();
        return ordinal == NULL ? null : enumClass.getEnumConstants()[ordinal];
    }

    public void writeEnumList(List<? extends Enum<?>> values) {
        parcel.writeInt(values == null ? NULL : values.size());
        if (values != null) {
            for (Enum<?> value : values) {
                writeEnum(value);
            }
        }
    }

    /** The list written by writeEnumList; a null list reads back empty. */
    public <T> List<T> readEnumList(Class<T> enumClass) {
        final int size = parcel.readInt();
        final List<T> values = new ArrayList<>(Math.max(size, 0));
        for (int i = 0; i < size; i++) {
            values.add(readEnum(enumClass));
        }
        return values;
    }
}
