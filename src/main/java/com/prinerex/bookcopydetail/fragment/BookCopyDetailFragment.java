/*
 * Shows the detail page for one copy of a book: a pull-down header holds the copier's avatar,
 * name, time, follow button, the copied picture, rank and star score, and a two-page view pager
 * below it holds a comment list and a favour list. initData reads book_id and copy_id from the
 * arguments, gives both pages the same bundle and asks the presenter for the copy details.
 * refreshInfoShow takes the fetched ModelBookCopyInfo, keeps it in mCopyInfo and fills the header.
 * Clicks, event-bus events and pull-to-refresh all lead back to doRefreshDetail. Follow toggles
 * change mCopyInfo.is_friend before the server answers, and mListener2 reverses the change when
 * the call fails.
 */
package com.prinerex.bookcopydetail.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bean.RequestResponse;
import com.prinerex.bookcopydetail.BookCopyDetailActivity;
import com.prinerex.bookcopydetail.presenter.BookCopyDetailFragmentPresenter;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.base.fragment.BasePullHeaderViewpagerFragment;
import com.prinerex.common.dialog.PhotoPreviewDialog;
import com.prinerex.common.event.PairEvents;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.model.resp.ModelBookCopyInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.function.copybook.CopyListActivity;
import com.prinerex.function.personal.PersonalCallback;
import com.prinerex.function.personal.PersonalManager;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.AvatarUtils;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DateUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.NumberFormatUtils;
import com.prinerex.view.StarsShowView;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.model.QsModelPager;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;

@Presenter(value = BookCopyDetailFragmentPresenter.class)
public class BookCopyDetailFragment extends BasePullHeaderViewpagerFragment<BookCopyDetailFragmentPresenter> {
    /**
     * These fields are package-private so BookCopyDetailViewBinder, in the same package, can
     * assign them; a field stays null if its id is not found in the inflated view.
     */
    TextView             text_bookdetail_headername;
    TextView             text_bookdeatail_headertime;
    ImageView            img_bookdetail_header;
    TextView             text_bookdetail_headerfavour;
    LinearLayout         layout_bookdetail_bookpic;
    ImageView            img_bookdetail_bookpic;
    LinearLayout         layout_go_book;
    TextView             tv_copydetail_rank;
    StarsShowView        copydetail_starts;
    TextView             textview_bookdetail_tab_comment;
    TextView             textview_bookdetail_tab_favour;
    /**
     * Indexed by pager position in createModelPager, so only positions 0 and 1 have a title.
     */
    private String[]     tabNames     = {"评论", "点赞"};
    /**
     * Read from the arguments in initData and passed unchanged to the presenter; both stay null
     * when there are no arguments.
     */
    private String       mBookId, mCopyId;
    /**
     * Set when the from_copylist key is present, whatever its value; it decides what the
     * layout_go_book click does.
     */
    private boolean      mFromCopyList;
    /**
     * Null until refreshInfoShow receives info that is non-null and not deleted; the header and
     * picture click handlers check for null before using it.
     */
    private ModelBookCopyInfo mCopyInfo;
    /**
     * A posted comment or a changed comment list reloads the detail, so the counts in the tab
     * labels are refreshed.
     */
    @Subscribe
    public void onEvent(PairEvents.CommentPostedEvent event) {
        doRefreshDetail();
        L.e(initTag(), "刷新详情  event.requestCode=");
    }

    @Subscribe
    public void onEvent(PairEvents.CommentListChangedEvent event) {
        doRefreshDetail();
        L.e(initTag(), "刷新详情  event.requestCode=");
    }

