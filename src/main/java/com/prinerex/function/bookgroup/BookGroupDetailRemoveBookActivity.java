/*
 * Loads the current user's books in one book group page by page, shows them two per row, lets the
 * user tick books one at a time or all at once, and sends the ticked ids for removal after a
 * confirmation dialog. initData reads the group id from the intent and asks BookGroupApi for the
 * first page; refreshes and later pages come from the XListView listener, and every server answer
 * arrives in mListener, which switches to the UI thread before touching views. Selection lives in
 * mBookSelected plus the two flags mRightTopStateAll and mAllSelected, and the top counter and
 * bottom button are redrawn from them. The screen finishes with RESULT_OK only after a successful
 * removal; the back key, the left action bar button, a missing group id and a failed removal
 * report RESULT_CANCELED.
 */
package com.prinerex.function.bookgroup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bean.BookGroupBookListOfMine;
import com.prinerex.bean.BookGroupBookListOfMineItem;
import com.prinerex.bean.RequestResponse;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.old.DraftManager;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.view.LoadingDialog;
import com.prinerex.view.ToastUtil;
import com.prinerex.view.XListView;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.ArrayList;

public class BookGroupDetailRemoveBookActivity extends BaseABActivity implements View.OnClickListener{

    /**
     * Intent extra key for the book group id; if the extras lack it, initData finishes the screen
     * at once.
     */
    public static final String TAG_BOOKGROUP_ID = "bookgroup_id";
    
    private String mBookGroupId;
    private TextView mTextCountTop;
    private TextView mTextRemoveBtn;
    /**
     * Paging cursor passed as the last argument of getMyBookList. "0" starts from the top; after
     * each non-empty page it becomes the info_id of the last loaded item, e.g. items with info_id
     * 50, 49, 48 leave it at "48".
     */
    private String mMinId = "0";
    /**
     * True while the top right label reads "All", meaning the next tap on it selects or clears
     * every loaded book instead of only switching the label.
     */
    private boolean mRightTopStateAll;
    /**
     * True only after addAll(true), until a book is unticked or addAll(false) clears the
     * selection; it decides whether the next "All" tap selects or clears.
     */
    private boolean mAllSelected;
    private XListView mListView;
    private BookGroupBookListOfMine mBookList;
    /**
     * Font ids of the ticked books as decimal strings, built with ""+font_id everywhere so
     * contains and remove compare equal values. It is replaced with a new list, not cleared, on
     * refresh and in addAll.
     */
    private ArrayList<String> mBookSelected;
    private BookGroupDetailRemoveBookActivityListAdapter mAdapter;

