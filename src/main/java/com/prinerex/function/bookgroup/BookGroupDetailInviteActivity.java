/*
 * Lets the user pick people to invite to a book group, either from their friend list or from a
 * user search, both loaded page by page through BookGroupApi. initData reads the group id, builds
 * the views and asks for the first friend page. Pull-to-refresh asks for page 1 again, and
 * load-more asks for the next page. Both use search results once a search reply has arrived and
 * the box holds text, and the friend list otherwise. Every reply comes back to mListener, which on
 * the UI thread either installs a new adapter for a first page or appends a later page and
 * advances that list's page counter. Editing the box drops stored search results and hides the
 * list.
 */
package com.prinerex.function.bookgroup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bean.BookGroupFriendList;
import com.prinerex.bean.BookGroupUserList;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.commonlogic.EditTextWatcher;
import com.prinerex.old.DraftManager;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.EditTextLimiter;
import com.prinerex.view.ToastUtil;
import com.prinerex.view.XListView;

public class BookGroupDetailInviteActivity extends BaseABActivity implements View.OnClickListener {
    /**
     * Intent extra key for the group id. initData turns the extra's value into a string and parses
     * it, so the extra need not be stored as an int.
     */
    public static final String TAG_BookGroup_Id = "bookgroup_id";

    private EditText mEditSearch; // 输入搜索的控件
    private ImageView mImgClear; // 清空输入的按钮


    private int mBookGroupId; // 书友圈id
    private int mPageIdx;
    /**
     * Next friend page to request. It starts at 1, is advanced only after a non-empty page
     * arrives, and is reset to 1 by pull-to-refresh.
     */
    private int mPageIndexFriendToGet = 1; // 获得好友列表的pageIndex
    /**
     * Set only when a non-empty first friend page arrives. While it is still null, a failed first
     * page shows the failure text in the waiting layout instead of a toast.
     */
    private BookGroupFriendList mFriendList;//获得的好友列表
    private RelativeLayout mLayoutWaitingViews;//当列表没有数据的时候等待的布局
    private ProgressBar mProgressBarLoading;//进度条
    private TextView mTextTip; // 提示信息
    private XListView mListView;
    private BookGroupDetailInviteActivityFriendAdapter mAdapterFriend;
    private BookGroupDetailInviteActivityUserAdapter mAdapterUser;
    /**
     * Becomes true on every search reply, even a failed one, and is never reset here. After the
     * first search reply, only an empty search box sends refresh and load-more back to the friend
     * list.
     */
    private boolean mSearched; // 是否已经进行了搜索，默认为false
    private boolean mSearching;//正在搜索

    /**
     * Next search page to request. doSearch and refresh reset it to 1, and each non-empty search
     * page advances it.
     */
    private int mPageIndexSearchToGet = 1;//请求搜索到的用户的第 page页
    /**
     * Null means there are no current search results. Every edit of the box and every new query in
     * doSearch clears it, which makes the next search send a fresh request.
     */
    private BookGroupUserList mSearchedUserList; // 搜索到的用户列表

