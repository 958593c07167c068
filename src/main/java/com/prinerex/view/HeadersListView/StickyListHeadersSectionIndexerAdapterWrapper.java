/*
 * Exposes the wrapped adapter's SectionIndexer through the list wrapper, converting positions with
 * the superclass's translateAdapterPosition and translateListViewPosition so that section lookups
 * line up with list view positions.
 */
package com.prinerex.view.HeadersListView;

import android.content.Context;
import android.widget.SectionIndexer;

/**
 * Wraps a sticky headers adapter that also implements SectionIndexer and translates
 * positions between the list view and the wrapped adapter.
 */
public class StickyListHeadersSectionIndexerAdapterWrapper extends StickyListHeadersAdapterWrapper implements SectionIndexer {

    private final SectionIndexer delegate;

    /**
     * The delegate must also implement SectionIndexer, otherwise the cast throws
     * ClassCastException during construction.
     */
    StickyListHeadersSectionIndexerAdapterWrapper(Context context, StickyListHeadersAdapter delegate) {
        super(context, delegate);
        this.delegate = (SectionIndexer) delegate;
    }

    @Override
    public int getPositionForSection(int section) {
        int position = delegate.getPositionForSection(section);
        return translateAdapterPosition(position);
    }

    /**
     * The argument is a list view position, converted to an adapter position before the delegate
     * is asked for its section.
     */
    @Override
    public int getSectionForPosition(int sectionIndex) {
        int position = translateListViewPosition(sectionIndex);
        return delegate.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return delegate.getSections();
    }

}
