/*
 * Shows a ranking list of copies for one book, with a top-three header and the current user's own
 * row. On start it checks the network and, when the list type is "1", asks the presenter for
 * ranking data keyed by mId. The presenter answers through one of the refreshListShow overloads on
 * the main thread, which either shows an empty state or stores the list and rebuilds the screen
 * through refreshList. Tapping an avatar opens that user's home page, and tapping an entry opens
 * its copy detail. The copy button downloads the book and opens a writing screen. The view fields
 * and mCopyType/mId are filled by CopyListViewBinder.
 */
package com.prinerex.function.copybook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bookcopydetail.BookCopyDetailActivity;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.event.PairEvents.BookCopyDeleteEvent;
import com.prinerex.common.http.model.resp.ModelBookCopyUserList;
import com.prinerex.common.http.model.resp.ModelChallengeRankingList;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.BookDownloadUtil;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.function.copybook.adapter.AdapterCopyList;
import com.prinerex.function.copybook.presenter.CopyListActivityPresenter;
import com.prinerex.function.writing.CopyWritingActivity;
import com.prinerex.function.writing.CopybookChallengeActivity;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.DeviceUtils;
import com.prinerex.view.LoadingDialog;
import com.prinerex.view.StarsShowView;
import com.prinerex.view.ToastUtil;
import com.prinerex.view.XListView;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.greenrobot.eventbus.Subscribe;

@Presenter(CopyListActivityPresenter.class)
public class CopyListActivity extends BaseABActivity<CopyListActivityPresenter> implements View.OnClickListener {

    /**
     * The package-private view fields below are assigned by CopyListViewBinder from the layout ids
     * of the same name. The groups numbered 1, 2 and 3 hold the first, second and third place
     * header slots.
     */
    LinearLayout vg_container_1;
    LinearLayout vg_container_2;
    LinearLayout vg_container_3;
    ImageView iv_user_header_1;
    ImageView iv_user_header_2;
    ImageView iv_user_header_3;
    TextView tv_user_name_1;
    TextView tv_user_name_2;
    TextView tv_user_name_3;
    StarsShowView ssv_starts_1;
    StarsShowView ssv_starts_2;
    StarsShowView ssv_starts_3;
    TextView tv_score_1;
    TextView tv_score_2;
    TextView tv_score_3;
    TextView tv_comb_1;
    TextView tv_comb_2;
    TextView tv_comb_3;

    /**
     * Prompt shown when the user has no score of their own; its button starts doCopy through
     * onClick.
     */
    LinearLayout layout_copylist_notmine;
    TextView tv_copylist_docopy;

    /**
     * The current user's own row, filled from the user_* fields of the response together with
     * UserConfig.
     */
    RelativeLayout layout_copylist_mine;
    TextView copyitem_rank;
    TextView copyitem_name;
    TextView copyitem_score;
    ImageView copyitem_photo;
    StarsShowView copyitem_stars;


    private XListView mListView ;
    private AdapterCopyList mAdapterAll;
    /**
     * Last list received from the presenter. When the header shows, refreshList replaces its
     * copies with a sublist, so afterwards it holds only entries from fourth place on.
     */
    private ModelBookCopyUserList mBookCopiesList;
    private TextView mTextNull;
    private RelativeLayout layout_copylist;

    /**
     * Only "1" makes refreshCopyList request data and makes setJumpCopyClickListener attach
     * listeners; any other value leaves both doing nothing.
     */
    String mCopyType; //1排行榜
    String mId;//bookId

    @Override
    public boolean isOpenEventBus() {
        return super.isOpenEventBus();
    }

