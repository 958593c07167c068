/*
 * Presents a StickyListHeadersAdapter to a ListView with a header row inserted before each run of
 * items that share a header id. Row lookups go through translateListViewPosition and isHeader,
 * which rescan the delegate from its start, and then forward to the delegate's item or header
 * method at the adapter position. Change and invalidation events from the delegate are passed on,
 * so the list refreshes when its data does.
 */
package com.prinerex.view.HeadersListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Shows a sticky headers adapter as one list: a header row is put before the first item of each
 * header id, so list view positions and adapter positions differ by the headers above them.
 */
public class StickyListHeadersAdapterWrapper extends BaseAdapter {

    private final StickyListHeadersAdapter delegate;

    StickyListHeadersAdapterWrapper(Context context, StickyListHeadersAdapter delegate) {
        this.delegate = delegate;
        delegate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    private boolean startsGroup(int adapterPosition) {
        // Only neighbours are compared, so ids A,B,A form three groups, each with its own header.
        return adapterPosition == 0 || delegate.getHeaderId(adapterPosition) != delegate.getHeaderId(adapterPosition - 1);
    }

    /**
     * List view position of the item at an adapter position.
     */
    int translateAdapterPosition(int adapterPosition) {
        int headers = 0;
        for (int i = 0; i <= adapterPosition && i < delegate.getCount(); i++) {
            if (startsGroup(i)) headers++;
        }
        // Example: with header ids A,A,B, item 2 has two group starts at or above it, so it sits
        // at row 4.
        return adapterPosition + headers;
    }

    /**
     * Adapter position shown at a list view position; a header row maps to the item below it.
     */
    int translateListViewPosition(int listViewPosition) {
        int row = 0;
        for (int i = 0; i < delegate.getCount(); i++) {
            if (startsGroup(i)) row++;
            // This is checked after a header is counted, so a header row and the item right below
            // it both return i; e.g. ids A,A,B map rows 3 and 4 to item 2.
            if (row >= listViewPosition) return i;
            row++;
        }
        // Rows past the end map to the last item, and an empty delegate gives -1.
        return delegate.getCount() - 1;
    }

    private boolean isHeader(int listViewPosition) {
        int adapterPosition = translateListViewPosition(listViewPosition);
        // A header's row is one less than its item's row: row 3 maps to item 2, which sits at row
        // 4, so row 3 is a header.
        return translateAdapterPosition(adapterPosition) != listViewPosition;
    }

    @Override
    public int getCount() {
        int count = delegate.getCount();
        return count == 0 ? 0 : translateAdapterPosition(count - 1) + 1;
    }

    @Override
    public Object getItem(int position) {
        return isHeader(position) ? null : delegate.getItem(translateListViewPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return isHeader(position) ? -1 : delegate.getItemId(translateListViewPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        // The extra type, numbered delegate.getViewTypeCount(), is used only by header rows, so
        // recycled header views never mix with item types.
        return delegate.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? delegate.getViewTypeCount() : delegate.getItemViewType(translateListViewPosition(position));
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(position) && delegate.isEnabled(translateListViewPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int adapterPosition = translateListViewPosition(position);
        if (isHeader(position)) return delegate.getHeaderView(adapterPosition, convertView, parent);
        return delegate.getView(adapterPosition, convertView, parent);
    }
}
