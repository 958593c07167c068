/*
 * Shows the detail of one copy, reached through the "book_id" and "copy_id" intent extras, with a
 * bottom comment bar and header actions for favouring, sharing, copying, deleting and reporting.
 * initData reads the ids and hands the same extras to a BookCopyDetailFragment, which shows the
 * content. showHeadOpera later supplies the ModelBookCopyInfo that the favour, share and menu
 * actions read. Clicks are routed through onViewClick, and the network results come back through
 * the callback fields, which switch to the UI thread before touching views. An EventBus
 * subscription lets a reply request for this copy reopen the comment bar aimed at a given user.
 */
package com.prinerex.bookcopydetail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bean.CollectFontResult;
import com.prinerex.bean.RequestResponse;
import com.prinerex.bookcopydetail.fragment.BookCopyDetailFragment;
import com.prinerex.bookcopydetail.presenter.BookCopyDetailActivityPresenter;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.event.PairEvents;
import com.prinerex.common.http.model.resp.ModelBookCopyInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.BookDownloadUtil;
import com.prinerex.common.widget.PopupMenuDetailRightTop;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.commonlogic.CommentCallback;
import com.prinerex.commonlogic.CommentManager;
import com.prinerex.commonlogic.CopybookCallback;
import com.prinerex.commonlogic.CopybookLogic;
import com.prinerex.function.copybook.CopyBookCallback;
import com.prinerex.function.copybook.CopyBookManager;
import com.prinerex.function.personal.PersonalCallback;
import com.prinerex.function.personal.PersonalManager;
import com.prinerex.function.writing.CopyWritingActivity;
import com.prinerex.function.writing.CopybookChallengeActivity;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.old.DraftManager;
import com.prinerex.old.emoji.EmojiConverter;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.DeviceUtils;
import com.prinerex.view.DialogProgressTop;
import com.prinerex.view.LoadingDialog;
import com.prinerex.view.OperaDlgFont;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.KeyboardHelper;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import org.greenrobot.eventbus.Subscribe;

/**
 * 临摹详情界面.
 */
public class BookCopyDetailActivity extends BaseABActivity<BookCopyDetailActivityPresenter> {
    /**
     * Request code that ties the CopyWritingActivity launch in doCopy to the check in
     * onActivityResult.
     */
    private static final int REQUEST_ID            = 0x000a;
    /**
     * Read from the "book_id" extra; used to refetch comments, for share statistics, to start the
     * copy download and in the delete event.
     */
    private              String mBookId;
    /**
     * Read from the "copy_id" extra; identifies the copy when commenting, replying, favouring,
     * reporting, deleting and sharing, and filters incoming reply events.
     */
    private              String mCopyId;
    /**
     * Null means the comment bar sends a plain comment; a value means it sends a reply to that
     * user. It is overwritten on every showCommentView call, including hides, which reset it to
     * null.
     */
    private              String mReplyUserId;
    /**
     * These package-private view fields are not assigned anywhere in this class, so they must
     * already be bound before initData calls tv_title.setText.
     */
    ImageView                       img_bookdetail_comment;
    ImageView                       img_bookdetail_share;
    ImageView                       img_bookdetail_opera;
    ImageView                       img_bookdetail_favour;
    View                            layout_bookdetail_opera;
    View                            layout_cancel_comment;
    Button                          btn_fontinfo_comment_send;
    EditText                        edit_fontinfo_comment;
    TextView                        tv_copy;
    View                            layout_bookdetail_bottom_pannel;
    TextView                        tv_title;
    /**
     * Built lazily by showHeadMenu and reset to null by showHeadOpera, so the next open rebuilds
     * it with the current items.
     */
    private PopupMenuDetailRightTop                   mTitleMenu;
    /**
     * Filled by showHeadOpera: two items for the copy's owner, one for everyone else. It is only
     * read when showHeadMenu builds a new menu.
     */
    private PopupMenuDetailRightTop.TitlePopuMenuItemModel[] mTitleMenuItems;
    private DialogProgressTop                         mProgressDlg;
    /**
     * Stays null until showHeadOpera runs; checkFavourCondition guards against that, but doShare
     * and addRemoveCollect dereference it directly.
     */
    private ModelBookCopyInfo                         mCopyInfo;
    private BookCopyDetailFragment                    mFragment;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_title.setText("临摹详情");
        // Without extras the method returns early, so no fragment is committed, no text watcher is
        // added and both ids stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        mBookId = bundle.getString("book_id");
        mCopyId = bundle.getString("copy_id");
        L.e(initTag(), "mBookId=" + mBookId + "    mCopyId=" + mCopyId);

