/*
 * Runs the detail screen for one book: it puts a BookDetailFragment in place with the Intent
 * extras and handles the top bar, the bottom action panel, and the favour, share, copy, report,
 * delete and comment/reply actions. The fragment and other callers push state in through public
 * methods such as showHeadOpera, hasReplay, setTopBarBgAlpha, onTabSelected and onButtonsShowHide.
 * showHeadOpera must run before favour, share, copy or the head menu, because those read mBookInfo
 * and mTitleMenuItems. Network results come back through three callback fields, and each one posts
 * to the UI thread before it touches views. Favouring updates the UI and count at once and rolls
 * back in the callback if the request fails.
 */
package com.prinerex.bookdetail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.account.old.ActivitySettingsBind;
import com.prinerex.bean.CollectFontResult;
import com.prinerex.bean.RequestResponse;
import com.prinerex.bean.UserTelBindStateResult;
import com.prinerex.bookdetail.fragment.BookDetailFragment;
import com.prinerex.bookdetail.presenter.BookDetailActivityPresenter;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.dialog.share.ShareBuilder;
import com.prinerex.common.event.CommentEvents;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.BookDownloadUtil;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.widget.PopupMenuDetailRightTop;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.commonlogic.EventLogger;
import com.prinerex.commonlogic.UserTelBindManager;
import com.prinerex.commonlogic.TelBindCallback;
import com.prinerex.commonlogic.CommentManager;
import com.prinerex.commonlogic.CommentCallback;
import com.prinerex.commonlogic.CopybookLogic;
import com.prinerex.commonlogic.CopybookCallback;
import com.prinerex.function.copybook.CopyBookManager;
import com.prinerex.function.copybook.CopyBookCallback;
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
import com.prinerex.view.OperaDlgFontDetail;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.KeyboardHelper;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.greenrobot.eventbus.Subscribe;

@Presenter(BookDetailActivityPresenter.class)
public class BookDetailActivity extends BaseActivity<BookDetailActivityPresenter> {
    /**
     * Request code for the CopyWritingActivity launch in doCopy; onActivityResult only acts when
     * it gets this code back together with RESULT_OK.
     */
    private static final int                  REQUEST_ID          = 10;
    /**
     * Static, so every instance of this screen shares it; -1 means unset. onFontDeletedEvent logs
     * only when it is set and then puts it back to -1.
     */
    public static        int                  mPositionFontInListView = -1;//当前查看的在adapter中的position
    /**
     * Static logger that onFontDeletedEvent uses once and then sets to null, so a later deletion
     * on another instance logs nothing unless both statics are set again.
     */
    public static        EventLogger mOperaListener      = null;
    public static        boolean              Auto_Do_AfterLogin_FavourBook   = false;
    public static        boolean              Auto_Do_AfterLogin_FavourAuthor = false;

    /**
     * Favour icon; its image always follows mBookInfo.is_collected (pressed or normal mipmap), set
     * in showHeadOpera and again after every optimistic toggle in addRemoveCollect.
     */
    ImageView  img_bookdetail_favour;
    ImageView img_bookdetail_comment;
    ImageView   img_bookdetail_share;
    ImageView   img_bookdetail_opera;

    View     layout_bookdetail_bottom_pannel;
    View layout_cancel_comment;
    RelativeLayout layout_top_tab;
    View  layout_bookdetail_opera;

    /**
     * Comment input; the send button's text colour follows whether it is empty, and its hint
     * changes between plain comment and reply-to-user in showCommentView.
     */
    EditText edit_fontinfo_comment;
    Button btn_fontinfo_comment_send;

    LinearLayout head_back_finish;
    TextView tv_top_tab_replay;
    TextView tv_top_tab_pic;
    TextView tv_title;
    ImageView iv_top_tab_anchor;
    View view_topbar_bg;

