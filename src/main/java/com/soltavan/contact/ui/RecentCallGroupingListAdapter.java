/*
 * Base adapter that lays call log rows out as a flat list in which marked runs of rows show as one
 * header row. Subclasses mark the runs through addGroup from groupCalls and supply the three row
 * views. Every position lookup goes through locate, which walks the group table and leaves its
 * answer in shared fields. Those fields are read right after the call, so the methods are meant
 * for the UI thread. A content change of the cursor calls refresh, which hands the requery to the
 * subclass.
 */
package com.soltavan.contact.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List over a call log cursor in which runs of rows marked by groupCalls (addGroup) show as one
 * header row. Tapping a header (toggleGroup) expands it: the group's rows follow the header. Row
 * kinds: standard (a row in no group), child (the header, with the count and expander) and group
 * (a row inside an expanded group).
 */
public abstract class RecentCallGroupingListAdapter extends BaseAdapter {
    /**
     * These values double as the view types returned by getItemViewType, so they must stay in the
     * range 0 to 2.
     */
    private static final int ITEM_STANDARD = 0;
    private static final int ITEM_HEADER = 1;
    private static final int ITEM_MEMBER = 2;

    private final Context context;
    private Cursor cursor;
    private final RecentCallContentObserver contentObserver;
    private final RecentCallGroupingObserver dataSetObserver;
    // one {first cursor row, size, expanded 0/1} per group, in cursor order
    private final ArrayList<int[]> groups = new ArrayList<int[]>();
    // result of locate(): kind, cursor row, group index
    private int foundKind;
    private int foundRow;
    private int foundGroup;

    public RecentCallGroupingListAdapter(Context context) {
        this.context = context;
        // The Handler is bound to the thread that builds the adapter, so cursor change callbacks
        // arrive there.
        contentObserver = new RecentCallContentObserver(this, new Handler());
        dataSetObserver = new RecentCallGroupingObserver(this);
    }

    protected abstract void requery();

    protected abstract void groupCalls(Cursor cursor);

    protected abstract View newStandardView(Context context, ViewGroup parent);

    protected abstract void bindStandardView(View view, Context context, Cursor cursor);

    protected abstract View newGroupView(Context context, ViewGroup parent);

    protected abstract void bindGroupView(View view, Context context, Cursor cursor);

    protected abstract View newChildView(Context context, ViewGroup parent);

    protected abstract void bindChildView(View view, Context context, Cursor cursor, int groupSize,
            boolean expanded);

    /**
     * Called from groupCalls for each run of rows, in cursor order.
     */
    protected void addGroup(int cursorPosition, int size, boolean expanded) {
        // locate expects the groups to be added in ascending order of first row, without
        // overlapping.
        groups.add(new int[] { cursorPosition, size, expanded ? 1 : 0 });
    }

    /**
     * Takes the new cursor, closing the old one; the groups are worked out afresh, collapsed as
     * groupCalls marks them. Content changes of the cursor lead to refresh().
     */
    public void changeCursor(Cursor newCursor) {
        // Passing the current cursor again does nothing, so it is neither closed nor regrouped.
        if (newCursor == cursor) {
            return;
        }
        if (cursor != null) {
            // The observers are removed before the old cursor is closed, so no callbacks come from
            // it afterwards.
            cursor.unregisterContentObserver(contentObserver);
            cursor.unregisterDataSetObserver(dataSetObserver);
            cursor.close();
        }
        cursor = newCursor;
        // The groups are cleared before groupCalls, so they describe only the new cursor.
        groups.clear();
        if (cursor != null) {
            cursor.registerContentObserver(contentObserver);
            cursor.registerDataSetObserver(dataSetObserver);
            groupCalls(cursor);
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    public void refresh() {
        requery();
    }

    public int getCount() {
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        for (int[] group : groups) {
            // A collapsed group of n rows shows only its header, which adds 1 - n. An expanded one
            // shows its header plus its rows, which adds 1. For example, 10 rows with a collapsed
            // group of 3 give 10 - 2 = 8 positions, or 11 when it is expanded.
            count += group[2] == 1 ? 1 : 1 - group[1];
        }
        return count;
    }

    /**
     * Finds what list position shows: before each group come its standard rows, then the header,
     * then, when expanded, the group's rows.
     */
    private void locate(int position) {
        // Traced for 10 rows and the group {2, 3, expanded}. Positions 0 and 1 are standard rows 0
        // and 1. Position 2 is the header at row 2. Positions 3 to 5 are members at rows 2 to 4.
        // Position 6 falls past the loop with listPosition 6 and row 5, giving row 5 + 6 - 6 = 5.
        int listPosition = 0;
        int row = 0;
        for (int i = 0; i < groups.size(); i++) {
            int[] group = groups.get(i);
            int standardRows = group[0] - row;
            if (position < listPosition + standardRows) {
                // The position lies among the standard rows before this group, and the tail
                // computation after the loop handles it.
                break;
            }
            listPosition += standardRows;
            foundGroup = i;
            if (position == listPosition) {
                foundKind = ITEM_HEADER;
                foundRow = group[0];
                return;
            }
            listPosition++;
            if (group[2] == 1) {
                if (position < listPosition + group[1]) {
                    foundKind = ITEM_MEMBER;
                    foundRow = group[0] + position - listPosition;
                    return;
                }
                listPosition += group[1];
            }
            // The next group's standard rows start right after this group's last cursor row.
            row = group[0] + group[1];
        }
        foundKind = ITEM_STANDARD;
        foundRow = row + position - listPosition;
    }

    public boolean isGroupHeader(int position) {
        locate(position);
        return foundKind == ITEM_HEADER;
    }

    public int getGroupSize(int position) {
        locate(position);
        // A standard row counts as a group of one. A header and its members report the group's
        // size.
        return foundKind == ITEM_STANDARD ? 1 : groups.get(foundGroup)[1];
    }

    public void toggleGroup(int position) {
        locate(position);
        if (foundKind == ITEM_HEADER) {
            int[] group = groups.get(foundGroup);
            // Only a header toggles, and the flag flips between 0 and 1. Taps on other rows leave
            // the groups unchanged.
            group[2] = 1 - group[2];
            notifyDataSetChanged();
        }
    }

    /**
     * The cursor moved to the row; for a header that is the group's first row.
     */
    public Object getItem(int position) {
        if (cursor == null) {
            return null;
        }
        locate(position);
        cursor.moveToPosition(foundRow);
        return cursor;
    }

    public long getItemId(int position) {
        // The id is the list position, so it changes whenever a group above the row is expanded or
        // collapsed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        locate(position);
        return foundKind;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        locate(position);
        // The cursor must be on the row before either the new or the bind step reads it.
        cursor.moveToPosition(foundRow);
        View view = convertView;
        if (foundKind == ITEM_HEADER) {
            int[] group = groups.get(foundGroup);
            // A recycled view is reused only for the same kind of row, because getItemViewType
            // returns that kind for the position.
            if (view == null) {
                view = newChildView(context, parent);
            }
            bindChildView(view, context, cursor, group[1], group[2] == 1);
        } else if (foundKind == ITEM_MEMBER) {
            if (view == null) {
                view = newGroupView(context, parent);
            }
            bindGroupView(view, context, cursor);
        } else {
            if (view == null) {
                view = newStandardView(context, parent);
            }
            bindStandardView(view, context, cursor);
        }
        return view;
    }
}