    private RelativeLayout mLayoutWaiting;
    private ProgressBar mProgressWaiting;
    private TextView mTextWaitingTip;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle mBundle = getIntent().getExtras();
        // Without the group id no request can be made, so the screen returns RESULT_CANCELED
        // before any view is set up.
        if (mBundle == null || !mBundle.containsKey(BookGroupDetailRemoveBookActivity.TAG_BOOKGROUP_ID)) {
            // 必要参数不正确的情况
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        } else {
            mBookGroupId = mBundle.getString(BookGroupDetailRemoveBookActivity.TAG_BOOKGROUP_ID);
        }
        // Must exist before refreshRightTopBtnShow runs, since that method reads its size.
        mBookSelected = new ArrayList<String>();
        initViews();
        // The first load passes isRefresh true, so the callback replaces mBookList rather than
        // appending to a list that does not exist yet.
        if (DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
            BookGroupApi.getInstance().getMyBookList(
                    DraftManager.getInstance().getUserIdNumberOrZero(),
                    mBookGroupId,
                    "0",
                    mMinId,
                    true,
                    mListener);
            refreshRightTopBtnShow();
        } else {
            // Offline on first open: the waiting layout stays visible with the spinner hidden and
            // the network message shown instead of a list.
            mProgressWaiting.setVisibility(View.INVISIBLE);
            mTextWaitingTip.setText(R.string.network_bad);
        }
    }

    private void initViews() {
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.bookgroup_removebook);
        mTextCountTop = (TextView) findViewById(R.id.tv_bookgroup_remove);
        mTextRemoveBtn = (TextView) findViewById(R.id.text_bookgroupremove_removebtn);
        mListView = (XListView) findViewById(R.id.listview_bookgroupremove);

        mTextCountTop.setVisibility(View.VISIBLE);
        findViewById(R.id.vg_actionbar_right).setOnClickListener(this);

        mTextRemoveBtn.setOnClickListener(this);

        mLayoutWaiting = (RelativeLayout) findViewById(R.id.layout_bookgroupremove_waiting);
        mProgressWaiting = (ProgressBar) findViewById(R.id.progress_bookgroupremove_waiting);
        mTextWaitingTip = (TextView) findViewById(R.id.text_bookgroupremove_waiting);
        // Pull to refresh resets mMinId to "0" and asks for a refresh; load more keeps the current
        // cursor so the server continues after the last loaded item.
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    mListView.stopRefresh();
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                mMinId = "0";
                BookGroupApi.getInstance().getMyBookList(
                        DraftManager.getInstance().getUserIdNumberOrZero(),
                        mBookGroupId,
                        "0",
                        mMinId,
                        true,
                        mListener);
            }

            @Override
            public void onLoadMore() {
                // Ignores a second load more while one is still running, so the same page is not
                // requested and appended twice.
                if (mListView.isLoadingMore()) {
                    AppLog.logError("", "载入中.............");
                    return;
                }
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    mListView.stopLoadMore();
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                BookGroupApi.getInstance().getMyBookList(
                        DraftManager.getInstance().getUserIdNumberOrZero(),
                        mBookGroupId,
                        "0",
                        mMinId,
                        false,
                        mListener);
            }
        });
    }

    /**
     * One callback serves both the list requests and the removal request. Each result is dropped
     * when the activity is no longer in the stack, so no views are touched after it has gone.
     */
    private BookGroupCallback mListener = new BookGroupCallback() {
        @Override
        public void onMyBookListResult(final boolean success, final BookGroupBookListOfMine result, final boolean isRefresh) {
            super.onMyBookListResult(success, result, isRefresh);
            if (!ActivityStackUtils.isActivityInStack(BookGroupDetailRemoveBookActivity.this)) {
                return;
            }
            // Results may arrive off the main thread, and the list, toasts and layouts must only
            // be changed on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stops whichever indicator the request started, on success and on failure
                    // alike.
                    if (isRefresh) {
                        mListView.stopRefresh();
                    } else {
                        mListView.stopLoadMore();
                    }
                    if (!success) {
                        // A failed refresh with nothing loaded yet replaces the list with an error
                        // message; with a list already shown, or on a failed load more, only a
                        // toast appears and the current books stay.
                        if (isRefresh) {
                            if (mBookList == null) {
                                mLayoutWaiting.setVisibility(View.VISIBLE);
                                mProgressWaiting.setVisibility(View.INVISIBLE);
                                mTextWaitingTip.setText(R.string.bookgroup_remove_getfailed);
                                mListView.setVisibility(View.GONE);
                            } else {
                                // toast
                                ToastUtil.showToast(R.string.bookgroup_remove_getfailed);
                            }
                        } else {
                            // toast
                            ToastUtil.showToast(R.string.bookgroup_remove_getfailed);
                        }
                    } else {
                        // Assumes a successful result always carries a non-null fontlist; a null
                        // result or an empty page takes the else branch.
                        if (result != null && result.fontlist.size() > 0) {
                            if (isRefresh) {
                                mBookList = result;
                            } else {
                                // Load more appends to the same mBookList the adapter was built
                                // from; refreshList then regroups it into rows.
                                mBookList.fontlist.addAll(result.fontlist);
                            }
                            // 绑定页面
                            refreshList(isRefresh);
                            // minId
                            mMinId = "" + mBookList.fontlist.get(mBookList.fontlist.size()-1).info_id;
                        } else {
                            // An empty refresh shows the "no books" message in place of the list;
                            // an empty load more only says there is nothing more.
                            if (isRefresh) {
                                mLayoutWaiting.setVisibility(View.VISIBLE);
                                mProgressWaiting.setVisibility(View.INVISIBLE);
                                mTextWaitingTip.setText(R.string.bookgroup_remove_null);
                                mListView.setVisibility(View.GONE);
                            } else {
                                // toast
                                ToastUtil.showToast(R.string.bookgroup_remove_nomore);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onRemoveFontResult(final boolean success, final RequestResponse response) {
            super.onRemoveFontResult(success, response);
            if (!ActivityStackUtils.isActivityInStack(BookGroupDetailRemoveBookActivity.this)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides the loading dialog opened when the removal was confirmed.
                    LoadingDialog.getInstance(BookGroupDetailRemoveBookActivity.this).dismiss();
                    // The screen closes either way; only a response that reports success returns
                    // RESULT_OK to the caller.
                    if (response != null && response.isSuccess()) {
                        // 移除成功
                        ToastUtil.showToast(R.string.bookgroup_remove_success);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        // 移除失败
                        ToastUtil.showToast(R.string.bookgroup_remove_failed);
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                }
            });
        }
    };

    /**
     * 绑定UI
     * @param isRefresh
     */
    private void refreshList(boolean isRefresh) {
        // A refresh may bring a different set of books, so the selection and both flags are reset
        // and a fresh adapter is built.
        if (isRefresh) {
            mRightTopStateAll = false;
            mAllSelected = false;
            // 重新创建
            mBookSelected = new ArrayList<String>();
            // 初始化check按钮显示
            refreshRightTopBtnShow();
            if (mBookList != null && mBookList.fontlist != null && mBookList.fontlist.size() > 0) {
                // 条目显示
                mListView.setVisibility(View.VISIBLE);
                mLayoutWaiting.setVisibility(View.GONE);
                mAdapter = new BookGroupDetailRemoveBookActivityListAdapter(this, mBookList);
                mListView.setAdapter(mAdapter);
                mListView.setPullLoadEnable(true);
            } else {
                // 没有数据的情况下
                mListView.setVisibility(View.GONE);
                mLayoutWaiting.setVisibility(View.VISIBLE);
                mProgressWaiting.setVisibility(View.GONE);
                mTextWaitingTip.setText(R.string.bookgroup_removebook_null);
            }

        } else {
            // 刷新
            mAdapter.setBooksList(mBookList);;
            // setBooksList has already regrouped the appended list into rows; this redraws them.
            mAdapter.notifyDataSetChanged();
            mListView.setPullLoadEnable(true);
        }
        // Runs on both paths so the bottom button color matches the selection left after a
        // refresh.
        refreshRemoveBtnState();
    }

    /**
     * Each list row holds up to two books side by side, so the row count is about half the book
     * count.
     */
    private class BookGroupDetailRemoveBookActivityListAdapter extends BaseAdapter
    {
        private Context mContext;
        private BookGroupBookListOfMine mBooksListData;
        private LayoutInflater mInflater;
        /**
         * Each element is a two-slot array; slot 1 stays null when the last book has no partner.
         */
        private ArrayList<BookGroupBookListOfMineItem[]> mBookData;

        private void initData() {
            mBookData =  new ArrayList<BookGroupBookListOfMineItem[]>();
            // With no data the row list stays empty and getCount returns 0.
            if (mBooksListData == null || mBooksListData.fontlist.size() <= 0) {
            } else {
                // books are grouped two per row
                BookGroupBookListOfMineItem[] curItem = null;
                // Even indexes open a new pair and odd indexes close it. With 5 books: i=0 opens
                // [b0], i=1 adds [b0,b1], i=2 opens [b2], i=3 adds [b2,b3], i=4 opens [b4,null]
                // and, being last, adds it, giving 3 rows.
                for (int i=0; i<mBooksListData.fontlist.size(); i++) {
                    if (i%2 == 0) {
                        curItem = new BookGroupBookListOfMineItem[2];
                        curItem[0] = mBooksListData.fontlist.get(i);
                        if (i == mBooksListData.fontlist.size()-1) {
                            mBookData.add(curItem);
                        }
                    } else {
                        curItem[1] = mBooksListData.fontlist.get(i);
                        mBookData.add(curItem);
                    }
                }
            }
        }

        /**
         * Replaces the data and rebuilds the rows; the caller must still call notifyDataSetChanged
         * to redraw.
         */
        public void setBooksList(BookGroupBookListOfMine books) {
            mBooksListData = books;
            initData();
        }
        
        public BookGroupDetailRemoveBookActivityListAdapter(Context context, BookGroupBookListOfMine data) {
            mContext = context;
            mBooksListData = data;
            mInflater = LayoutInflater.from(mContext);
            initData();
        }
        
        @Override
        public int getCount() {
            if (mBookData == null) {
                return 0;
            }
            return mBookData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the pair; getView reads mBookData directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppLog.logError("", "position=" + position);
            // Reuses the holder stored in a recycled view's tag; a fresh view is inflated only
            // when no holder is available.
            ViewHolder viewHolder = convertView == null ? null : (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                AppLog.logVerbose("", "why viewHolder is null ?, position=" + position);
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.xlistview_bookitem_layout_bookgroupremove, null);
                viewHolder.imageOne = (ImageView) convertView.findViewById(R.id.img_bookgroupremovefontitem_one);
                viewHolder.imageTwo = (ImageView) convertView.findViewById(R.id.img_bookgroupremovefontitem_two);
                viewHolder.textOne = (TextView) convertView.findViewById(R.id.text_bookgroupremovefontitem_one);
                viewHolder.textTwo = (TextView) convertView.findViewById(R.id.text_bookgroupremovefontitem_two);
                viewHolder.layoutOne = (RelativeLayout) convertView.findViewById(R.id.layout_bookgroupremovefontitem_one);
                viewHolder.layoutTwo = (RelativeLayout) convertView.findViewById(R.id.layout_bookgroupremovefontitem_two);
                viewHolder.selectedOne = (ImageView) convertView.findViewById(R.id.img_bookgroupremovefontitem_one_selected);
                viewHolder.selectedTwo = (ImageView) convertView.findViewById(R.id.img_bookgroupremovefontitem_two_selected);
                // Each cell is made square at half the screen width and padded on all four sides
                // by the width_3 dimension, e.g. a 1080 px wide screen gives 540 by 540 cells.
                int mIntItemLeftAndRightPadding = (int)FontApplication.getInstance().getResources().getDimension(R.dimen.width_3);
                int mIntItemLayoutSize = DisplayUtils.getScreenWidth()/2;
                ViewGroup.LayoutParams params = viewHolder.layoutOne.getLayoutParams();
                params.width = mIntItemLayoutSize;
                params.height = mIntItemLayoutSize;
                viewHolder.layoutOne.setLayoutParams(params);
                viewHolder.layoutOne.setPadding(mIntItemLeftAndRightPadding,
                        mIntItemLeftAndRightPadding,
                        mIntItemLeftAndRightPadding,
                        mIntItemLeftAndRightPadding);
                ViewGroup.LayoutParams paramsTwo = viewHolder.layoutTwo.getLayoutParams();
                paramsTwo.width = mIntItemLayoutSize;
                paramsTwo.height = mIntItemLayoutSize;
                viewHolder.layoutTwo.setLayoutParams(paramsTwo);
                viewHolder.layoutTwo.setPadding(mIntItemLeftAndRightPadding,
                        mIntItemLeftAndRightPadding,
                        mIntItemLeftAndRightPadding,
                        mIntItemLeftAndRightPadding);
                convertView.setTag(viewHolder);
                // The title texts are hidden for every row; only covers and selection marks are
                // shown.
                viewHolder.textOne.setVisibility(View.GONE);
                viewHolder.textTwo.setVisibility(View.GONE);
            }
            final BookGroupBookListOfMineItem[] pair = mBookData.get(position);
            // An empty slot is made INVISIBLE rather than GONE, so it still takes its space and a
            // lone last book keeps its half-width place.
            if (pair[0] == null) {
                viewHolder.layoutOne.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.layoutOne.setVisibility(View.VISIBLE);
                QsHelper.getImageHelper().createRequest().load(pair[0].pic_url).into(viewHolder.imageOne);
                // The mark is set from mBookSelected on every bind, so a recycled row never keeps
                // the previous row's mark.
                viewHolder.selectedOne.setImageResource(mBookSelected.contains(""+pair[0].font_id)?R.drawable.ic_book_selecte_p:R.drawable.ic_book_selecte_n);
                // The listener is set again on every bind so it captures this row's pair. A tap
                // toggles the id in the selection and redraws all rows.
                viewHolder.layoutOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBookSelected.contains(""+pair[0].font_id)) {
                            addRemoveBookSelected(""+pair[0].font_id, false);
                        } else {
                            addRemoveBookSelected(""+pair[0].font_id, true);
                        }
                        BookGroupDetailRemoveBookActivityListAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            // Same handling as the first slot for the right-hand book of the pair.
            if (pair[1] == null) {
                viewHolder.layoutTwo.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.layoutTwo.setVisibility(View.VISIBLE);
                QsHelper.getImageHelper().createRequest().load(pair[1].pic_url).into(viewHolder.imageTwo);
                viewHolder.selectedTwo.setImageResource(mBookSelected.contains(""+pair[1].font_id)?R.drawable.ic_book_selecte_p:R.drawable.ic_book_selecte_n);
                viewHolder.layoutTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBookSelected.contains(""+pair[1].font_id)) {
                            addRemoveBookSelected(""+pair[1].font_id, false);
                        } else {
                            addRemoveBookSelected(""+pair[1].font_id, true);
                        }
                        BookGroupDetailRemoveBookActivityListAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }
        
        private class ViewHolder {
            ImageView imageOne;
            ImageView imageTwo;
            TextView textOne;
            TextView textTwo;
            RelativeLayout layoutOne;
            RelativeLayout layoutTwo;
            ImageView selectedOne;
            ImageView selectedTwo;
        }
    }

    /**
     * With true, ticks every book loaded so far (only pages already fetched) and skips duplicate
     * ids; with false, clears the selection but leaves mRightTopStateAll set, so the label still
     * reads "All".
     */
    private void addAll(boolean type) {
        if (type) {
            mAllSelected = true;
            mRightTopStateAll = true;
            // 重新创建
            mBookSelected = new ArrayList<String>();
            if (mBookList != null && mBookList.fontlist != null) {
                for (BookGroupBookListOfMineItem i : mBookList.fontlist) {
                    if (!mBookSelected.contains(""+i.font_id)) {
                        mBookSelected.add(""+i.font_id);
                    }
                }
            }
        } else {
            mAllSelected = false;
            mBookSelected = new ArrayList<String>();
        }
        refreshRightTopBtnShow();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Redraws the counter, the list marks and the bottom button, since all three depend on the
        // new selection.
        refreshRemoveBtnState();;
    }

    /**
     * 更新底部删除按钮的状态
     */
    private void refreshRemoveBtnState() {
        // Red text while at least one book is ticked, grey when none is; the button still responds
        // when grey and shows a toast.
        if (mBookSelected != null && mBookSelected.size() > 0) {
            mTextRemoveBtn.setTextColor(0xffdc4335);
        } else {
            mTextRemoveBtn.setTextColor(0xff999999);
        }
    }

    /**
     * 添加或移除某个font
     * @param id
     * @param isAdd
     */
    private void addRemoveBookSelected(String id, boolean isAdd) {
        // Any single tap leaves "All" mode so the counter shows a number again; unticking a book
        // also means not everything is selected any more.
        if (mRightTopStateAll) mRightTopStateAll = false;
        if (!isAdd) mAllSelected = false;
        try{
            if (isAdd) {
                mBookSelected.add(id);
            } else {
                // remove(Object) drops the first string equal to the id; ids are only added when
                // absent, so there is at most one.
                mBookSelected.remove(id);
            }
            refreshRightTopBtnShow();
        }catch (Exception e) {
            e.printStackTrace();
        }
        refreshRemoveBtnState();
    }

    /**
     * 更新右上角区域数量文本
     */
    private void refreshRightTopBtnShow() {
        // Hidden when nothing is ticked and "All" mode is off; in "All" mode the label reads "All"
        // even when nothing is ticked.
        if (!(mBookSelected.size() > 0 || mRightTopStateAll)) {
            mTextCountTop.setVisibility(View.GONE);
            return;
        }
        if (mRightTopStateAll) {
            mTextCountTop.setVisibility(View.VISIBLE);
            mTextCountTop.setText("All");
            return;
        }
        mTextCountTop.setVisibility(View.VISIBLE);
        mTextCountTop.setText(""+mBookSelected.size());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vg_actionbar_left:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.vg_actionbar_right:
                // First tap only switches the label to "All". In "All" mode taps alternate: select
                // every loaded book, then clear, then select again, because addAll(false) keeps
                // the "All" label.
                if (mRightTopStateAll) {
                    if (mAllSelected) {
                        addAll(false);
                    } else {
                        addAll(true);
                    }
                } else {
                    mRightTopStateAll = true;
                    refreshRightTopBtnShow();
                }
                break;
            case R.id.text_bookgroupremove_removebtn:
                // With nothing ticked no request is sent and no dialog is shown.
                if (mBookSelected.size() <= 0) {
                    ToastUtil.showToast(R.string.bookgroup_remove_nullselected);
                } else {
                    if (!DeviceUtils.isNetworkConnected(BookGroupDetailRemoveBookActivity.this)) {
                        ToastUtil.showToast(R.string.net_alert);
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(BookGroupDetailRemoveBookActivity.this)
                            .setTitle(R.string.dlg_alarm)
                            .setMessage(R.string.bookgroup_remove_tipalert)
                            .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The loading dialog stays up until onRemoveFontResult
                                    // dismisses it.
                                    LoadingDialog.getInstance(BookGroupDetailRemoveBookActivity.this).show("", true, false, null, null);
                                    // Joins the ids with commas and cuts the trailing one, e.g.
                                    // "12" and "7" give "12,7," and then "12,7"; the selection was
                                    // checked non-empty above, so the cut has a character to
                                    // remove.
                                    String ids = "";
                                    for (String item : mBookSelected) {
                                        ids += item + ",";
                                    }
                                    ids = ids.substring(0, ids.length()-1);
                                    AppLog.logError("", "remove ids = " + ids);
                                    // The result comes back through mListener.onRemoveFontResult,
                                    // which closes the screen.
                                    BookGroupApi.getInstance().removeFontFromSet(
                                            mBookGroupId,
                                            DraftManager.getInstance().getUserIdNumberOrZero(),
                                            ids,
                                            mListener);
                                }
                            }).setNegativeButton(R.string.cancel, null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
        }
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
    
    @Override
    public int layoutId() {
        return R.layout.activity_bookgroup_removebook;
    }
}