    /**
     * Null until showHeadOpera stores it; doShare, doCopy, checkFavourCondition, addRemoveCollect
     * and report all dereference it, so these must only be reached after that call.
     */
    private ModelBookInfo mBookInfo;
    /**
     * Null means the send button posts a new comment; non-null means it posts a reply to that user
     * id. showCommentView overwrites it on every call, hiding included, which clears it to null.
     */
    private String        mReplyUserId;
    /**
     * Read from the "book_id" extra; it stays null if the Intent has no extras, and the comment,
     * share and reply filters all compare or send this value.
     */
    private String        mBookId;
    /**
     * One-element array rebuilt by showHeadOpera, holding either the delete item (id 2) or the
     * report item (id 1).
     */
    private PopupMenuDetailRightTop.TitlePopuMenuItemModel[] mTitleMenuItems;
    /**
     * Created lazily in showHeadMenu with the items present at that moment; showHeadOpera nulls it
     * so the next open rebuilds it with fresh items.
     */
    private PopupMenuDetailRightTop mTitleMenu;
    private DialogProgressTop mProgressDlg;
    private BookDetailFragment mBookDetailFragment;
    /**
     * Becomes true only through hasReplay and is never reset. It gates showing the top tab bar and
     * is passed to the share dialog.
     */
    private boolean mHasReplay;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The base class runs first; the view fields used below must be ready before the watcher
        // is attached.
        super.initData(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras the method stops here, so there is no fragment, no text watcher, and
        // mBookId stays null.
        if (bundle == null) return;

        mBookId = bundle.getString("book_id");
        mBookDetailFragment = new BookDetailFragment();
        // The fragment gets the same Bundle, so it sees book_id and any other extras the caller
        // put in the Intent.
        mBookDetailFragment.setArguments(bundle);
        commitFragment(mBookDetailFragment);

        // Both colours are resolved once and captured by the watcher, so it does not look them up
        // on every keystroke.
        final int darkColor = QsHelper.getColor(R.color.font_dark);
        final int grayColor = QsHelper.getColor(R.color.font_gray);
        edit_fontinfo_comment.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the EditText's current text rather than the s argument. The button turns
                // grey when the text is empty and dark otherwise, e.g. typing one character turns
                // it dark and deleting it turns it grey again.
                if (TextUtils.isEmpty(edit_fontinfo_comment.getText())) {
                    btn_fontinfo_comment_send.setTextColor(grayColor);
                } else {
                    btn_fontinfo_comment_send.setTextColor(darkColor);
                }
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override public boolean isOpenEventBus() {
        // Returning true registers this activity on the event bus; without it the @Subscribe
        // onEvent below would never receive CommentReplyEvent.
        return true;
    }

    @Subscribe
    public void onEvent(CommentEvents.CommentReplyEvent event) {
        L.e(initTag(), "回复某人");
        // Reply events for other books are ignored, so only replies for the book on screen open
        // the input with that user's id and name. event.bookId must be non-null, since equals is
        // called on it.
        if (event.bookId.equals(mBookId)) showCommentView(true, event.userId, event.userName);
    }

    public void showHeadOpera(ModelBookInfo bookInfo) {
        // Stores the book, shows the opera button and bottom panel, and builds the single
        // head-menu item. If the current user id equals bookInfo.user_id, the item gets id 2,
        // which the menu listener routes to delete(); otherwise it gets id 1, routed to report().
        this.mBookInfo = bookInfo;
        boolean isAuthor = UserConfig.getInstance().getUserId().equals(bookInfo.user_id);
        layout_bookdetail_opera.setVisibility(View.VISIBLE);
        layout_bookdetail_bottom_pannel.setVisibility(View.VISIBLE);
        mTitleMenuItems = new PopupMenuDetailRightTop.TitlePopuMenuItemModel[1];
        if (isAuthor) {
            mTitleMenuItems[0] = new PopupMenuDetailRightTop.TitlePopuMenuItemModel();
            mTitleMenuItems[0].id = 2;
            mTitleMenuItems[0].title = "删除";
            mTitleMenuItems[0].imgResourceId = R.mipmap.ic_bookdetail_title_delete;
        } else {
            mTitleMenuItems[0] = new PopupMenuDetailRightTop.TitlePopuMenuItemModel();
            mTitleMenuItems[0].id = 1;
            mTitleMenuItems[0].imgResourceId = R.mipmap.ic_bookdetail_title_report;
            mTitleMenuItems[0].title = "举报";
        }
        // Drops any popup built for earlier items so showHeadMenu rebuilds it from the array just
        // created.
        mTitleMenu = null;
        img_bookdetail_favour.setImageResource(mBookInfo.is_collected ? R.mipmap.ic_bookdetail_favour_p : R.mipmap.ic_bookdetail_favour_n);
    }

    @Override public int layoutId() {
        return R.layout.activity_bookdetail;
    }

    @Override public void onViewClick(View v) {
        // Each branch first uploads its analytics event and then runs the action, so the event is
        // recorded even when the action returns early.
        switch (v.getId()) {
            case R.id.head_back_finish:
                finish();
                break;
            case R.id.img_bookdetail_favour: {
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_点赞);
                // Only logged-in users reach checkFavourCondition; logged-out users go to
                // goLoginViewFavourBook instead.
                if (UserConfig.getInstance().isLogin()) checkFavourCondition();
                else goLoginViewFavourBook();
                break;
            }
            case R.id.img_bookdetail_comment:
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_发布评论);
                showCommentView(true, null, null);
                break;
            case R.id.btn_fontinfo_comment_send:
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_发布评论_发表);
                applyCommentReply();
                break;
            case R.id.img_bookdetail_share:
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_分享);
                doShare();
                // The share statistic is sent as soon as the share dialog opens, whatever the user
                // then does in it.
                getPresenter().shareBookStatistics(mBookId);
                break;
            case R.id.img_bookdetail_opera:
                // Opens or closes the head menu anchored to the opera button; showHeadMenu does
                // not read its argument.
                showHeadMenu(!UserConfig.getInstance().isLogin());
                break;
            case R.id.layout_bookdetail_copy:
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_临摹);
                doCopy();
                break;
            case R.id.layout_cancel_comment:
                showCommentView(false, null, null);
                break;
            case R.id.tv_top_tab_replay:
                // The replay tab passes 2 and the picture tab passes 3 to the fragment's
                // updateTopState, and each is followed by updateMusicState.
                mBookDetailFragment.updateTopState(2, true);
                mBookDetailFragment.updateMusicState();
                break;
            case R.id.tv_top_tab_pic:
                mBookDetailFragment.updateTopState(3, true);
                mBookDetailFragment.updateMusicState();
                break;
        }
    }

    private void doShare() {
        // The dialog is filled from mBookInfo fields and mHasReplay, so showHeadOpera must have
        // run. Only the video-share choice calls back here, and it goes to the fragment's
        // shareVideo with the chosen channel.
        OperaDlgFontDetail dlgFontDetail = new OperaDlgFontDetail(this, true, mBookId, mBookInfo.pic_url,
                mBookInfo.user_img_url, mBookInfo.user_name, mBookInfo.book_text, 0, 0, 0, 0, mHasReplay, new OperaDlgFontDetail.OperaDlgFontDetailListener() {
            @Override public void onVideoShare(ShareBuilder.ShareChannel channel) {
                mBookDetailFragment.shareVideo(channel);
            }
        });
        dlgFontDetail.show();
    }

    public void doCopy() {
        // Sets the fragment's mBookDetailNotShow flag and stops music before the download. Each of
        // the three download callbacks clears the flag again. The try/catch keeps a failing
        // fragment call from stopping the download request.
        try {
            mBookDetailFragment.mBookDetailNotShow = true;
            mBookDetailFragment.stopMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        BookDownloadUtil.getInstance().startDownloadFont(null, mBookId, mBookInfo.copy_type, mBookInfo.music_id, true, new BookDownloadUtil.BookDownloadListener() {
            @Override public void downloadSuccess(boolean success, CopyTransformData bookTransformData, CopyData bookCopyData) {
                try {
                    mBookDetailFragment.mBookDetailNotShow = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // success true opens CopybookChallengeActivity with the transform and copy data
                // from the download; success false opens CopyWritingActivity for a result with
                // only the book id.
                if (success) {
                    Intent intent = new Intent(BookDetailActivity.this, CopybookChallengeActivity.class);
                    intent.putExtra("bk_book_transform_data", bookTransformData);
                    intent.putExtra("bk_book_copy_data", bookCopyData);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BookDetailActivity.this, CopyWritingActivity.class);
                    intent.putExtra("book_id", mBookId);
                    startActivityForResult(intent, REQUEST_ID);
                }
            }

            @Override public void downloadStoped() {
                try {
                    mBookDetailFragment.mBookDetailNotShow = false;
                    // Only the stopped case calls updateMusicState after clearing the flag; the
                    // success and failure callbacks only clear it.
                    mBookDetailFragment.updateMusicState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override public void downloadFailed() {
                try {
                    mBookDetailFragment.mBookDetailNotShow = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void showHeadMenu(boolean isSelfAuthor) {

        // The popup and its listener are built only once per item set. The ids checked in the
        // listener match those assigned in showHeadOpera: 1 reports, 2 deletes.
        if (mTitleMenu == null) {
            mTitleMenu = new PopupMenuDetailRightTop(this);
            mTitleMenu.setTitlePopuMenuListener(new PopupMenuDetailRightTop.OnTitlePopuMenuListener() {
                @Override public void onDismiss() {

                }

                @Override public void onTitlePopuMenuItemClicked(int itemId) {
                    switch (itemId) {
                        case 1:
                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_分享_举报);
                            report();
                            break;
                        case 2:
                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_分享_删除);
                            delete();
                            break;
                    }
                }
            });
            mTitleMenu.setItems(mTitleMenuItems);
            mTitleMenu.initViews();
        }
        // The same button toggles the menu: a second tap while it is showing dismisses it.
        if (mTitleMenu.isShowing()) {
            mTitleMenu.dismiss();
        } else {
            mTitleMenu.show(layout_bookdetail_opera);
        }
    }

    public boolean isTitleMenuShowing() {
        // False both before the menu is first built and while it is hidden.
        return mTitleMenu != null && mTitleMenu.isShowing();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the CopyWritingActivity launched in doCopy shows the deleted toast and
        // closes this screen; any other code or result is ignored.
        if (requestCode == REQUEST_ID && resultCode == RESULT_OK) {
            QsToast.show(R.string.bookdetail_deleted);
            finish();
            AppLog.logError("", "RESULT_OK");
        }

    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before super.onDestroy so its window does not outlive
        // the activity.
        if (mProgressDlg != null && mProgressDlg.isShowing()) mProgressDlg.dismiss();
        super.onDestroy();
    }

    public void onFontDeletedEvent(String editDone) {
        // The deletion is logged only when both statics are set. Both are cleared right after, so
        // the same position is never reported twice. mOperaListener receives the list position,
        // book id and the given code; after a successful delete the code is "4".
        if (mOperaListener != null && mPositionFontInListView != -1) {
            mOperaListener.logEvent(mPositionFontInListView, mBookId, editDone);
            mPositionFontInListView = -1;
            mOperaListener = null;
        }
        // FabulousChangeEvent is posted whether or not the logger ran. The screen then finishes
        // with the fade transition, which has to be applied after finish().
        QsHelper.eventPost(new CommentEvents.FabulousChangeEvent(mBookId, editDone));
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    public void checkFavourCondition() {
        // An already-collected book only gets the repeat toast, so animFavourBtn below is reached
        // only when is_collected was false.
        if (mBookInfo.is_collected) {
            QsToast.show(R.string.viewbookinfo_favour_repeat);
            return;
        }
        // With no activity data (acty_id null, or acty_mark null or empty), favouring goes ahead
        // at once; the phone-bind check runs only for prize books whose activity is running.
        if (mBookInfo.acty_id == null || mBookInfo.acty_mark == null || mBookInfo.acty_mark.length() <= 0) {
            animFavourBtn();
        } else {
            if (mBookInfo.is_prize && mBookInfo.isActiveRunning()) {
                LoadingDialog.getInstance(this).show("", false, false, null, null);
                // A loading dialog blocks the screen while the bind state is fetched; it is
                // dismissed first in the callback, whatever the result.
                UserTelBindManager.getInstance().queryTelBind("" + DraftManager.getInstance().getUserIdNumberOrZero(), new TelBindCallback() {
                    @Override public void onTelBindState(final boolean success, final UserTelBindStateResult bindState) {
                        super.onTelBindState(success, bindState);
                        // The callback work is posted to the UI thread because it dismisses the
                        // loading dialog and may show AlertDialogs.
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                LoadingDialog.getInstance(BookDetailActivity.this).dismiss();
                                if (success && bindState != null) {
                                    // Not bound offers to open ActivitySettingsBind (cancel does
                                    // nothing); bound favours the book; any other state shows the
                                    // server's error text; a failed or null result shows the
                                    // server-error toast.
                                    if (bindState.isNotBinded()) {
                                        new AlertDialog.Builder(BookDetailActivity.this)
                                                .setTitle(R.string.tip_dlg_title)
                                                .setMessage(R.string.viewbookinfo_favour_dlg_tip)
                                                .setPositiveButton(R.string.viewbookinfo_favour_dlg_bind,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override public void onClick(DialogInterface dialog, int which) {
                                                                intent2Activity(ActivitySettingsBind.class);
                                                            }
                                                        })
                                                .setNegativeButton(R.string.tip_str_cancel, new DialogInterface.OnClickListener() {
                                                    @Override public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                }).create().show();
                                    } else if (bindState.isBinded()) {
                                        animFavourBtn();
                                    } else {
                                        new AlertDialog.Builder(BookDetailActivity.this)
                                                .setTitle(R.string.tip_dlg_title)
                                                .setMessage(bindState.getErrorInfo())
                                                .setPositiveButton(R.string.tip_dlg_ok, null)
                                                .create().show();
                                    }
                                } else {
                                    QsToast.show(R.string.tip_net_server_error);
                                }
                            }
                        });
                    }
                });
            } else {
                animFavourBtn();
            }
        }
    }

    private void animFavourBtn() {
        // Picks add when the book is not yet collected and remove otherwise, always asking
        // addRemoveCollect to send the request.
        if (!mBookInfo.is_collected) {
            addRemoveCollect(false, true, -1);
        } else {
            addRemoveCollect(false, false, -1);
        }
    }

    private void addRemoveCollect(boolean _dontNeedRequest2Server, boolean isAdd, final int ID) {
        // The request is sent before the local flip, so it carries the target state !is_collected.
        // Rollbacks from the callback pass true here so no second request goes out.
        if (!_dontNeedRequest2Server) {
            CopyBookManager.getInstance().collectCopyBook(DraftManager.getInstance().getUserIdNumberOrZero(), mBookId, !mBookInfo.is_collected, mCopybookLinster);
        }
        // The flip updates the icon at once, before the server replies; is_collected is then set
        // outright from isAdd.
        mBookInfo.is_collected = !mBookInfo.is_collected;
        img_bookdetail_favour.setImageResource(mBookInfo.is_collected ? R.mipmap.ic_bookdetail_favour_p : R.mipmap.ic_bookdetail_favour_n);
        if (isAdd) {
            mBookInfo.is_collected = true;
            // collected_count is kept as a decimal string and must parse as an int, otherwise
            // parseInt throws. Example: "12" with isAdd true becomes "13", and a failed-request
            // rollback with isAdd false brings it back to "12".
            mBookInfo.collected_count = "" + (Integer.parseInt(mBookInfo.collected_count) + 1);
        } else {
            mBookInfo.is_collected = false;
            mBookInfo.collected_count = "" + (Integer.parseInt(mBookInfo.collected_count) - 1);
        }
    }

    private CopyBookCallback mCopybookLinster = new CopyBookCallback() {
        @Override public void onCollectCopyBook(final boolean isSuccess, final boolean isAdd, final CollectFontResult response, final int ID) {
            super.onCollectCopyBook(isSuccess, isAdd, response, ID);
            // Results that arrive after this activity has left the stack are dropped, so no views
            // or dialogs of a closed screen are touched.
            if (!ActivityStackUtils.isActivityInStack(BookDetailActivity.this)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any failure undoes the optimistic change with the opposite isAdd and no
                    // request. For example, a failed add runs addRemoveCollect(true, false, ID),
                    // which sets is_collected false and lowers the count by one.
                    if (!isSuccess || response == null || !response.isSuccess()) {
                        if (isAdd) {
                            addRemoveCollect(true, false, ID);//取消点赞
                        } else {
                            addRemoveCollect(true, true, ID);//点赞
                        }
                        // A repeat response gets a dialog; other failures get a toast that depends
                        // on whether an add or a remove failed.
                        if (response != null && response.isRepeat()) {
                            new AlertDialog.Builder(BookDetailActivity.this).setTitle(R.string.tip_dlg_title).setMessage(R.string.viewbookinfo_favour_failed_repeat).setPositiveButton(R.string.tip_dlg_ok, null).create().show();
                        } else {
                            QsToast.show(isAdd ? getResources().getString(R.string.viewbookinfo_favour_failed) : getResources().getString(R.string.viewbookinfo_unfavour_failed));
                        }
                    } else if (response.isSuccess()) {
                        // Reached only when the request succeeded. The fragment reloads its
                        // favours list and a BookRefreshEvent tells other subscribers.
                        mBookDetailFragment.refreshFavoursList();
                        QsHelper.eventPost(new CommentEvents.BookRefreshEvent());
                    }
                }
            });
        }
    };

    @Override protected void onResume() {
        super.onResume();
        L.e("test", " BookDetailActivity onresume");
    }

    /* 评论部分 */
    private void showCommentView(boolean isShow, String user_id, String user_name) {
        // Set on every call, so hiding the box also clears any reply target.
        mReplyUserId = user_id;
        if (isShow) {
            layout_cancel_comment.setVisibility(View.VISIBLE);
            // The hint is the plain comment hint, or the reply-to prefix followed by user_name,
            // e.g. the prefix plus "Tom" when replying to Tom.
            if (mReplyUserId == null) {
                edit_fontinfo_comment.setHint(R.string.comment_hint);
            } else {
                edit_fontinfo_comment.setHint(getResources().getString(R.string.comment_item_replyto) + user_name);
            }
            // The keyboard is shown with a delay rather than immediately after the overlay becomes
            // visible.
            KeyboardHelper.showSoftInputDelay(edit_fontinfo_comment);
        } else {
            AppVersionUtil.hideSoftInput(this);
            // The overlay is hidden 300 ms after the keyboard hide request rather than at once.
            QsHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout_cancel_comment.setVisibility(View.GONE);
                }
            }, 300);
        }
    }

    private void applyCommentReply() {
        // Both branches convert emoji in the editable text and reject null, empty or
        // whitespace-only content with their own toast. They also check the network before
        // sending; sendComment and sendCommentReply check it again.
        if (mReplyUserId == null) {// 评论
            String content = EmojiConverter.replaceEmoji(edit_fontinfo_comment.getEditableText(), this);
            if (content == null || content.trim().equals("")) {
                QsToast.show(R.string.comment_not_null);
            } else {
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    QsToast.show(R.string.network_bad);
                    return;
                }
                // A null mReplyUserId posts a new comment; the other branch posts a reply carrying
                // mReplyUserId.
                sendComment(DraftManager.getInstance().getUserIdNumberOrZero(), mBookId, content);
            }
        } else {// 回复
            String content = EmojiConverter.replaceEmoji(edit_fontinfo_comment.getEditableText(), this);
            if (content == null || content.trim().equals("")) {
                QsToast.show(R.string.comment_reply_not_null);
            } else {
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    QsToast.show(R.string.network_bad);
                    return;
                }
                sendCommentReply(DraftManager.getInstance().getUserIdNumberOrZero(), mBookId, content, mReplyUserId);
            }
        }
    }

    private CommentCallback mCommentListener = new CommentCallback() {
        // Handles the posted-comment result on the UI thread. It always dismisses the loading
        // dialog first, then on success re-fetches comments, clears the input, posts
        // BookCommentedEvent and closes the input box.
        @Override public void onResultWithId(final boolean success, final RequestResponse result, final String shareId) {
            super.onResultWithId(success, result, shareId);
            if (!ActivityStackUtils.isActivityInStack(BookDetailActivity.this)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(BookDetailActivity.this).dismiss();
                    if (success && result != null) {
                        if (result.isSuccess()) {//提交评论成功
                            // The re-fetch passes this same listener.
                            CommentManager.getInstance().fetchComments(mBookId, "0", false, true, true, mCommentListener);
                            Toast.makeText(BookDetailActivity.this, R.string.comment_success, Toast.LENGTH_LONG).show();
                            edit_fontinfo_comment.setText("");
                            edit_fontinfo_comment.setHint(R.string.comment_hint);
                            QsHelper.eventPost(new CommentEvents.BookCommentedEvent(mBookId));
                            AppVersionUtil.hideSoftInput(BookDetailActivity.this);
                            showCommentView(false, null, null);
                        } else {
                            // A result code of "3" shows the cannot-comment alert dialog; any
                            // other failed result shows the comment-failed toast.
                            if ("3".equals(result.result)) {
                                new AlertDialog.Builder(BookDetailActivity.this).setTitle(R.string.tip_dlg_title).setMessage(R.string.alert_cannotcomment).setPositiveButton(R.string.tip_dlg_ok, null).create().show();
                            } else {
                                Toast.makeText(BookDetailActivity.this, R.string.comment_failed, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        // A transport failure or null result shows the generic server-error toast.
                        QsToast.show(R.string.tip_net_server_error);
                    }
                }
            });
        }

        @Override public void onDeleteResultWithId(final boolean success, final RequestResponse result, String shareId) {
            // Handles a result whose success path shows the reply-success toast; apart from that
            // it mirrors onResultWithId and also clears mReplyUserId explicitly.
            super.onDeleteResultWithId(success, result, shareId);
            if (!ActivityStackUtils.isActivityInStack(BookDetailActivity.this)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(BookDetailActivity.this).dismiss();
                    if (success && result != null) {
                        if (result.isSuccess()) {//提交评论成功
                            CommentManager.getInstance().fetchComments(mBookId, "0", false, true, true, mCommentListener);
                            Toast.makeText(FontApplication.getInstance(), R.string.comment_replysuccess, Toast.LENGTH_LONG).show();
                            edit_fontinfo_comment.setText("");
                            edit_fontinfo_comment.setHint(R.string.comment_hint);
                            // Clearing the reply target here, as well as in showCommentView below,
                            // makes the next send a plain comment.
                            mReplyUserId = null;
                            QsHelper.eventPost(new CommentEvents.BookCommentedEvent(mBookId));
                            AppVersionUtil.hideSoftInput(BookDetailActivity.this);
                            showCommentView(false, null, null);
                        } else {
                            if ("3".equals(result.result)) {
                                new AlertDialog.Builder(BookDetailActivity.this).setTitle(R.string.tip_dlg_title).setMessage(R.string.alert_cannotcomment).setPositiveButton(R.string.tip_dlg_ok, null).create().show();
                            } else {
                                // Failures other than "3" use the reply-failed string here rather
                                // than comment-failed.
                                QsToast.show(R.string.comment_replyfailed);
                            }
                        }
                    } else {
                        QsToast.show(R.string.tip_net_server_error);
                    }
                }
            });
        }
    };

    public void sendComment(int user_id, String book_id, String body) {
        // This network check uses the activity context and a different message from the check in
        // applyCommentReply.
        if (!DeviceUtils.isNetworkConnected(BookDetailActivity.this)) {
            QsToast.show(R.string.index_net_error);
            return;
        }
        // The loading dialog shown here is dismissed by mCommentListener when the result comes
        // back.
        LoadingDialog.getInstance(BookDetailActivity.this).show(R.string.comment_doing, false, false, null, null);
        CommentManager.getInstance().postComment(book_id, body, user_id, mCommentListener);
    }

    public void sendCommentReply(int user_id, String book_id, String body, String reply_user_id) {
        if (!DeviceUtils.isNetworkConnected(BookDetailActivity.this)) {
            QsToast.show(R.string.index_net_error);
            return;
        }
        LoadingDialog.getInstance(BookDetailActivity.this).show(R.string.comment_reply_doing, false, false, null, null);
        // The reply carries the replied-to user's id along with the book id, body and current user
        // id.
        CommentManager.getInstance().postReply(book_id, body, user_id, reply_user_id, mCommentListener);
    }

    private void goLoginViewFavourBook() {

    }
    /* 评论部分 end*/

    /* 报错、删除作品 */
    private CopybookCallback mFontOperaListener = new CopybookCallback() {
        // Report results: a failed call or null response shows the report-error toast; success
        // shows the success toast; a duplicate shows the repeat toast; any other failure shows the
        // error toast. The loading dialog opened in report() is always dismissed first.
        @Override public void onReportFontComplete(final boolean isSuccessful, final RequestResponse response) {
            super.onReportFontComplete(isSuccessful, response);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(BookDetailActivity.this).dismiss();
                    if (!isSuccessful) {
                        QsToast.show(R.string.view_opera_fontdetailnew_rpeport_error);
                    } else {
                        if (response != null) {
                            if (response.isSuccess()) {
                                QsToast.show(R.string.view_opera_fontdetailnew_report_success);
                            } else {
                                if (response.operaDuplicate()) {
                                    QsToast.show(R.string.view_opera_fontdetailnew_reoirt_repeat);
                                } else {
                                    QsToast.show(R.string.view_opera_fontdetailnew_rpeport_error);
                                }
                            }
                        } else {
                            QsToast.show(R.string.view_opera_fontdetailnew_rpeport_error);
                        }
                    }

                }
            });
        }

        // Delete results: only a successful call with a successful response counts. It shows the
        // success toast and calls onFontDeletedEvent("4"), which logs, posts FabulousChangeEvent
        // and finishes the screen.
        @Override public void onDeleteComplete(final boolean isSuccessful, final RequestResponse response) {
            super.onDeleteComplete(isSuccessful, response);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(BookDetailActivity.this).dismiss();
                    if (!isSuccessful) {
                        QsToast.show(R.string.view_opera_fontdetailnew_deleteerror);
                    } else {
                        if (response != null && response.isSuccess()) {
                            QsToast.show(R.string.view_opera_fontdetailnew_delete_success);
                            onFontDeletedEvent("4");
                        } else {
                            QsToast.show(R.string.view_opera_fontdetailnew_delete_failed);
                        }
                    }
                }
            });
        }
    };

    private void report() {
        // The "" + prefix turns user_id into text whatever its type. A user id equal to "1" only
        // gets a fixed tip dialog and no report request is sent.
        if (("" + this.mBookInfo.user_id).equals("1")) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tip_dlg_title)
                    .setMessage(R.string.view_opera_fontdetailnew_reporttip_official)
                    .setPositiveButton(R.string.tip_dlg_ok, null)
                    .setCancelable(false).create().show();
        } else {
            // The network is checked before the confirm dialog, so an offline user never sees it.
            if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                QsToast.show(R.string.network_bad);
                return;
            }

            new AlertDialog.Builder(this)
                    .setTitle(R.string.tip_dlg_title)
                    .setMessage(R.string.view_opera_fontdetailnew_report_tip)
                    .setNegativeButton(R.string.str_cancel, null)
                    .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The loading dialog opened on confirm is dismissed by
                            // onReportFontComplete in mFontOperaListener.
                            LoadingDialog.getInstance(BookDetailActivity.this).show(R.string.view_opera_fontdetailnew_reporting, true, true, null, null);
                            CopybookLogic.getInstance().reportFont(mBookId, DraftManager.getInstance().getUserIdNumber(), mFontOperaListener);
                        }
                    }).setCancelable(false).create().show();
        }
    }

    private void delete() {
        // Same order as report: network check, confirm dialog, then a loading dialog that
        // onDeleteComplete dismisses.
        if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
            QsToast.show(R.string.network_bad);
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.tip_dlg_title)
                .setMessage(R.string.view_opera_fontdetailnew_deletetip)
                .setNegativeButton(R.string.str_cancel, null)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        LoadingDialog.getInstance(BookDetailActivity.this).show(R.string.view_opera_fontdetailnew_deleting, true, true, null, null);
                        // The request uses getUserIdNumber, while favour and comment calls use
                        // getUserIdNumberOrZero.
                        CopybookLogic.getInstance().deleteCopybook(mBookId, DraftManager.getInstance().getUserIdNumber(), mFontOperaListener);
                    }
                }).setCancelable(false).create().show();
    }
    /* 报错、删除作品 end */

    public void onButtonsShowHide(boolean show) {
        // On show, the top tab bar comes back only when a replay exists and the title is hidden,
        // which setTopBarBgAlpha does at alpha 0. Hiding always removes the tab bar, the back
        // button and the opera button together.
        if (show) {
            if (mHasReplay && tv_title.getVisibility() == View.GONE) {
                layout_top_tab.setVisibility(View.VISIBLE);
            }
            head_back_finish.setVisibility(View.VISIBLE);
            layout_bookdetail_opera.setVisibility(View.VISIBLE);
        } else {
            layout_top_tab.setVisibility(View.GONE);
            head_back_finish.setVisibility(View.GONE);
            layout_bookdetail_opera.setVisibility(View.GONE);

        }
    }

    public void hasReplay() {
        // Only sets the flag to true.
        mHasReplay = true;
    }

    public void setTopBarBgAlpha(float alpha) {
        // Any alpha above zero, e.g. 0.4, shows the title and hides the tabs. Exactly 0 hides the
        // title and shows the tabs only when mHasReplay is true.
        view_topbar_bg.setAlpha(alpha);
        if (alpha > 0) {
            layout_top_tab.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
        } else {
            if (mHasReplay) {
                layout_top_tab.setVisibility(View.VISIBLE);
            }
            tv_title.setVisibility(View.GONE);
        }

    }

    public void onTabSelected(int position) {
        // Selecting a tab always brings the hidden buttons back first.
        onButtonsShowHide(true);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_top_tab_anchor.getLayoutParams();
        // Position 0 puts the anchor at margin 0 with dark replay text and white picture text. Any
        // other position moves the anchor right by the width_70 dimension and swaps the colours.
        if (position == 0) {
            params.setMargins(0, 0, 0, 0);
            tv_top_tab_replay.setTextColor(0xff333333);
            tv_top_tab_pic.setTextColor(Color.WHITE);
        } else {
            params.setMargins((int) getResources().getDimension(R.dimen.width_70), 0, 0, 0);
            tv_top_tab_replay.setTextColor(Color.WHITE);
            tv_top_tab_pic.setTextColor(0xff333333);
        }
        // The edited params are assigned again so the margin change is laid out.
        iv_top_tab_anchor.setLayoutParams(params);

    }

}
