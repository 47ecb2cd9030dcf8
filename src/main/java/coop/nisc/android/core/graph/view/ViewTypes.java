/*
 * Gives each chart time view a display name, a numeric code that getViewTypeForValue turns back
 * into a constant, and a Calendar field; getItems lists the constant names for selection.
 */
package coop.nisc.android.core.graph.view;

import java.util.Calendar;

/**
 * Defines the values and calendar units to use for enumerating times for different
 * types of views
 */
public enum ViewTypes {

    Day("Actual", 1, Calendar.MINUTE),
    /**
     * Week and Month share a display name and a calendar unit, so only their value and name tell
     * them apart.
     */
    Week("Daily", 2, Calendar.DAY_OF_MONTH),
    Month("Daily", 3, Calendar.DAY_OF_MONTH),
    Year("Monthly", 4, Calendar.MONTH),
    Dashboard("Daily", 5, Calendar.DAY_OF_MONTH);

    private final String displayName;
    private final int value;
    private final int calendarUnit;

    ViewTypes(String displayName, int value, int calendarUnit) {
        this.displayName = displayName;
        this.value = value;
        this.calendarUnit = calendarUnit;
    }

    /**
     * Reverses getValue for codes 1 to 5; any other code throws IllegalAccessException, and a null
     * Integer throws NullPointerException when the switch unboxes it.
     */
    public static ViewTypes getViewTypeForValue(Integer value) throws IllegalAccessException {
        switch (value) {
            case 1:
                return Day;
            case 2:
                return Week;
            case 3:
                return Month;
            case 4:
                return Year;
            case 5:
                return Dashboard;
            default:
                throw new IllegalAccessException(value + " is not a valid " +
                        "value for view type");
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getValue() {
        return value;
    }

    public int getCalendarUnit() {
        return calendarUnit;
    }

    /**
     * Names come out in declaration order, so index 0 is Day and index 4 is Dashboard.
     */
    public static String[] getItems() {
        String[] items = new String[ViewTypes.values().length];

        for (int i = 0; i < items.length; i++) {
            items[i] = ViewTypes.values()[i].name();
        }

        return items;
    }
}