    @Subscribe
    public void onEvent(UserEvent.UserFollowEvent event) {
        try {
            // Reloads only when the event concerns this copier and disagrees with the stored
            // follow state: is_friend 1 with isFollow false reloads, is_friend 1 with isFollow
            // true does not. After a successful toggle, favour has already flipped is_friend, so
            // the event that mListener2 posts matches and causes no reload. The catch absorbs the
            // NullPointerException raised while mCopyInfo or event.userId is still null.
            if (event.userId.equals(mCopyInfo.user_id) && (mCopyInfo.is_friend == 1) != event.isFollow) {
                doRefreshDetail();
                L.e(initTag(), "刷新详情  event.requestCode=");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isOpenEventBus() {
        // Opts this fragment into the event bus so the @Subscribe handlers above receive events.
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Runs before the argument check, so the picture is sized even when no arguments arrive.
        resetView();
        final Bundle bundle = getArguments();
        QsModelPager m1, m2;
        // Without arguments, no pages are built and no detail request is made.
        if (bundle == null) return;
        mBookId = bundle.getString("book_id");
        mCopyId = bundle.getString("copy_id");
        if (bundle.containsKey("from_copylist")) {
            mFromCopyList = true;
        }
        // Page 0 is the comment list and page 1 the favour list; the tab clicks, onPageSelected
        // and the refresh methods all depend on this order.
        m1 = createModelPager(0);
        m1.fragment = new BookCopyDetailCommentListFragment();
        m1.fragment.setArguments(bundle);
        m2 = createModelPager(1);
        m2.fragment = new BookCopyDetailFavourListFragment();
        m2.fragment.setArguments(bundle);
        initViewPager(new QsModelPager[]{m1, m2}, 2);
        // First load of the header data; later loads come from events, refresh and the follow
        // callback path.
        doRefreshDetail();
    }

    private void resetView() {
        // Sizes the copied picture as a square whose side is the screen width minus width_60. For
        // example, a 1080 px screen with width_60 at 90 px gives 990 x 990. The picture gets a
        // width_20 margin on three sides and width_50 at the bottom, and its container gets
        // width_10 on the left and right.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_bookdetail_bookpic.getLayoutParams();
        lp.setMargins((int) QsHelper.getDimension(R.dimen.width_10), 0, (int) QsHelper.getDimension(R.dimen.width_10), 0);
        layout_bookdetail_bookpic.setLayoutParams(lp);
        lp = (LinearLayout.LayoutParams) img_bookdetail_bookpic.getLayoutParams();
        lp.width = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_60);
        lp.height = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_60);
        lp.setMargins((int) QsHelper.getDimension(R.dimen.width_20), (int) QsHelper.getDimension(R.dimen.width_20), (int) QsHelper.getDimension(R.dimen.width_20), (int) QsHelper.getDimension(R.dimen.width_50));
        img_bookdetail_bookpic.setLayoutParams(lp);
    }

    @Override
    public void onViewClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.layout_bookdetail_header_userinfo:
            case R.id.img_bookdetail_header:
                // The network is checked before the data, so offline users get the network toast
                // even when mCopyInfo is loaded.
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    QsToast.show(R.string.network_bad);
                    return;
                }
                if (null == mCopyInfo) {
                    QsToast.show(R.string.viewbookinfo_cannot_check);
                    return;
                }
                bundle = new Bundle();
                bundle.putString("bundle_key_user_id", mCopyInfo.user_id);
                QsHelper.intent2Activity(UserHomeActivity.class, bundle);
                break;
            case R.id.img_bookdetail_bookpic:
                if (null == mCopyInfo || null == mCopyInfo.pic_url || mCopyInfo.pic_url.length() <= 0) {
                    QsToast.show(R.string.viewbookinfo_show_pic_error);
                } else {
                    // Copies whose copy_version compares at or above "2.2.0" get a preview
                    // composed from the picture and the copier's avatar; an empty, missing or
                    // older version, for example "2.1.9", shows the raw picture URL.
                    if (mCopyInfo.copy_version != null && !mCopyInfo.copy_version.equals("") && NumberFormatUtils.compareVersion(mCopyInfo.copy_version, "2.2.0") >= 0) {
                        L.i(initTag(), "showPreview......");
                        showPreview(mCopyInfo.pic_url, mCopyInfo.user_name, mCopyInfo.user_img_url, mCopyInfo.brush_color);
                    } else {
                        L.i(initTag(), "showPhoto......url:" + mCopyInfo.pic_url);
                        PhotoPreviewDialog.showPhoto(mCopyInfo.pic_url);
                    }
                }
                break;
            case R.id.text_bookdetail_headerfavour:
                // Only a logged-in user toggles follow here; otherwise the login path is taken.
                if (UserConfig.getInstance().isLogin()) {
                    favour();
                } else {
                    goLoginViewAutoFavour();
                }
                break;
            case R.id.layout_go_book:
                // When the page was opened from the copy list and the activity at index 2 of the
                // stack is BookDetailActivity, it closes CopyListActivity and this page to return
                // to that book page instead of opening another.
                if (mFromCopyList && ActivityStackUtils.getActivityName(2).equals(BookDetailActivity.class.getName())) {
                    ActivityStackUtils.finishActivities(CopyListActivity.class);
                    activityFinish();
                } else {
                    // Clears BookDetailActivity's static listener and list position (-1) before
                    // starting a new book page for mBookId.
                    BookDetailActivity.mOperaListener = null;
                    BookDetailActivity.mPositionFontInListView = -1;
                    bundle = new Bundle();
                    bundle.putString("book_id", mBookId);
                    QsHelper.intent2Activity(BookDetailActivity.class, bundle);
                }
                break;
            case R.id.textview_bookdetail_tab_comment:
                // The header labels switch pages directly, in place of the tab strip that
                // createTabView gives zero height.
                getViewPager().setCurrentItem(0);
                break;
            case R.id.textview_bookdetail_tab_favour:
                getViewPager().setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageSelected(View materialTabs, View viewPager, int position, int margin) {
        super.onPageSelected(materialTabs, viewPager, position, margin);
        switch (position) {
            case 0:
                // Gives the selected label 0xffdc4335 and the other 0xff333333; positions other
                // than 0 and 1 leave both labels unchanged.
                textview_bookdetail_tab_comment.setTextColor(0xffdc4335);
                textview_bookdetail_tab_favour.setTextColor(0xff333333);
                break;
            case 1:
                textview_bookdetail_tab_comment.setTextColor(0xff333333);
                textview_bookdetail_tab_favour.setTextColor(0xffdc4335);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a page entry whose title comes from tabNames at the same position.
     */
    private QsModelPager createModelPager(int position) {
        QsModelPager m1;
        m1 = new QsModelPager();
        m1.position = position;
        m1.title = tabNames[position];
        return m1;
    }

    @Override
    public QsModelPager[] getModelPagers() {
        // Returns no pages; the pages are built in initData and passed to initViewPager.
        return null;
    }

    @Override
    public ViewGroup createTabView() {
        ViewGroup v = (ViewGroup) View.inflate(getContext(), R.layout.tab_bookdetail, null);
        // Zero height hides the inflated tab strip; the labels in the header act as tabs instead.
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        return v;
    }

    @Override
    protected int getTabsIndicatorColor() {
        // Alpha 0, so the indicator is fully transparent.
        return 0x00000000;
    }

    @Override
    protected int getTabsTitleSize() {
        return 20;
    }

    @Override
    protected int getTabsTitleColor() {
        return Color.BLACK;
    }

    @Override
    protected int getTabsSelectedTitleColor() {
        return getResources().getColor(R.color.font_red);
    }

    @Override
    public void onRefresh() {
        doRefreshDetail();
        if (getViewPager().getCurrentItem() == 0) {
            refreshCommentList();
        } else {
            refreshFavoursList();
        }
    }

    //presenter call
    public void doRefreshDetail() {
        getPresenter().getBookCopyDetail(mBookId, mCopyId);
    }

    public void refreshCommentList() {
        // The casts rely on the page order set in initData: comments at index 0 and favours at
        // index 1.
        BookCopyDetailCommentListFragment fragment = (BookCopyDetailCommentListFragment) getViewPagerAdapter().getAllData()[0].fragment;
        fragment.doRefresh();
    }

    public void refreshFavoursList() {
        BookCopyDetailFavourListFragment fragment = (BookCopyDetailFavourListFragment) getViewPagerAdapter().getAllData()[1].fragment;
        fragment.doRefresh();
    }

    @ThreadPoint(ThreadType.MAIN)
    public void refreshInfoShow(ModelBookCopyInfo info) {
        if (info == null) {
            QsToast.show("详情获取失败");
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        } else if (info.is_delete) {
            QsToast.show("临摹已删除");
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        } else {
            showContentView();
            mCopyInfo = info;
            ((BookCopyDetailActivity) getActivity()).showHeadOpera(mCopyInfo);
            // These static flags are one-shot: each is cleared before its action runs, so later
            // refreshes do not repeat it. The follow action runs only when the user is not already
            // a friend.
            if (BookDetailActivity.Auto_Do_AfterLogin_FavourAuthor) {
                BookDetailActivity.Auto_Do_AfterLogin_FavourAuthor = false;
                try {
                    if (mCopyInfo.is_friend != 1) {
                        favour();
                    }
                } catch (Exception e) {

                }
            }
            if (BookDetailActivity.Auto_Do_AfterLogin_FavourBook) {
                BookDetailActivity.Auto_Do_AfterLogin_FavourBook = false;
                // Any failure of this call is caught and logged.
                try {
                    ((BookDetailActivity) getActivity()).checkFavourCondition();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //set book pic
            QsHelper.getImageHelper().createRequest().load(info.pic_url).into(img_bookdetail_bookpic);
            QsHelper.getImageHelper().createRequest().load(info.user_img_url).circleCrop().into(img_bookdetail_header);
            // The follow button is hidden on the user's own copies; for anyone else it shows the
            // current follow state.
            if (!TextUtils.isEmpty(info.user_id) && info.user_id.equals(UserConfig.getInstance().getUserId())) {
                text_bookdetail_headerfavour.setVisibility(View.GONE);
            } else {
                refreshFavourUI(info.is_friend == 1 ? true : false);
            }

            text_bookdetail_headername.setText(info.user_name);
            try {
                // date is parsed as epoch milliseconds; if parsing fails, the time text is left as
                // it was.
                text_bookdeatail_headertime.setText(DateUtils.getTimeAgo(Long.parseLong(info.date)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            //refresh tablabel
            textview_bookdetail_tab_comment.setText(QsHelper.getString(R.string.bookdetail_commentlabel) + NumberFormatUtils.formatNumber(info.comment_count));
            textview_bookdetail_tab_favour.setText(QsHelper.getString(R.string.bookdetail_favourlabel) + NumberFormatUtils.formatNumber(info.collected_count));
            // Shows rank over total, so user_rank 3 and copy_count 50 read "排名 3/50".
            tv_copydetail_rank.setText("排名 " + mCopyInfo.user_rank + "/" + mCopyInfo.copy_count);
            try {
                copydetail_starts.showStars(mCopyInfo.score, mCopyInfo.full_marks, StarsShowView.Color_Yellow);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Chooses between two button styles: gray cancel-follow when already friends, red follow
     * otherwise.
     */
    private void refreshFavourUI(boolean isfriend) {
        if (isfriend) {
            text_bookdetail_headerfavour.setBackgroundResource(R.drawable.shape_rect_gray_20radius_stroke);
            text_bookdetail_headerfavour.setText(R.string.str_addFriendsListAdapter_cancel_notice);
            text_bookdetail_headerfavour.setTextColor(QsHelper.getColor(R.color.gray_black));
        } else {
            text_bookdetail_headerfavour.setBackgroundResource(R.drawable.shape_rect_red_20radius_stroke);
            text_bookdetail_headerfavour.setText(R.string.add_follow);
            text_bookdetail_headerfavour.setTextColor(QsHelper.getColor(R.color.font_red));
        }
    }

    @ThreadPoint(ThreadType.WORK)
    private void showPreview(String fontImgUrl, String userName, String userPhotoUrl, String brushColor) {
        File file_font = QsHelper.getImageHelper().createRequest().getImageFile(fontImgUrl);
        if (file_font != null && file_font.exists()) {
            File file_head = QsHelper.getImageHelper().createRequest().getImageFile(userPhotoUrl);
            if (file_head != null && file_head.exists()) {
                try {
                    PhotoPreviewDialog.showPhoto(BitmapUtils.composeBitmap(file_font, file_head, userName, brushColor, AvatarUtils.hasSirCertification(userPhotoUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                    QsToast.show(R.string.viewbookinfo_check_pic_error);
                }
            } else {
                QsToast.show(R.string.viewbookinfo_check_pic_inloading);
            }
        } else {
            QsToast.show(R.string.viewbookinfo_check_pic_inloading);
        }
    }

    private void favour() {
        // Flips is_friend and redraws the button before the server answers; mListener2 undoes the
        // flip if the call fails.
        if (mCopyInfo.is_friend == 1) {//已经是好友
            mCopyInfo.is_friend = 0;
            PersonalManager.getInstance().changeFriendShip(UserConfig.getInstance().getUserId(), mCopyInfo.user_id, false, null, mListener2);
        } else {
            mCopyInfo.is_friend = 1;
            PersonalManager.getInstance().changeFriendShip(UserConfig.getInstance().getUserId(), mCopyInfo.user_id, true, null, mListener2);
        }
        refreshFavourUI(mCopyInfo.is_friend == 1 ? true : false);
    }

    /**
     * Handles the follow result: it does nothing once the activity has left the stack, and
     * otherwise switches to the UI thread. On failure it restores the previous is_friend and
     * redraws the button; on success it posts UserFollowEvent. The toast is chosen from success
     * and isAdd: for example, a failed add resets is_friend to 0 and shows str_view_notice_fail.
     */
    private PersonalCallback mListener2 = new PersonalCallback() {
        @Override
        public void onFriendShipChanged(boolean isSuccess, String targetUserId, RequestResponse resp, final boolean isAdd, View view) {
            super.onFriendShipChanged(isSuccess, targetUserId, resp, isAdd, view);
            if (!ActivityStackUtils.isActivityInStack(getActivity())) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean succeed = isSuccess && resp != null && resp.isSuccess();
                    if (!succeed) {
                        if (isAdd) mCopyInfo.is_friend = 0;
                        else mCopyInfo.is_friend = 1;
                        refreshFavourUI(mCopyInfo.is_friend == 1 ? true : false);
                    }
                    if (succeed)
                        QsHelper.eventPost(new UserEvent.UserFollowEvent(targetUserId, isAdd));
                    QsToast.show(succeed ? isAdd ? R.string.str_view_notice_success : R.string.str_view_cancel_notice_success : isAdd ? R.string.str_view_notice_fail : R.string.str_view_cancel_notice_fail);
                }
            });
        }
    };

    private void goLoginViewAutoFavour() {
        L.e(initTag(), "goLoginViewAutoFavour-----");
    }

    @Override
    public int getHeaderLayout() {
        // The header layout whose views BookCopyDetailViewBinder binds into this fragment's
        // fields.
        return R.layout.header_bookcopydetail_detailinfo;
    }
}