    /**
     * Text of the last search sent. doSearch stores it trimmed, while refresh and load-more
     * overwrite it with the box text as typed.
     */
    private String sSearchContent; // 正在搜索的内容
    /**
     * Shared by all friend and search requests. Each reply handler first checks that the activity
     * is still on the stack and then posts its work to the UI thread, because the views may only
     * be changed there.
     */
    private BookGroupCallback mListener = new BookGroupCallback() {
        @Override
        public void onFriendListResult(final boolean isSuccess, final BookGroupFriendList result,
                                       final boolean onlyFirst) {

            super.onFriendListResult(isSuccess, result, onlyFirst);
            if (!ActivityStackUtils.isActivityInStack(BookGroupDetailInviteActivity.this)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // onlyFirst marks a page-1 request, so it picks which list indicator to stop.
                    // The indicator is stopped before the early return below, so it stops even
                    // when the reply is then ignored.
                    if (onlyFirst) {
                        mListView.stopRefresh();
                    } else {
                        mListView.stopLoadMore();
                    }

                    // While search results are in use, a friend reply does not replace the list.
                    if (mSearched && !TextUtils.isEmpty(mEditSearch.getText())) {
                        return;
                    }
                    if (isSuccess && result != null) {
                        if (result.friends != null && result.friends.size() > 0) {
                            mLayoutWaitingViews.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            // A first page replaces the stored list and gets a fresh adapter,
                            // which also discards any search adapter that was set on the list.
                            if (onlyFirst) {
                                mFriendList = result;
                                mAdapterFriend = new BookGroupDetailInviteActivityFriendAdapter(
                                        BookGroupDetailInviteActivity.this, mFriendList, mBookGroupId);
                                mListView.setAdapter(mAdapterFriend);
                            } else {
                                // A later page is appended in place. This relies on mFriendList
                                // and mAdapterFriend from an earlier first page.
                                mFriendList.friends.addAll(result.friends);
                                mAdapterFriend.notifyDataSetChanged(mFriendList);
                            }
                            // For example, the first page arrives with the counter at 1 and leaves
                            // it at 2, load-more then requests page 2 and leaves it at 3, and
                            // refresh sets it back to 1.
                            mPageIndexFriendToGet++;
                            AppLog.logError("", "mPageIndexFriendToGet ++");
                            mListView.setPullLoadEnable(true);
                        } else {
                            // 如果返回空列表
                            if (onlyFirst) {
                                // An empty first page shows the waiting layout with the progress
                                // bar hidden and no tip text.
                                mListView.setVisibility(View.GONE);
                                mLayoutWaitingViews.setVisibility(View.VISIBLE);
                                mProgressBarLoading.setVisibility(View.INVISIBLE);
                                mTextTip.setText("");
                            } else {
                                // An empty later page only shows a toast and leaves the counter
                                // unchanged, so the next load-more asks for the same page again.
                                ToastUtil.showToast(R.string.bookgroup_invite_getfriend_nomore);
                            }
                        }
                    } else {
                        if (onlyFirst) {
                            // A failed first page replaces the screen only when no friend list was
                            // ever loaded; otherwise the loaded list stays and a toast reports the
                            // failure.
                            if (mFriendList == null) {
                                mListView.setVisibility(View.GONE);
                                mLayoutWaitingViews.setVisibility(View.VISIBLE);
                                mProgressBarLoading.setVisibility(View.INVISIBLE);
                                mTextTip.setText(R.string.bookgroup_invite_getfriendlistfailed);
                            } else {
                                ToastUtil.showToast(R.string.bookgroup_invite_getfriendlistfailed);
                            }

                        } else {
                            ToastUtil.showToast(R.string.bookgroup_invite_getfriendlistfailed);
                        }
                    }
                }
            });
        }

        @Override
        public void onUserListResult(final boolean isSuccess, final BookGroupUserList result,
                                     final boolean onlyFirst, final String originSearchText) {
            super.onUserListResult(isSuccess, result, onlyFirst, originSearchText);
            if (!ActivityStackUtils.isActivityInStack(BookGroupDetailInviteActivity.this)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set before the success and staleness checks, so even a failed or outdated
                    // search reply switches refresh and load-more to search mode while the box
                    // holds text.
                    mSearched = true;
                    if (onlyFirst) {
                        mListView.stopRefresh();
                    } else {
                        mListView.stopLoadMore();
                    }
                    if (isSuccess) {
                        try {
                            // Compares the current box text with the text this reply was requested
                            // for, both trimmed. Replies for an older query are dropped before they
                            // can replace the list.
                            if (!((getSearchTextNow() + "").trim().equals((originSearchText + "").trim()))) {
                                // 搜索内容已变化，丢弃过期的结果
                                AppLog.logError("", "搜索延迟");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (result != null && result.users != null && result.users.size() > 0) {

                            if (mLayoutWaitingViews.getVisibility() == View.VISIBLE) {
                                mLayoutWaitingViews.setVisibility(View.GONE);
                            }
                            mListView.setVisibility(View.VISIBLE);
                            // A first search page gets its own adapter, which replaces the friend
                            // adapter on the list; later pages are appended to the stored results.
                            if (onlyFirst) {
                                mSearchedUserList = result;
                                mAdapterUser = new BookGroupDetailInviteActivityUserAdapter(
                                        BookGroupDetailInviteActivity.this, mSearchedUserList, mBookGroupId);
                                mListView.setAdapter(mAdapterUser);
                            } else {
                                mSearchedUserList.users.addAll(result.users);
                                mAdapterUser.notifyDataSetChanged(mSearchedUserList);
                            }
                            mPageIndexSearchToGet++;
                            mListView.setPullLoadEnable(true);
                        } else {
                            if (onlyFirst) {
                                // An empty first search page shows the "nothing found" tip in the
                                // waiting layout. The tip view is made visible here because that
                                // layout may have been in another state.
                                mLayoutWaitingViews.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                                mProgressBarLoading.setVisibility(View.INVISIBLE);
                                mTextTip.setVisibility(View.VISIBLE);
                                mTextTip.setText(R.string.bookgroup_invite_searched_null);

                            } else {
                                ToastUtil.showToast(R.string.bookgroup_invite_searched_nomore);
                            }
                        }
                    } else {
                        // Failure replies skip the staleness check above, so a failure for an
                        // older query still updates the screen.
                        if (onlyFirst) {
                            mLayoutWaitingViews.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            mProgressBarLoading.setVisibility(View.INVISIBLE);
                            mTextTip.setText(R.string.bookgroup_invite_searched_failed);
                        } else {
                            ToastUtil.showToast(R.string.bookgroup_invite_searched_failed);
                        }
                    }

                }
            });
        }


    };


    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_bookgroup_invite;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundleExtras = getIntent().getExtras();
        // Without the group id extra the screen cannot make any request, so it closes at once.
        if (bundleExtras != null && bundleExtras.containsKey(TAG_BookGroup_Id)) {
            mBookGroupId = DisplayUtils.parseInt(String.valueOf(bundleExtras
                    .get(TAG_BookGroup_Id)));
            initViews();
            // When offline, no request is sent. The waiting layout keeps showing the network tip
            // until the user refreshes.
            if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                // 如果网络错误
                mProgressBarLoading.setVisibility(View.INVISIBLE);
                mTextTip.setText(R.string.network_bad);
            } else {
                BookGroupApi.getInstance().getFriendList(
                        DraftManager.getInstance().getUserIdNumberOrZero(), mBookGroupId, mPageIndexFriendToGet,
                        true, this.mListener);
            }

        } else {
            finish();
        }
    }

    private void initViews() {
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.bookgroup_invite);

        findViewById(R.id.btn_bookgroupinvite_dosearch).setOnClickListener(this);
        mEditSearch = ((EditText) findViewById(R.id.edit_bookgroupinvite_search));
        mImgClear = (ImageView) findViewById(R.id.img_bookgroupinvite_search_clear);
        mLayoutWaitingViews = (RelativeLayout) findViewById(R.id.layout_bookgroupinvite_waiting);
        mProgressBarLoading = (ProgressBar) findViewById(R.id.progress_bookgroupinvite_waiting);
        mTextTip = (TextView) findViewById(R.id.text_bookgroupinvite_waiting);
        mListView = (XListView) findViewById(R.id.listview_bookgroupinvite);

        mImgClear.setOnClickListener(this);
        // The watcher handed to the limiter shows the clear button only while the box holds text.
        new EditTextLimiter().setLimit(mEditSearch, this.getString(R.string.str_searchFriendsActivity_long),
                20, null, new EditTextWatcher() {
                    @Override
                    public void afterChanged() {
                        if (!TextUtils.isEmpty(mEditSearch.getText())) {
                            mImgClear.setVisibility(View.VISIBLE);
                        } else {
                            mImgClear.setVisibility(View.GONE);
                        }
                    }
                });

        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including clearing the box, drops the stored search results and hides
                // the list. Searching the same text again then sends a new request.
                mSearchedUserList = null;
                mListView.setVisibility(View.GONE);
            }
        });

        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action runs the same search as the button, and consumes
                // the event only for that action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });

        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    mListView.stopRefresh();
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                // The mode check matches the one in the friend reply handler, which ignores friend
                // replies while it holds. A refresh therefore always lands in the list that is
                // currently shown.
                if (mSearched && !TextUtils.isEmpty(mEditSearch.getText())) {
                    // 如果已经进行了搜索
                    sSearchContent = mEditSearch.getText().toString();
                    mPageIndexSearchToGet = 1;

                    BookGroupApi.getInstance().searchUserList(DraftManager.getInstance()
                                    .getUserIdNumberOrZero(), mBookGroupId, sSearchContent,
                            mPageIndexSearchToGet,
                            true, mListener);

                } else {
                    // 如果没有进行搜索
                    mPageIndexFriendToGet = 1;
                    BookGroupApi.getInstance().getFriendList(
                            DraftManager.getInstance().getUserIdNumberOrZero(), mBookGroupId, mPageIndexFriendToGet,
                            true, mListener);
                }

            }

            @Override
            public void onLoadMore() {
                // Returns early when the list reports a load already in progress, so that request
                // is not sent twice.
                if (mListView.isLoadingMore()) {
                    AppLog.logError("", "载入中.............");
                    return;
                }
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    mListView.stopLoadMore();
                    ToastUtil.showToast(R.string.network_bad);
                    return;
                }
                // Load-more reuses the current page counter of the chosen mode, which the reply
                // handlers advance only after a non-empty page.
                if (mSearched && !TextUtils.isEmpty(mEditSearch.getText())) {
                    // 如果已经进行了搜索
                    sSearchContent = mEditSearch.getText().toString();
                    BookGroupApi.getInstance().searchUserList(DraftManager.getInstance()
                                    .getUserIdNumberOrZero(), mBookGroupId, sSearchContent,
                            mPageIndexSearchToGet, false, mListener);
                } else {
                    // 如果没有进行搜索
                    BookGroupApi.getInstance().getFriendList(
                            DraftManager.getInstance().getUserIdNumberOrZero(), mBookGroupId, mPageIndexFriendToGet,
                            false, mListener);
                }


            }
        });

        mListView.setXListViewOnTouchListener(new XListView.IXListViewOnTouchListener() {
            @Override
            public void onTouchDown() {
                // Touching the list hides the soft keyboard so it does not cover the results.
                AppVersionUtil.hideSoftInput(BookGroupDetailInviteActivity.this);
            }
        });
        mListView.setXListViewOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is also hidden each time scrolling comes to rest.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    AppVersionUtil.hideSoftInput(BookGroupDetailInviteActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Does nothing but show a toast when offline or when the box is empty. Otherwise it hides the
     * keyboard before deciding whether a request is needed.
     */
    private void doSearch() {
        if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
            ToastUtil.showToast(R.string.network_bad);
            return;
        }
        if (TextUtils.isEmpty(mEditSearch.getText())) {
            ToastUtil.showToast(R.string.str_searchFriendsActivity_not_null);
            return;
        }
        AppVersionUtil.hideSoftInput(this);
        String searchContent = mEditSearch.getText().toString().trim();
        // Searching the same trimmed text again sends nothing while its results are kept. A changed
        // query, or results that were dropped, clears the results, shows the loading state and
        // requests page 1.
        if (!searchContent.equals("" + sSearchContent) || mSearchedUserList == null) {
            sSearchContent = searchContent;
            mSearchedUserList = null;
            mListView.setVisibility(View.GONE);
            mLayoutWaitingViews.setVisibility(View.VISIBLE);
            mProgressBarLoading.setVisibility(View.VISIBLE);
            mTextTip.setText(R.string.tip_loading);
            mPageIndexSearchToGet = 1;
            BookGroupApi.getInstance().searchUserList(DraftManager.getInstance().getUserIdNumberOrZero(),
                    mBookGroupId, sSearchContent, mPageIndexSearchToGet, true, mListener);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                // 返回
                finish();
                break;
            case R.id.btn_bookgroupinvite_dosearch:
                // 搜索
                doSearch();
                break;

            case R.id.img_bookgroupinvite_search_clear:
                //清空输入框
                mEditSearch.setText("");
                sSearchContent = "";
                break;
            default:
                break;
        }
    }

    /**
     * Never returns null, so the reply handler can trim and compare its result directly.
     */
    private String getSearchTextNow() {
        if (!TextUtils.isEmpty(mEditSearch.getText())) {
            return mEditSearch.getText().toString();
        } else {
            return "";
        }
    }



}
