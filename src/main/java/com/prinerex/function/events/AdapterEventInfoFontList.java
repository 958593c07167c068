/*
 * Feeds an event's books to a list view as a header row followed by rows of two books side by
 * side. initData regroups the shared BooksList into two-element arrays whenever the list is set or
 * changed. getView maps list position p to pair p-1, because position 0 is always the supplied
 * EventInfoView header. Tapping a book whose state is not "2" or "3" hands mDeleteListener to
 * BookDetailActivity through its static fields and opens it. When that listener is called with a
 * book id, it updates or removes the matching book, rebuilds the pairs and redraws the list.
 */
package com.prinerex.function.events;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bean.BookItem;
import com.prinerex.bean.BooksList;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.commonlogic.EventLogger;
import com.prinerex.view.EventInfoView;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.ArrayList;

class AdapterEventInfoFontList extends BaseAdapter {
    private LayoutInflater mInflater;
    private BooksList mBooksListData;
    private Context mContext;
    private EventInfoView mEventInfoView;
    /**
     * Books regrouped in pairs by initData; the second slot is null only in the last pair, when
     * the book count is odd.
     */
    private ArrayList<BookItem[]> mBookData;

    /**
     * Callback handed to the book detail screen. It finds the first book whose id, compared as a
     * string, equals bookId. State "4" removes that book from the shared BooksList and lowers the
     * header's count; any other state is written onto the book. Either way the pairs are rebuilt
     * and the list redrawn. Any exception, including one from a missing list, is caught and only
     * printed.
     */
    private EventLogger mDeleteListener = new EventLogger() {
        @Override
        public void logEvent(int position, String bookId, String book_state) {
            try {
                for (int i = 0; i < mBooksListData.getBooks().size(); i++) {
                    if (("" + mBooksListData.getBooks().get(i).book_id).equals(bookId)) {
                        if (book_state.equals("4")) {
                            mBooksListData.getBooks().remove(i);
                            try {
                                // The header may not be set yet; a failure here is caught on its
                                // own so the removal is still redrawn.
                                mEventInfoView.countLessOne();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            mBooksListData.getBooks().get(i).book_state = book_state;
                        }
                        // Must run before notifyDataSetChanged, since getCount and getView read
                        // the pairs, not the book list.
                        initData();
                        AdapterEventInfoFontList.this.notifyDataSetChanged();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Rebuilds the pairs from scratch: even indexes start a new pair, and odd indexes fill its
     * second slot and add it. With books A, B, C the loop adds [A,B] at i=1 and [C,null] at i=2,
     * because the last even index adds its half-filled pair at once. An empty or null book list
     * leaves mBookData empty.
     */
    private void initData() {
        mBookData = new ArrayList<>();
        if (mBooksListData != null && mBooksListData.getBooks().size() > 0) {
            BookItem[] bookItems = null;
            for (int i = 0; i < mBooksListData.getBooks().size(); i++) {
                if (i % 2 == 0) {
                    bookItems = new BookItem[2];
                    bookItems[0] = mBooksListData.getBooks().get(i);
                    if (i == mBooksListData.getBooks().size() - 1) {
                        mBookData.add(bookItems);
                    }
                } else {
                    bookItems[1] = mBooksListData.getBooks().get(i);
                    mBookData.add(bookItems);
                }
            }
        }
    }

    /**
     * The header view shown at position 0, which is also told when a book is removed; set it
     * before the list is drawn.
     */
    public void setmEventView(EventInfoView mEventView) {
        this.mEventInfoView = mEventView;
    }

    /**
     * Replaces the books and regroups them; callers still have to call notifyDataSetChanged.
     */
    public void setBooksList(BooksList mBooksList) {
        this.mBooksListData = mBooksList;
        initData();
    }

    public AdapterEventInfoFontList(Context context, BooksList bookList) {
        super();
        mContext = context;
        this.mBooksListData = bookList;
        mInflater = LayoutInflater.from(mContext);
        initData();
    }

    /**
     * One extra row is counted for the header, so even with no books the count is 1. Three books
     * give 2 pairs and a count of 3.
     */
    @Override
    public int getCount() {
        if (mBookData == null) {
            return 1;
        } else {
            return mBookData.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppLog.logError("", "position=" + position);
        // Position 0 always returns the header view as it is, without recycling.
        if (position == 0) {
            return mEventInfoView;
        } else {
            EventInfoViewHolder viewHolder = convertView == null ? null : (EventInfoViewHolder) convertView.getTag();

            // New row: the two-cell layout is inflated once and its views are cached in the tag,
            // so recycled rows skip findViewById.
            if (viewHolder == null) {
                AppLog.logVerbose("", "why viewHolder is null ?, position=" + position);
                viewHolder = new EventInfoViewHolder();
                convertView = mInflater.inflate(R.layout.xlistview_eventfontitem_layout_new, null);
                viewHolder.oneImage = (ImageView) convertView.findViewById(R.id.img_eventfontitem_one);
                viewHolder.twoImage = (ImageView) convertView.findViewById(R.id.img_eventfontitem_two);
                viewHolder.oneText = (TextView) convertView.findViewById(R.id.text_eventfontitem_one);
                viewHolder.twoText = (TextView) convertView.findViewById(R.id.text_eventfontitem_two);
                viewHolder.oneDeleteText = (TextView) convertView.findViewById(R.id.text_eventfontitem_delete_one);
                viewHolder.twoDeleteText = (TextView) convertView.findViewById(R.id.text_eventfontitem_delete_two);
                viewHolder.oneDeleteLayout = (LinearLayout) convertView.findViewById(R.id.layout_eventfontitem_delete_one);
                viewHolder.twoDeleteLayout = (LinearLayout) convertView.findViewById(R.id.layout_eventfontitem_delete_two);

                viewHolder.oneLayout = (RelativeLayout) convertView.findViewById(R.id.layout_eventfontitem_one);
                viewHolder.twoLayout = (RelativeLayout) convertView.findViewById(R.id.layout_eventfontitem_two);
                int padding = (int) FontApplication.getInstance().getResources().getDimension(R.dimen.width_3);
                ViewGroup.LayoutParams params;
                // Each cell is a square half the screen wide, e.g. 540 by 540 on a 1080-pixel-wide
                // screen, with the width_3 dimension as padding on all sides.
                int imgWidth = DisplayUtils.getScreenWidth() / 2;
                params = viewHolder.oneLayout.getLayoutParams();
                params.width = imgWidth;
                params.height = imgWidth;
                viewHolder.oneLayout.setLayoutParams(params);
                viewHolder.oneLayout.setPadding(padding, padding, padding, padding);

                params = viewHolder.twoLayout.getLayoutParams();
                params.width = imgWidth;
                params.height = imgWidth;
                viewHolder.twoLayout.setLayoutParams(params);
                viewHolder.twoLayout.setPadding(padding, padding, padding, padding);
                convertView.setTag(viewHolder);
            }
            // Shift by one to skip the header row.
            final BookItem[] items = mBookData.get(position - 1);

            if (items[0] == null) {
                viewHolder.oneLayout.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.oneLayout.setVisibility(View.VISIBLE);
                QsHelper.getImageHelper().createRequest().load(items[0].pic_url).into(viewHolder.oneImage);
                viewHolder.oneText.setText(items[0].book_text + "");
                // States "2" and "3" show the overlay with different texts. Any other state hides
                // it, which also clears an overlay left over from a recycled row.
                if (("" + items[0].book_state).equals("2")) {
                    viewHolder.oneDeleteLayout.setVisibility(View.VISIBLE);
                    viewHolder.oneDeleteText.setText(R.string.str_deleted_by_auther);
                } else if (("" + items[0].book_state).equals("3")) {
                    viewHolder.oneDeleteLayout.setVisibility(View.VISIBLE);
                    viewHolder.oneDeleteText.setText(R.string.str_deleted_by_report);
                } else {
                    viewHolder.oneDeleteLayout.setVisibility(View.GONE);
                }

                // The listener is set again on every bind, so it always captures this row's items
                // and position.
                viewHolder.oneLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Books in state "2" or "3" only show a toast. Others store this adapter's
                        // listener and the row position in BookDetailActivity's static fields,
                        // then open that screen with the book id.
                        if (("" + items[0].book_state).equals("2") || ("" + items[0].book_state).equals("3")) {
                            ToastUtil.showToast(R.string.event_book_deleted_check);
                        } else {
                            BookDetailActivity.mOperaListener = mDeleteListener;
                            BookDetailActivity.mPositionFontInListView = position;
                            Bundle data = new Bundle();
                            data.putString("book_id", items[0].book_id);
                            QsHelper.intent2Activity(BookDetailActivity.class, data);
                        }
                    }
                });
            }
            // An odd book count leaves the last pair's second slot null. INVISIBLE keeps the
            // cell's space, so the single book stays at half width.
            if (items[1] == null) {
                viewHolder.twoLayout.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.twoLayout.setVisibility(View.VISIBLE);
                QsHelper.getImageHelper().createRequest().load(items[1].pic_url).into(viewHolder.twoImage);
                viewHolder.twoText.setText(items[1].book_text + "");
                if (("" + items[1].book_state).equals("2")) {
                    viewHolder.twoDeleteLayout.setVisibility(View.VISIBLE);
                    viewHolder.twoDeleteText.setText(R.string.str_deleted_by_auther);
                } else if (("" + items[1].book_state).equals("3")) {
                    viewHolder.twoDeleteLayout.setVisibility(View.VISIBLE);
                    viewHolder.twoDeleteText.setText(R.string.str_deleted_by_report);
                } else {
                    viewHolder.twoDeleteLayout.setVisibility(View.GONE);
                }
                viewHolder.twoLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (("" + items[1].book_state).equals("2") || ("" + items[1].book_state).equals("3")) {
                            ToastUtil.showToast(R.string.event_book_deleted_check);
                        } else {
                            BookDetailActivity.mOperaListener = mDeleteListener;
                            BookDetailActivity.mPositionFontInListView = position;
                            Bundle data = new Bundle();
                            data.putString("book_id", items[1].book_id);
                            QsHelper.intent2Activity(BookDetailActivity.class, data);
                        }
                    }
                });
            }
            return convertView;
        }
    }

    public EventLogger getmDeleteListener() {
        return mDeleteListener;
    }

    /**
     * Caches the views of both cells of a book row.
     */
    private static class EventInfoViewHolder {
        ImageView oneImage, twoImage;
        TextView oneText, twoText, oneDeleteText, twoDeleteText;
        LinearLayout oneDeleteLayout, twoDeleteLayout;
        RelativeLayout oneLayout, twoLayout;
    }

    /**
     * The header gets its own view type, so the list never passes it back as convertView for a
     * book row, whose tag is cast to EventInfoViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    /**
     * Must exceed every type returned above; types 1 and 2 fit below 3.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

}