    /**
     * A deleted copy triggers a reload of the ranking, so the removed entry drops out of the list.
     */
    @Subscribe public void onEvent(BookCopyDeleteEvent event){
        refreshCopyList();
    }

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initViews();
        // Offline, no request is made: the progress view is hidden and the tip text shows the
        // network error instead.
        if (DeviceUtils.isNetworkConnected(FontApplication.getInstance())) refreshCopyList();
        else {//网络不存在时显示缺省页
            findViewById(R.id.progress_copylist).setVisibility(View.GONE);
            TextView tv = (TextView) findViewById(R.id.text_copylist_tip);
            tv.setText(R.string.index_net_error);
        }
    }

    private void refreshCopyList(){
        // The presenter's answer arrives through refreshListShow, which leads to refreshList.
        if ("1".equals(mCopyType))  getPresenter().requestRankingData(mId);
    }

    private void initViews() {
        findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
        tv_copylist_docopy.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_actionbar_title);
        title.setText("Top100");


        mTextNull = (TextView) findViewById(R.id.text_copylist_null);
        mListView = (XListView) findViewById(R.id.list_copylist);
        layout_copylist = (RelativeLayout) findViewById(R.id.layout_copylist);

        // Starts with a null list and full marks of 1, so the list view has an adapter before any
        // data arrives. Pull refresh and load more are both off, so refreshCopyList is the only
        // reload path.
        mAdapterAll = new AdapterCopyList(this, null, mId, mCopyType, 1, false);
        mListView.setAdapter(mAdapterAll);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
    }

    /**
     * With isRefresh true it builds a new adapter and stops the refresh indicator; with false it
     * pushes data into the existing adapter and stops load-more. Its only caller, showDataList,
     * passes true.
     */
    private void refreshList(boolean isRefresh) {
        LoadingDialog.getInstance(this).dismiss();

        if (layout_copylist.getVisibility() == View.GONE) {
            findViewById(R.id.layout_copylist_waitingviews).setVisibility(View.GONE);
            layout_copylist.setVisibility(View.VISIBLE);
        }
        if (mTextNull.getVisibility() == View.VISIBLE) mTextNull.setVisibility(View.GONE);

        //当>=5个时，展示头三名排行榜
        if (mBookCopiesList.copies.size() >= 5) {
            findViewById(R.id.layout_top).setVisibility(View.VISIBLE);

            setMaxWidth(tv_user_name_1);
            setMaxWidth(tv_user_name_2);
            setMaxWidth(tv_user_name_3);

            if (mBookCopiesList.copies.size() == 1) {//只有一名
                vg_container_1.setVisibility(View.VISIBLE);
                vg_container_2.setVisibility(View.INVISIBLE);
                vg_container_3.setVisibility(View.INVISIBLE);
                showTop3(mBookCopiesList.copies.get(0), vg_container_1, iv_user_header_1, tv_user_name_1,
                        ssv_starts_1, tv_score_1, tv_comb_1);

            } else if (mBookCopiesList.copies.size() == 2) {//只有两名
                vg_container_1.setVisibility(View.VISIBLE);
                vg_container_2.setVisibility(View.VISIBLE);
                vg_container_3.setVisibility(View.INVISIBLE);

                showTop3(mBookCopiesList.copies.get(0), vg_container_1, iv_user_header_1, tv_user_name_1,
                        ssv_starts_1, tv_score_1, tv_comb_1);
                showTop3(mBookCopiesList.copies.get(1), vg_container_2, iv_user_header_2, tv_user_name_2,
                        ssv_starts_2, tv_score_2, tv_comb_2);

            } else {//大于三名
                vg_container_1.setVisibility(View.VISIBLE);
                vg_container_2.setVisibility(View.VISIBLE);
                vg_container_3.setVisibility(View.VISIBLE);

                showTop3(mBookCopiesList.copies.get(0), vg_container_1, iv_user_header_1, tv_user_name_1,
                        ssv_starts_1, tv_score_1, tv_comb_1);
                showTop3(mBookCopiesList.copies.get(1), vg_container_2, iv_user_header_2, tv_user_name_2,
                        ssv_starts_2, tv_score_2, tv_comb_2);
                showTop3(mBookCopiesList.copies.get(2), vg_container_3, iv_user_header_3, tv_user_name_3,
                        ssv_starts_3, tv_score_3, tv_comb_3);

                // subList returns a view backed by the received list, and that view replaces
                // copies in the stored model.
                mBookCopiesList.copies = mBookCopiesList.copies.subList(3, mBookCopiesList.copies.size());
                if (isRefresh) {
                    mAdapterAll = new AdapterCopyList(this, mBookCopiesList.copies, mId, mCopyType, mBookCopiesList.full_marks, true);
                    mListView.setAdapter(mAdapterAll);
                } else {
                    mAdapterAll.notifyDataChanged(mBookCopiesList.copies, true);
                }
            }

        } else {
            findViewById(R.id.layout_top).setVisibility(View.GONE);

            if (isRefresh) {
                mAdapterAll = new AdapterCopyList(this, mBookCopiesList.copies, mId, mCopyType, mBookCopiesList.full_marks, false);
                mListView.setAdapter(mAdapterAll);

            } else {
                mAdapterAll.notifyDataChanged(mBookCopiesList.copies, false);
            }
        }

        //用户自己没有作品
        if (TextUtils.isEmpty(mBookCopiesList.user_score) && "1".equals(mCopyType)) {
            layout_copylist_notmine.setVisibility(View.VISIBLE);
            layout_copylist_mine.setVisibility(View.GONE);

        } else {
            layout_copylist_notmine.setVisibility(View.GONE);
            layout_copylist_mine.setVisibility(View.VISIBLE);

            // Ranks below 10 get a leading zero, so 7 shows "07" and 12 shows "12".
            if (mBookCopiesList.user_order < 10) copyitem_rank.setText("0" + mBookCopiesList.user_order);
            else copyitem_rank.setText("" + mBookCopiesList.user_order);

            copyitem_name.setText(UserConfig.getInstance().nikeName);
            // The combo text appears only when user_combo parses above zero. For example, combo
            // "3" with score "85" gives 连击3/85分, and combo "0" gives just 85分.
            if (DisplayUtils.parseInt(mBookCopiesList.user_combo) > 0) copyitem_score.setText(String.format("连击%s/%s分", mBookCopiesList.user_combo, mBookCopiesList.user_score));
            else copyitem_score.setText(mBookCopiesList.user_score + "分");

            QsHelper.getImageHelper().createRequest().load(UserConfig.getInstance().userPhotoUrl).circleCrop().into(copyitem_photo);
            // Stars are scaled from the parsed user_score against the list's full_marks.
            copyitem_stars.showStars(DisplayUtils.parseInt(mBookCopiesList.user_score), mBookCopiesList.full_marks, StarsShowView.Color_Yellow);

            setJumpHeaderClickListener(copyitem_photo, UserConfig.getInstance().getUserId());
            // The user's own row opens their copy through user_copyid, but only for type "1", as
            // the listener method decides.
            setJumpCopyClickListener(layout_copylist_mine, mBookCopiesList.user_copyid); //设置跳转作品详情点击
        }

        if (isRefresh) mListView.stopRefresh();
        else mListView.stopLoadMore();
    }

    //最长名字为“爱我中华啊”的宽度
    private void setMaxWidth(TextView tv) { tv.setMaxWidth((int) tv.getPaint().measureText("爱我中华啊")); }

    /**
     * Fills one header slot from one entry. The avatar opens the user's home page and the
     * container opens the copy detail. Stars use the list's full_marks, and the combo label is
     * hidden when combo is zero or less.
     */
    private void showTop3(ModelBookCopyUserList.CopiesModel model, LinearLayout vg_container, ImageView iv_user_header,
                          TextView tv_user_name, StarsShowView ssv_starts, TextView tv_score, TextView tv_comb) {
        QsHelper.getImageHelper().createRequest().circleCrop()
                .load(model.user_img_url).circleCrop().into(iv_user_header);
        tv_user_name.setText(model.user_name);
        setJumpHeaderClickListener(iv_user_header, model.user_id);
        setJumpCopyClickListener(vg_container, model.copy_id + "");
        ssv_starts.showStars(model.score, mBookCopiesList.full_marks, StarsShowView.Color_Yellow);
        tv_score.setText(model.score + "分");

        if (model.combo > 0) {
            tv_comb.setText("连击" + model.combo);
            tv_comb.setVisibility(View.VISIBLE);
        } else {
            tv_comb.setVisibility(View.GONE);
        }
    }

    /**
     * Each call replaces the view's click listener. The user id is captured when the listener is
     * set, so later list changes do not affect it.
     */
    private void setJumpHeaderClickListener(View view, final String userId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_user_id", userId);
                QsHelper.intent2Activity(UserHomeActivity.class, bundle);
            }
        });
    }

    /**
     * For list types other than "1" this method sets no listener at all.
     */
    private void setJumpCopyClickListener(View v, final String copyId) {
        if ("1".equals(mCopyType)) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Any exception from building or starting the detail screen is caught and
                    // printed, so the tap does not end the activity.
                    try {
                        Intent intent = new Intent(CopyListActivity.this, BookCopyDetailActivity.class);
                        intent.putExtra("book_id", mId);
                        intent.putExtra("copy_id", copyId);
                        intent.putExtra("from_copylist", true);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                finish();
                break;
            case R.id.tv_copylist_docopy:
                doCopy();
                break;
        }
    }

    @Override protected void onResume() {
        super.onResume();
    }

    /**
     * The presenter calls this on the main thread, as the ThreadPoint annotation asks. Null,
     * missing or empty copies show the empty text, hide the list and the waiting views, and show a
     * network toast.
     */
    @ThreadPoint(ThreadType.MAIN) public void refreshListShow(ModelBookCopyUserList data) {
        if(data!=null && data.copies!=null && data.copies.size()>0){
            showDataList(data);
        }else{
            mListView.stopRefresh();
            mTextNull.setVisibility(View.VISIBLE);
            mTextNull.setText(R.string.copylist_all_null);
            layout_copylist.setVisibility(View.GONE);
            findViewById(R.id.layout_copylist_waitingviews).setVisibility(View.GONE);
            ToastUtil.showToast(R.string.network_bad);
        }
    }

    /**
     * Does the same for the challenge ranking response, unwrapping info before checking copies.
     */
    @ThreadPoint(ThreadType.MAIN) public void refreshListShow(ModelChallengeRankingList data) {
        if (data != null && data.info != null && data.info.copies != null && data.info.copies.size() > 0) {
            showDataList(data.info);
        } else {
            mListView.stopRefresh();
            mTextNull.setVisibility(View.VISIBLE);
            mTextNull.setText(R.string.copylist_all_null);
            layout_copylist.setVisibility(View.GONE);
            findViewById(R.id.layout_copylist_waitingviews).setVisibility(View.GONE);
            ToastUtil.showToast(R.string.network_bad);
        }
    }

    /**
     * Stores the data that refreshList reads and rebuilds the screen as a full refresh.
     */
    private void showDataList(ModelBookCopyUserList data){
        this.mBookCopiesList = data;
        mListView.stopRefresh();
        refreshList(true);
    }

    /**
     * Request code that onActivityResult matches for the writing screen started by doCopy.
     */
    private static final int REQUEST_ID = 10;

    /**
     * BookDownloadUtil downloads the book for mId. On success, modelData true opens the challenge
     * screen with the transform and copy data. Otherwise it opens CopyWritingActivity with the
     * book id and waits for a result. The failed and stopped callbacks do nothing here.
     */
    public void doCopy() {
        BookDownloadUtil.getInstance().startDownloadBookFromList(this, mId, new BookDownloadUtil.BookDownloadListener() {
            @Override
            public void downloadSuccess(boolean modelData, CopyTransformData transformData, CopyData copyData) {
                if (modelData) {
                    Intent intent = new Intent(CopyListActivity.this, CopybookChallengeActivity.class);
                    intent.putExtra("bk_book_transform_data", transformData);
                    intent.putExtra("bk_book_copy_data", copyData);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(CopyListActivity.this, CopyWritingActivity.class);
                    intent.putExtra("book_id", mId);
                    startActivityForResult(intent, REQUEST_ID);
                }
            }

            @Override
            public void downloadFailed() {

            }

            @Override
            public void downloadStoped() {
            }
        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for REQUEST_ID acts: it shows the bookdetail_deleted toast and closes
        // this screen. Other results are ignored.
        if ((requestCode == REQUEST_ID)) if (resultCode == RESULT_OK) { //从书迹页写完字回来
            QsToast.show(R.string.bookdetail_deleted);//被删除
            finish();
            AppLog.logError("", "RESULT_OK");
        }
    }

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override public int layoutId() {
        return R.layout.activity_detailinfo_copylist;
    }
}
