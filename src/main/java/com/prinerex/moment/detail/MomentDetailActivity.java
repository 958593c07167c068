/*
 * Shows one moment's detail screen: it reads the moment id from the launch extras, hosts a
 * MomentDetailFragment for the content, and runs the top menu (report or delete), favourite
 * toggle, sharing and the comment input panel. The fragment and presenter call back into
 * showHeadOpera, setTopBarBgAlpha, showWhiteTopBar, onMomentCommented, afterDoFavour and
 * onMomentDeletedByhand. mMomentInfo stays null until showHeadOpera runs, and share, favour and
 * the menu items all read it. Comment and favour results come back through methods whose bodies
 * sit in static *_aroundBody methods, reached through ThreadAspect with a JoinPoint built from the
 * static parts set up at class load.
 */
package com.prinerex.moment.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.dialog.share.OnShareListener;
import com.prinerex.common.dialog.share.ShareBuilder;
import com.prinerex.common.event.MomentEvents;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.resp.ModelMomentInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.widget.PopupMenuDetailRightTop;
import com.prinerex.moment.detail.fragment.MomentDetailFragment;
import com.prinerex.moment.detail.presenter.MomentDetailActivityPresenter;
import com.prinerex.old.emoji.EmojiConverter;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.view.LoadingDialog;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.KeyboardHelper;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(MomentDetailActivityPresenter.class)
public class MomentDetailActivity extends BaseActivity<MomentDetailActivityPresenter> {
    /**
     * Static join point descriptors for onMomentCommented and afterDoFavour, filled once by
     * initJoinPointParts when the class loads and passed to Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart onMomentCommentedPart;
    private static JoinPoint.StaticPart afterDoFavourPart;

    static {
        initJoinPointParts();
    }

    /**
     * Builds each static part from a method signature (modifiers, name, declaring type, parameter
     * types and names, return type) so that the join points made later describe those two public
     * methods.
     */
    private static void initJoinPointParts() {
        Factory factory = new Factory("MomentDetailActivity.java", MomentDetailActivity.class);
        onMomentCommentedPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onMomentCommented", "com.prinerex.moment.detail.MomentDetailActivity", "com.prinerex.common.http.model.BaseModel:boolean", "resp:addSuccess", "", "void"), 254);
        afterDoFavourPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "afterDoFavour", "com.prinerex.moment.detail.MomentDetailActivity", "com.prinerex.common.http.model.BaseModel:boolean", "resp:addFavour", "", "void"), 344);
    }

    View                                                                    layout_momentdetail_opera;
    View                                                                    layout_momentdetail_bottom_pannel;
    ImageView                                                               img_bookdetail_opera;
    ImageView                                                               img_momentdetail_opera;
    ImageView                                                               img_momentdetail_favour;
    ImageView                                                               img_momentdetail_share;
    View                                                                    view_topbar_bg;
    ImageView                                                               image_back;
    EditText                                                                edit_fontinfo_comment;
    TextView                                                                tv_title;
    Button                                                                  btn_fontinfo_comment_send;
    RelativeLayout                                                          actionbar_alpha;
    View                                                                    layout_cancel_comment;
    LinearLayout                                                            layout_momentdetail_comment;
    /**
     * True while the comment panel is being shown or hidden; showCommentView ignores new calls
     * until the show animation ends or the 300 ms hide delay has run.
     */
    private boolean                                                         mAnimCommentEditShowing;
    /**
     * Id of the user being replied to, or null for a plain comment; sent with the comment and used
     * to pick the empty-content message.
     */
    private String                                                          mReplyUserId;
    /**
     * Set by showHeadOpera from the loaded moment; the favour state in it is changed locally
     * before the server answers.
     */
    private ModelMomentInfo                                                 mMomentInfo;
    private MomentDetailFragment                                            mMomentDetailFragment;
    private PopupMenuDetailRightTop                                         mTitleMenu;
    private PopupMenuDetailRightTop.TitlePopuMenuItemModel[]                mTitleMenuItems;
    private String                                                          mMomentId;

    @Override public boolean isOpenEventBus() {
        return true;
    }

    @Override public int layoutId() {
        return R.layout.activity_momentdetail;
    }

    /**
     * Other screens can post a CommentEvent; it opens the reply panel only when the event's moment
     * id equals this screen's id.
     */
    @Subscribe public void onEvent(MomentEvents.CommentEvent event) {
        L.e(initTag(), "回复某人");
        if (event.momentId.equals(mMomentId)) showCommentView(true, event.replyUserId, event.replyName);
    }

    /**
     * Returns right after setting the title if the intent has no extras, so no fragment is added
     * and mMomentId stays null. Otherwise the whole bundle, including moment_id, is passed on to
     * the fragment.
     */
    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.动态详情);
        tv_title.setText("动态");
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;
        mMomentId = bundle.getString("moment_id");
        mMomentDetailFragment = new MomentDetailFragment();
        mMomentDetailFragment.setArguments(bundle);
        commitFragment(mMomentDetailFragment);

        final int darkColor = QsHelper.getColor(R.color.font_dark);
        final int grayColor = QsHelper.getColor(R.color.font_gray);
        // Grays the send button while the input is empty and darkens it as soon as it holds any
        // text.
        edit_fontinfo_comment.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(edit_fontinfo_comment.getText())) {
                    btn_fontinfo_comment_send.setTextColor(grayColor);
                } else {
                    btn_fontinfo_comment_send.setTextColor(darkColor);
                }
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_finish:
                finish();
                break;
            case R.id.img_bookdetail_opera:
                showHeadMenu(!UserConfig.getInstance().isLogin());
                break;
            case R.id.layout_momentdetail_comment:
                showCommentView(true, null, null);
                break;
            case R.id.img_momentdetail_share:
                if (mMomentInfo == null) return;
                doShare();
                break;
            case R.id.btn_fontinfo_comment_send:
                applyCommentReply();
                break;
            case R.id.layout_cancel_comment:
                showCommentView(false, null, null);
                break;
            case R.id.img_momentdetail_favour:
                // When the moment is already favourited only a toast is shown, so this button can
                // add a favourite but never remove one.
                if (mMomentInfo.info.is_collected) {
                    QsToast.show(R.string.viewbookinfo_favour_repeat);
                    return;
                }
                animFavourBtn();
                break;
            default:
                break;
        }
    }

    public void setTopBarBgAlpha(float alpha) {
        view_topbar_bg.setAlpha(alpha);
    }

    /**
     * Always makes the alpha action bar visible; with showWhite false the background alpha and
     * icons keep their current state.
     */
    public void showWhiteTopBar(boolean showWhite) {
        actionbar_alpha.setVisibility(View.VISIBLE);
        if (showWhite) {
            view_topbar_bg.setAlpha(1f);
            image_back.setImageResource(R.mipmap.head_back_normal);
            img_bookdetail_opera.setImageResource(R.mipmap.ic_bookdetail_opera_n);
        }
    }

    /**
     * Called once the moment is loaded. Builds a one-item menu: the author gets delete (id 2),
     * anyone else gets report (id 1), and the ids match the switch in showHeadMenu. mTitleMenu is
     * cleared so the next menu tap rebuilds it with these items.
     */
    public void showHeadOpera(ModelMomentInfo modelMomentInfo) {
        mMomentInfo = modelMomentInfo;
        final boolean isMyMoment = UserConfig.getInstance().getUserId().equals(mMomentInfo.info.user_id);
        layout_momentdetail_opera.setVisibility(View.VISIBLE);
        layout_momentdetail_bottom_pannel.setVisibility(View.VISIBLE);
        mTitleMenuItems = new PopupMenuDetailRightTop.TitlePopuMenuItemModel[1];
        if (isMyMoment) {
            mTitleMenuItems[0] = new PopupMenuDetailRightTop.TitlePopuMenuItemModel();
            mTitleMenuItems[0].id = 2;
            mTitleMenuItems[0].title = "删除";
            mTitleMenuItems[0].imgResourceId = R.mipmap.ic_bookdetail_title_delete;
        } else {
            mTitleMenuItems[0] = new PopupMenuDetailRightTop.TitlePopuMenuItemModel();
            mTitleMenuItems[0].id = 1;
            mTitleMenuItems[0].title = "举报";
            mTitleMenuItems[0].imgResourceId = R.mipmap.ic_bookdetail_title_report;
        }
        mTitleMenu = null;
        img_momentdetail_favour.setImageResource(mMomentInfo.info.is_collected ? R.mipmap.ic_bookdetail_favour_p : R.mipmap.ic_bookdetail_favour_n);
    }

    /**
     * Marked to run on a worker thread. It uses the first image's cached file if one exists,
     * otherwise the launcher icon, compresses the bitmap and hands it to shareInMainThread. A
     * missing file means the image is not downloaded yet, so the user is asked to wait and nothing
     * is shared.
     */
    @ThreadPoint(ThreadType.WORK)
    private void doShare() {
        try {
            Bitmap bitmapShare;
            if (mMomentInfo.info.images != null && mMomentInfo.info.images.size() > 0) {
                File file = QsHelper.getImageHelper().createRequest().getImageFile(mMomentInfo.info.images.get(0));
                if (file == null || !file.exists()) {
                    QsToast.show("图片加载中，请稍候");
                    return;
                }
                try {
                    bitmapShare = BitmapFactory.decodeFile(file.getAbsolutePath());
                    bitmapShare = BitmapUtils.compress(bitmapShare, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                    QsToast.show("暂时无法分享");
                    return;
                }
            } else {
                bitmapShare = BitmapUtils.compress(BitmapUtils.loadBitmap(R.drawable.ic_launcher), 100);
            }
            shareInMainThread(bitmapShare);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marked to run on the main thread. Builds the share title from the author's name; the + ""
     * turns a null name into the text "null" instead of failing. The listener ignores every
     * channel.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void shareInMainThread(Bitmap bitmapShare) {
        String shareContent = "“" + UserConfig.getInstance().nikeName + "”邀请你一起玩写字先生";
        getPresenter().requestShare(String.format("快来围观，“%s”在写字先生发表了新的动态", mMomentInfo.info.user_name + ""), shareContent, mMomentInfo.info.h5_path, bitmapShare,
                new OnShareListener() {
                    @Override public void onShare(ShareBuilder.ShareChannel channel) {
                        switch (channel) {
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Closes the screen and posts a MomentDeletedEvent carrying this moment's id so other screens
     * can drop the moment.
     */
    @ThreadPoint(ThreadType.MAIN) public void onMomentDeletedByhand() {
        finish();
        QsHelper.eventPost(new MomentEvents.MomentDeletedEvent(mMomentId, "1"));
    }

    /**
     * Body of onMomentCommented. result "0" means published: it clears the input, restores the
     * default hint, hides the keyboard, closes the panel and forgets the reply target. "4" reports
     * the user as muted, "5" reports banned words, and a null response or any other code shows a
     * generic failure.
     */
    static final void onMomentCommented_aroundBody6(MomentDetailActivity activity, BaseModel resp, boolean addSuccess, JoinPoint joinPoint) {
        if (resp != null && ("0".equals(resp.result) || "4".equals(resp.result) || "5".equals(resp.result))) {
            if (("0").equals(resp.result)) {
                QsToast.show("评论已发布");
                QsHelper.eventPost(new MomentEvents.MomentCommentedEvent(activity.mMomentId));
                activity.edit_fontinfo_comment.setText("");
                activity.edit_fontinfo_comment.setHint(R.string.comment_hint);
                AppVersionUtil.hideSoftInput(activity);
                activity.showCommentView(false, null, null);
                activity.mReplyUserId = null;
            } else if (("4").equals(resp.result)) {
                QsToast.show("您已被禁言，无法评论");
            } else {
                QsToast.show("评论内容含有敏感词，请修改后再发表");
            }
        } else {
            QsToast.show("评论失败，请稍候再试");
        }
    }

    /**
     * Wraps the boxed arguments and a fresh join point into a closure for
     * ThreadAspect.onMainExecutor. The state array order {activity, resp, flag, join point}
     * matches the parameters of onMomentCommented_aroundBody6.
     */
    @ThreadPoint(ThreadType.MAIN) public void onMomentCommented(BaseModel resp, boolean addSuccess) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onMomentCommentedPart, this, this, resp, Conversions.booleanObject(addSuccess));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, resp, Conversions.booleanObject(addSuccess), joinPoint};
            aspect.onMainExecutor(new MomentCommentedAroundClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // sneakyThrow rethrows any Throwable unchanged, so checked exceptions get out without
            // being declared here.
            throw sneakyThrow(throwable);
        }
    }


    /**
     * Creates the popup lazily from the current mTitleMenuItems, so showHeadOpera must have run
     * first. Later taps toggle it: a tap while it is open dismisses it.
     */
    private void showHeadMenu(boolean isReread) {
        if (mTitleMenu == null) {
            mTitleMenu = new PopupMenuDetailRightTop(this);
            mTitleMenu.setTitlePopuMenuListener(new PopupMenuDetailRightTop.OnTitlePopuMenuListener() {
                @Override public void onTitlePopuMenuItemClicked(int itemId) {
                    switch (itemId) {
                        case 1:
                            report();
                            break;
                        case 2:
                            delete();
                            break;
                        default:
                            break;
                    }
                }

                @Override public void onDismiss() {

                }
            });
            mTitleMenu.setItems(mTitleMenuItems);
            mTitleMenu.initViews();
        }
        if (mTitleMenu.isShowing()) {
            mTitleMenu.dismiss();
        } else {
            mTitleMenu.show(layout_momentdetail_opera);
        }
    }

    private void animFavourBtn() {
        if (!mMomentInfo.info.is_collected) {
            addRemoveCollect(false, true);
        } else {
            addRemoveCollect(false, false);
        }
    }

    /**
     * With justAnim false it also asks the presenter to change the favourite state on the server,
     * sending the inverse of the current flag. It then sets the flag to addCollect and updates the
     * icon at once, without waiting for the reply.
     */
    private void addRemoveCollect(boolean justAnim, boolean addCollect) {
        if (!justAnim) {
            getPresenter().doFavourMoment(mMomentId, !mMomentInfo.info.is_collected);
        }
        if (addCollect) {
            mMomentInfo.info.is_collected = true;
        } else {
            mMomentInfo.info.is_collected = false;
        }
        img_momentdetail_favour.setImageResource(mMomentInfo.info.is_collected ? R.mipmap.ic_bookdetail_favour_p : R.mipmap.ic_bookdetail_favour_n);
    }

    /**
     * Body of afterDoFavour. On a null response or any result other than "0" it rolls back the
     * optimistic change with justAnim true, so no second request is sent. For example, a failed
     * add (addFavour true) sets is_collected back to false. On success it only refreshes the
     * fragment's favours list.
     */
    static final void afterDoFavour_aroundBody8(MomentDetailActivity activity, BaseModel resp, boolean addFavour, JoinPoint joinPoint) {
        if (resp == null || !("0").equals(resp.result)) {
            //失败回调
            if (addFavour) {
                activity.addRemoveCollect(true, false);
            } else {
                activity.addRemoveCollect(true, true);
            }
            if (resp == null) {
                QsToast.show(R.string.network_error);
            } else {
                QsToast.show(addFavour ? activity.getResources().getString(R.string.viewbookinfo_favour_failed) : activity.getResources().getString(R.string.viewbookinfo_unfavour_failed));
            }
        } else {
            activity.mMomentDetailFragment.refreshFavoursList();
        }
    }

    /**
     * Same wrapping as onMomentCommented; the state array lines up with the parameters of
     * afterDoFavour_aroundBody8.
     */
    @ThreadPoint(ThreadType.MAIN) public void afterDoFavour(BaseModel resp, boolean addFavour) {
        try {
            JoinPoint joinPoint = Factory.makeJP(afterDoFavourPart, this, this, resp, Conversions.booleanObject(addFavour));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, resp, Conversions.booleanObject(addFavour), joinPoint};
            aspect.onMainExecutor(new MomentFavourAroundClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override protected void onResume() {
        super.onResume();
    }

    /**
     * The reply target is stored even when hiding, so a hide call always clears it to null.
     */
    private void showCommentView(boolean show, String replyUserId, String userName) {
        if (mAnimCommentEditShowing) return;
        mAnimCommentEditShowing = true;

        mReplyUserId = replyUserId;

        // Showing fades the panel in over 300 ms and clears the busy flag when the fade ends. It
        // sets either the default hint or the reply prefix plus the user's name, then opens the
        // keyboard after a delay.
        if (show) {
            layout_cancel_comment.setVisibility(View.VISIBLE);
            AlphaAnimation showAnim = new AlphaAnimation(0.1f, 1.0f);
            showAnim.setDuration(300);
            showAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {

                }

                @Override public void onAnimationEnd(Animation animation) {
                    mAnimCommentEditShowing = false;
                }

                @Override public void onAnimationRepeat(Animation animation) {

                }
            });
            layout_cancel_comment.startAnimation(showAnim);
            if (replyUserId == null) {
                edit_fontinfo_comment.setHint(R.string.comment_hint);
            } else {
                String replyToHint = getResources().getString(R.string.comment_item_replyto);
                edit_fontinfo_comment.setHint(replyToHint + userName);
            }
            KeyboardHelper.showSoftInputDelay(edit_fontinfo_comment);
        } else {
            // Hiding closes the keyboard first and hides the panel 300 ms later. The null check
            // covers views that are already gone when the delayed task runs.
            AppVersionUtil.hideSoftInput(this);
            QsHelper.postDelayed(new Runnable() {
                @Override public void run() {
                    mAnimCommentEditShowing = false;
                    if (layout_cancel_comment != null) {
                        layout_cancel_comment.setVisibility(View.GONE);
                    }
                }
            }, 300);
        }
    }

    /**
     * Emoji in the input are converted before the check. Input such as "   " trims to empty and is
     * rejected with a message that depends on whether this is a reply.
     */
    private void applyCommentReply() {
        final Editable editable = edit_fontinfo_comment.getEditableText();
        String content = EmojiConverter.replaceEmoji(editable, this);
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            QsToast.show(TextUtils.isEmpty(mReplyUserId) ? R.string.comment_not_null : R.string.comment_reply_not_null);
            return;
        }
        getPresenter().commentMoment(mMomentId, content, mReplyUserId);
    }

    private void report() {

        // Joining with "" turns a null user_id into "null" rather than throwing. Moments from user
        // "1" cannot be reported and get an information dialog instead.
        if (("" + mMomentInfo.info.user_id).equals("1")) {
            new AlertDialog.Builder(this).setTitle(R.string.tip_dlg_title)
                    .setMessage("此动态是写字先生官方发布的，无法举报。\r\n如有问题请在意见反馈页面提交，您也可以加入QQ交流群(123456789)进行反馈。").setPositiveButton(R.string.tip_dlg_ok, null)
                    .setCancelable(false).create().show();
            return;
        }
        // Checks the network before the confirm dialog; once confirmed, a loading dialog is shown
        // while the presenter sends the report.
        if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
            QsToast.show(R.string.network_bad);
            return;
        }
        new AlertDialog.Builder(this).setTitle(R.string.tip_dlg_title).setMessage("确定要举报此动态吗？").setNegativeButton(R.string.str_cancel, null)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                        LoadingDialog.getInstance(MomentDetailActivity.this).show(R.string.view_opera_fontdetailnew_reporting, true, true, null, null);
                        getPresenter().reportMoment(mMomentId);
                    }
                }).setCancelable(false).create().show();
    }

    /**
     * Runs the same network check and confirm flow as report. The screen is closed later by
     * onMomentDeletedByhand.
     */
    private void delete() {
        if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
            QsToast.show(R.string.network_bad);
            return;
        }
        new AlertDialog.Builder(this).setTitle(R.string.tip_dlg_title).setMessage("确定要删除此动态吗？").setNegativeButton(R.string.str_cancel, null)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        LoadingDialog.getInstance(MomentDetailActivity.this).show(R.string.view_opera_fontdetailnew_deleting, true, true, null, null);
                        getPresenter().deleteMoment(mMomentId);
                    }
                }).setCancelable(false).create().show();
    }

    /**
     * The cast to T is erased, so nothing checks it at run time and the original Throwable is
     * thrown as it is. The RuntimeException return type only lets callers write throw
     * sneakyThrow(t); the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
