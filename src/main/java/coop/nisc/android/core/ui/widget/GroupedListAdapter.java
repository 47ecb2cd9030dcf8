/*
 * Flattens ordered groups into one list, in which each group takes one header row plus its
 * adapter's rows. getItem and isHeader both walk the groups in insertion order, subtracting each
 * group's size until the position falls inside one. Each lookup therefore takes time in proportion
 * to the number of groups.
 */
package coop.nisc.android.core.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list of groups, each a header row followed by the items of the group's adapter. Subclasses
 * draw the header and the item rows; header rows cannot be selected.
 */
public abstract class GroupedListAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_DATA = 1;

    private final Context context;
    /**
     * Keeps insertion order; re-adding a header replaces its adapter but keeps the group's place.
     */
    private final Map<String, Adapter> groups = new LinkedHashMap<>();

    public GroupedListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract View getHeaderView(String header, View convertView, ViewGroup parent);

    public abstract View getDataView(Object data, View convertView, ViewGroup parent);

    public void addGroup(String header, Adapter adapter) {
        groups.put(header, adapter);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Adapter adapter : groups.values()) {
            count += adapter.getCount() + 1;
        }
        return count;
    }

    /** The group's header (a String) for a header row, else the group adapter's item. */
    @Override
    public Object getItem(int position) {
        for (Map.Entry<String, Adapter> group : groups.entrySet()) {
            // For example, with groups of 2 and 3 items the count is 7: position 3 is the second
            // header, and position 5 is that group's item 1.
            int size = group.getValue().getCount() + 1;
            if (position == 0) {
                return group.getKey();
            }
            if (position < size) {
                return group.getValue().getItem(position - 1);
            }
            position -= size;
        }
        // Reached only for a position past the end.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches TYPE_HEADER and TYPE_DATA, so a recycled view is reused only for a row of the
        // same kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_DATA;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        // Header rows get the String key from getItem, so the cast holds.
        return isHeader(position)
                ? getHeaderView((String) item, convertView, parent)
                : getDataView(item, convertView, parent);
    }

    private boolean isHeader(int position) {
        for (Adapter adapter : groups.values()) {
            if (position == 0) {
                return true;
            }
            position -= adapter.getCount() + 1;
            if (position < 0) {
                return false;
            }
        }
        // A position past the end counts as data.
        return false;
    }
}