        // The fragment gets the very same bundle, so it sees the same book_id and copy_id as this
        // activity.
        mFragment = new BookCopyDetailFragment();
        mFragment.setArguments(bundle);
        commitFragment(mFragment);
        // Both colours are resolved once, outside the watcher, so each keystroke only picks
        // between two ints.
        final int darkColor = QsHelper.getColor(R.color.font_dark);
        final int grayColor = QsHelper.getColor(R.color.font_gray);
        edit_fontinfo_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the EditText itself rather than s. The send button turns gray when the
                // field is empty and dark once it holds any text, including whitespace only.
                if (TextUtils.isEmpty(edit_fontinfo_comment.getText())) {
                    btn_fontinfo_comment_send.setTextColor(grayColor);
                } else {
                    btn_fontinfo_comment_send.setTextColor(darkColor);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reply requests come in over EventBus. Only those whose targetId equals this copy's id open
     * the bar in reply mode, carrying that user's id and name for the hint.
     */
    @Subscribe
    public void onEvent(PairEvents.CommentReplyEvent event) {
        L.e(initTag(), "回复某人");
        // targetId is dereferenced, so an event with a null targetId would throw a
        // NullPointerException here.
        if (event.targetId.equals(mCopyId)) {
            showCommentView(true, event.replyUserId, event.replyUserName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.header_bookdetail;
    }

    @Override
    public void onViewClick(View view) {
        // Central click dispatcher. Each case maps one view id to its action, and ids not listed
        // are ignored.
        switch (view.getId()) {
            case R.id.img_bookdetail_opera:
                // The menu is shown to logged-out users too; its items come from showHeadOpera,
                // whatever the login state.
                showHeadMenu(!UserConfig.getInstance().isLogin());
                break;

            case R.id.img_bookdetail_favour:
                // Favouring requires a logged-in user; otherwise control goes to
                // goLoginViewFavourBook.
                if (UserConfig.getInstance().isLogin()) {
                    checkFavourCondition();
                } else {
                    goLoginViewFavourBook();
                }
                break;
            case R.id.img_bookdetail_comment:
                showCommentView(true, null, null);
                break;

            case R.id.img_bookdetail_share:
                doShare();
                // The share dialog opens first, and then a share statistic is recorded through the
                // presenter for this book and copy.
                getPresenter().shareCopyStatistics(mBookId, mCopyId);
                break;

            case R.id.layout_bookdetail_copy:
                doCopy();
                break;
            case R.id.btn_fontinfo_comment_send:
                applyCommentReply();
                break;

            case R.id.layout_cancel_comment:
                showCommentView(false, null, null);
                break;
            case R.id.head_back_finish:
                finish();
                break;
        }
    }

    /**
     * Receives the result of the favour request sent by addRemoveCollect. The UI was already
     * updated optimistically, so this only confirms the change or rolls it back.
     */
    private CopyBookCallback mCopybookLinster = new CopyBookCallback() {

        @Override
        public void onCollectCopy(final boolean success, final boolean isCollect, final CollectFontResult result, final String id) {
            super.onCollectCopy(success, isCollect, result, id);
            // If the activity is no longer in the stack, the result is dropped and no view is
            // touched.
            if (!ActivityStackUtils.isActivityInStack(BookCopyDetailActivity.this)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A transport failure, a null body or a non-success body all count as failure.
                    // The optimistic change is reverted with fromServer true, so no new request is
                    // sent.
                    if (!success || result == null || !result.isSuccess()) {
                        if (isCollect) {
                            // A failed collect is undone with collect=false. For example, a count
                            // of "6" after the optimistic increment goes back to "5" and
                            // is_collected becomes false.
                            addRemoveCollect(true, false, id);
                        } else {
                            addRemoveCollect(true, true, id);
                        }
                        QsToast.show(isCollect ? getResources().getString(R.string.viewbookinfo_favour_failed) : getResources().getString(R.string.viewbookinfo_unfavour_failed));
                    } else {
                        // On success the fragment reloads its favours list and a
                        // CommentListChangedEvent is posted.
                        if (result.isSuccess()) {
                            mFragment.refreshFavoursList();
                            QsHelper.eventPost(new PairEvents.CommentListChangedEvent());
                        }
                    }
                }
            });
        }
    };

    /**
     * 评论
     */
    private CommentCallback mCommentListener       = new CommentCallback() {

        // Handles the result of posting a plain comment from sendComment.
        @Override
        public void onResultWithId(final boolean success, final RequestResponse result, String destId) {
            super.onResultWithId(success, result, destId);
            if (!ActivityStackUtils.isActivityInStack(BookCopyDetailActivity.this)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The loading dialog opened in sendComment is dismissed first, on every
                    // outcome.
                    LoadingDialog.getInstance(BookCopyDetailActivity.this).dismiss();
                    if (success && result != null) {
                        if (result.isSuccess()) {
                            // On success the comment list for mBookId is refetched with this same
                            // listener, and the input is cleared, its hint reset and the bar
                            // closed.
                            CommentManager.getInstance().fetchComments(mBookId, "0", false, true, true, mCommentListener);
                            Toast.makeText(BookCopyDetailActivity.this, R.string.comment_success, Toast.LENGTH_LONG).show();
                            edit_fontinfo_comment.setText("");
                            edit_fontinfo_comment.setHint(R.string.comment_hint);
                            QsHelper.eventPost(new PairEvents.CommentPostedEvent());

                            AppVersionUtil.hideSoftInput(BookCopyDetailActivity.this);
                            showCommentView(false, null, null);
                        } else if ("3".equals(result.result)) {//无评论权限
                            new AlertDialog.Builder(BookCopyDetailActivity.this).setTitle(R.string.tip_dlg_title)
                                    .setMessage(R.string.alert_cannotcomment).setPositiveButton(R.string.tip_dlg_ok, null).create().show();
                        } else {
                            Toast.makeText(BookCopyDetailActivity.this, R.string.comment_failed, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A transport failure or a null body shows a generic server error,
                        // whatever result code might have come back.
                        QsToast.show(R.string.tip_net_server_error);
                    }
                }
            });
        }

        /**
         * 回复某条评论
         **/
        @Override
        public void onDeleteResultWithId(final boolean success, final RequestResponse result, String commentId) {
            // Stack guard as in onResultWithId. The loading dialog is dismissed and result code
            // "3" is handled in the same way.
            super.onDeleteResultWithId(success, result, commentId);
            if (!ActivityStackUtils.isActivityInStack(BookCopyDetailActivity.this)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(BookCopyDetailActivity.this).dismiss();
                    if (success && result != null) {
                        if (result.isSuccess()) {
                            CommentManager.getInstance().fetchComments(mBookId, "0", false, true, true, mCommentListener);
                            Toast.makeText(FontApplication.getInstance(), R.string.comment_replysuccess, Toast.LENGTH_LONG).show();
                            edit_fontinfo_comment.setText("");
                            edit_fontinfo_comment.setHint(R.string.comment_hint);
                            // Clearing the reply target means the next send from the bar goes out
                            // as a plain comment.
                            mReplyUserId = null;
                            QsHelper.eventPost(new PairEvents.CommentPostedEvent());
                            AppVersionUtil.hideSoftInput(BookCopyDetailActivity.this);
                            showCommentView(false, null, null);
                        } else if ("3".equals(result.result)) {
                            new AlertDialog.Builder(BookCopyDetailActivity.this).setTitle(R.string.tip_dlg_title)
                                    .setMessage(R.string.alert_cannotcomment).setPositiveButton(R.string.tip_dlg_ok, null).create().show();
                        } else {
                            QsToast.show(R.string.comment_replyfailed);
                        }
                    } else {
                        QsToast.show(R.string.tip_net_server_error);
                    }
                }
            });

        }
    };

    /**
     * Handles the result of the report request started from report(). This callback has no
     * activity-stack check before posting to the UI thread.
     */
    private CopybookCallback mFontOperaListener    = new CopybookCallback() {
        @Override
        public void onReportCopyComplete(boolean success, final RequestResponse result) {
            super.onReportCopyComplete(success, result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(BookCopyDetailActivity.this).dismiss();
                    // Three outcomes are told apart: success, a duplicate report (operaDuplicate)
                    // and everything else, which includes a null body and a transport failure.
                    if (!success) {

                        ToastUtil.showToast(R.string.view_opera_dlgfontcopynew_reportfailed);
                    } else {
                        if (result != null) {
                            if (result.isSuccess()) {
                                ToastUtil.showToast(R.string.view_opera_dlgfontcopynew_reportsuccess);

                            } else if (result.operaDuplicate()) {
                                ToastUtil.showToast(R.string.view_opera_dlgfontcopynew_report_reppeat);
                            } else {
                                ToastUtil.showToast(R.string.view_opera_dlgfontcopynew_reportfailed);
                            }
                        } else {
                            ToastUtil.showToast(R.string.view_opera_dlgfontcopynew_reportfailed);
                        }
                    }
                }
            });
        }
    };

    /**
     * Called with the loaded copy info. It stores the info, reveals the header and bottom panels,
     * builds the menu items according to ownership and syncs the favour icon and copy label.
     */
    public void showHeadOpera(ModelBookCopyInfo info) {
        mCopyInfo = info;
        // Ownership compares the logged-in user id with the copy's user_id, so getUserId must not
        // return null here.
        boolean isSelf = UserConfig.getInstance().getUserId().equals(mCopyInfo.user_id);
        layout_bookdetail_opera.setVisibility(View.VISIBLE);
        layout_bookdetail_bottom_pannel.setVisibility(View.VISIBLE);
        if (isSelf) {
            // The owner gets two items: id 0 for delete and id 1 for report. showHeadMenu's click
            // handler maps index 0 to delete() and index 1 to report().
            mTitleMenuItems = new PopupMenuDetailRightTop.TitlePopuMenuItemModel[2];
            mTitleMenuItems[0] = new PopupMenuDetailRightTop.TitlePopuMenuItemModel();
            mTitleMenuItems[0].id = 0;
            mTitleMenuItems[0].title = "删除";
            mTitleMenuItems[0].imgResourceId = R.mipmap.ic_bookdetail_title_delete;

            mTitleMenuItems[1] = new PopupMenuDetailRightTop.TitlePopuMenuItemModel();
            mTitleMenuItems[1].id = 1;
            mTitleMenuItems[1].title = "举报";
            mTitleMenuItems[1].imgResourceId = R.mipmap.ic_bookdetail_title_report;
        } else {
            // A non-owner gets only the report item, still carrying id 1.
            mTitleMenuItems = new PopupMenuDetailRightTop.TitlePopuMenuItemModel[1];
            mTitleMenuItems[0] = new PopupMenuDetailRightTop.TitlePopuMenuItemModel();
            mTitleMenuItems[0].id = 1;
            mTitleMenuItems[0].title = "举报";
            mTitleMenuItems[0].imgResourceId = R.mipmap.ic_bookdetail_title_report;
        }
        // Drops any menu that was already built, because showHeadMenu only applies mTitleMenuItems
        // when it creates a new menu.
        mTitleMenu = null;
        img_bookdetail_favour.setImageResource(mCopyInfo.is_collected ? R.mipmap.ic_bookdetail_favour_p : R.mipmap.ic_bookdetail_favour_n);
        // An is_prac value of exactly "1" switches the label to the retry text; any other value,
        // null included, shows the first-try text.
        tv_copy.setText("1".equals(mCopyInfo.is_prac) ? "再来一次" : "我也试试");
    }

    /**
     * Builds the share dialog from mCopyInfo fields, so it relies on showHeadOpera having run
     * first.
     */
    private void doShare() {
        new OperaDlgFont(this, false, mCopyId, mCopyInfo.pic_url, mCopyInfo.user_img_url, mCopyInfo.user_name, "", mCopyInfo.score, mCopyInfo.full_marks, mCopyInfo.user_rank, mCopyInfo.copy_count).show();
    }

    /**
     * Downloads the book for mBookId, then picks the next screen from the download outcome.
     */
    public void doCopy() {
        BookDownloadUtil.getInstance().startDownloadBookFromList(BookCopyDetailActivity.this, mBookId, new BookDownloadUtil.BookDownloadListener() {
            @Override
            public void downloadSuccess(boolean isSuccess, CopyTransformData data, CopyData copyData) {
                // When the callback reports success, the transform and copy data go to
                // CopybookChallengeActivity. Otherwise CopyWritingActivity is started for a
                // result, with only the book id.
                if (isSuccess) {
                    Intent intent = new Intent(BookCopyDetailActivity.this, CopybookChallengeActivity.class);
                    intent.putExtra("bk_book_transform_data", data);
                    intent.putExtra("bk_book_copy_data", copyData);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BookCopyDetailActivity.this, CopyWritingActivity.class);
                    intent.putExtra("book_id", mBookId);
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

    private void showHeadMenu(boolean isOther) {
        // The menu is created once and reused until showHeadOpera resets it. Listener, items and
        // views are set up only at creation.
        if (mTitleMenu == null) {
            mTitleMenu = new PopupMenuDetailRightTop(this);
            mTitleMenu.setTitlePopuMenuListener(new PopupMenuDetailRightTop.OnTitlePopuMenuListener() {

                @Override
                public void onTitlePopuMenuItemClicked(int itemIndex) {
                    switch (itemIndex) {
                        case 0:
                            delete();
                            break;
                        case 1:
                            report();
                            break;
                    }
                }

                @Override
                public void onDismiss() {
                    img_bookdetail_opera.setImageResource(R.mipmap.ic_bookdetail_opera_n);
                }
            });
            mTitleMenu.setItems(mTitleMenuItems);
            mTitleMenu.initViews();
        }

        // Each tap on the header button toggles the menu. The pressed icon is set before showing,
        // and onDismiss restores the normal icon.
        if (mTitleMenu.isShowing()) {
            mTitleMenu.dismiss();
        } else {
            img_bookdetail_opera.setImageResource(R.mipmap.ic_bookdetail_opera_p);
            mTitleMenu.show(layout_bookdetail_opera);
        }
    }

    private void goLoginViewFavourBook() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the CopyWritingActivity launched in doCopy shows the deleted toast and
        // closes this screen.
        if (requestCode == REQUEST_ID && resultCode == RESULT_OK) {
            QsToast.show(R.string.bookdetail_deleted);
            finish();
            AppLog.logError("", "RESULT_OK");
        }
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the top progress dialog if it is still showing, before the base class tears
        // down.
        if (mProgressDlg != null && mProgressDlg.isShowing()) {
            mProgressDlg.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Tells other screens about the deletion through a BookCopyDeleteEvent holding both ids and
     * the given message, then closes with a fade transition.
     */
    public void onBookCopyDeletedEvent(String msg) {
        QsHelper.eventPost(new PairEvents.BookCopyDeleteEvent(mBookId, mCopyId, msg));
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /************************************** 收藏该帖 ****************************************/

    private void checkFavourCondition() {
        // No copy info yet means there is nothing to favour.
        if (mCopyInfo == null) {
            QsToast.show(R.string.viewcopyinfo_cannot_favour);
            return;
        }

        // 判断是否已经收藏过
        if (mCopyInfo.is_collected) {
            QsToast.show(R.string.viewbookinfo_favour_repeat);
            return;
        }

        // Only reached when is_collected is false, so animFavourBtn takes its collect branch when
        // called from here.
        animFavourBtn();
    }

    /**
     * Chooses collect or uncollect from the current flag, and starts the request as a local change
     * (fromServer false).
     */
    private void animFavourBtn() {
        if (!mCopyInfo.is_collected) {
            addRemoveCollect(false, true, null);
        } else {
            addRemoveCollect(false, false, null);
        }
    }

    /**
     * Applies a favour change locally. fromServer false also sends the request; fromServer true is
     * the rollback path from onCollectCopy. collected_count must parse as an integer, otherwise
     * parseInt throws NumberFormatException.
     */
    private void addRemoveCollect(boolean fromServer, boolean collect, String id) {
        if (!fromServer) {
            // Passes !is_collected as read before the flag flip below, so true asks the server to
            // collect.
            CopyBookManager.getInstance().collectCopy(DraftManager.getInstance().getUserIdNumberOrZero(), mCopyId, !mCopyInfo.is_collected, mCopybookLinster);
        }

        // The flag is toggled and the icon updated from the toggled value, then the flag is set
        // outright from collect below.
        mCopyInfo.is_collected = !mCopyInfo.is_collected;
        img_bookdetail_favour.setImageResource(mCopyInfo.is_collected ? R.mipmap.ic_bookdetail_favour_p : R.mipmap.ic_bookdetail_favour_n);
        // For example, collect=true with a count of "5" leaves is_collected true and the count
        // "6"; collect=false with "6" gives false and "5".
        if (collect) {
            mCopyInfo.is_collected = true;
            mCopyInfo.collected_count = "" + (Integer.parseInt(mCopyInfo.collected_count) + 1);
        } else {
            mCopyInfo.is_collected = false;
            mCopyInfo.collected_count = "" + (Integer.parseInt(mCopyInfo.collected_count) - 1);
        }
    }

    /**
     * Opens or closes the comment bar and records the reply target. A null replyUserId gives the
     * plain comment hint; otherwise the hint is the reply-to text followed by replyFromName.
     */
    private void showCommentView(boolean isShow, String replyUserId, String replyFromName) {
        mReplyUserId = replyUserId;
        if (isShow) {
            layout_cancel_comment.setVisibility(View.VISIBLE);
            if (replyUserId == null) {
                edit_fontinfo_comment.setHint(R.string.comment_hint);
            } else {
                edit_fontinfo_comment.setHint(getResources().getString(R.string.comment_item_replyto) + replyFromName);
            }
            // The keyboard is raised through a delayed helper rather than immediately after the
            // view becomes visible.
            KeyboardHelper.showSoftInputDelay(edit_fontinfo_comment);
        } else {
            AppVersionUtil.hideSoftInput(this);
            // The keyboard is hidden at once, but the bar is hidden 300 ms later. The null check
            // guards the view field when the runnable fires.
            QsHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layout_cancel_comment != null) {
                        layout_cancel_comment.setVisibility(View.GONE);
                    }
                }
            }, 300);
        }
    }

    /**
     * Sends whatever is in the comment bar, as a plain comment or as a reply depending on
     * mReplyUserId.
     */
    private void applyCommentReply() {

        if (mReplyUserId == null) {
            // Emoji in the editable text go through EmojiConverter first. A null or
            // whitespace-only result is rejected with a toast, and nothing is sent.
            String comment = EmojiConverter.replaceEmoji(edit_fontinfo_comment.getEditableText(), this);
            if (comment == null || comment.trim().equals("")) {
                QsToast.show(R.string.comment_not_null);
            } else {
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    QsToast.show(R.string.network_bad);
                    return;
                }
                // The user id sent here comes from getUserIdNumberOrZero.
                sendComment(DraftManager.getInstance().getUserIdNumberOrZero(), mCopyId, comment);
            }
        } else {
            String comment = EmojiConverter.replaceEmoji(edit_fontinfo_comment.getEditableText(), this);
            if (comment == null || comment.trim().equals("")) {
                QsToast.show(R.string.comment_reply_not_null);
            } else {
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    QsToast.show(R.string.network_bad);
                    return;
                }
                sendCommentReply(DraftManager.getInstance().getUserIdNumberOrZero(), mCopyId, comment, mReplyUserId);
            }
        }
    }

    /**
     * Checks the network again with a different toast, shows the loading dialog, then posts the
     * comment. The result arrives in mCommentListener.onResultWithId.
     */
    public void sendComment(int userId, String destId, String text) {
        if (!DeviceUtils.isNetworkConnected(BookCopyDetailActivity.this)) {
            QsToast.show(R.string.index_net_error);
            return;
        }
        LoadingDialog.getInstance(this).show(R.string.comment_doing, false, false, null, null);
        CommentManager.getInstance().postCopyComment(destId, text, userId, mCommentListener);
    }

    /**
     * Same steps as sendComment but posts a reply to replyUserId; its result arrives in
     * onDeleteResultWithId.
     */
    public void sendCommentReply(int userId, String destId, String text, String replyUserId) {
        if (!DeviceUtils.isNetworkConnected(BookCopyDetailActivity.this)) {
            QsToast.show(R.string.index_net_error);
            return;
        }
        LoadingDialog.getInstance(this).show(R.string.comment_reply_doing, false, false, null, null);
        CommentManager.getInstance().postCopyReply(destId, text, userId, replyUserId, mCommentListener);
    }

    /**
     * Checks connectivity, then asks for confirmation before reporting. The result goes to
     * mFontOperaListener.
     */
    private void report() {
        if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
            ToastUtil.showToast(R.string.network_bad);
            return;
        }

        // The dialog cannot be dismissed by tapping outside, so the user must pick OK or cancel.
        new AlertDialog.Builder(this).setTitle(R.string.tip_dlg_title).setMessage(R.string.view_opera_dlgfontcopynew_report_alert)
                .setNegativeButton(R.string.str_cancel, null)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        LoadingDialog.getInstance(BookCopyDetailActivity.this).show("正在举报...", true, true, null, null);
                        // Report sends getUserIdNumber, while delete and comment send
                        // getUserIdNumberOrZero.
                        CopybookLogic.getInstance().reportCopy(mCopyId, DraftManager.getInstance().getUserIdNumber(), mFontOperaListener);
                    }
                })
                .setCancelable(false).create().show();
    }

    /**
     * Asks for confirmation before deleting this copy, and requires a connection first.
     */
    private void delete() {
        if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
            ToastUtil.showToast(R.string.network_bad);
            return;
        }
        new AlertDialog.Builder(this).setTitle(R.string.tip_dlg_title).setMessage(R.string.view_opera_dlgfontcopynew_delete_alert)
                .setNegativeButton(R.string.str_cancel, null)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoadingDialog.getInstance(BookCopyDetailActivity.this).show(R.string.view_opera_dlgfontcopynew_deleting, true, true, null, null);
                        // The user id is passed as a String, built by appending "" to the int.
                        PersonalManager.getInstance().deleteFont(mCopyId, DraftManager.getInstance().getUserIdNumberOrZero() + "", new PersonalCallback() {
                            @Override
                            public void onFontDeleted(final boolean success, final RequestResponse result) {
                                super.onFontDeleted(success, result);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingDialog.getInstance(BookCopyDetailActivity.this).dismiss();
                                        if (!success) {
                                            ToastUtil.showToast(R.string.view_opera_dlgfontcopynew_cannotdelete);
                                        } else {
                                            // Success needs both a transport success and a success
                                            // body. A transport failure shows the cannot-delete
                                            // toast, and a bad body shows the delete-failed toast.
                                            if (result != null && result.isSuccess()) {
                                                ToastUtil.showToast(R.string.view_opera_dlgfontcopynew_deletesuccess);
                                                // Posts the deletion event with message "4" and
                                                // finishes the activity.
                                                onBookCopyDeletedEvent("4");
                                            } else {
                                                ToastUtil.showToast(R.string.view_opera_dlgfontcopynew_deletefialed);
                                            }
                                        }
                                    }
                                });
                            }

                        });
                    }
                })
                .setCancelable(false).create().show();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_bookcopy_detail;
    }
}
